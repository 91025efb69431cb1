// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.client.renderer.state;

import net.minecraft.world.phys.Vec3;

public class CameraRenderState {
    public boolean initialized;
    public Vec3 pos = new Vec3(0.0, 0.0, 0.0);
}
