// Example: the config screen scenario; plays a user on the screen and prints what it draws.
package standin.example;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Run after the NeoForge start on the client: {@code ScreenScenario.run(container, minecraft)}, with the
 * mod's container and a client. Everything it reads is what the screen draws (texts and texture blits).
 */
public final class ScreenScenario extends ScreenUser {
    /**
     * Drives the mod's config screen as a user would, printing what each step draws: its tabs,
     * toggle, slider, blacklist search and painted preview; then it compares the saved config file
     * after Done, Cancel and Reset all. Each render refills the blit list that canvas and
     * printCells read.
     */
    private static final Pattern LAYER = Pattern.compile("layer_(\\d)");

    private record Blit(String texture, int x, int y, int width, int height) {
    }

    private final List<Blit> blits = new ArrayList<>();

    private ScreenScenario(Minecraft minecraft) {
        super(minecraft);
    }

    public static void run(ModContainer container, Minecraft minecraft) throws IOException {
        ScreenScenario user = new ScreenScenario(minecraft);
        Path file = FMLPaths.CONFIGDIR.get().resolve("softimprints-client.toml");
        user.open(container);
        System.out.println("== Config screen \"" + minecraft.screen.getTitle().getString() + "\", opened from the mod list");

        // A tall window puts every row in view; then back to the usual size.
        minecraft.screen.init(minecraft, 427, 1000);
        for (String tab : List.of("Layers", "General", "Filters")) {
            user.click(tab);
            System.out.println("-- tab " + tab);
            user.printRows(0, 170, 42, 960);
        }
        minecraft.screen.init(minecraft, 427, 240);

        user.click("General");
        user.click("Imprints: ON");
        System.out.println("clicked the toggle: " + user.find("Imprints:").text());
        Text slider = user.find("Step distance");
        user.drag(slider.x(), slider.y() + 4, slider.x() + 40, slider.y() + 4, 4);
        System.out.println("dragged the slider: " + user.find("Step distance").text());

        user.click("Filters");
        Text header = user.find("Entity blacklist");
        user.click(header.text());
        user.click(header.x() + 10, header.y() + 20);
        user.type("zom");
        System.out.println("typed \"zom\" into the entity blacklist, rows:");
        user.printRows(0, 170, header.y() + 30, 202);
        Text row = user.find("zombie");
        user.click(row.x() + 1, row.y() + 4);
        System.out.println("picked " + row.text());

        user.click("Clear");
        user.texts();
        Blit canvas = user.canvas();
        int y = canvas.y() + canvas.height() / 2;
        user.drag(canvas.x() + 20, y, canvas.x() + canvas.width() - 20, y, 4);
        System.out.println("painted a stroke across the preview; imprint cells (layer per cell, . = none):");
        user.printCells(canvas, Integer.parseInt(user.find("Resolution: ").text().replaceAll("\\D", "")));

        user.click("Done");
        String saved = Files.readString(file);
        System.out.println("Done pressed, screen now " + minecraft.screen + "; saved " + file + ":");
        saved.lines().filter(line -> !line.trim().startsWith("#")).forEach(line -> System.out.println("  " + line));

        user.open(container);
        user.click("General");
        user.click("Imprints: OFF");
        System.out.println("reopened, clicked " + user.find("Imprints:").text() + ", then Cancel");
        user.click("Cancel");
        System.out.println("file unchanged after Cancel: " + saved.equals(Files.readString(file)));

        // Leaves the game dir as it was: every option back to its default, saved.
        user.open(container);
        user.click("Reset all");
        user.click("Click again to reset all");
        user.click("Done");
        System.out.println("Reset all, then Done: enable_imprints back to "
                + Files.readString(file).contains("enable_imprints = true"));
    }

    /** Each render also keeps what the screen blits. */
    @Override
    protected Capture capture() {
        blits.clear();
        return new Capture() {
            // Records each blit's texture and screen rectangle and draws nothing, unlike
            // Minecraft's GuiGraphics blit, which draws the textured quad.
            @Override
            public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width,
                             int height, int uWidth, int vHeight, int textureWidth, int textureHeight) {
                blits.add(new Blit(texture.toString(), x, y, width, height));
            }
        };
    }

    private void printRows(int minX, int maxX, int minY, int maxY) {
        rows(minX, maxX, minY, maxY).forEach(row -> System.out.println("  | " + row));
    }

    /** The canvas is where the base snow texture is drawn. */
    private Blit canvas() {
        List<Blit> snow = blits.stream().filter(b -> b.texture().equals("minecraft:textures/block/snow.png")).toList();
        int x = snow.stream().mapToInt(Blit::x).min().orElseThrow();
        int y = snow.stream().mapToInt(Blit::y).min().orElseThrow();
        int right = snow.stream().mapToInt(b -> b.x() + b.width()).max().orElseThrow();
        int bottom = snow.stream().mapToInt(b -> b.y() + b.height()).max().orElseThrow();
        return new Blit("canvas", x, y, right - x, bottom - y);
    }

    /** Each layer texture is blitted once per cell that holds that layer. */
    private void printCells(Blit canvas, int resolution) {
        texts();
        char[][] cells = new char[resolution][resolution];
        for (char[] line : cells) {
            Arrays.fill(line, '.');
        }
        int imprinted = 0;
        for (Blit b : blits) {
            Matcher m = LAYER.matcher(b.texture());
            if (m.find()) {
                int cx = (int) Math.ceil((b.x() - canvas.x()) * resolution / (double) canvas.width() - 1e-9);
                int cy = (int) Math.ceil((b.y() - canvas.y()) * resolution / (double) canvas.height() - 1e-9);
                cells[cy][cx] = m.group(1).charAt(0);
                imprinted++;
            }
        }
        for (char[] line : cells) {
            System.out.println("  " + new String(line));
        }
        System.out.println("  " + imprinted + " of " + resolution * resolution + " cells imprinted");
    }
}
