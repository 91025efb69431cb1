/*
 * Holds one update result for Mod Menu's UpdateInfo interface as four fields set once in the
 * constructor, each returned unchanged by its matching getter. The shared NONE instance stands for
 * the no-update case.
 */
package com.obvelix.softimprints.compat.modmenu;

import com.terraformersmc.modmenu.api.UpdateChannel;
import com.terraformersmc.modmenu.api.UpdateInfo;

import net.minecraft.network.chat.Component;

public class SIUpdateInfo implements UpdateInfo {

    /**
     * No update, an empty message, an empty download link and the RELEASE channel; callers can
     * reuse this one instance instead of building a fresh negative result.
     */
    public static SIUpdateInfo NONE = new SIUpdateInfo(false, Component.empty(), "", UpdateChannel.RELEASE);

    private final boolean updateAvailable;

    private final Component updateMessage;

    private final String url;

    private final UpdateChannel channel;

    public SIUpdateInfo(boolean updateAvailable, Component updateMessage, String url, UpdateChannel channel) {
        this.updateAvailable = updateAvailable;
        this.updateMessage = updateMessage;
        this.url = url;
        this.channel = channel;
    }

    @Override
    public boolean isUpdateAvailable() {
        return this.updateAvailable;
    }

    @Override
    public Component getUpdateMessage() {
        return this.updateMessage;
    }

    @Override
    public String getDownloadLink() {
        return this.url;
    }

    @Override
    public UpdateChannel getUpdateChannel() {
        return channel;
    }
}
