/*
 * Drives the mod's config screen by its visible labels. The NeoForge client host starts once for
 * the class, and each test opens the screen through a fresh ScreenDriver reading its config from
 * the temp dir. Edits only change a draft: Done (or Escape) commits them to SIConfig and the file,
 * while Cancel drops them. After each test the config is reloaded from defaults.toml, a file no
 * test writes, so ScreenDriver's loadConfig gives the defaults; then the reload flag is cleared.
 */
package com.obvelix.softimprints.client.ui;

import com.obvelix.softimprints.client.ui.screen.component.AbstractSnowImprintWidget;
import com.obvelix.softimprints.client.ui.screen.component.SnowImprintEditorWidget;
import com.obvelix.softimprints.client.util.ReloadRequiredFlag;
import com.obvelix.softimprints.config.SIConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.input.KeyEvent;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModList;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.loader.NeoForgeHost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ConfigScreenTest {
    @TempDir
    Path dir;
    ScreenDriver driver;

    @BeforeAll
    static void startNeoForge() throws Exception {
        NeoForgeHost.start(Dist.CLIENT);
    }

    @AfterAll
    static void stopNeoForge() {
        NeoForgeHost.reset();
    }

    @BeforeEach
    void open() throws ReflectiveOperationException {
        // Each test gets a new driver over the temp dir, so softimprints-client.toml starts absent
        // and the screen opens on defaults.
        driver = new ScreenDriver(dir);
        driver.open(ModList.get().getModContainerById("softimprints").orElseThrow());
    }

    @AfterEach
    void leaveDefaults() throws ReflectiveOperationException {
        ScreenDriver.loadConfig(dir.resolve("defaults.toml"));
        // Clears the reload-required flag so a test that set it leaves nothing behind.
        ReloadRequiredFlag.onResourcesReloaded();
    }

    @Test
    void openingBuildsTheThreeTabs() {
        assertTrue(driver.shows("Soft Imprints Settings"));
        driver.click("Layers");
        // Labels carry the current value, so "Imprint size: 100%" also checks that the default is
        // shown.
        assertTrue(driver.shows("Imprint size: 100%"));
        assertTrue(driver.shows("Layer 2 (outer ring)"));
        driver.click("General");
        assertTrue(driver.shows("Imprints: ON"));
        assertTrue(driver.shows("Step distance: 0.15"));
        driver.click("Filters");
        assertTrue(driver.shows("All entities: ON"));
        assertTrue(driver.shows("Surface blocks"));
    }

    @Test
    void widgetEditsChangeTheDraftDoneSavesThemCancelDoesNot() throws Exception {
        driver.click("General");
        driver.click("Imprints: ON");
        // The label flips to OFF, yet SIConfig still reads true until the draft is committed, and
        // Cancel closes with it unchanged.
        assertTrue(driver.shows("Imprints: OFF"));
        driver.click("Cancel");
        assertNull(driver.screen());
        assertTrue(SIConfig.ENABLE_IMPRINTS.get());

        driver.open(ModList.get().getModContainerById("softimprints").orElseThrow());
        driver.click("Imprints: ON");
        ScreenDriver.Text slider = driver.find("Step distance");
        // The drag starts inside the slider row and moves 40 px right, raising the value above
        // 0.15.
        driver.drag(slider.x(), slider.y() + 4, slider.x() + 40, slider.y() + 4);
        assertFalse(driver.shows("Step distance: 0.15"));
        assertTrue(SIConfig.ENABLE_IMPRINTS.get());
        driver.click("Done");

        assertNull(driver.screen());
        assertFalse(SIConfig.ENABLE_IMPRINTS.get());
        assertTrue(SIConfig.IMPRINT_STEP_DISTANCE.get() > 0.15);
        // Done both applies the draft and writes it to the config file in the temp dir.
        assertTrue(Files.readString(dir.resolve("softimprints-client.toml")).contains("enable_imprints = false"));
    }

    @Test
    void sectionResetPutsTheSectionsDraftBackToDefaults() {
        driver.click("Layers");
        // Clicking at the size slider's label moves it off 100%, a change in a different section
        // from the General toggle below.
        driver.click("Imprint size");
        driver.click("General");
        driver.click("Imprints: ON");
        // Scrolling the list down brings the section's reset button into reach.
        driver.scrollList(-100);
        driver.click("Reset section");
        // The reset needs a second click on the relabelled button; only General goes back to
        // defaults, so Layers keeps its changed size.
        driver.click("Click again to reset");

        assertTrue(driver.shows("Imprints: ON"));
        driver.click("Layers");
        assertFalse(driver.shows("Imprint size: 100%"));
    }

    @Test
    void resetAllPutsEveryDraftValueBack() {
        driver.click("General");
        driver.click("Imprints: ON");
        driver.click("Reset all");
        // Reset all also asks for confirmation with a second click.
        driver.click("Click again to reset all");
        assertTrue(driver.shows("Imprints: ON"));
    }

    @Test
    void filterListSearchesAndSelectsIntoTheDraft() {
        driver.click("Filters");
        ScreenDriver.Text header = driver.find("Entity blacklist");
        driver.click("Entity blacklist");
        // The header's position was taken before expanding; the point 20 px below it is where the
        // search box is clicked to take the typed text.
        driver.click(header.x() + 10, header.y() + 20);
        driver.type("ZOM");
        // The search ignores case, so "ZOM" matches zombie and hides pig.
        assertFalse(driver.shows("pig"));
        driver.click("zombie");
        driver.click("Done");

        assertEquals(List.of("minecraft:zombie"), SIConfig.IMPRINT_TARGET_BLACKLIST.get());
    }

    @Test
    void previewStrokeGivesImprintCells() {
        // The editor widget is found among the screen's children without a tab click, and its
        // inner canvas holds the mask.
        SnowImprintEditorWidget editor = (SnowImprintEditorWidget) driver.screen().children().stream()
                .filter(SnowImprintEditorWidget.class::isInstance).findFirst().orElseThrow();
        AbstractSnowImprintWidget canvas = editor.getImprintWidget();
        driver.click("Clear");
        assertEquals(0, imprinted(canvas));

        int y = canvas.getY() + canvas.getHeight() / 2;
        // A horizontal stroke across the canvas middle, 20 px in from each edge, must imprint at
        // least one cell.
        driver.drag(canvas.getX() + 20, y, canvas.getX() + canvas.getWidth() - 20, y);

        assertTrue(imprinted(canvas) > 0);
    }

    @Test
    void preselectedSurfaceBlocksStayAndNewOnesAskForAReload() {
        // The flag is cleared first so the assertion below shows that adding a block set it.
        ReloadRequiredFlag.onResourcesReloaded();
        driver.click("Filters");
        ScreenDriver.Text header = driver.find("Surface blocks");
        driver.click("Surface blocks");
        driver.click(header.x() + 10, header.y() + 20);
        driver.type("powder");
        driver.click("powder_snow");
        assertTrue(ReloadRequiredFlag.isSet());
        // Key code 256 is GLFW's Escape; closing this way keeps the edit. The preselected snow and
        // snow_block stay, and powder_snow is appended.
        driver.screen().keyPressed(new KeyEvent(256, 0, 0));

        assertNull(driver.screen());
        assertEquals(List.of("minecraft:snow", "minecraft:snow_block", "minecraft:powder_snow"),
                SIConfig.IMPRINT_SURFACE_BLOCKS.get());
    }

    @Test
    void cancelAfterAFiltersResetDropsTheReloadItAskedFor() throws Exception {
        Path file = dir.resolve("softimprints-client.toml");
        // A file holding only minecraft:snow makes the Filters reset a real change to the surface
        // list, which asks for a reload.
        Files.writeString(file, "[general]\nimprint_surface_blocks = [\"minecraft:snow\"]\n");
        ScreenDriver.loadConfig(file);
        driver.click("Filters");
        driver.scrollList(-100);
        driver.click("Reset section");
        driver.click("Click again to reset");
        assertTrue(ReloadRequiredFlag.isSet());
        driver.click("Cancel");

        // Cancel drops the reload request together with the draft, and the loaded list stays as
        // the file gave it.
        assertFalse(ReloadRequiredFlag.isSet());
        assertEquals(List.of("minecraft:snow"), SIConfig.IMPRINT_SURFACE_BLOCKS.get());
    }

    @Test
    void aToggleSwitchesItsDependentSlider() {
        driver.click("General");
        driver.scrollList(-3);
        driver.click("Fade time");
        // With fading off, clicking the Fade time slider leaves it at 600; once the toggle is on,
        // the same click changes it.
        assertTrue(driver.shows("Fade time: 600"));
        driver.click("Fade over time: OFF");
        driver.click("Fade time");
        assertFalse(driver.shows("Fade time: 600"));
    }

    private static long imprinted(AbstractSnowImprintWidget canvas) {
        int count = 0;
        // Counts mask cells above 0.
        for (short cell : canvas.copyMask()) {
            if (cell > 0) count++;
        }
        return count;
    }
}
