// Stand-in for Minecraft's net.minecraft.world.level.GameRules: only what Fatepath calls.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class GameRules {
    private static final Map<Key<?>, Supplier<? extends Value<?>>> TYPES = new LinkedHashMap<>();
    public static final Key<BooleanValue> RULE_KEEPINVENTORY = register("keepInventory", Category.PLAYER, BooleanValue.create(false));
    public static final Key<BooleanValue> RULE_DOFIRETICK = register("doFireTick", Category.UPDATES, BooleanValue.create(true));
    public static final Key<BooleanValue> RULE_MOBGRIEFING = register("mobGriefing", Category.MOBS, BooleanValue.create(true));
    public static final Key<BooleanValue> RULE_DAYLIGHT = register("doDaylightCycle", Category.UPDATES, BooleanValue.create(true));

    private final Map<Key<?>, Value<?>> rules = new LinkedHashMap<>();

    public GameRules() {
        TYPES.forEach((key, type) -> rules.put(key, type.get()));
    }

    public static <T extends Value<T>> Key<T> register(String name, Category category, Type<T> type) {
        Key<T> key = new Key<>(name, category);
        if (TYPES.putIfAbsent(key, type) != null) {
            throw new IllegalStateException("Duplicate game rule registration for " + name);
        }
        return key;
    }

    public static Map<Key<?>, Supplier<? extends Value<?>>> types() {
        return TYPES;
    }

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T getRule(Key<T> key) {
        return (T) rules.computeIfAbsent(key, k -> TYPES.get(k).get());
    }

    public boolean getBoolean(Key<BooleanValue> key) {
        return getRule(key).get();
    }

    public int getInt(Key<IntegerValue> key) {
        return getRule(key).get();
    }

    public static final class Key<T extends Value<T>> {
        private final String id;
        private final Category category;

        Key(String id, Category category) {
            this.id = id;
            this.category = category;
        }

        public String getId() {
            return id;
        }

        public Category getCategory() {
            return category;
        }

        public String getDescriptionId() {
            return "gamerule." + id;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    public enum Category {
        PLAYER, MOBS, SPAWNING, DROPS, UPDATES, CHAT, MISC;

        public String getDescriptionId() {
            return "gamerule.category." + name().toLowerCase(java.util.Locale.ROOT);
        }
    }

    public interface Type<T extends Value<T>> extends Supplier<T> {
    }

    public abstract static class Value<T extends Value<T>> {
        public abstract String serialize();

        public abstract void deserialize(String value);
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        BooleanValue(boolean value) {
            this.value = value;
        }

        public static Type<BooleanValue> create(boolean defaultValue) {
            return () -> new BooleanValue(defaultValue);
        }

        public boolean get() {
            return value;
        }

        /**
         * Only stores the value in this stub; the game's BooleanValue.set also calls onChanged
         * with the server, which runs the rule's change callback.
         */
        public void set(boolean value, MinecraftServer server) {
            this.value = value;
        }

        @Override
        public String serialize() {
            return Boolean.toString(value);
        }

        @Override
        public void deserialize(String value) {
            this.value = Boolean.parseBoolean(value);
        }
    }

    public static class IntegerValue extends Value<IntegerValue> {
        private int value;

        IntegerValue(int value) {
            this.value = value;
        }

        public static Type<IntegerValue> create(int defaultValue) {
            return () -> new IntegerValue(defaultValue);
        }

        public int get() {
            return value;
        }

        /**
         * Likewise only stores the value, with no onChanged call as the game's IntegerValue.set
         * makes.
         */
        public void set(int value, MinecraftServer server) {
            this.value = value;
        }

        @Override
        public String serialize() {
            return Integer.toString(value);
        }

        @Override
        public void deserialize(String value) {
            // A string that is not an integer throws NumberFormatException here; the game's
            // IntegerValue logs a warning and uses 0 instead.
            this.value = Integer.parseInt(value);
        }
    }
}
