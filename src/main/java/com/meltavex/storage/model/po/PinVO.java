package com.meltavex.storage.model.po;

/**
 * The two-factor settings the user enters: the new (and old) PIN, how the token is delivered and
 * how long a secured session lives.
 */
public class PinVO {

    public String pin;
    public String oldPin;
    public String tokenDeliverMethod;
    public String tokenDeliverAddress;
    public int secureSessionTimeout;
}
