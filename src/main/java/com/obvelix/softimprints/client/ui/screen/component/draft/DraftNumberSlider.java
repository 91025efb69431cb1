/*
 * Binds a numeric config entry in a draft to a slider whose position runs from 0 to 1 across the
 * entry's min..max range. On each change the position becomes a typed value: Integer and Long are
 * rounded, Float and Double are snapped to 0.01 steps. That value is normalized through the entry,
 * stored in the draft, and the handle is moved back onto it, so handle, label and draft agree. An
 * entry without both a min and a max is rejected with an exception when the slider is built.
 */
package com.obvelix.softimprints.client.ui.screen.component.draft;

import com.obvelix.softimprints.config.ConfigDraft;
import com.obvelix.softimprints.config.ConfigValue;

import java.util.Objects;
import java.util.function.Function;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

public final class DraftNumberSlider<T extends Number> extends AbstractSliderButton {
    /**
     * Grid for Float and Double values; over a range of 0..2 a position of 0.337 gives 0.674,
     * which snaps to 0.67.
     */
    private static final double FLOAT_STEP = 0.01D;
    private static final Identifier DISABLED_HANDLE_SPRITE = Identifier.withDefaultNamespace("widget/slider_handle");

    private final Component label;
    private final ConfigValue<T> configValue;
    private final ConfigDraft draft;
    private final Function<T, Component> valueFormatter;
    private final double minValue;
    private final double maxValue;
    private final double stepSize;

    /**
     * The value last written to or read from the draft; the label is built from this, not from the
     * raw slider position.
     */
    private T currentValue;

    private DraftNumberSlider(Component label, ConfigValue<T> configValue, ConfigDraft draft, int width, int height, Function<T, Component> valueFormatter) {
        // The super call runs before any field is set, so the starting position comes from the
        // static overload, which reads min and max straight from the entry.
        super(0, 0, width, height, CommonComponents.EMPTY, normalizeSliderValue(configValue, draft.get(configValue)));

        Number min = Objects.requireNonNull(configValue.min(), "Numeric config slider requires a min range");
        Number max = Objects.requireNonNull(configValue.max(), "Numeric config slider requires a max range");

        this.label = label;
        this.configValue = configValue;
        this.draft = draft;
        this.valueFormatter = valueFormatter;
        this.minValue = min.doubleValue();
        this.maxValue = max.doubleValue();
        this.stepSize = resolveStepSize(configValue);
        this.currentValue = configValue.normalize(draft.get(configValue));
        // Recomputed from the normalized value so the handle starts on a value the entry accepts.
        this.value = toNormalized(currentValue.doubleValue());

        updateMessage();
    }

    public static <T extends Number> DraftNumberSlider<T> create(Component label, ConfigValue<T> configValue, ConfigDraft draft, int width, int height,
                                                                 Function<T, Component> valueFormatter, Component tooltip) {
        DraftNumberSlider<T> sliderButton = new DraftNumberSlider<>(label, configValue, draft, width, height, valueFormatter);
        sliderButton.setTooltip(Tooltip.create(tooltip));
        return sliderButton;
    }

    @Override
    protected void updateMessage() {
        setMessage(CommonComponents.optionNameValue(label, valueFormatter.apply(currentValue)));
    }

    @Override
    protected void applyValue() {
        currentValue = coerceValue(this.value);
        draft.set(configValue, currentValue);
        // Resetting the position onto the coerced value makes the handle jump to the nearest
        // allowed value. For an Integer range of 1..10 at position 0.5, lerp gives 5.5, which
        // rounds to 6, and the handle is reset to 5/9 ≈ 0.556.
        this.value = toNormalized(currentValue.doubleValue());
        updateMessage();
    }

    private T coerceValue(double normalizedValue) {
        // The position is clamped to 0..1 before interpolation, so the raw value stays within
        // min..max.
        double rawValue = Mth.lerp(Mth.clamp(normalizedValue, 0.0D, 1.0D), minValue, maxValue);
        Class<T> valueClass = configValue.clazz();

        if (valueClass == Integer.class) return configValue.normalize(valueClass.cast((int) Math.round(rawValue)));
        if (valueClass == Long.class) return configValue.normalize(valueClass.cast(Math.round(rawValue)));
        if (valueClass == Float.class) return configValue.normalize(valueClass.cast((float) snapToStep(rawValue)));
        if (valueClass == Double.class) return configValue.normalize(valueClass.cast(snapToStep(rawValue)));

        // Only the four boxed types above are handled; any other class ends here.
        throw new IllegalStateException("Unsupported numeric config type: " + valueClass);
    }

    private double snapToStep(double rawValue) {
        // A non-positive step turns off snapping and leaves only clamping to the range.
        if (stepSize <= 0.0D) return Mth.clamp(rawValue, minValue, maxValue);
        
        // Steps are counted from minValue, so the grid lines up with the lower bound even when
        // that bound is not a multiple of the step.
        double snapped = minValue + (Math.round((rawValue - minValue) / stepSize) * stepSize);
        return Mth.clamp(snapped, minValue, maxValue);
    }

    private double toNormalized(double numericValue) {
        return normalizeSliderValue(numericValue, minValue, maxValue);
    }

    private static double normalizeSliderValue(ConfigValue<? extends Number> configValue, Number value) {
        Number min = Objects.requireNonNull(configValue.min(), "Numeric config slider requires a min range");
        Number max = Objects.requireNonNull(configValue.max(), "Numeric config slider requires a max range");
        return normalizeSliderValue(value.doubleValue(), min.doubleValue(), max.doubleValue());
    }

    private static double normalizeSliderValue(double value, double minValue, double maxValue) {
        // An empty or inverted range maps every value to position 0 and avoids dividing by zero or
        // by a negative span.
        if (maxValue <= minValue) return 0.0D;
        return Mth.clamp((value - minValue) / (maxValue - minValue), 0.0D, 1.0D);
    }

    private static double resolveStepSize(ConfigValue<? extends Number> configValue) {
        Class<?> valueClass = configValue.clazz();
        if (valueClass == Integer.class || valueClass == Long.class) return 1.0D;
        if (valueClass == Float.class || valueClass == Double.class) return FLOAT_STEP;
        return 0.0D;
    }
}
