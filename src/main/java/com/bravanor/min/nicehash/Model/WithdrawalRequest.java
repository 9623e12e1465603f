/*
 * Payout request stored under withdrawal_requests/<id>. The amount is a whole number of satoshi
 * and requestAt is a time in milliseconds; uid ties the request to the account that made it.
 */
package com.bravanor.min.nicehash.Model;

public class WithdrawalRequest {

    /**
     * status is free text; the payout history is tested with the values Accepted and Pending.
     */
    private String id, uid, email, username, status, edtAddress;
    private long satoshi, requestAt;

    public WithdrawalRequest() {
    }

    public WithdrawalRequest(String id, String uid, String email, String username, String status,
                             String edtAddress, long satoshi, long requestAt) {
        this.id = id;
        this.uid = uid;
        this.email = email;
        this.username = username;
        this.status = status;
        this.edtAddress = edtAddress;
        this.satoshi = satoshi;
        this.requestAt = requestAt;
    }

    public String getUid() {
        return uid;
    }

    public String getStatus() {
        return status;
    }

    public String getEdtAddress() {
        return edtAddress;
    }

    public long getSatoshi() {
        return satoshi;
    }

    public long getRequestAt() {
        return requestAt;
    }
}
