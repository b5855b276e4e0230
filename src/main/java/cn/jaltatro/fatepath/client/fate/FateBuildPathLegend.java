/*
 * Draws a row of legend chips anchored to the bottom-right corner of the screen, one chip per
 * build path found among the nodes on show. render collects the paths through visiblePaths,
 * measures each into a ChipMetrics, then draws the chips left to right while hit-testing the
 * mouse. When there are more than COMPACT_THRESHOLD paths, every chip shrinks to a coloured dot
 * and its name moves to a hover tooltip.
 */
package cn.jaltatro.fatepath.client.fate;

import cn.jaltatro.fatepath.skill.SkillDefinition;
import cn.jaltatro.fatepath.skill.TxpCategory;
import cn.jaltatro.fatepath.talent.TalentDefinition;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * 右下角构筑路线图例。
 */
public final class FateBuildPathLegend {
    private static final int CHIP_HEIGHT = 14;
    private static final int CHIP_GAP = 6;
    private static final int DOT_SIZE = 6;
    private static final int COMPACT_CHIP_WIDTH = 14;
    private static final int MARGIN = 8;
    private static final int COMPACT_THRESHOLD = 5;

    private FateBuildPathLegend() {
    }

    /**
     * Draws nothing when no path qualifies. The talent and skill lists must be non-null because
     * visiblePaths iterates them.
     */
    public static void render(GuiGraphics graphics, Font font, int screenWidth, int screenHeight,
                              int mouseX, int mouseY,
                              TxpCategory category,
                              List<TalentDefinition> talents,
                              List<SkillDefinition> skills) {
        List<FateBuildPath> paths = visiblePaths(category, talents, skills);
        if (paths.isEmpty()) {
            return;
        }

        // A full chip is the text width plus 18. drawChip starts the label 14 px in (4 px padding,
        // 6 px dot box, 4 px gap), which leaves 4 px after the text.
        boolean compact = paths.size() > COMPACT_THRESHOLD;
        int totalWidth = 0;
        List<ChipMetrics> chips = new ArrayList<>();
        for (FateBuildPath path : paths) {
            Component label = path.displayName();
            int chipWidth = compact
                    ? COMPACT_CHIP_WIDTH
                    : 4 + 6 + font.width(label) + 8;
            chips.add(new ChipMetrics(path, label, chipWidth));
            totalWidth += chipWidth;
        }
        // Example: chips 30, 40 and 50 wide add two 6 px gaps for a total of 132. On a 400 px
        // screen the row then starts at x 400-132-8=260.
        totalWidth += CHIP_GAP * (chips.size() - 1);

        int x = screenWidth - totalWidth - MARGIN;
        int y = screenHeight - CHIP_HEIGHT - MARGIN;
        Component hoveredLabel = null;
        for (ChipMetrics chip : chips) {
            drawChip(graphics, font, x, y, chip, compact);
            // The bounds are half-open and the chips are separated by gaps, so at most one chip
            // matches the mouse.
            if (mouseX >= x && mouseX < x + chip.chipWidth
                    && mouseY >= y && mouseY < y + CHIP_HEIGHT) {
                hoveredLabel = chip.label;
            }
            x += chip.chipWidth + CHIP_GAP;
        }
        // 紧凑模式不绘制文字，改为悬停提示
        if (compact && hoveredLabel != null) {
            graphics.renderTooltip(font, hoveredLabel, mouseX, mouseY);
        }
    }

    private static List<FateBuildPath> visiblePaths(TxpCategory category,
                                                    List<TalentDefinition> talents,
                                                    List<SkillDefinition> skills) {
        // The LinkedHashSet keeps one entry per path even when many skills resolve to the same
        // path.
        Set<FateBuildPath> paths = new LinkedHashSet<>();
        // The combat branch ignores talents. A skill yields a non-neutral path only through the
        // override table or a non-combat category.
        if (category == TxpCategory.COMBAT) {
            for (SkillDefinition skill : skills) {
                FateBuildPath path = FateBuildPath.forSkill(skill);
                if (path != FateBuildPath.NEUTRAL) {
                    paths.add(path);
                }
            }
            // This fallback set is shown when no combat skill maps to a path, for example when the
            // skill list is empty.
            if (paths.isEmpty()) {
                paths.add(FateBuildPath.FIRE);
                paths.add(FateBuildPath.HOLY);
                paths.add(FateBuildPath.WARRIOR);
                paths.add(FateBuildPath.SUMMON);
            }
            // Paths are sorted by sortOrder and then by pathId; the fallback set, for example,
            // comes out as FIRE(0), HOLY(1), WARRIOR(2), SUMMON(4).
            return paths.stream()
                    .sorted(Comparator.comparingInt(FateBuildPath::sortOrder)
                            .thenComparing(FateBuildPath::pathId))
                    .toList();
        }
        // forTalent never returns NEUTRAL, so any non-empty talent list adds TALENT. This branch
        // then sorts alphabetically by pathId only.
        for (TalentDefinition talent : talents) {
            FateBuildPath path = FateBuildPath.forTalent(talent);
            if (path != FateBuildPath.NEUTRAL) {
                paths.add(path);
            }
        }
        for (SkillDefinition skill : skills) {
            FateBuildPath path = FateBuildPath.forSkill(skill);
            if (path != FateBuildPath.NEUTRAL) {
                paths.add(path);
            }
        }
        return paths.stream()
                .sorted(Comparator.comparing(FateBuildPath::pathId))
                .toList();
    }

    private static void drawChip(GuiGraphics graphics, Font font, int x, int y,
                                 ChipMetrics chip, boolean compact) {
        graphics.fill(x, y, x + chip.chipWidth, y + CHIP_HEIGHT, 0xAA101018);
        // Compact chips centre the dot box horizontally, while full chips place it 4 px in. The
        // circle has radius 2 and is centred in the 6 px box.
        int dotX = compact ? x + (chip.chipWidth - DOT_SIZE) / 2 : x + 4;
        int dotY = y + (CHIP_HEIGHT - DOT_SIZE) / 2;
        FateCircleUtil.fillCircle(graphics, dotX + DOT_SIZE / 2, dotY + DOT_SIZE / 2,
                2, chip.path.borderColor());
        if (!compact) {
            graphics.drawString(font, chip.label, dotX + DOT_SIZE + 4, y + 3, 0xFFDDDDDD, false);
        }
    }

    private record ChipMetrics(FateBuildPath path, Component label, int chipWidth) {
    }
}
