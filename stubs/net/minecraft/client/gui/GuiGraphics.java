// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics: only what Fatepath calls. It paints fills,
// outlines and text into a java.awt image; items and sprites are drawn as placeholder boxes.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector3f;

public class GuiGraphics {
    private final BufferedImage image;
    private final Graphics2D g;
    private final PoseStack pose = new PoseStack();
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    private float alpha = 1f;

    public GuiGraphics(BufferedImage image) {
        this.image = image;
        this.g = image.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
    }

    public BufferedImage image() {
        return image;
    }

    public int guiWidth() {
        return image.getWidth();
    }

    public int guiHeight() {
        return image.getHeight();
    }

    public PoseStack pose() {
        return pose;
    }

    /**
     * Only the alpha is kept here; r, gr and b are ignored, unlike the game, which tints all later
     * drawing with the whole colour.
     */
    public void setColor(float r, float gr, float b, float a) {
        alpha = a;
    }

    /**
     * The clip becomes this box alone, unlike the game, which narrows it to the box's intersection
     * with the scissor already in force.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        scissors.push(new Rectangle(x1, y1, x2 - x1, y2 - y1));
        g.setClip(scissors.peek());
    }

    public void disableScissor() {
        scissors.pop();
        g.setClip(scissors.peek());
    }

    private Vector3f at(float x, float y) {
        return pose.last().pose().transformPosition(new Vector3f(x, y, 0));
    }

    private void paint(int argb) {
        int a = Math.round(((argb >>> 24) & 0xFF) * alpha);
        g.setColor(new Color((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, a));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        Vector3f a = at(x1, y1);
        Vector3f b = at(x2, y2);
        int l = Math.round(Math.min(a.x, b.x));
        int t = Math.round(Math.min(a.y, b.y));
        paint(color);
        g.fillRect(l, t, Math.round(Math.max(a.x, b.x)) - l, Math.round(Math.max(a.y, b.y)) - t);
    }

    /**
     * The render type is ignored here; the game draws the fill with it.
     */
    public void fill(RenderType type, int x1, int y1, int x2, int y2, int color) {
        fill(x1, y1, x2, y2, color);
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        Vector3f p = at(x, y);
        float scale = pose.last().pose().m00();
        g.setFont(font.awt.deriveFont(font.awt.getSize2D() * scale));
        if (shadow) {
            paint((color & 0xFF000000) | ((color & 0xFCFCFC) >> 2));
            g.drawString(text, p.x + scale, p.y + 8 * scale);
        }
        paint((color & 0xFC000000) == 0 ? color | 0xFF000000 : color);
        g.drawString(text, p.x, p.y + 7 * scale);
        return x + font.width(text);
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    /**
     * In this and the next overload only the plain string is drawn, in the given colour, unlike
     * the game, where the component's own styles and colours apply.
     */
    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getString(), x, y, color, true);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.text(), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        int w = 0;
        for (Component line : lines) {
            w = Math.max(w, font.width(line));
        }
        // Beside the cursor, on its other side (or moved up) where it would leave the screen.
        int x = mouseX + 12 + w + 3 > guiWidth() ? Math.max(mouseX - 12 - w, 3) : mouseX + 12;
        int y = Math.max(Math.min(mouseY - 12, guiHeight() - lines.size() * 10 - 4), 3);
        fill(x - 3, y - 3, x + w + 3, y + lines.size() * 10 + 1, 0xF0100010);
        renderOutline(x - 3, y - 3, w + 6, lines.size() * 10 + 4, 0x505000FF);
        for (Component line : lines) {
            int color = line.getStyle().getColor() == null ? 0xFFFFFFFF : line.getStyle().getColor().getValue() | 0xFF000000;
            drawString(font, line, x, y, color, true);
            y += 10;
        }
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        renderComponentTooltip(font, List.of(text), mouseX, mouseY);
    }

    /** Items are placeholders: a box tinted from the item id. */
    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) {
            return;
        }
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        int tint = (id == null ? 0 : id.hashCode()) | 0xFF000000;
        fill(x + 1, y + 1, x + 15, y + 15, tint);
        renderOutline(x + 1, y + 1, 14, 14, 0xFF202020);
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y, String text) {
        // With a null text nothing is drawn here, unlike the game, which then shows the stack
        // count when it is not 1 and also draws the durability bar and cooldown overlay.
        if (text != null) {
            drawString(font, text, x + 19 - 2 - font.width(text), y + 9, 0xFFFFFFFF, true);
        }
    }

    /** Sprites and textures are placeholders: a grey box of the drawn size. */
    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
        fill(x, y, x + width, y + height, 0x80808080);
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        fill(x, y, x + width, y + height, 0x80606060);
        renderOutline(x, y, width, height, 0xFF303030);
    }

    public void blitSprite(ResourceLocation sprite, int texWidth, int texHeight, int u, int v, int x, int y, int width, int height) {
        blitSprite(sprite, x, y, width, height);
    }
}
