// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/** Accepts every draw call and draws nothing; only the scissor stack is kept. */
public class GuiGraphics {
    private final Deque<int[]> scissors = new ArrayDeque<>();

    /** Pushes the rectangle, cut to the one already on top. */
    public void enableScissor(int minX, int minY, int maxX, int maxY) {
        int[] top = scissors.peek();
        scissors.push(top == null ? new int[] {minX, minY, maxX, maxY} : new int[] {
                Math.max(minX, top[0]), Math.max(minY, top[1]), Math.min(maxX, top[2]), Math.min(maxY, top[3])});
    }

    public void disableScissor() {
        if (scissors.isEmpty()) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        scissors.pop();
    }

    public boolean containsPointInScissor(int x, int y) {
        int[] top = scissors.peek();
        return top == null || (x >= top[0] && x < top[2] && y >= top[1] && y < top[3]);
    }

    /**
     * Empty here; in Minecraft it starts a new stratum, so anything drawn after it lands above
     * everything drawn before, whatever order the layers would otherwise take.
     */
    public void nextStratum() {
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
    }

    public void drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
    }

    public void drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
    }

    public void drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
    }

    public void drawString(Font font, Component text, int x, int y, int color) {
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
    }

    public void drawCenteredString(Font font, FormattedCharSequence text, int x, int y, int color) {
    }

    public void renderItem(ItemStack stack, int x, int y) {
    }

    public void setTooltipForNextFrame(Font font, List<FormattedCharSequence> lines, int x, int y) {
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
    }
}
