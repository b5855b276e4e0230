// Stand-in for the host's net.minecraft.network.chat.Component: only what Fatepath calls (the host is not available here).
package net.minecraft.network.chat;

public interface Component extends com.mojang.brigadier.Message {
    String getString();

    Style getStyle();

    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
