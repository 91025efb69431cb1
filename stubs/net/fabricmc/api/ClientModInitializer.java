// Stand-in for Fabric Loader: only what Soft Imprints uses.
package net.fabricmc.api;

/** The "client" entrypoint. */
@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
