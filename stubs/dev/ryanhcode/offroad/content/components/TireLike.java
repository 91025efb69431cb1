// Stand-in for Offroad: only what Soft Imprints uses.
package dev.ryanhcode.offroad.content.components;

/** The tyre component of a tyre item: its radius in blocks. */
public record TireLike(float radius) {
}
