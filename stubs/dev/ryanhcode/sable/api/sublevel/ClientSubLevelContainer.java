// Stand-in for Sable: only what Soft Imprints uses.
package dev.ryanhcode.sable.api.sublevel;

import net.minecraft.client.multiplayer.ClientLevel;

public class ClientSubLevelContainer extends SubLevelContainer {
    /** Stand-in only: the level's container, made and attached on first ask (as Sable does when a level loads). */
    public static ClientSubLevelContainer attach(ClientLevel level) {
        return CLIENT.computeIfAbsent(level, l -> new ClientSubLevelContainer());
    }
}
