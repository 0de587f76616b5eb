package com.meltavex.common.ui;

/**
 * Implemented by fragments that react to the Back key; the host activity reads the returned flag.
 */
public interface BackStackListener {

    boolean onBackPressed();
}
