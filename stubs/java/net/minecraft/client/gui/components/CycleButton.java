package net.minecraft.client.gui.components;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's CycleButton: a click moves to the next value and calls the listener. */
public class CycleButton<T> extends AbstractWidget {
    private final Component caption;
    private final List<T> values;
    private final Function<T, Component> stringifier;
    private final OnValueChange<T> listener;
    private T value;

    private CycleButton(int x, int y, int width, int height, Component caption, List<T> values, T value,
            Function<T, Component> stringifier, OnValueChange<T> listener) {
        super(x, y, width, height, caption);
        this.caption = caption;
        this.values = values;
        this.stringifier = stringifier;
        this.listener = listener;
        setValue(value);
    }

    public static <T> Builder<T> builder(Function<T, Component> stringifier) {
        return new Builder<>(stringifier);
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        // Always steps forward, while Minecraft steps back when Shift is held; a value not in the
        // list gives index -1 here, so the click lands on the first value.
        setValue(values.get((values.indexOf(value) + 1) % values.size()));
        listener.onValueChange(this, value);
    }

    public T getValue() {
        return value;
    }

    private void setValue(T value) {
        this.value = value;
        setMessage(Component.literal(caption.getString() + ": " + stringifier.apply(value).getString()));
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final Function<T, Component> stringifier;
        private List<T> values = List.of();
        private T initialValue;

        public Builder(Function<T, Component> stringifier) {
            this.stringifier = stringifier;
        }

        public Builder<T> withValues(Collection<T> values) {
            this.values = List.copyOf(values);
            return this;
        }

        public Builder<T> withInitialValue(T value) {
            this.initialValue = value;
            return this;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component caption, OnValueChange<T> listener) {
            // With no values this throws IndexOutOfBoundsException, where Minecraft throws
            // IllegalStateException.
            T initial = initialValue != null ? initialValue : values.get(0);
            return new CycleButton<>(x, y, width, height, caption, values, initial, stringifier, listener);
        }
    }
}
