/*
 * Draws one skill of a talent tree as a clickable circular node and handles its tooltip and
 * clicks. The constructor takes the skill, its level, a State, the next cost and up to two
 * callbacks. It blends the state's colors with the skill's build path once, and the widget is
 * active only if at least one callback is given. renderWidget draws the circle, a center value and
 * a shortened name. The owning code calls renderHoverTooltip on its own, and mouseClicked sends
 * each button to the upgrade or detail callback.
 */
package cn.jaltatro.fatepath.client.fate;

import cn.jaltatro.fatepath.skill.Prerequisite;
import cn.jaltatro.fatepath.skill.SkillDefinition;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class SkillNodeWidget extends FateLabeledNodeWidget {
    /**
     * Each state pairs a translucent ARGB fill with an opaque border; the constructor blends both
     * with the build path before they are drawn.
     */
    public enum State {
        UPGRADEABLE(0xCC2E6B4A, 0xFF5DCC8A),
        UNLOCKABLE(0xCC2A4A6A, 0xFF4AA3FF),
        LOCKED(0x99303030, 0xFF606060),
        LOCKED_NO_TXP(0xCC3A3A50, 0xFF707090),
        MAXED(0xCC6B5A20, 0xFFFFD700),
        DISABLED(0x99505050, 0xFF909090);

        private final int fillColor;
        private final int borderColor;

        State(int fillColor, int borderColor) {
            this.fillColor = fillColor;
            this.borderColor = borderColor;
        }

        public int fillColor() {
            return fillColor;
        }

        public int borderColor() {
            return borderColor;
        }
    }

    private final SkillDefinition skill;
    private final FateBuildPath buildPath;
    private final int level;
    private final State state;
    private final int nextCost;
    private final Runnable onUpgrade;
    private final Runnable onOpenDetail;

    public SkillNodeWidget(
            int x, int y,
            SkillDefinition skill, int level, State state,
            int nextCost, Runnable onUpgrade, Runnable onOpenDetail
    ) {
        super(x, y, skill.displayName());
        this.skill = skill;
        this.buildPath = FateBuildPath.forSkill(skill);
        this.level = level;
        this.state = state;
        this.nextCost = nextCost;
        this.onUpgrade = onUpgrade;
        this.onOpenDetail = onOpenDetail;
        // With both callbacks null the node stays inactive, so mouseClicked returns false straight
        // away.
        this.active = onUpgrade != null || onOpenDetail != null;
        // State and path are final, so both colors are computed once here and reused every frame;
        // 0.28f is the blend weight handed to blendFill.
        this.cachedFillColor = FateBuildPath.blendFill(state.fillColor(), buildPath, 0.28f);
        this.cachedBorderColor = FateBuildPath.borderForState(state, buildPath);
    }

    private final int cachedFillColor;
    private final int cachedBorderColor;

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderCircle(graphics, cachedFillColor, cachedBorderColor);
        // 居中：大字体等级
        String centerText = (state == State.LOCKED) ? "?"
                : String.valueOf(level);
        // The overrides run in order, so later rules win: a DISABLED node at level 0 shows "0",
        // while a LOCKED node at level 0 keeps "?".
        if (state == State.DISABLED) centerText = "关";
        if (level <= 0 && state != State.LOCKED) centerText = "0";
        renderCenterText(graphics, centerText);
        // 下方标签
        String name = FateCircleUtil.truncate(skill.displayName().getString(), 5);
        renderLabel(graphics, name);
    }

    /**
     * Kept apart from renderWidget so the caller decides when tooltips are drawn; it draws nothing
     * unless the node is hovered.
     */
    void renderHoverTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        if (!isHovered()) return;
        renderTooltip(graphics, mouseX, mouseY);
    }

    private void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        List<Component> lines = new ArrayList<>();
        lines.add(skill.displayName());
        // LOCKED lists its prerequisites; MAXED and DISABLED show level over max, plus the on/off
        // status for toggleable skills; UPGRADEABLE, UNLOCKABLE and LOCKED_NO_TXP fall to the last
        // branch and show the next cost.
        if (state == State.LOCKED) {
            lines.add(Component.translatable("screen.fatepath.talent.locked"));
            addPrerequisiteLines(lines);
        } else if (state == State.MAXED || state == State.DISABLED) {
            lines.add(Component.translatable("screen.fatepath.talent.level", level, skill.maxLevel()));
            if (skill.toggleable()) {
                lines.add(state == State.DISABLED
                        ? Component.translatable("screen.fatepath.talent.feature_disabled")
                        : Component.translatable("screen.fatepath.talent.feature_enabled"));
            }
        } else {
            lines.add(Component.translatable("screen.fatepath.talent.level_display", level, skill.maxLevel()));
            lines.add(Component.translatable("screen.fatepath.talent.cost", nextCost));
        }
        // The description is copied before styling, so the gray italic style is applied to the
        // copy.
        lines.add(skill.description(level).copy().withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        // The hint appears only when both callbacks exist, because left click then upgrades and
        // right click is the only way to open the details.
        if (onUpgrade != null && onOpenDetail != null) {
            lines.add(Component.translatable("screen.fatepath.talent.right_click_for_detail")
                    .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }
        graphics.renderComponentTooltip(Minecraft.getInstance().font, lines, mouseX, mouseY);
    }

    private void addPrerequisiteLines(List<Component> lines) {
        for (Prerequisite prerequisite : skill.prerequisites()) {
            // Builds the name key from the prerequisite id, turning '/' in the path into '.', e.g.
            // fatepath:magic/fire gives skill.fatepath.magic.fire.
            lines.add(Component.translatable(
                    "screen.fatepath.talent.prerequisite",
                    Component.translatable("skill." + prerequisite.id().getNamespace()
                            + "." + prerequisite.id().getPath().replace('/', '.')),
                    prerequisite.level()));
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!this.active || !this.visible || !this.isMouseOver(mouseX, mouseY)) return false;
        // Left click prefers upgrading and falls back to opening the details when there is no
        // upgrade callback.
        if (button == 0) {
            if (onUpgrade != null) {
                onUpgrade.run();
                return true;
            }
            if (onOpenDetail != null) {
                onOpenDetail.run();
                return true;
            }
        } else if (button == 1 && onOpenDetail != null) {
            onOpenDetail.run();
            return true;
        }
        return false;
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        this.defaultButtonNarrationText(output);
    }
}
