/*
 * Lets callers ask an implementer whether its activity is in the foreground.
 */
package com.meltavex.storage.view;

public interface IForegroundCheck {
    boolean isActivityForeground();
}
