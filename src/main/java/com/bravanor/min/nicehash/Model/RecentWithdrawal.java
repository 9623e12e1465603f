/*
 * Holds one recent withdrawal entry as three strings, date, amount and address; Firebase's mapper
 * fills it through the empty constructor.
 */
package com.bravanor.min.nicehash.Model;

public class RecentWithdrawal {

    private String date, amount, address;

    public RecentWithdrawal() {
    }

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }

    public String getAddress() {
        return address;
    }
}
