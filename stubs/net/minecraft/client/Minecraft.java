// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.client;

import java.io.File;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.resources.model.AtlasManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.Nullable;

/** The client; the last one constructed is the instance. Screens are opened at 427 x 240. */
public class Minecraft {
    private static Minecraft instance;

    public @Nullable ClientLevel level;
    public @Nullable LocalPlayer player;
    public LevelRenderer levelRenderer = new LevelRenderer();
    public Options options = new Options();
    public GameRenderer gameRenderer = new GameRenderer();
    public final Font font = new Font();
    public @Nullable Screen screen;
    public final File gameDirectory;
    private final SoundManager soundManager = new SoundManager();
    private final AtlasManager atlasManager = new AtlasManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();

    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /**
     * Minecraft replaces a null screen with the title screen when no level is loaded; this stub
     * keeps null.
     */
    public void setScreen(@Nullable Screen screen) {
        if (this.screen != null) {
            this.screen.removed();
        }
        this.screen = screen;
        if (screen != null) {
            screen.init(this, 427, 240);
        }
    }

    /**
     * Minecraft returns its own camera entity, which may not be the player; this stub always
     * returns the player.
     */
    public @Nullable Entity getCameraEntity() {
        return player;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public AtlasManager getAtlasManager() {
        return atlasManager;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }
}
