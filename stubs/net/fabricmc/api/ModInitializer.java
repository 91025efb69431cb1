// Stand-in for Fabric Loader: only what Soft Imprints uses.
package net.fabricmc.api;

/** The "main" entrypoint. */
@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
