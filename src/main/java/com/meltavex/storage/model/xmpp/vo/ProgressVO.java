/*
 * Plain mutable holder of an id, a float value and a done flag.
 */
package com.meltavex.storage.model.xmpp.vo;

public class ProgressVO {
    public int id;
    public float value;
    public boolean isStatusDone;
}
