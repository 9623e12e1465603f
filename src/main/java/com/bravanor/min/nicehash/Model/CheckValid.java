package com.bravanor.min.nicehash.Model;

public class CheckValid {

    private String title, description;

    public CheckValid() {
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
