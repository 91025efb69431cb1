// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/** Shows "name: value"; a press steps to the next value (the previous one with Shift) and reports it. */
public class CycleButton<T> extends AbstractButton {
    private final Component name;
    private final List<T> values;
    private final Function<T, Component> valueText;
    private final OnValueChange<T> onValueChange;
    private int index;
    private T value;

    CycleButton(int x, int y, int width, int height, Component name, List<T> values, T value,
                Function<T, Component> valueText, OnValueChange<T> onValueChange) {
        super(x, y, width, height, name);
        this.name = name;
        this.values = values;
        this.valueText = valueText;
        this.onValueChange = onValueChange;
        setValue(value);
    }

    public static Builder<Boolean> onOffBuilder(boolean initialValue) {
        return new Builder<>(List.of(true, false), initialValue,
                on -> on ? CommonComponents.OPTION_ON : CommonComponents.OPTION_OFF);
    }

    /**
     * Only a press cycles here; Minecraft's CycleButton also steps through the values with the
     * scroll wheel, which this stub ignores.
     */
    @Override
    public void onPress(InputWithModifiers input) {
        setValue(values.get(Math.floorMod(index + (input.hasShiftDown() ? -1 : 1), values.size())));
        onValueChange.onValueChange(this, value);
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
        // A value not in the list resets the index to 0 here; Minecraft keeps the previous index
        // instead.
        index = Math.max(0, values.indexOf(value));
        setMessage(CommonComponents.optionNameValue(name, valueText.apply(value)));
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final List<T> values;
        private final T initialValue;
        private final Function<T, Component> valueText;

        Builder(List<T> values, T initialValue, Function<T, Component> valueText) {
            this.values = values;
            this.initialValue = initialValue;
            this.valueText = valueText;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component name, OnValueChange<T> onValueChange) {
            return new CycleButton<>(x, y, width, height, name, values, initialValue, valueText, onValueChange);
        }
    }
}
