package com.obvelix.softimprints.api.plugin;

/**
 * Handed to {@link ImprintPlugin#register}.
 */
public interface ImprintRegistrar {
    /**
     * The contributor is called on every record tick of the client tick handler.
     */
    void registerShapeContributor(ImprintShapeContributor contributor);
}
