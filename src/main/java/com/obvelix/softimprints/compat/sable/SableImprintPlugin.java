/*
 * Plugs sable sub-level support into the imprint plugin system. Registration adds a shape
 * contributor only when SableCompat reports the library as loaded. The settings page adds a label,
 * an enable toggle and a contact shape mode button. The two buttons edit drafts obtained from the
 * ConfigSession rather than config values directly. Each click sets the draft and then rewrites
 * the button's own text, so the label matches the draft value.
 */
package com.obvelix.softimprints.compat.sable;

import com.obvelix.softimprints.api.plugin.ImprintPlugin;
import com.obvelix.softimprints.api.plugin.ImprintPluginInfo;
import com.obvelix.softimprints.api.plugin.ImprintRegistrar;
import com.obvelix.softimprints.api.plugin.SoftImprintsPlugin;
import com.obvelix.softimprints.config.SIConfig;
import com.obvelix.softimprints.config.SableContactShapeMode;
import com.obvelix.softimprints.ui.component.list.GroupBuilder;
import com.obvelix.softimprints.ui.context.ConfigSession;
import com.obvelix.softimprints.ui.draft.DraftHolder;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

@SoftImprintsPlugin
public  class SableImprintPlugin implements ImprintPlugin {
    /**
     * Shared by info and id so both report the same identifier.
     */
    private static final Identifier ID =
            Identifier.fromNamespaceAndPath("softimprints", "sable");

    @Override
    public void register(ImprintRegistrar registrar) {
        // When SableCompat reports the library as not loaded, nothing is registered and the plugin
        // contributes no shapes.
        if (!SableCompat.isLoaded()) {
            return;
        }
        registrar.registerShapeContributor(new SableShapeContributor());
    }

    @Override
    public ImprintPluginInfo info() {
        // The title function ignores the enabled flag it receives, so the same title is shown in
        // both states.
        return new ImprintPluginInfo(
                ID,
                enabled -> Component.translatable("plugin.softimprints.sable.title"),
                Component.translatable("plugin.softimprints.sable.tooltip"),
                true);
    }

    @Override
    public Identifier id() {
        return ID;
    }

    @Override
    public void buildSettings(GroupBuilder builder, ConfigSession config) {
        builder.label(
                Component.translatable("plugin.softimprints.sable.title"),
                Component.translatable("plugin.softimprints.sable.tooltip"));
        // Widgets appear in call order: the enable toggle above the shape mode button, followed by
        // a spacer of 2.
        builder.widget(enableButton(config));
        builder.widget(shapeModeButton(config));
        builder.spacer(2);
    }

    private static Button enableButton(ConfigSession config) {
        // The draft is read again on each click rather than captured as a value, so the toggle
        // always flips the current draft.
        DraftHolder<Boolean> draft = config.draft(SIConfig.Sable.ENABLE_SABLE_IMPRINTS);
        Button toggle = Button.builder(enableText(draft.getDraft()),
                        button -> {
                            // Boolean.TRUE.equals treats a null draft as off, so the first click
                            // on an unset draft sets it to true.
                            boolean next = !Boolean.TRUE.equals(draft.getDraft());
                            draft.setDraft(next);
                            button.setMessage(enableText(next));
                        })
                .bounds(0, 0, 1, 20)
                .build();
        toggle.setTooltip(Tooltip.create(Component.translatable("plugin.softimprints.sable.enable.tooltip")));
        return toggle;
    }

    private static Button shapeModeButton(ConfigSession config) {
        DraftHolder<SableContactShapeMode> draft = config.draft(SIConfig.Sable.SABLE_SHAPE_MODE);
        Button modeButton = Button.builder(shapeText(draft.getDraft()),
                        button -> {
                            SableContactShapeMode next = nextMode(draft.getDraft());
                            draft.setDraft(next);
                            button.setMessage(shapeText(next));
                            // The tooltip is rebuilt on each click because its text depends on the
                            // mode, unlike the enable toggle's fixed tooltip.
                            button.setTooltip(Tooltip.create(shapeTooltip(next)));
                        })
                .bounds(0, 0, 1, 20)
                .build();
        modeButton.setTooltip(Tooltip.create(shapeTooltip(draft.getDraft())));
        return modeButton;
    }

    private static net.minecraft.network.chat.Component enableText(boolean enabled) {
        // The on/off word is a nested translatable component passed as an argument to the enable
        // key, so the translation decides where it appears.
        return net.minecraft.network.chat.Component.translatable(
                "plugin.softimprints.sable.enable",
                net.minecraft.network.chat.Component.translatable(enabled ? "options.on" : "options.off"));
    }

    private static net.minecraft.network.chat.Component shapeText(SableContactShapeMode mode) {
        // The mode's id selects the key for its display name; for example, an id x gives
        // plugin.softimprints.sable.shape_mode.x, and shapeTooltip appends .tooltip to that same
        // key.
        return net.minecraft.network.chat.Component.translatable(
                "plugin.softimprints.sable.shape_mode",
                net.minecraft.network.chat.Component.translatable("plugin.softimprints.sable.shape_mode." + mode.id()));
    }

    private static net.minecraft.network.chat.Component shapeTooltip(SableContactShapeMode mode) {
        return net.minecraft.network.chat.Component.translatable(
                "plugin.softimprints.sable.shape_mode." + mode.id() + ".tooltip");
    }

    // Cycles through the shape modes, wrapping back to the first
    private static SableContactShapeMode nextMode(SableContactShapeMode current) {
        SableContactShapeMode[] values = SableContactShapeMode.values();
        // Order follows enum declaration; with two modes, ordinal 1 gives (1 + 1) % 2 = 0, back
        // to the first.
        return values[(current.ordinal() + 1) % values.length];
    }

}
