/*
 * Records the oriented boxes of a living entity's model parts while that entity renders, and keeps
 * the newest result for each entity id so imprints can be stamped from the real pose.
 * beginEntityRender opens a per-thread CaptureSession once the config, interval and once-per-frame
 * checks pass. Each captureModelPart call on that thread adds boxes and widens the session bounds.
 * endEntityRender builds an EntityModelSnapshot and records it in SNAPSHOTS under the class lock.
 * tryCreateStamp and peekContactPoseSignature later read those snapshots and drop any that have
 * gone stale, and onRenderFrame advances the frame counter and resets state when the level
 * changes.
 */
package com.obvelix.softimprints.client.interaction.snapshot;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.obvelix.softimprints.client.interaction.ImprintGenerationConfig;
import com.obvelix.softimprints.client.interaction.ImprintInteraction;
import com.obvelix.softimprints.config.SIConfig;
import com.obvelix.softimprints.mixin.snapshot.client.ModelPartAccessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.OrderedSubmitNodeCollector;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.MovingBlockRenderState;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.jspecify.annotations.Nullable;

public final class EntityModelSnapshotCache {
    /**
     * A snapshot counts as stale once more than this many game ticks have passed since its
     * capture: captured at tick 100, it is still returned at tick 104 but cleared at tick 105,
     * because 105 - 100 = 5 > 4.
     */
    private static final int MAX_SNAPSHOT_AGE_TICKS = 4;
    /**
     * Holds at most one open session per thread, so a begin call made while a session is open is
     * ignored rather than nested.
     */
    private static final ThreadLocal<CaptureSession> ACTIVE_SESSION = new ThreadLocal<>();
    /**
     * Keyed by entity id and read or written only under the class lock.
     */
    private static final Map<Integer, SnapshotState> SNAPSHOTS = new HashMap<>();
    /**
     * Keys are compared by reference, so only the same render state object finds its entity; the
     * map is emptied on every rendered frame.
     */
    private static final Map<EntityRenderState, Entity> RENDER_STATE_ENTITIES = new IdentityHashMap<>();
    /**
     * Counts rendered level frames; while it is 0 no capture may start.
     */
    private static long frameIndex;
    /**
     * Level that the cached snapshots belong to; when it differs from the current level, the
     * cached data is cleared.
     */
    private static ClientLevel activeLevel;

    private EntityModelSnapshotCache() {
    }

    /**
     * Returns null when the entity has no state, its snapshot is stale, or the snapshot is empty;
     * with accumulation on, this hands out the tick's merged snapshot and resets it.
     */
    public static synchronized SnapshotImprintStamp tryCreateStamp(Entity entity, long stepIndex, ImprintGenerationConfig generationConfig) {
        SnapshotState state = SNAPSHOTS.get(entity.getId());
        if (state == null) {
            return null;
        }
        EntityModelSnapshot snapshot = state.consume(generationConfig.accumulateSnapshots(), entity.level().getGameTime());
        if (snapshot == null || snapshot.isEmpty()) {
            return null;
        }
        return new SnapshotImprintStamp(entity.getId(), stepIndex, snapshot);
    }

    /**
     * Reads without consuming, but peekLatest can still clear a stale entry as a side effect; the
     * signature uses the band height chosen by the generation config.
     */
    public static synchronized Long peekContactPoseSignature(Entity entity, ImprintGenerationConfig generationConfig) {
        SnapshotState state = SNAPSHOTS.get(entity.getId());
        if (state == null) {
            return null;
        }
        EntityModelSnapshot snapshot = state.peekLatest(entity.level().getGameTime());
        if (snapshot == null || snapshot.isEmpty()) {
            return null;
        }
        return snapshot.contactPoseSignature(generationConfig.resolvePoseSignatureBandHeight());
    }

    /**
     * Drops the entries of entities that are no longer active; an empty set clears every snapshot.
     */
    public static synchronized void retainOnly(Set<Integer> activeEntityIds) {
        SNAPSHOTS.keySet().removeIf(entityId -> !activeEntityIds.contains(entityId));
    }

    /**
     * ACTIVE_SESSION.remove() affects only the calling thread's session.
     */
    public static synchronized void clear() {
        SNAPSHOTS.clear();
        RENDER_STATE_ENTITIES.clear();
        ACTIVE_SESSION.remove();
        activeLevel = null;
        frameIndex = 0L;
    }

    /**
     * A frame that does not render the level neither advances the counter nor clears the bindings.
     */
    public static synchronized void onRenderFrame(boolean renderLevel) {
        if (!renderLevel) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        // A new level invalidates every snapshot, because entity ids are only meaningful inside
        // one level.
        if (minecraft.level != activeLevel) {
            SNAPSHOTS.clear();
            ACTIVE_SESSION.remove();
            activeLevel = minecraft.level;
        }
        // Render-state bindings are valid for a single frame only.
        RENDER_STATE_ENTITIES.clear();
        frameIndex++;
    }

    /**
     * Null arguments are ignored, so nothing is bound.
     */
    public static synchronized void bindRenderState(Entity entity, EntityRenderState renderState) {
        if (entity == null || renderState == null) {
            return;
        }
        RENDER_STATE_ENTITIES.put(renderState, entity);
    }

    /**
     * Prefers the entity stored on the render state through the bridge, falls back to this frame's
     * binding map, and returns null for non-living entities.
     */
    public static synchronized LivingEntity resolveLivingEntity(EntityRenderState renderState) {
        if (renderState instanceof EntityRenderStateBridge bridge) {
            Entity entity = bridge.softimprints$getEntity();
            if (entity instanceof LivingEntity livingEntity) {
                return livingEntity;
            }
        }
        Entity entity = RENDER_STATE_ENTITIES.get(renderState);
        return entity instanceof LivingEntity livingEntity ? livingEntity : null;
    }

    public static <S> void captureLivingEntityModel(LivingEntity entity, Model<? super S> model, S renderState, PoseStack poseStack) {
        if (entity == null || model == null) {
            return;
        }
        // The session may not open (config off, off-interval frame, already captured this frame);
        // in that case the model is not rendered at all.
        beginEntityRender(entity);
        if (ACTIVE_SESSION.get() == null) {
            return;
        }
        try {
            model.setupAnim(renderState);
            // Vertices go to a consumer that discards them, so nothing is drawn; only the part
            // geometry reported through captureModelPart is kept.
            model.renderToBuffer(poseStack, NoopVertexConsumer.INSTANCE, 0, 0, -1);
        } finally {
            // Closing the session in finally records the snapshot even if rendering throws, and
            // leaves no session open on this thread.
            endEntityRender();
        }
    }

    public static void captureLocalPlayerFirstPerson(float partialTick) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player == null || minecraft.level == null) {
            return;
        }
        // Boolean.TRUE.equals treats a null config value as disabled.
        if (!Boolean.TRUE.equals(SIConfig.IMPRINT_MODEL_CONTACT.get())) {
            return;
        }
        if (!minecraft.options.getCameraType().isFirstPerson() || minecraft.getCameraEntity() != player) {
            return;
        }
        if (!ImprintInteraction.shouldCaptureImprintSnapshots(player)) {
            return;
        }

        // In first person the player model is not rendered, so submit it to a collector that only captures geometry
        EntityRenderDispatcher dispatcher = minecraft.getEntityRenderDispatcher();
        CameraRenderState cameraRenderState = minecraft.gameRenderer.getLevelRenderState().cameraRenderState;
        // An uninitialized camera state would give an invalid submit, so the capture is skipped.
        if (cameraRenderState == null || !cameraRenderState.initialized) {
            return;
        }
        Vec3 camera = minecraft.gameRenderer.getMainCamera().position();
        // Interpolates between the previous and current position, then makes it camera-relative;
        // with partialTick 0.5, xo 10 and x 12 this gives 11 minus camera.x.
        double x = Mth.lerp(partialTick, player.xo, player.getX()) - camera.x;
        double y = Mth.lerp(partialTick, player.yo, player.getY()) - camera.y;
        double z = Mth.lerp(partialTick, player.zo, player.getZ()) - camera.z;
        try {
            dispatcher.submit(dispatcher.extractEntity(player, partialTick), cameraRenderState, x, y, z, new PoseStack(), SnapshotCaptureSubmitNodeCollector.INSTANCE);
        } finally {
            // Any session still open on this thread after the submit is discarded without being
            // recorded, so it cannot carry into the next entity.
            ACTIVE_SESSION.remove();
        }
    }

    public static void beginLivingEntityRender(LivingEntity entity) {
        beginEntityRender(entity);
    }

    public static void endEntityRender() {
        CaptureSession session = ACTIVE_SESSION.get();
        if (session == null) {
            return;
        }
        // The session is removed before build, so a failure while building cannot leave it active;
        // building happens outside the lock.
        ACTIVE_SESSION.remove();
        EntityModelSnapshot snapshot = session.build();
        // An empty capture is not recorded, so the entity's previous snapshot stays in place.
        if (snapshot == null || snapshot.isEmpty()) {
            return;
        }
        synchronized (EntityModelSnapshotCache.class) {
            SnapshotState state = SNAPSHOTS.computeIfAbsent(snapshot.entityId(), ignored -> new SnapshotState());
            state.record(snapshot);
        }
    }

    public static void endLivingEntityRender() {
        endEntityRender();
    }

    /**
     * Checks run cheapest first; a session already open on this thread blocks a new one, so only
     * the outermost entity render is captured.
     */
    private static void beginEntityRender(Entity entity) {
        if (!SIConfig.IMPRINT_MODEL_CONTACT.get()) {
            return;
        }
        if (ACTIVE_SESSION.get() != null) {
            return;
        }
        if (!(entity instanceof LivingEntity)) {
            return;
        }
        if (!ImprintInteraction.shouldCaptureImprintSnapshots(entity)) {
            return;
        }
        if (!(entity.level() instanceof ClientLevel)) {
            return;
        }

        long sessionFrame;
        synchronized (EntityModelSnapshotCache.class) {
            // Clears on a level switch here as well, because entity rendering can happen before
            // onRenderFrame has seen the new level.
            if (entity.level() != activeLevel) {
                SNAPSHOTS.clear();
                RENDER_STATE_ENTITIES.clear();
                activeLevel = (ClientLevel) entity.level();
            }
            // A config value of 0 or below is clamped to 1, which means every frame. With an
            // interval of 3, frames 3, 6 and 9 capture and frame 4 does not.
            int interval = Math.max(1, SIConfig.IMPRINT_SNAPSHOT_INTERVAL.get());
            SnapshotState state = SNAPSHOTS.get(entity.getId());
            sessionFrame = frameIndex;
            // Capture only every interval-th frame and at most once per frame for each entity
            if (sessionFrame == 0L || sessionFrame % interval != 0L || (state != null && state.lastCapturedFrame == sessionFrame)) {
                return;
            }
        }

        // The camera position is fixed at session start and passed to every box as its world
        // offset, so all boxes in one snapshot share it.
        Vec3 camera = Minecraft.getInstance().gameRenderer.getMainCamera().position();
        ACTIVE_SESSION.set(new CaptureSession(
                entity.getId(),
                entity.level().getGameTime(),
                sessionFrame,
                camera.x,
                camera.y,
                camera.z
        ));
    }

    public static void captureModelPart(ModelPart modelPart, PoseStack.Pose pose) {
        CaptureSession session = ACTIVE_SESSION.get();
        // Parts marked skipDraw and calls made with no open session contribute nothing.
        if (session == null || modelPart.skipDraw) {
            return;
        }
        List<ModelPart.Cube> cubes = ((ModelPartAccessor) (Object) modelPart).softimprints$getCubes();
        if (cubes.isEmpty()) {
            return;
        }
        session.capture(pose, cubes);
    }

    /**
     * Per-entity record of the newest snapshot and of the snapshot merged over its game tick.
     */
    private static final class SnapshotState {
        long lastCapturedFrame = Long.MIN_VALUE;
        long lastCapturedGameTime = Long.MIN_VALUE;
        EntityModelSnapshot latest;
        EntityModelSnapshot accumulated;

        /**
         * Snapshots from the same game tick merge into accumulated, and a new tick starts it over.
         * Two captures at tick 50 merge into one; a capture at tick 51 replaces the merge.
         */
        void record(EntityModelSnapshot snapshot) {
            this.lastCapturedFrame = snapshot.frameIndex();
            this.lastCapturedGameTime = snapshot.gameTime();
            this.latest = snapshot;
            // Snapshots taken within the same game tick are merged together
            this.accumulated = accumulated == null || accumulated.gameTime() != snapshot.gameTime()
                    ? snapshot
                    : EntityModelSnapshot.merge(accumulated, snapshot);
        }

        /**
         * With accumulation on and accumulated already consumed this tick, latest is returned
         * instead. latest is never cleared here, so repeated calls can return the same snapshot.
         */
        EntityModelSnapshot consume(boolean accumulateSnapshots, long currentGameTime) {
            EntityModelSnapshot latestSnapshot = peekLatest(currentGameTime);
            if (latestSnapshot == null) {
                return null;
            }
            EntityModelSnapshot result = accumulateSnapshots && accumulated != null ? accumulated : latestSnapshot;
            if (accumulateSnapshots) {
                accumulated = null;
            }
            return result;
        }

        EntityModelSnapshot peekLatest(long currentGameTime) {
            if (latest == null) {
                return null;
            }
            // Staleness is measured from the last capture's game time, and both the latest and
            // accumulated snapshots are cleared together.
            if (currentGameTime - lastCapturedGameTime > MAX_SNAPSHOT_AGE_TICKS) {
                latest = null;
                accumulated = null;
                return null;
            }
            return latest;
        }
    }

    /**
     * Collects the boxes of one entity render along with running axis-aligned bounds over all of
     * them.
     */
    private static final class CaptureSession {
        private final int entityId;
        private final long gameTime;
        private final long frameIndex;
        private final double worldOffsetX;
        private final double worldOffsetY;
        private final double worldOffsetZ;

        private final List<SnapshotOrientedBox> boxes = new ArrayList<>();
        /**
         * The infinite starting values let the first box set the bounds directly.
         */
        private double minX = Double.POSITIVE_INFINITY;
        private double maxX = Double.NEGATIVE_INFINITY;
        private double minY = Double.POSITIVE_INFINITY;
        private double maxY = Double.NEGATIVE_INFINITY;
        private double minZ = Double.POSITIVE_INFINITY;
        private double maxZ = Double.NEGATIVE_INFINITY;

        private CaptureSession(int entityId, long gameTime, long frameIndex, double worldOffsetX, double worldOffsetY, double worldOffsetZ) {
            this.entityId = entityId;
            this.gameTime = gameTime;
            this.frameIndex = frameIndex;
            this.worldOffsetX = worldOffsetX;
            this.worldOffsetY = worldOffsetY;
            this.worldOffsetZ = worldOffsetZ;
        }

        void capture(PoseStack.Pose pose, List<ModelPart.Cube> cubes) {
            // Horizontal scale comes from config with a floor of 0.1, while vertical scale stays
            // at 1.
            double horizontalScale = Math.max(0.1D, SIConfig.IMPRINT_BASE_SCALE.get());
            for (ModelPart.Cube cube : cubes) {
                SnapshotOrientedBox box = SnapshotOrientedBox.fromCube(pose, cube, horizontalScale, 1.0D, worldOffsetX, worldOffsetY, worldOffsetZ);
                // Cubes for which fromCube gives no box are skipped and do not widen the bounds.
                if (box == null) {
                    continue;
                }
                boxes.add(box);
                minX = Math.min(minX, box.minX());
                maxX = Math.max(maxX, box.maxX());
                minY = Math.min(minY, box.minY());
                maxY = Math.max(maxY, box.maxY());
                minZ = Math.min(minZ, box.minZ());
                maxZ = Math.max(maxZ, box.maxZ());
            }
        }

        EntityModelSnapshot build() {
            // Returning null for a session with no boxes means endEntityRender records nothing.
            if (boxes.isEmpty()) {
                return null;
            }
            return new EntityModelSnapshot(entityId, frameIndex, gameTime, minX, maxX, minY, maxY, minZ, maxZ, boxes);
        }
    }

    /**
     * A collector that only turns models and model parts into geometry through the discarding
     * vertex consumer; shadows, text, blocks, items, particles and all other submissions are
     * dropped.
     */
    private enum SnapshotCaptureSubmitNodeCollector implements SubmitNodeCollector {
        INSTANCE;

        @Override
        public OrderedSubmitNodeCollector order(int order) {
            // Returning the same collector sends ordered submissions to the same handlers.
            return this;
        }

        @Override
        public void submitShadow(PoseStack poseStack, float shadowRadius, List<EntityRenderState.ShadowPiece> shadowPieces) {
        }

        @Override
        public void submitNameTag(PoseStack poseStack, @Nullable Vec3 nametagAnchor, int offset, Component name, boolean dropShadow, int packedLight, double distanceToCameraSq, CameraRenderState cameraRenderState) {
        }

        @Override
        public void submitText(PoseStack poseStack, float x, float y, FormattedCharSequence text, boolean dropShadow, Font.DisplayMode displayMode, int packedLightCoords, int color, int backgroundColor, int outlineColor) {
        }

        @Override
        public void submitFlame(PoseStack poseStack, EntityRenderState renderState, Quaternionf rotation) {
        }

        @Override
        public void submitLeash(PoseStack poseStack, EntityRenderState.LeashState leashState) {
        }

        @Override
        public <S> void submitModel(Model<? super S> model, S renderState, PoseStack poseStack, RenderType renderType, int packedLightCoords, int packedOverlayCoords, int color, TextureAtlasSprite sprite, int outlineColor, ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
            // setupAnim poses the parts from the render state before they are walked, so the
            // captured boxes match the animated pose.
            model.setupAnim(renderState);
            model.renderToBuffer(poseStack, NoopVertexConsumer.INSTANCE, packedLightCoords, packedOverlayCoords, color);
        }

        @Override
        public void submitModelPart(ModelPart modelPart, PoseStack poseStack, RenderType renderType, int packedLightCoords, int packedOverlayCoords, TextureAtlasSprite sprite, boolean sheeted, boolean hasFoil, int tintColor, ModelFeatureRenderer.CrumblingOverlay crumblingOverlay, int outlineColor) {
            modelPart.render(poseStack, NoopVertexConsumer.INSTANCE, packedLightCoords, packedOverlayCoords, tintColor);
        }

        @Override
        public void submitBlock(PoseStack poseStack, BlockState blockState, int packedLightCoords, int packedOverlayCoords, int outlineColor) {
        }

        @Override
        public void submitMovingBlock(PoseStack poseStack, MovingBlockRenderState movingBlockRenderState) {
        }

        @Override
        public void submitBlockModel(PoseStack poseStack, RenderType renderType, BlockStateModel blockStateModel, float red, float green, float blue, int packedLightCoords, int packedOverlayCoords, int outlineColor) {
        }

        @Override
        public void submitItem(PoseStack poseStack, ItemDisplayContext displayContext, int packedLightCoords, int packedOverlayCoords, int outlineColor, int[] tintLayers, List<BakedQuad> quads, RenderType renderType, ItemStackRenderState.FoilType foilType) {
        }

        @Override
        public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, SubmitNodeCollector.CustomGeometryRenderer customGeometryRenderer) {
        }

        @Override
        public void submitParticleGroup(SubmitNodeCollector.ParticleGroupRenderer particleGroupRenderer) {
        }
    }

    /**
     * Ignores every vertex attribute and returns itself, so chained vertex calls continue while
     * nothing is written.
     */
    private enum NoopVertexConsumer implements VertexConsumer {
        INSTANCE;

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            return this;
        }

        @Override
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            return this;
        }

        @Override
        public VertexConsumer setColor(int color) {
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer setNormal(float normalX, float normalY, float normalZ) {
            return this;
        }

        @Override
        public VertexConsumer setLineWidth(float lineWidth) {
            return this;
        }
    }
}
