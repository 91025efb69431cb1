// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.client.renderer.state.LevelRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class GameRenderer {
    private final Camera mainCamera = new Camera();
    private final LevelRenderState levelRenderState = new LevelRenderState();
    private final SubmitNodeStorage submitNodeStorage = new SubmitNodeStorage();

    public Camera getMainCamera() {
        return mainCamera;
    }

    public LevelRenderState getLevelRenderState() {
        return levelRenderState;
    }

    /** One frame; the level is rendered when asked and present. */
    public void render(DeltaTracker deltaTracker, boolean renderLevel) {
        if (renderLevel && Minecraft.getInstance().level != null) {
            renderLevel(deltaTracker);
        }
    }

    /**
     * Puts the camera at the camera entity's eyes, extracts every entity (not the camera entity in first
     * person) and submits each, camera-relative, to the frame's queue.
     */
    public void renderLevel(DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
        Entity cameraEntity = minecraft.getCameraEntity();
        if (cameraEntity != null) {
            // This stub sets the camera at 0.85 of the camera entity's box height, while the game
            // follows the entity's eye height, which for a standing player is 1.62 rather than
            // 0.85 × 1.8 ≈ 1.53.
            mainCamera.setPosition(new Vec3(Mth.lerp(partialTick, cameraEntity.xo, cameraEntity.getX()),
                    Mth.lerp(partialTick, cameraEntity.yo, cameraEntity.getY()) + cameraEntity.getBbHeight() * 0.85,
                    Mth.lerp(partialTick, cameraEntity.zo, cameraEntity.getZ())));
        }
        CameraRenderState camera = levelRenderState.cameraRenderState;
        camera.pos = mainCamera.position();
        camera.initialized = true;

        EntityRenderDispatcher dispatcher = minecraft.getEntityRenderDispatcher();
        List<EntityRenderState> states = new ArrayList<>();
        // This stub extracts every entity with no frustum or distance culling; the game skips
        // entities its renderers report as out of view.
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            if (entity != cameraEntity || !minecraft.options.getCameraType().isFirstPerson()) {
                states.add(dispatcher.extractEntity(entity, partialTick));
            }
        }
        for (EntityRenderState state : states) {
            dispatcher.submit(state, camera, state.x - camera.pos.x, state.y - camera.pos.y, state.z - camera.pos.z,
                    new PoseStack(), submitNodeStorage);
        }
    }
}
