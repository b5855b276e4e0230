// Stand-in for Brigadier's com.mojang.brigadier.LiteralMessage: only what Fatepath calls.
package com.mojang.brigadier;

public record LiteralMessage(String getString) implements Message {
}
