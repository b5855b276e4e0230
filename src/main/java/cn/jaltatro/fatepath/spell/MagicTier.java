/*
 * Seven magic tiers, each with a lowercase id and a chat color. The id is used both for lookup and
 * for translation keys. fromId resolves ids case-insensitively, and parse wraps it to throw with a
 * context string.
 */
package cn.jaltatro.fatepath.spell;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * Shared magic tier classification with display name and color.
 */
public enum MagicTier {
    BEGINNER("beginner", ChatFormatting.GRAY),
    INTERMEDIATE("intermediate", ChatFormatting.GREEN),
    ADVANCED("advanced", ChatFormatting.AQUA),
    SAINT("saint", ChatFormatting.LIGHT_PURPLE),
    KING("king", ChatFormatting.GOLD),
    IMPERIAL("imperial", ChatFormatting.RED),
    GOD("god", ChatFormatting.DARK_RED);

    private final String id;
    private final ChatFormatting formatting;

    MagicTier(String id, ChatFormatting formatting) {
        this.id = id;
        this.formatting = formatting;
    }

    public String id() {
        return id;
    }

    public ChatFormatting formatting() {
        return formatting;
    }

    /**
     * Builds a key such as magic_tier.fatepath.saint, resolved against the language files.
     */
    public Component displayName() {
        return Component.translatable("magic_tier.fatepath." + id);
    }

    public static Optional<MagicTier> fromId(String value) {
        // Null or blank input yields empty instead of throwing.
        if (value == null || value.isBlank()) {
            return Optional.empty();
        }
        // Lowercased with Locale.ROOT, so "KING" matches king regardless of the system locale.
        String normalized = value.toLowerCase(Locale.ROOT);
        for (MagicTier tier : values()) {
            if (tier.id.equals(normalized)) {
                return Optional.of(tier);
            }
        }
        return Optional.empty();
    }

    public static MagicTier parse(String value, String context) {
        // The context, such as a file id, is placed in the message to locate the bad value.
        return fromId(value).orElseThrow(() ->
                new IllegalArgumentException("Unknown magic tier '" + value + "' (" + context + ")"));
    }
}
