// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.client.model;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

/** Head, body, arms and legs in pixels, y down from the neck; the feet end 24 pixels below it. */
public class HumanoidModel<T extends LivingEntityRenderState> extends EntityModel<T> {
    public final ModelPart head;
    public final ModelPart body;
    public final ModelPart rightArm;
    public final ModelPart leftArm;
    public final ModelPart rightLeg;
    public final ModelPart leftLeg;

    public HumanoidModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        body = root.getChild("body");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    public static ModelPart createRoot() {
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        parts.put("head", part(0.0F, 0.0F, new ModelPart.Cube(-4, -8, -4, 4, 0, 4)));
        parts.put("body", part(0.0F, 0.0F, new ModelPart.Cube(-4, 0, -2, 4, 12, 2)));
        parts.put("right_arm", part(-5.0F, 2.0F, new ModelPart.Cube(-3, -2, -2, 1, 10, 2)));
        parts.put("left_arm", part(5.0F, 2.0F, new ModelPart.Cube(-1, -2, -2, 3, 10, 2)));
        parts.put("right_leg", part(-1.9F, 12.0F, new ModelPart.Cube(-2, 0, -2, 2, 12, 2)));
        parts.put("left_leg", part(1.9F, 12.0F, new ModelPart.Cube(-2, 0, -2, 2, 12, 2)));
        return new ModelPart(List.of(), parts);
    }

    private static ModelPart part(float x, float y, ModelPart.Cube cube) {
        ModelPart part = new ModelPart(List.of(cube), Map.of());
        part.x = x;
        part.y = y;
        return part;
    }

    /** Legs and arms swing in opposite pairs with the walk cycle. */
    @Override
    public void setupAnim(T renderState) {
        // Minecraft's humanoid also turns the head to where the entity looks and swings its limbs
        // with a cosine at another rate and size; this stub sets only this walk swing.
        float swing = (float) Math.sin(renderState.walkAnimationPos * 4.0F) * 0.6F * renderState.walkAnimationSpeed;
        rightLeg.xRot = swing;
        leftLeg.xRot = -swing;
        rightArm.xRot = -swing;
        leftArm.xRot = swing;
    }
}
