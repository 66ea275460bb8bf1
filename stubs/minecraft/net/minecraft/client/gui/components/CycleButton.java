// Stand-in for Minecraft's CycleButton (Minecraft is not served by any registry): "Name: VALUE"; a press moves to
// the next value and calls the listener.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
    private final Component name;
    private final List<T> values;
    private final Function<T, Component> valueStringifier;
    private final OnValueChange<T> onValueChange;
    private int index;

    private CycleButton(int x, int y, int width, int height, Component name, List<T> values,
                        Function<T, Component> valueStringifier, int index, OnValueChange<T> onValueChange) {
        super(x, y, width, height, name);
        this.name = name;
        this.values = values;
        this.valueStringifier = valueStringifier;
        this.index = index;
        this.onValueChange = onValueChange;
        updateMessage();
    }

    public static Builder<Boolean> m_168916_(boolean initialValue) {
        return new Builder<>(List.of(true, false), value -> value ? CommonComponents.f_130653_ : CommonComponents.f_130654_, initialValue);
    }

    public T m_168883_() {
        return values.get(index);
    }

    /**
     * A press always steps forward here, unlike Minecraft, which steps back while Shift is held.
     */
    @Override
    public void m_5691_() {
        index = (index + 1) % values.size();
        updateMessage();
        onValueChange.onValueChange(this, m_168883_());
    }

    private void updateMessage() {
        this.message = Component.m_237113_(name.getString() + ": " + valueStringifier.apply(m_168883_()).getString());
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final List<T> values;
        private final Function<T, Component> valueStringifier;
        private final T initialValue;

        private Builder(List<T> values, Function<T, Component> valueStringifier, T initialValue) {
            this.values = values;
            this.valueStringifier = valueStringifier;
            this.initialValue = initialValue;
        }

        public CycleButton<T> m_168936_(int x, int y, int width, int height, Component name, OnValueChange<T> onValueChange) {
            return new CycleButton<>(x, y, width, height, name, values, valueStringifier, values.indexOf(initialValue), onValueChange);
        }
    }
}
