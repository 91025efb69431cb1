package com.obvelix.softimprints.client.ui;

import com.obvelix.softimprints.config.ConfigImpl;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** Plays a user on the open screen: finds drawn text and clicks, drags and types there. */
final class ScreenDriver {
    record Text(String text, int x, int y) {
    }

    final Minecraft minecraft;

    ScreenDriver(Path dir) throws ReflectiveOperationException {
        loadConfig(dir.resolve("softimprints-client.toml"));
        minecraft = new Minecraft(dir.toFile());
    }

    /** Points the config at the file and reads it (a missing file gives the defaults). */
    static void loadConfig(Path file) throws ReflectiveOperationException {
        Method load = ConfigImpl.class.getDeclaredMethod("load", Path.class);
        load.setAccessible(true);
        load.invoke(null, file);
    }

    Screen screen() {
        return minecraft.screen;
    }

    /** Every text the screen draws inside the current clip. */
    List<Text> texts() {
        List<Text> texts = new ArrayList<>();
        screen().render(new GuiGraphics() {
            // Kept at its first visible character (a long name scrolls past its start), if any.
            void add(String text, int x, int y) {
                for (int i = 0; i < Math.max(1, text.length()); i++) {
                    if (containsPointInScissor(x + i * 6, y)) {
                        texts.add(new Text(text, x + i * 6, y));
                        return;
                    }
                }
            }

            @Override
            public void drawString(Font font, String text, int x, int y, int color, boolean shadow) {
                add(text, x, y);
            }

            @Override
            public void drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
                add(text.getString(), x, y);
            }

            @Override
            public void drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
                add(text.text(), x, y);
            }

            @Override
            public void drawCenteredString(Font font, Component text, int x, int y, int color) {
                add(text.getString(), x, y);
            }

            @Override
            public void drawCenteredString(Font font, FormattedCharSequence text, int x, int y, int color) {
                add(text.text(), x, y);
            }
        }, -1, -1, 0);
        return texts;
    }

    /** The first text holding the given part, ignoring case. */
    Text find(String part) {
        return texts().stream().filter(t -> t.text().toLowerCase().contains(part.toLowerCase())).findFirst()
                .orElseThrow(() -> new AssertionError("no \"" + part + "\" in " + texts()));
    }

    boolean shows(String part) {
        return texts().stream().anyMatch(t -> t.text().toLowerCase().contains(part.toLowerCase()));
    }

    void click(String part) {
        Text t = find(part);
        click(t.x() + 1, t.y() + 4);
    }

    void click(double x, double y) {
        screen().mouseClicked(mouse(x, y), false);
        if (screen() != null) screen().mouseReleased(mouse(x, y));
    }

    void drag(double fromX, double fromY, double toX, double toY) {
        screen().mouseClicked(mouse(fromX, fromY), false);
        screen().mouseDragged(mouse((fromX + toX) / 2, (fromY + toY) / 2), (toX - fromX) / 2, (toY - fromY) / 2);
        screen().mouseDragged(mouse(toX, toY), (toX - fromX) / 2, (toY - fromY) / 2);
        screen().mouseReleased(mouse(toX, toY));
    }

    void scrollList(double notches) {
        screen().mouseScrolled(50, 100, 0, notches);
    }

    void type(String text) {
        text.chars().forEach(c -> screen().charTyped(new CharacterEvent(c, 0)));
    }

    private static MouseButtonEvent mouse(double x, double y) {
        return new MouseButtonEvent(x, y, new MouseButtonInfo(0, 0));
    }
}
