// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.joml.Quaternionf;

/** Offsets are in pixels (1/16 block), rotations in radians. */
public final class ModelPart {
    /**
     * Minecraft's ModelPart also remembers an initial pose that resetPose restores; this stub has
     * none, so a field set here keeps its value until set again.
     */
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public float xScale = 1.0F;
    public float yScale = 1.0F;
    public float zScale = 1.0F;
    public boolean visible = true;
    public boolean skipDraw;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        if (!visible || cubes.isEmpty() && children.isEmpty()) {
            return;
        }
        poseStack.pushPose();
        translateAndRotate(poseStack);
        if (!skipDraw) {
            compile(poseStack.last(), buffer, packedLight, packedOverlay, color);
        }
        for (ModelPart child : children.values()) {
            child.render(poseStack, buffer, packedLight, packedOverlay, color);
        }
        poseStack.popPose();
    }

    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0.0F || yRot != 0.0F || zRot != 0.0F) {
            poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        }
        if (xScale != 1.0F || yScale != 1.0F || zScale != 1.0F) {
            poseStack.scale(xScale, yScale, zScale);
        }
    }

    private void compile(PoseStack.Pose pose, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        for (Cube cube : cubes) {
            cube.compile(pose, buffer, packedLight, packedOverlay, color);
        }
    }

    /** An axis-aligned box in pixel units of its part. */
    public static final class Cube {
        // Per face: normal, then four corners as bits (x << 2 | y << 1 | z; 0 = min, 1 = max).
        private static final int[][] FACES = {
                {0, -1, 0, 1, 0, 4, 5}, {0, 1, 0, 2, 3, 7, 6},
                {0, 0, -1, 6, 4, 0, 2}, {0, 0, 1, 3, 1, 5, 7},
                {-1, 0, 0, 2, 0, 1, 3}, {1, 0, 0, 7, 5, 4, 6}};
        /**
         * Every face gets the whole texture from 0 to 1 here; Minecraft's cubes map each face to
         * its own region of the texture, starting at the part's texture offset.
         */
        private static final float[][] UVS = {{0, 0}, {0, 1}, {1, 1}, {1, 0}};

        public final float minX;
        public final float minY;
        public final float minZ;
        public final float maxX;
        public final float maxY;
        public final float maxZ;

        public Cube(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
            this.minX = minX;
            this.minY = minY;
            this.minZ = minZ;
            this.maxX = maxX;
            this.maxY = maxY;
            this.maxZ = maxZ;
        }

        public void compile(PoseStack.Pose pose, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
            for (int[] face : FACES) {
                for (int i = 0; i < 4; i++) {
                    int corner = face[3 + i];
                    float px = ((corner & 4) != 0 ? maxX : minX) / 16.0F;
                    float py = ((corner & 2) != 0 ? maxY : minY) / 16.0F;
                    float pz = ((corner & 1) != 0 ? maxZ : minZ) / 16.0F;
                    buffer.addVertex(pose, px, py, pz).setColor(color).setUv(UVS[i][0], UVS[i][1])
                            .setOverlay(packedOverlay).setLight(packedLight).setNormal(pose, face[0], face[1], face[2]);
                }
            }
        }
    }
}
