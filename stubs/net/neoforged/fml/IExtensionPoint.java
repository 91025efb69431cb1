// Stand-in for NeoForge: only what Soft Imprints uses.
package net.neoforged.fml;

public interface IExtensionPoint {
}
