/*
 * Holds an announcement's title and description; the empty constructor lets Firebase's data mapper
 * instantiate it.
 */
package com.bravanor.min.nicehash.Model;

public class Announcement {

    private String title, description;

    public Announcement() {
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
