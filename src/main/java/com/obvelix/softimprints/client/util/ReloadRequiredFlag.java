/*
 * A process-wide flag that is raised to ask for a resource reload and cleared once resources have
 * reloaded.
 */
package com.obvelix.softimprints.client.util;

public final class ReloadRequiredFlag {

    /**
     * Volatile, so a set on one thread is seen by readers on others.
     */
    private static volatile boolean needsReload = false;

    private ReloadRequiredFlag() {}

    public static boolean isSet() {
        return needsReload;
    }

    public static void set() {
        needsReload = true;
    }

    public static void onResourcesReloaded() {
        needsReload = false;
    }
}
