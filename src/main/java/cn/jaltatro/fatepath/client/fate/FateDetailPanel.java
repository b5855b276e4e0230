/*
 * Lays out and paints the right-hand detail column of the fate tree, and builds the text lines
 * that describe a selected talent or skill. Static helpers fix the panel geometry and button
 * placement that callers use for drawing and hit-testing; MARGIN is 0, so the panel is flush with
 * the right edge and spans the full screen height. renderDetail looks the id up in TalentRegistry
 * first and SkillRegistry second and builds a component list whose first entry is the title.
 * renderDetailLines then wraps and paints that list, stopping above the reserved button area.
 * equipEntryId resolves the same id through SkillBarService.
 */
package cn.jaltatro.fatepath.client.fate;

import cn.jaltatro.fatepath.effect.handler.ForsakenService;
import cn.jaltatro.fatepath.fate.PlayerFateData;
import cn.jaltatro.fatepath.skill.Prerequisite;
import cn.jaltatro.fatepath.skill.SkillBarService;
import cn.jaltatro.fatepath.skill.SkillDefinition;
import cn.jaltatro.fatepath.skill.SkillRegistry;
import cn.jaltatro.fatepath.spell.SpellRegistry;
import cn.jaltatro.fatepath.talent.GrowthTalents;
import cn.jaltatro.fatepath.talent.HeatToleranceService;
import cn.jaltatro.fatepath.talent.PoisonResistanceService;
import cn.jaltatro.fatepath.talent.TalentDefinition;
import cn.jaltatro.fatepath.talent.TalentRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

/**
 * 命运树右侧详情栏，显示选中天赋或技能的说明。
 */
public final class FateDetailPanel {
    static final int WIDTH = 168;
    static final int PADDING = 10;
    static final int MARGIN = 0;

    static final int BUTTON_HEIGHT = 16;
    static final int BUTTON_GAP = 18;
    /** 按钮底边与面板底边的距离 */
    static final int BUTTON_BOTTOM_MARGIN = 10;
    static final int BUTTON_HORIZONTAL_INSET = 20;
    /** 文本区底部预留，避免与按钮重叠 */
    static final int BUTTON_AREA_RESERVE = 64;

    private static final float TITLE_SCALE = 1.2F;

    private FateDetailPanel() {
    }

    static int panelLeft(int screenWidth) {
        return screenWidth - WIDTH - MARGIN;
    }

    static int panelTop(int screenHeight) {
        return MARGIN;
    }

    static int panelBottom(int screenHeight) {
        return screenHeight - MARGIN;
    }

    static int buttonWidth() {
        // With WIDTH 168 and an inset of 20 on each side, the button is 128 px wide; buttonLeft
        // centres it 20 px in from the panel edge.
        return WIDTH - BUTTON_HORIZONTAL_INSET * 2;
    }

    static int buttonLeft(int screenWidth) {
        return panelLeft(screenWidth) + (WIDTH - buttonWidth()) / 2;
    }

    static int backButtonY(int screenHeight) {
        // The back button sits 10 px above the panel bottom; for example, a screen height of 240
        // gives 240-10-16=214.
        return panelBottom(screenHeight) - BUTTON_BOTTOM_MARGIN - BUTTON_HEIGHT;
    }

    static void renderBackground(GuiGraphics graphics, int screenWidth, int screenHeight) {
        int left = panelLeft(screenWidth);
        int top = panelTop(screenHeight);
        int bottom = panelBottom(screenHeight);
        int height = bottom - top;
        graphics.fill(left, top, left + WIDTH, bottom, 0xFF12121E);
        // A 2 px strip on the left edge is filled over the background before the outline is drawn.
        graphics.fill(left, top, left + 2, bottom, 0xFF3A3A5A);
        graphics.renderOutline(left, top, WIDTH, height, 0xFF6A6A8A);
    }

    static boolean contains(int screenWidth, int screenHeight, double mouseX, double mouseY) {
        int left = panelLeft(screenWidth);
        int top = panelTop(screenHeight);
        int bottom = panelBottom(screenHeight);
        // The half-open bounds match the filled rectangle exactly.
        return mouseX >= left && mouseX < left + WIDTH && mouseY >= top && mouseY < bottom;
    }

    static void renderDetail(
            GuiGraphics graphics,
            Font font,
            int screenWidth,
            int screenHeight,
            ResourceLocation progressionId,
            PlayerFateData data
    ) {
        if (data == null) {
            return;
        }
        // Talents are checked first, so an id registered in both registries is shown as a talent,
        // and an id in neither registry draws nothing.
        Optional<TalentDefinition> talent = TalentRegistry.get(progressionId);
        if (talent.isPresent()) {
            renderTalentDetail(graphics, font, screenWidth, screenHeight, talent.get(), data);
            return;
        }
        SkillRegistry.get(progressionId).ifPresent(skill ->
                renderSkillDetail(graphics, font, screenWidth, screenHeight, skill, data));
    }

    private static void renderTalentDetail(
            GuiGraphics graphics,
            Font font,
            int screenWidth,
            int screenHeight,
            TalentDefinition talent,
            PlayerFateData data
    ) {
        int level = data.getTalentLevel(talent.id());
        boolean featureEnabled = !data.getDisabledTalents().contains(talent.id());
        renderDetailLines(graphics, font, screenWidth, screenHeight,
                buildTalentDetailLines(talent, level, featureEnabled));
    }

    private static void renderSkillDetail(
            GuiGraphics graphics,
            Font font,
            int screenWidth,
            int screenHeight,
            SkillDefinition skill,
            PlayerFateData data
    ) {
        int level = data.getSkillLevel(skill.id());
        // Skills are checked against the same disabled set that talents use.
        boolean featureEnabled = !data.getDisabledTalents().contains(skill.id());
        renderDetailLines(graphics, font, screenWidth, screenHeight,
                buildSkillDetailLines(skill, level, featureEnabled));
    }

    private static void renderDetailLines(
            GuiGraphics graphics,
            Font font,
            int screenWidth,
            int screenHeight,
            List<Component> lines
    ) {
        int left = panelLeft(screenWidth) + PADDING;
        int top = panelTop(screenHeight);
        int bottom = panelBottom(screenHeight);
        int y = top + PADDING;
        // Text stops 64 px above the panel bottom, which leaves room for the buttons.
        int textBottom = bottom - BUTTON_AREA_RESERVE;
        int maxWidth = WIDTH - PADDING * 2;
        for (int i = 0; i < lines.size(); i++) {
            Component line = lines.get(i);
            int color = lineColor(line);
            // 第一行为标题，放大绘制
            boolean title = i == 0;
            float scale = title ? TITLE_SCALE : 1.0F;
            // The scaled title wraps at the unscaled width divided by the scale so that it still
            // fits: 148/1.2 gives 123. Math.max keeps the width at least 1.
            int wrapWidth = title ? Math.max(1, (int) (maxWidth / scale)) : maxWidth;
            for (FormattedCharSequence part : font.split(line, wrapWidth)) {
                // This check runs before each wrapped part. A part that starts exactly at
                // textBottom is still drawn, and everything after the first overflowing part is
                // dropped.
                if (y > textBottom) {
                    return;
                }
                if (title) {
                    graphics.pose().pushPose();
                    graphics.pose().scale(scale, scale, 1.0F);
                    // The coordinates are divided by the scale because the pushed pose multiplies
                    // them back; popPose restores the pose for the lines that follow.
                    graphics.drawString(font, part,
                            (int) (left / scale),
                            (int) (y / scale),
                            color,
                            false);
                    graphics.pose().popPose();
                    // With a 9 px font line height, the title advances round(10.8)+2=13 px and
                    // normal lines advance 11 px.
                    y += Math.round(font.lineHeight * scale) + 2;
                } else {
                    graphics.drawString(font, part, left, y, color, false);
                    y += font.lineHeight + 2;
                }
            }
        }
    }

    private static int lineColor(Component line) {
        if (line.getStyle().getColor() != null) {
            // A style colour holds only RGB, so alpha is forced opaque. Lines without a colour,
            // including the bold title, fall back to 0xFFCCCCCC.
            return line.getStyle().getColor().getValue() | 0xFF000000;
        }
        return 0xFFCCCCCC;
    }

    static List<Component> buildTalentDetailLines(TalentDefinition talent, int level, boolean featureEnabled) {
        List<Component> lines = new ArrayList<>();
        // Lines are added in this order: title, optional reversed notice, description, level and
        // toggle status, current effects, then growth progress. renderDetailLines treats index 0
        // as the title.
        lines.add(talent.displayName().copy().withStyle(ChatFormatting.BOLD));
        // The reversed notice depends on the local client player, not on the level argument.
        if (ForsakenService.TALENT_ID.equals(talent.id())
                && ForsakenService.isReversed(Minecraft.getInstance().player)) {
            lines.add(Component.translatable("screen.fatepath.talent.forsaken_reversed")
                    .withStyle(ChatFormatting.GREEN));
        }
        FateTooltipBuilder.addDescription(lines, talent);
        appendLevelAndEffects(lines, level, talent.maxLevel(), featureEnabled, talent.toggleable());
        FateTooltipBuilder.addCurrentEffects(lines, talent, level);
        appendGrowthLines(lines, talent.id(), level);
        return lines;
    }

    static List<Component> buildSkillDetailLines(SkillDefinition skill, int level, boolean featureEnabled) {
        List<Component> lines = new ArrayList<>();
        lines.add(skill.displayName().copy().withStyle(ChatFormatting.BOLD));
        // Adds the tier name of the spell that requires this skill, when SpellRegistry has one.
        SpellRegistry.byRequiredSkill(skill.id())
                .ifPresent(spell -> lines.add(spell.tierName().copy().withStyle(spell.tier().formatting())));
        lines.add(skill.description(level).copy().withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        appendLevelAndEffects(lines, level, skill.maxLevel(), featureEnabled, skill.toggleable());
        if (level <= 0) {
            // An unlearned skill lists its prerequisites in red. Each name key comes from the id,
            // so fatepath:combat/fireball becomes skill.fatepath.combat.fireball.
            for (Prerequisite prerequisite : skill.prerequisites()) {
                lines.add(Component.translatable(
                        "screen.fatepath.talent.prerequisite",
                        Component.translatable("skill." + prerequisite.id().getNamespace()
                                + "." + prerequisite.id().getPath().replace('/', '.')),
                        prerequisite.level()
                ).withStyle(ChatFormatting.RED));
            }
        }
        // The cost is shown while the skill is below max level, and a hidden skill shows it only
        // once learned. Math.max makes level 0, or any negative level, ask for the cost of level
        // 1.
        if (level < skill.maxLevel() && (!skill.hidden() || level > 0)) {
            int nextLevel = Math.max(1, level + 1);
            lines.add(Component.translatable("screen.fatepath.talent.cost", skill.getUpgradeCost(nextLevel))
                    .withStyle(ChatFormatting.GOLD));
        }
        return lines;
    }

    private static void appendLevelAndEffects(
            List<Component> lines,
            int level,
            int maxLevel,
            boolean featureEnabled,
            boolean toggleable
    ) {
        // Both lines appear only for learned entries, and the toggle status only for toggleable
        // ones.
        if (level > 0) {
            lines.add(Component.translatable("screen.fatepath.talent.level_display", level, maxLevel)
                    .withStyle(ChatFormatting.YELLOW));
        }
        if (toggleable && level > 0) {
            lines.add((featureEnabled
                    ? Component.translatable("screen.fatepath.talent.feature_enabled")
                    : Component.translatable("screen.fatepath.talent.feature_disabled"))
                    .withStyle(featureEnabled ? ChatFormatting.GREEN : ChatFormatting.RED));
        }
    }

    private static void appendGrowthLines(List<Component> lines, ResourceLocation talentId, int level) {
        if (level <= 0) {
            return;
        }
        // For the Forsaken talent, reversed players get no progress line and others see raid
        // progress out of a fixed 2. The return skips the other growth checks.
        if (ForsakenService.TALENT_ID.equals(talentId)) {
            LocalPlayer player = Minecraft.getInstance().player;
            if (ForsakenService.isReversed(player)) {
                return;
            }
            lines.add(Component.translatable(
                    "screen.fatepath.talent.forsaken_raid_progress",
                    ForsakenService.getRaidProgress(player),
                    2
            ).withStyle(ChatFormatting.YELLOW));
            return;
        }
        if (GrowthTalents.POISON_RESISTANCE.equals(talentId)) {
            int required = PoisonResistanceService.eatsRequiredForNextLevel(level);
            // A line is added only when the service returns a positive requirement; zero or less
            // suppresses it.
            if (required > 0) {
                int progress = PoisonResistanceService.getEatProgress(Minecraft.getInstance().player);
                lines.add(Component.translatable("screen.fatepath.talent.growth_eat", progress, required));
            }
        } else if (GrowthTalents.HEAT_TOLERANCE.equals(talentId)) {
            int required = HeatToleranceService.damageRequiredForNextLevel(level);
            if (required > 0) {
                int progress = HeatToleranceService.getBurnProgress(Minecraft.getInstance().player);
                lines.add(Component.translatable("screen.fatepath.talent.growth_burn_damage", progress, required));
            }
        }
    }

    /**
     * Uses the same registry order as renderDetail, and returns empty when neither registry knows
     * the id.
     */
    static Optional<ResourceLocation> equipEntryId(ResourceLocation progressionId, int level) {
        Optional<TalentDefinition> talent = TalentRegistry.get(progressionId);
        if (talent.isPresent()) {
            return equipEntryId(talent.get(), level);
        }
        return SkillRegistry.get(progressionId).flatMap(skill -> equipEntryId(skill, level));
    }

    static Optional<ResourceLocation> equipEntryId(TalentDefinition talent, int level) {
        return SkillBarService.equipEntryId(talent, level);
    }

    static Optional<ResourceLocation> equipEntryId(SkillDefinition skill, int level) {
        return SkillBarService.equipEntryId(skill, level);
    }
}
