package com.obvelix.softimprints.core.contact;

/**
 * Holds what a contact hands on with its shape: the strategy by which the stamp rasterizes it.
 */
public final class ContactResult {
    private ContactResult() {
    }

    /**
     * How a stamp turns its shape into masks. EXACT rasterizes the shape as given.
     */
    public enum StampStrategy {
        EXACT
    }
}
