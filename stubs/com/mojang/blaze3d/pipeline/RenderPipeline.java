// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
