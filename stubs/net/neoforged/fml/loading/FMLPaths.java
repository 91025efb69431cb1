// Stand-in for NeoForge: only what Soft Imprints uses.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    // Stand-in: the game dir is the system property standin.gameDir, else the working directory.
    public Path get() {
        return Path.of(System.getProperty("standin.gameDir", System.getProperty("user.dir"))).resolve(relative);
    }
}
