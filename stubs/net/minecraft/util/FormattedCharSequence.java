// Stand-in for Minecraft's net.minecraft.util.FormattedCharSequence: only what Fatepath calls (here one styled run of text).
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public record FormattedCharSequence(String text, Style style) {
}
