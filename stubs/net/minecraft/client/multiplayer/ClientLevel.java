// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.client.multiplayer;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();

    public ClientLevel() {
    }

    // Declared here (not only inherited) so that mixins can inject into it.
    @Override
    public void setBlocksDirty(BlockPos pos, BlockState oldState, BlockState newState) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft != null && minecraft.levelRenderer != null) {
            minecraft.levelRenderer.setSectionDirty(SectionPos.blockToSectionCoord(pos.getX()),
                    SectionPos.blockToSectionCoord(pos.getY()), SectionPos.blockToSectionCoord(pos.getZ()));
        }
    }

    public void addEntity(Entity entity) {
        entities.put(entity.getId(), entity);
    }

    public Iterable<Entity> entitiesForRendering() {
        return entities.values();
    }

    // One client tick: time advances and every entity remembers its position as the old one.
    public void tick() {
        gameTime++;
        for (Entity entity : entities.values()) {
            entity.setOldPosAndRot();
        }
    }
}
