// Stand-in for the host's net.minecraft.network.chat.Style: only what Fatepath calls (the host is not available here).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, false, false);
    private final Integer color;
    private final boolean bold;
    private final boolean italic;

    private Style(Integer color, boolean bold, boolean italic) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
    }

    public TextColor getColor() {
        return color == null ? null : TextColor.fromRgb(color);
    }

    public Style withColor(int rgb) {
        return new Style(rgb, bold, italic);
    }

    public Style withColor(ChatFormatting formatting) {
        return formatting.isColor() ? withColor(formatting.getColor()) : this;
    }

    public Style withBold(Boolean value) {
        return new Style(color, Boolean.TRUE.equals(value), italic);
    }

    public Style withItalic(Boolean value) {
        return new Style(color, bold, Boolean.TRUE.equals(value));
    }

    public Style applyFormat(ChatFormatting formatting) {
        return switch (formatting) {
            case BOLD -> withBold(true);
            case ITALIC -> withItalic(true);
            case RESET -> EMPTY;
            default -> withColor(formatting);
        };
    }
}
