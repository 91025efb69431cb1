// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.client.renderer.state;

public class LevelRenderState {
    public CameraRenderState cameraRenderState = new CameraRenderState();
}
