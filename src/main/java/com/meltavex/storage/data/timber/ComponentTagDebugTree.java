/*
 * Timber debug tree that prefixes log tags with a component marker, chosen from the class that
 * made the logging call.
 */
package com.meltavex.storage.data.timber;

import timber.log.Timber;

/**
 * The class-name test uses contains, not startsWith, so a matching package anywhere in the name
 * counts. A class under com.meltavex.token gets "[TOKEN]" in front of the simple-name tag the base
 * DebugTree builds. Classes matching neither prefix get no marker.
 */
public class ComponentTagDebugTree extends Timber.DebugTree {
    @Override
    protected String createStackElementTag(StackTraceElement element) {
        String tackClassPrefix = "com.meltavex.tack.lib";
        String tokenClassPrefix = "com.meltavex.token";
        String componentPrefix = "";
        if (element.getClassName().contains(tackClassPrefix)) {
            componentPrefix = "[TACK]";
        } else if (element.getClassName().contains(tokenClassPrefix)) {
            componentPrefix = "[TOKEN]";
        }
        return componentPrefix + super.createStackElementTag(element);
    }
}
