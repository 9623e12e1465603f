/*
 * Account record stored under users/<uid>. The full constructor sets every field, and the empty
 * one lets Firebase rebuild the object when it is read.
 */
package com.bravanor.min.nicehash.Model;

public class User {

    /**
     * hashPower holds a plan name such as Basic or Silver, not a rate. invitedBy holds the
     * invitation code entered at sign-up, or none when the field is left blank.
     */
    private String uid, referCode, username, email, hashPower, invitedBy, realDeviceId;
    private long createdOn;

    public User() {
    }

    public User(String uid, String referCode, String username, String email, String hashPower,
                String invitedBy, long createdOn, String realDeviceId) {
        this.uid = uid;
        this.referCode = referCode;
        this.username = username;
        this.email = email;
        this.hashPower = hashPower;
        this.invitedBy = invitedBy;
        this.createdOn = createdOn;
        this.realDeviceId = realDeviceId;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getHashPower() {
        return hashPower;
    }

    public String getInvitedBy() {
        return invitedBy;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public String getRealDeviceId() {
        return realDeviceId;
    }
}
