package com.obvelix.softimprints.core.contact;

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
