// Stand-in for Mod Menu: only what Soft Imprints uses.
package com.terraformersmc.modmenu.api;

public enum UpdateChannel {
    ALPHA,
    BETA,
    RELEASE
}
