package com.quararex.cloudary.push;

// the ordinal matches the "type" field of a push message
public enum PushType {
    /**
     * Type 9 or higher has no constant, so PushMessage falls back to NONE.
     */
    NONE, //0
    ACTIVITY, //1
    SUBJECT, //2
    FREE, //3
    COUPON, //4
    UPDATE, //5
    CONFIG, //6
    UPDATE_SHELF, //7
    MESSAGE //8
}
