// Stand-in for Minecraft's net.minecraft.client.gui.Font: only what Fatepath calls; measures with a java.awt font.
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public final int lineHeight = 9;
    final java.awt.Font awt = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 9);
    private final FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(awt);

    public int width(String text) {
        return metrics.stringWidth(text);
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(text.text());
    }

    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> out = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (char c : text.getString().toCharArray()) {
            // Lines break at any character once the width would pass maxWidth, unlike the game,
            // which wraps at spaces where it can.
            if (c == '\n' || (line.length() > 0 && width(line.toString() + c) > maxWidth)) {
                out.add(new FormattedCharSequence(line.toString(), text.getStyle()));
                line.setLength(0);
                if (c == '\n') {
                    continue;
                }
            }
            line.append(c);
        }
        out.add(new FormattedCharSequence(line.toString(), text.getStyle()));
        return out;
    }
}
