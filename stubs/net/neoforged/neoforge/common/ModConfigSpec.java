// Stand-in for the host's net.neoforged.neoforge.common.ModConfigSpec: only what Fatepath calls (the host is not available here).
package net.neoforged.neoforge.common;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;

/**
 * Values with defaults, under dotted section paths. acceptConfig loads a parsed file: a missing
 * value, one of the wrong type or one outside its range falls back to the default.
 */
public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    @Override
    public void acceptConfig(Map<String, Object> loaded) {
        for (ConfigValue<?> value : values) {
            value.load(loaded == null ? null : loaded.get(value.path));
        }
    }

    public static class Builder {
        private final Deque<String> sections = new ArrayDeque<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        /**
         * The key is ignored here, while NeoForge keeps it as the translation key of the next
         * value defined.
         */
        public Builder translation(String key) {
            return this;
        }

        public Builder push(String section) {
            sections.addLast(section);
            return this;
        }

        public Builder pop() {
            sections.removeLast();
            return this;
        }

        private String path(String name) {
            return sections.isEmpty() ? name : String.join(".", sections) + "." + name;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            value.comment = comment;
            comment = null;
            values.add(value);
            return value;
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, v -> v instanceof Number n && n.intValue() >= min && n.intValue() <= max));
        }

        public LongValue defineInRange(String name, long defaultValue, long min, long max) {
            return add(new LongValue(path(name), defaultValue, v -> v instanceof Number n && n.longValue() >= min && n.longValue() <= max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(name), defaultValue, v -> v instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue));
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(new ConfigValue<>(path(name), defaultValue, v -> defaultValue.getClass().isInstance(v)));
        }

        public <T> ConfigValue<T> define(String name, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(path(name), defaultValue, validator));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String name, V defaultValue) {
            return add(new EnumValue<>(path(name), defaultValue));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final String path;
        private final T defaultValue;
        private final Predicate<Object> validator;
        String comment;
        private T value;

        ConfigValue(String path, T defaultValue, Predicate<Object> validator) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        @SuppressWarnings("unchecked")
        void load(Object raw) {
            Object converted = raw == null ? null : convert(raw);
            value = converted != null && validator.test(converted) ? (T) converted : null;
        }

        Object convert(Object raw) {
            return raw;
        }

        public String getPath() {
            return path;
        }

        public T getDefault() {
            return defaultValue;
        }

        @Override
        public T get() {
            // Before acceptConfig runs, this gives the default here, while NeoForge throws
            // IllegalStateException when a value is read before its config is loaded.
            return value != null ? value : defaultValue;
        }

        public void set(T value) {
            // The value is only held in this object here, and the next acceptConfig call replaces
            // it; NeoForge writes it into the loaded config.
            this.value = value;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue, Predicate<Object> validator) {
            super(path, defaultValue, validator);
        }

        @Override
        Object convert(Object raw) {
            return raw instanceof Number n && n.doubleValue() == n.intValue() ? (Object) n.intValue() : null;
        }

        public int getAsInt() {
            return get();
        }
    }

    public static class LongValue extends ConfigValue<Long> {
        LongValue(String path, long defaultValue, Predicate<Object> validator) {
            super(path, defaultValue, validator);
        }

        @Override
        Object convert(Object raw) {
            return raw instanceof Number n ? (Object) n.longValue() : null;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double defaultValue, Predicate<Object> validator) {
            super(path, defaultValue, validator);
        }

        @Override
        Object convert(Object raw) {
            return raw instanceof Number n ? (Object) n.doubleValue() : null;
        }

        public double getAsDouble() {
            return get();
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue, v -> v instanceof Boolean);
        }

        public boolean getAsBoolean() {
            return get();
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(String path, T defaultValue) {
            super(path, defaultValue, v -> defaultValue.getDeclaringClass().isInstance(v));
        }

        @Override
        Object convert(Object raw) {
            for (T constant : getDefault().getDeclaringClass().getEnumConstants()) {
                if (constant.name().equalsIgnoreCase(String.valueOf(raw))) {
                    return constant;
                }
            }
            return null;
        }
    }
}
