/*
 * Provides a round clickable node for entering a category, painted with the fill and border
 * colours its creator passes in. Each frame it draws the circle, optional centre text, the name
 * shortened through FateCircleUtil.truncate with limit 5, and a tooltip while the node is hovered.
 * A click runs the supplied callback.
 */
package cn.jaltatro.fatepath.client.fate;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * 分类入口节点（自定义填充色与边框色）。
 */
public class FateCategoryNodeWidget extends FateLabeledNodeWidget {
    private final String centerText;
    private final int fillColor;
    private final int borderColor;
    private final List<Component> tooltipLines;
    private final Runnable onSelect;

    public FateCategoryNodeWidget(
            int x, int y, Component label, String centerText,
            int fillColor, int borderColor,
            List<Component> tooltipLines,
            Runnable onSelect) {
        super(x, y, label);
        this.centerText = centerText;
        this.fillColor = fillColor;
        this.borderColor = borderColor;
        this.tooltipLines = tooltipLines;
        this.onSelect = onSelect;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderCircle(graphics, fillColor, borderColor);
        // centerText must be non-null, and an empty string skips the centre text. tooltipLines
        // must also be non-null, since isEmpty is called on it below.
        if (!centerText.isEmpty()) {
            renderCenterText(graphics, centerText);
        }
        String name = FateCircleUtil.truncate(getMessage().getString(), 5);
        renderLabel(graphics, name);
        if (isHovered() && !tooltipLines.isEmpty()) {
            graphics.renderComponentTooltip(Minecraft.getInstance().font, tooltipLines, mouseX, mouseY);
        }
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        // An inactive widget ignores clicks, and a null callback leaves the node inert.
        if (active && onSelect != null) {
            onSelect.run();
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
