/*
 * Talent node in the fate tree screen: shows one talent's level, draws it in colors picked from
 * its State and build path, builds its hover tooltip and turns clicks into the upgrade or detail
 * callbacks. Everything but the display scale is fixed at construction, so the caller must create
 * a new widget when level, state or cost changes. Drawing goes through the base class circle,
 * center text and label helpers; the tooltip is drawn separately through renderHoverTooltip.
 * Tooltip lines come from the state plus per-talent progress services read for the local player.
 */
package cn.jaltatro.fatepath.client.fate;

import cn.jaltatro.fatepath.effect.handler.ForsakenService;
import cn.jaltatro.fatepath.skill.Prerequisite;
import cn.jaltatro.fatepath.talent.GrowthTalents;
import cn.jaltatro.fatepath.talent.HeatToleranceService;
import cn.jaltatro.fatepath.talent.PoisonResistanceService;
import cn.jaltatro.fatepath.talent.TalentDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class FateNodeWidget extends FateLabeledNodeWidget {
    /**
     * Each state pairs an ARGB fill and border; fills with alpha below FF let the background show
     * through the circle.
     */
    public enum State {
        UPGRADEABLE(0xCC2E6B4A, 0xFF5DCC8A),
        UNLOCKABLE(0xCC2A4A6A, 0xFF4AA3FF),
        LOCKED(0x99303030, 0xFF606060),
        LOCKED_NO_TXP(0xCC3A3A50, 0xFF707090),
        MAXED(0xCC6B5A20, 0xFFFFD700),
        DISABLED(0x99505050, 0xFF909090),
        TALENT(0xCC5A3D80, 0xFFC39BFF),
        GROWING(0xCC4A5A30, 0xFF8FD46A);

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

    private final TalentDefinition talent;
    private final FateBuildPath buildPath;
    private final int level;
    private final State state;
    private final int nextCost;
    private final Runnable onUpgrade;
    private final Runnable onOpenDetail;
    /**
     * Computed once because state and buildPath are final, so rendering doesn't redo the blend
     * every frame.
     */
    private final int cachedFillColor;
    private final int cachedBorderColor;

    public FateNodeWidget(int x, int y, TalentDefinition talent, int level, State state, int nextCost,
            Runnable onUpgrade, Runnable onOpenDetail) {
        super(x, y, talent.displayName());
        this.talent = talent;
        this.buildPath = FateBuildPath.forTalent(talent);
        this.level = level;
        this.state = state;
        this.nextCost = nextCost;
        this.onUpgrade = onUpgrade;
        this.onOpenDetail = onOpenDetail;
        // A node with neither callback is inactive, so mouseClicked rejects every click on it.
        this.active = onUpgrade != null || onOpenDetail != null;
        this.cachedFillColor = FateBuildPath.blendFill(state.fillColor(), buildPath, 0.28f);
        this.cachedBorderColor = FateBuildPath.borderForState(state, buildPath);
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderCircle(graphics, cachedFillColor, cachedBorderColor);
        // Precedence: LOCKED shows "?", DISABLED replaces that, then any non-locked node at level
        // 0 or below shows "0"; e.g. DISABLED at level 0 ends as "0".
        String centerText = state == State.LOCKED ? "?" : String.valueOf(level);
        if (state == State.DISABLED) {
            centerText = "关";
        }
        if (level <= 0 && state != State.LOCKED) {
            centerText = "0";
        }
        renderCenterText(graphics, centerText);

        // Names are cut to 5 characters by truncate so labels stay compact under the circle.
        String name = FateCircleUtil.truncate(talent.displayName().getString(), 5);
        renderLabel(graphics, name);
    }

    void renderHoverTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        // Returns without drawing unless the pointer is over this node.
        if (!isHovered()) {
            return;
        }
        renderTooltip(graphics, mouseX, mouseY);
    }

    private void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        List<Component> lines = new ArrayList<>();
        lines.add(talent.displayName());
        // Reversed Forsaken takes priority; the raid progress line, shown out of 2, appears only
        // when the talent is owned (level above 0) and not reversed.
        if (ForsakenService.TALENT_ID.equals(talent.id()) && ForsakenService.isReversed(Minecraft.getInstance().player)) {
            lines.add(Component.translatable("screen.fatepath.talent.forsaken_reversed")
                    .withStyle(ChatFormatting.GREEN));
        } else if (ForsakenService.TALENT_ID.equals(talent.id()) && level > 0
                && !ForsakenService.isReversed(Minecraft.getInstance().player)) {
            lines.add(Component.translatable("screen.fatepath.talent.forsaken_raid_progress",
                            ForsakenService.getRaidProgress(Minecraft.getInstance().player), 2)
                    .withStyle(ChatFormatting.YELLOW));
        }

        // One block per state; the final else covers UPGRADEABLE, UNLOCKABLE and LOCKED_NO_TXP,
        // which show level and the cost of the next level.
        if (state == State.TALENT) {
            lines.add(Component.translatable("screen.fatepath.talent.grade", gradeName()));
        } else if (state == State.GROWING) {
            lines.add(Component.translatable("screen.fatepath.talent.level_display", level, talent.maxLevel()));
            // Only the two growth talents known here get a progress line; other GROWING talents
            // show the level and the hint alone.
            if (GrowthTalents.POISON_RESISTANCE.equals(talent.id())) {
                int required = PoisonResistanceService.eatsRequiredForNextLevel(level);
                int progress = PoisonResistanceService.getEatProgress(Minecraft.getInstance().player);
                lines.add(Component.translatable("screen.fatepath.talent.growth_eat", progress, required));
            } else if (GrowthTalents.HEAT_TOLERANCE.equals(talent.id())) {
                int required = HeatToleranceService.damageRequiredForNextLevel(level);
                int progress = HeatToleranceService.getBurnProgress(Minecraft.getInstance().player);
                lines.add(Component.translatable("screen.fatepath.talent.growth_burn_damage", progress, required));
            }
            lines.add(Component.translatable("screen.fatepath.talent.growth_hint"));
        } else if (state == State.LOCKED) {
            lines.add(Component.translatable("screen.fatepath.talent.locked"));
            addPrerequisiteLines(lines);
        } else if (state == State.MAXED || state == State.DISABLED) {
            lines.add(Component.translatable("screen.fatepath.talent.level", level, talent.maxLevel()));
            // Enabled or disabled text is only added for toggleable talents, so a maxed
            // non-toggleable node shows just its level.
            if (talent.toggleable()) {
                lines.add(state == State.DISABLED
                        ? Component.translatable("screen.fatepath.talent.feature_disabled")
                        : Component.translatable("screen.fatepath.talent.feature_enabled"));
            }
        } else {
            lines.add(Component.translatable("screen.fatepath.talent.level_display", level, talent.maxLevel()));
            lines.add(Component.translatable("screen.fatepath.talent.cost", nextCost));
        }

        FateTooltipBuilder.addDescription(lines, talent);

        // The right-click hint appears only when both callbacks exist, since a left click then
        // upgrades and the detail view is reachable only by right click.
        if (onUpgrade != null && onOpenDetail != null) {
            lines.add(Component.translatable("screen.fatepath.talent.right_click_for_detail")
                    .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }

        graphics.renderComponentTooltip(Minecraft.getInstance().font, lines, mouseX, mouseY);
    }

    private void addPrerequisiteLines(List<Component> lines) {
        // Translation key is built from the prerequisite id with slashes turned to dots; e.g.
        // namespace "fatepath" and path "combat/strike" give "talent.fatepath.combat.strike".
        for (Prerequisite prerequisite : talent.prerequisites()) {
            lines.add(Component.translatable("screen.fatepath.talent.prerequisite",
                    Component.translatable("talent." + prerequisite.id().getNamespace() + "." + prerequisite.id().getPath().replace('/', '.')),
                    prerequisite.level()));
        }
    }

    private Component gradeName() {
        // Locale.ROOT keeps the lowercase key the same under any system locale, for example
        // avoiding Turkish dotless i.
        return Component.translatable("talent.grade.fatepath." + talent.grade().name().toLowerCase(Locale.ROOT));
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Returning false lets the click go on to other widgets when this node is inactive, hidden
        // or not under the pointer.
        if (!active || !visible || !isMouseOver(mouseX, mouseY)) {
            return false;
        }
        // Left click prefers upgrading and falls back to the detail view; right click only opens
        // details; other buttons are not handled.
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
        defaultButtonNarrationText(output);
    }
}
