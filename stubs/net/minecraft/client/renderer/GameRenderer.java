// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.state.LevelRenderState;

public class GameRenderer {
    private final Camera mainCamera = new Camera();
    private final LevelRenderState levelRenderState = new LevelRenderState();

    public Camera getMainCamera() {
        return mainCamera;
    }

    public LevelRenderState getLevelRenderState() {
        return levelRenderState;
    }
}
