// Example: plays a user on the open screen: reads the texts it draws, clicks, drags and types there.
package standin.example;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/** A user on {@code minecraft.screen}; each read renders the screen again. */
public class ScreenUser {
    public record Text(String text, int x, int y) {
    }

    public final Minecraft minecraft;

    public ScreenUser(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Screen screen() {
        return minecraft.screen;
    }

    /** Opens the mod's config screen as the mod list does, through the factory the mod registered. */
    public void open(ModContainer container) {
        IConfigScreenFactory factory = container.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        minecraft.setScreen(factory.createScreen(container, null));
    }

    /** Every text the screen draws inside the current clip. */
    public List<Text> texts() {
        Capture capture = capture();
        screen().render(capture, -1, -1, 0);
        return capture.texts;
    }

    protected Capture capture() {
        return new Capture();
    }

    /** The first text holding the given part, ignoring case. */
    public Text find(String part) {
        List<Text> texts = texts();
        return texts.stream().filter(t -> t.text().toLowerCase().contains(part.toLowerCase())).findFirst()
                .orElseThrow(() -> new IllegalStateException("no \"" + part + "\" on the screen: " + texts));
    }

    public boolean shows(String part) {
        return texts().stream().anyMatch(t -> t.text().toLowerCase().contains(part.toLowerCase()));
    }

    /** Lines of the texts drawn in the box, left to right. */
    public List<String> rows(int minX, int maxX, int minY, int maxY) {
        TreeMap<Integer, List<Text>> rows = new TreeMap<>();
        texts().stream().sorted(Comparator.comparingInt(Text::y)).forEach(t -> {
            if (t.x() >= minX && t.x() < maxX && t.y() >= minY && t.y() < maxY && !t.text().isBlank()) {
                // Texts up to 2 px apart in height (an arrow, a warning mark) share a row.
                Integer row = rows.floorKey(t.y());
                rows.computeIfAbsent(row != null && t.y() - row <= 2 ? row : t.y(), k -> new ArrayList<>()).add(t);
            }
        });
        return rows.values().stream().map(line -> String.join(" ",
                line.stream().sorted(Comparator.comparingInt(Text::x)).map(t -> t.text().trim()).toList())).toList();
    }

    public void click(String part) {
        Text t = find(part);
        click(t.x() + 1, t.y() + 4);
    }

    public void click(double x, double y) {
        screen().mouseClicked(mouse(x, y), false);
        if (screen() != null) {
            screen().mouseReleased(mouse(x, y));
        }
    }

    public void drag(double fromX, double fromY, double toX, double toY, int steps) {
        screen().mouseClicked(mouse(fromX, fromY), false);
        for (int step = 1; step <= steps; step++) {
            screen().mouseDragged(mouse(fromX + (toX - fromX) * step / steps, fromY + (toY - fromY) * step / steps),
                    (toX - fromX) / steps, (toY - fromY) / steps);
        }
        screen().mouseReleased(mouse(toX, toY));
    }

    public void type(String text) {
        text.chars().forEach(c -> screen().charTyped(new CharacterEvent(c, 0)));
    }

    private static MouseButtonEvent mouse(double x, double y) {
        return new MouseButtonEvent(x, y, new MouseButtonInfo(0, 0));
    }

    /** Keeps each drawn text at its first character inside the clip (long names scroll), if any. */
    protected static class Capture extends GuiGraphics {
        final List<Text> texts = new ArrayList<>();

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
    }
}
