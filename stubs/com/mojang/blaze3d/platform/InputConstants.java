// Stand-in for Minecraft's com.mojang.blaze3d.platform.InputConstants: only what Fatepath calls.
package com.mojang.blaze3d.platform;

import net.minecraft.network.chat.Component;

public final class InputConstants {
    private InputConstants() {
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        /**
         * Makes a new Key per call where Minecraft caches one per code; records still compare
         * equal.
         */
        public Key getOrCreate(int value) {
            return new Key(this, value);
        }
    }

    public record Key(Type getType, int getValue) {
        public Component getDisplayName() {
            int v = getValue;
            if (getType == Type.MOUSE) {
                return Component.literal("Button " + (v + 1));
            }
            // Only letters and digits show as a character; Minecraft asks the keyboard layout or
            // translations.
            boolean printable = (v >= 'A' && v <= 'Z') || (v >= '0' && v <= '9');
            return Component.literal(printable ? String.valueOf((char) v) : "Key " + v);
        }
    }
}
