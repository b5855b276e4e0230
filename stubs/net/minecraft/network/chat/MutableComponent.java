// Stand-in for the host's net.minecraft.network.chat.MutableComponent: only what Fatepath calls (the host is not available here).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/** Literal text or a translation key with arguments, plus appended siblings; getString() resolves through Language. */
public class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(literal != null ? literal : format());
        siblings.forEach(s -> out.append(s.getString()));
        return out.toString();
    }

    private String format() {
        String pattern = Language.getInstance().getOrDefault(key, key);
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                out.append(c);
                continue;
            }
            int j = i + 1;
            int index = -1;
            while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) {
                j++;
            }
            // Any % sequence other than %s, %n$s or %% is copied through as plain text; the host
            // treats it as a format error and shows the whole untranslated pattern.
            if (j > i + 1 && j + 1 < pattern.length() && pattern.charAt(j) == '$' && pattern.charAt(j + 1) == 's') {
                index = Integer.parseInt(pattern.substring(i + 1, j)) - 1;
                j += 2;
            } else if (pattern.charAt(i + 1) == 's') {
                index = next++;
                j = i + 2;
            } else if (pattern.charAt(i + 1) == '%') {
                out.append('%');
                i++;
                continue;
            } else {
                out.append(c);
                continue;
            }
            // An index out of range yields empty text: "Hit %3$s" with one argument gives "Hit ".
            // The host instead shows the raw pattern whole.
            Object arg = index >= 0 && index < args.length ? args[index] : "";
            out.append(arg instanceof Component component ? component.getString() : String.valueOf(arg));
            i = j - 1;
        }
        return out.toString();
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(literal, key, args);
        copy.siblings.addAll(siblings);
        copy.style = style;
        return copy;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent withStyle(Style style) {
        return setStyle(style);
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting format : formats) {
            style = style.applyFormat(format);
        }
        return this;
    }

    public MutableComponent withColor(int rgb) {
        style = style.withColor(rgb);
        return this;
    }

    @Override
    public String toString() {
        return getString();
    }
}
