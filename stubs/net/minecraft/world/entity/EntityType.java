// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class EntityType<T extends Entity> {
    /**
     * These are typed to LivingEntity here, while the game types each to its own entity class.
     */
    public static final EntityType<LivingEntity> PLAYER = register("player", 0.6F, 1.8F);
    public static final EntityType<LivingEntity> ZOMBIE = register("zombie", 0.6F, 1.95F);
    public static final EntityType<LivingEntity> PIG = register("pig", 0.9F, 0.9F);
    public static final EntityType<Entity> ITEM = register("item", 0.25F, 0.25F);

    private final String descriptionId;
    private final float width;
    private final float height;

    private EntityType(String descriptionId, float width, float height) {
        this.descriptionId = descriptionId;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String name, float width, float height) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace(name),
                new EntityType<T>("entity.minecraft." + name, width, height));
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public Component getDescription() {
        return Component.translatable(descriptionId);
    }

    @Override
    public String toString() {
        return descriptionId;
    }
}
