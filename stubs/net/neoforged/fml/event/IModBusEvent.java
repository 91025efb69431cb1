// Stand-in for NeoForge: only what Soft Imprints uses.
package net.neoforged.fml.event;

/** Marks events posted on a mod's own bus. */
public interface IModBusEvent {
}
