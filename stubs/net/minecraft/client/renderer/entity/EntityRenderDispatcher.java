// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/** Players and zombies render as humanoids; other types extract their position and submit nothing. */
public class EntityRenderDispatcher {
    private final EntityRenderer<Entity, EntityRenderState> fallback = new EntityRenderer<>() {
        @Override
        public EntityRenderState createRenderState() {
            return new EntityRenderState();
        }
    };
    /**
     * Players and zombies share one plain humanoid renderer here, whereas the game gives players
     * their own renderer and model.
     */
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = Map.of(
            EntityType.PLAYER, humanoid(), EntityType.ZOMBIE, humanoid());

    private static EntityRenderer<LivingEntity, LivingEntityRenderState> humanoid() {
        return new LivingEntityRenderer<LivingEntity, LivingEntityRenderState, HumanoidModel<LivingEntityRenderState>>(
                new HumanoidModel<>(HumanoidModel.createRoot())) {
            @Override
            public LivingEntityRenderState createRenderState() {
                return new LivingEntityRenderState();
            }
        };
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T, ?> getRenderer(T entity) {
        return (EntityRenderer<? super T, ?>) renderers.getOrDefault(entity.getType(), fallback);
    }

    public <E extends Entity> EntityRenderState extractEntity(E entity, float partialTick) {
        return getRenderer(entity).createRenderState(entity, partialTick);
    }

    /** x, y, z: the entity's place relative to the camera; the pose is moved there for its renderer. */
    @SuppressWarnings("unchecked")
    public <S extends EntityRenderState> void submit(S renderState, CameraRenderState cameraRenderState, double x, double y, double z, PoseStack poseStack, SubmitNodeCollector collector) {
        EntityRenderer<?, ? super S> renderer = (EntityRenderer<?, ? super S>) renderers.getOrDefault(renderState.entityType, fallback);
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        // Only the renderer submits here; the game's dispatcher also submits the entity's shadow
        // and fire, so submitShadow and submitFlame are never reached from this stub.
        renderer.submit(renderState, poseStack, collector, cameraRenderState);
        poseStack.popPose();
    }
}
