/*
 * Computes screen positions and connecting lines for a constellation-style skill and talent map.
 * The root page puts one category slot at the canvas center and rings the others around it. Skill
 * sub-pages grow one outward spoke per build path from a hub, and talent sub-pages fan children
 * from their parents' angles on rings that widen with depth. Both sub-page layouts then push
 * overlapping nodes apart and return slots in the same order as the input list. The connection
 * methods rely on that index alignment between definitions and slots. Slots hold a top-left corner
 * 14 px up and left of the circle center computed here.
 */
package cn.jaltatro.fatepath.client.fate;

import cn.jaltatro.fatepath.skill.Prerequisite;
import cn.jaltatro.fatepath.skill.SkillDefinition;
import cn.jaltatro.fatepath.talent.TalentDefinition;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class FateConstellationLayout {

    /**
     * Angle in radians between neighbouring talent siblings fanned from one parent, applied as (i
     * - (n - 1) / 2) * 0.22 around the parent's angle.
     */
    private static final double SPOKE_SIBLING_ANGLE = 0.22;

    /** Top spoke; angle of the first spoke around the hub. */
    private static final double START_ANGLE = -Math.PI / 2.0;

    /**
     * Vine radius of the first root on a skill spoke, measured from the hub center.
     */
    private static final int VINE_FIRST_RING = 64;
    /**
     * Radius added per tier: a child sits 52 further out than its parent, and an orphan at depth d
     * starts at 64 + 52d.
     */
    private static final int VINE_STEP = 52;
    /**
     * Extra radius for each additional root on the same spoke, so with three roots the radii are
     * 64, 104 and 144.
     */
    private static final int VINE_ROOT_SPACING = 40;
    /**
     * Lateral spacing between siblings across a spoke; roots use 0.55 of it, i.e. 16.5.
     */
    private static final int VINE_LATERAL = 30;

    /**
     * Talent ring radius for depth d is 56 + 48d, e.g. 152 for depth 2; tier zero instead uses
     * ringRadiusForCount with 56 as the base.
     */
    private static final int RADIAL_FIRST_RING = 56;
    private static final int RADIAL_RING_STEP = 48;

    private FateConstellationLayout() {
    }

    public static int canvasCenterX(int screenWidth) {
        return screenWidth / 2;
    }

    public static int canvasCenterY(int screenHeight) {
        // Center sits 8 px below the vertical middle of the screen.
        return screenHeight / 2 + 8;
    }

    /**
     * Returns one slot per category: index 0 is the hub at the center and the rest are spread
     * evenly on a ring starting at the top; count 0 or less yields an empty immutable list.
     */
    public static List<FateCircleUtil.Slot> layoutRootCategorySlots(int centerX, int centerY, int count) {
        if (count <= 0) {
            return List.of();
        }
        List<FateCircleUtil.Slot> slots = new ArrayList<>();
        slots.add(centerSlot(centerX, centerY));
        // With count 5 there are 4 outer slots; ringRadiusForCount(4, 86) needs only about 29.7 to
        // keep neighbours 42 apart, so the radius stays 86, at angles top, right, bottom, left.
        int outerCount = count - 1;
        if (outerCount > 0) {
            int radius = ringRadiusForCount(outerCount, 86);
            for (int i = 0; i < outerCount; i++) {
                double angle = START_ANGLE + (Math.PI * 2.0 * i / outerCount);
                slots.add(slotOnRing(centerX, centerY, radius, angle));
            }
        }
        // Overlap resolution works on the whole list, so the hub at index 0 can be moved too.
        resolveSlotOverlaps(slots);
        return slots;
    }

    /**
     * @param hubSlot root-category node as the radial center; when null,
     *                the canvas center is used.
     */
    public static List<FateCircleUtil.Slot> layoutScatteredSkills(int centerX, int centerY, FateCircleUtil.Slot hubSlot, List<SkillDefinition> skills) {
        // An empty list returns an immutable empty list, not a fresh one.
        if (skills.isEmpty()) {
            return List.of();
        }

        // Without a hub, a 28-px node slot centered on the canvas serves as the radial origin.
        FateCircleUtil.Slot radialCenter = hubSlot != null ? hubSlot : centerSlot(centerX, centerY);
        return layoutVineSkills(radialCenter, skills);
    }

    /**
     * Vine connections for a skill sub-page.
     * The category hub only attaches to tier-1 (in-page root) skills; deeper
     * dependencies are linked in {@link #skillConnections}.
     */
    public static List<Connection> subPageSkillConnections(FateCircleUtil.Slot categorySlot, List<SkillDefinition> skills, List<FateCircleUtil.Slot> slots) {
        List<Connection> lines = new ArrayList<>();
        Set<ResourceLocation> inPage = new HashSet<>();
        for (SkillDefinition skill : skills) {
            inPage.add(skill.id());
        }

        FateCircleUtil.Slot hub = nodeCenter(categorySlot);
        // Slots must be index-aligned with skills, as returned by layoutScatteredSkills; a skill
        // with no prerequisites at all also counts as tier one.
        for (int i = 0; i < skills.size(); i++) {
            if (isTierOneInPage(skills.get(i).prerequisites(), inPage)) {
                SkillDefinition skill = skills.get(i);
                FateCircleUtil.Slot target = nodeCenter(slots.get(i));
                lines.add(new Connection(hub.x(), hub.y(), target.x(), target.y(), vineColor(FateBuildPath.forSkill(skill)), true));
            }
        }
        // Hub lines come first in the list, followed by the prerequisite lines.
        lines.addAll(skillConnections(skills, slots));
        return lines;
    }

    /**
     * For each skill, adds one vine line from each prerequisite that is in the list to the skill;
     * prerequisites outside the list produce no line, and the color follows the child skill's
     * build path.
     */
    public static List<Connection> skillConnections(List<SkillDefinition> skills, List<FateCircleUtil.Slot> slots) {
        List<Connection> lines = new ArrayList<>();
        Map<ResourceLocation, FateCircleUtil.Slot> byId = new HashMap<>();
        for (int i = 0; i < skills.size(); i++) {
            // If two skills share an id, the later slot overwrites the earlier one, so both map to
            // the same position.
            byId.put(skills.get(i).id(), slots.get(i));
        }

        for (SkillDefinition skill : skills) {
            FateCircleUtil.Slot child = byId.get(skill.id());
            if (child == null) {
                continue;
            }
            FateCircleUtil.Slot childCenter = nodeCenter(child);
            for (Prerequisite prerequisite : skill.prerequisites()) {
                FateCircleUtil.Slot parent = byId.get(prerequisite.id());
                if (parent == null) {
                    continue;
                }
                FateCircleUtil.Slot parentCenter = nodeCenter(parent);
                lines.add(new Connection(parentCenter.x(), parentCenter.y(), childCenter.x(), childCenter.y(), vineColor(FateBuildPath.forSkill(skill)), true));
            }
        }
        return lines;
    }

    /**
     * Lays out skills as vines growing away from the root hub: each build path
     * gets its own outward spoke; deeper tiers continue outward with vine steps
     * and lateral offsets from their parent.
     */
    private static List<FateCircleUtil.Slot> layoutVineSkills(FateCircleUtil.Slot hubSlot, List<SkillDefinition> skills) {
        Map<ResourceLocation, SkillDefinition> byId = new HashMap<>();
        for (SkillDefinition skill : skills) {
            byId.put(skill.id(), skill);
        }

        // Each distinct build path gets a spoke, ordered by sortOrder and then pathId, so the
        // spoke order does not depend on the order of the input list.
        List<FateBuildPath> pathOrder = skills.stream()
                .map(FateBuildPath::forSkill)
                .distinct()
                .sorted(Comparator.comparingInt(FateBuildPath::sortOrder).thenComparing(FateBuildPath::pathId))
                .toList();

        int hubCenterX = FateCircleUtil.circleCenterX(hubSlot);
        int hubCenterY = FateCircleUtil.circleCenterY(hubSlot);
        Map<ResourceLocation, FateCircleUtil.Slot> positioned = new HashMap<>();
        Map<ResourceLocation, Integer> depths = new HashMap<>();

        int pathCount = Math.max(1, pathOrder.size());
        for (int pathIndex = 0; pathIndex < pathOrder.size(); pathIndex++) {
            FateBuildPath path = pathOrder.get(pathIndex);
            // Spokes divide the full circle evenly starting at the top; with three paths they
            // point at -90, 30 and 150 degrees.
            double vineAngle = spokeAngleForIndex(pathIndex, pathCount);
            double dirX = Math.cos(vineAngle);
            double dirY = Math.sin(vineAngle);
            // Unit vector perpendicular to the spoke; lateral offsets are applied along it so
            // siblings spread across the spoke rather than along it.
            double perpX = -Math.sin(vineAngle);
            double perpY = Math.cos(vineAngle);

            List<SkillDefinition> pathSkills = skills.stream()
                    .filter(skill -> FateBuildPath.forSkill(skill) == path)
                    .toList();
            // Depths count only prerequisites within the same path, so a skill whose prerequisites
            // all belong to other paths starts its own vine at depth 0.
            Map<ResourceLocation, Integer> pathDepths = computePathLocalDepths(pathSkills, byId);
            // These per-path depths are merged into one map so the overlap pass can compare depths
            // across paths.
            depths.putAll(pathDepths);
            Set<ResourceLocation> inPath = pathDepths.keySet();
            int maxDepth = pathDepths.values().stream().mapToInt(Integer::intValue).max().orElse(0);

            Map<ResourceLocation, Double> laterals = new HashMap<>();
            Map<ResourceLocation, Double> radii = new HashMap<>();

            // Roots sorted by id string so placement is stable; several roots are staggered both
            // outward and sideways.
            List<SkillDefinition> roots = pathSkills.stream()
                    .filter(skill -> pathDepths.getOrDefault(skill.id(), 0) == 0)
                    .sorted(Comparator.comparing(skill -> skill.id().toString()))
                    .toList();

            for (int i = 0; i < roots.size(); i++) {
                SkillDefinition root = roots.get(i);
                // Roots are centered around the spoke: three roots get laterals -16.5, 0 and 16.5.
                laterals.put(root.id(), (i - (roots.size() - 1) / 2.0) * (VINE_LATERAL * 0.55));
                radii.put(root.id(), (double) (VINE_FIRST_RING + i * VINE_ROOT_SPACING));
            }

            // Tiers run in increasing depth so a parent's radius and lateral are already recorded
            // when its children are placed.
            for (int depth = 1; depth <= maxDepth; depth++) {
                int currentDepth = depth;
                List<SkillDefinition> tier = pathSkills.stream()
                        .filter(skill -> pathDepths.getOrDefault(skill.id(), 0) == currentDepth)
                        .sorted(Comparator.comparing(skill -> skill.id().toString()))
                        .toList();

                Map<ResourceLocation, List<SkillDefinition>> childrenByParent = new HashMap<>();
                List<SkillDefinition> orphans = new ArrayList<>();
                for (SkillDefinition skill : tier) {
                    // The first in-path prerequisite decides the parent; when prerequisites form a
                    // cycle, that parent may sit at a deeper tier and has no radius yet, so the
                    // child goes to the orphan branch.
                    ResourceLocation parentId = primaryPathParent(skill, inPath);
                    if (parentId == null || !radii.containsKey(parentId)) {
                        orphans.add(skill);
                    } else {
                        childrenByParent.computeIfAbsent(parentId, ignored -> new ArrayList<>()).add(skill);
                    }
                }

                for (var entry : childrenByParent.entrySet()) {
                    double parentLateral = laterals.getOrDefault(entry.getKey(), 0.0);
                    double parentRadius = radii.getOrDefault(entry.getKey(), (double) VINE_FIRST_RING);
                    List<SkillDefinition> children = entry.getValue();
                    children.sort(Comparator.comparing(skill -> skill.id().toString()));
                    for (int i = 0; i < children.size(); i++) {
                        SkillDefinition child = children.get(i);
                        // Children center on the parent's lateral: two children of a parent at
                        // lateral 0 and radius 64 land at laterals -15 and 15, radius 116.
                        double offset = (i - (children.size() - 1) / 2.0) * VINE_LATERAL;
                        laterals.put(child.id(), parentLateral + offset);
                        radii.put(child.id(), parentRadius + VINE_STEP);
                    }
                }

                int orphanIndex = 0;
                for (SkillDefinition orphan : orphans) {
                    // Orphans are spread sideways around the spoke and pushed 8 further out per
                    // index, so at depth 1 the first two sit at radii 116 and 124.
                    laterals.put(orphan.id(), (orphanIndex - (orphans.size() - 1) / 2.0) * VINE_LATERAL);
                    radii.put(orphan.id(), (double) (VINE_FIRST_RING + currentDepth * VINE_STEP + orphanIndex * 8));
                    orphanIndex++;
                }
            }

            for (SkillDefinition skill : pathSkills) {
                double radius = radii.getOrDefault(skill.id(), (double) VINE_FIRST_RING);
                double lateral = laterals.getOrDefault(skill.id(), 0.0);
                // Position is hub center plus radius along the spoke plus lateral across it,
                // rounded to whole pixels, then shifted 14 up and left into a slot corner.
                int circleX = hubCenterX + (int) Math.round(dirX * radius + perpX * lateral);
                int circleY = hubCenterY + (int) Math.round(dirY * radius + perpY * lateral);
                positioned.put(skill.id(), new FateCircleUtil.Slot(circleX - 14, circleY - 14));
            }
        }

        // Overlap fixing runs once over nodes of every path together, after all spokes are placed.
        resolveRadialOverlaps(positioned, depths, hubCenterX, hubCenterY);

        List<FateCircleUtil.Slot> slots = new ArrayList<>(skills.size());
        // Output order matches the input list; skills sharing an id get the same slot.
        for (SkillDefinition skill : skills) {
            slots.add(positioned.get(skill.id()));
        }
        return slots;
    }

    /**
     * Each skill starts a depth search with a fresh visiting set, while the shared depths map
     * caches results across searches.
     */
    private static Map<ResourceLocation, Integer> computePathLocalDepths(List<SkillDefinition> pathSkills, Map<ResourceLocation, SkillDefinition> byId) {
        Set<ResourceLocation> inPath = new HashSet<>();
        for (SkillDefinition skill : pathSkills) {
            inPath.add(skill.id());
        }
        Map<ResourceLocation, Integer> depths = new HashMap<>();
        for (SkillDefinition skill : pathSkills) {
            computePathLocalDepth(skill.id(), inPath, byId, depths, new HashSet<>());
        }
        return depths;
    }

    /**
     * Returns 1 + the largest depth among in-path prerequisites, or 0 when there are none; for A,
     * B requiring A, and C requiring A and B, depths are 0, 1 and 2.
     */
    private static int computePathLocalDepth(ResourceLocation id, Set<ResourceLocation> inPath, Map<ResourceLocation, SkillDefinition> byId, Map<ResourceLocation, Integer> depths, Set<ResourceLocation> visiting) {
        Integer cached = depths.get(id);
        if (cached != null) {
            return cached;
        }
        // An id already on the current search stack means a cycle; it counts as depth 0 there,
        // which stops the recursion.
        if (!visiting.add(id)) {
            return 0;
        }
        SkillDefinition skill = byId.get(id);
        // An id in the path that has no definition counts as depth 0 and is not cached.
        if (skill == null) {
            visiting.remove(id);
            return 0;
        }
        int maxParentDepth = -1;
        boolean hasParentInPath = false;
        for (Prerequisite prerequisite : skill.prerequisites()) {
            if (!inPath.contains(prerequisite.id())) {
                continue;
            }
            hasParentInPath = true;
            maxParentDepth = Math.max(maxParentDepth, computePathLocalDepth(prerequisite.id(), inPath, byId, depths, visiting));
        }
        int depth = hasParentInPath ? maxParentDepth + 1 : 0;
        // The depth is cached before leaving the stack so later searches reuse it.
        depths.put(id, depth);
        visiting.remove(id);
        return depth;
    }

    /**
     * Returns the first prerequisite in list order that belongs to the path, or null when none
     * does.
     */
    private static ResourceLocation primaryPathParent(SkillDefinition skill, Set<ResourceLocation> inPath) {
        for (Prerequisite prerequisite : skill.prerequisites()) {
            if (inPath.contains(prerequisite.id())) {
                return prerequisite.id();
            }
        }
        return null;
    }

    private static int vineColor(FateBuildPath path) {
        // Keeps the border color's RGB and replaces its alpha with 0xCC, so 0xFF3366AA becomes
        // 0xCC3366AA.
        int rgb = path.borderColor() & 0x00FFFFFF;
        return 0xCC000000 | rgb;
    }

    public static List<FateCircleUtil.Slot> layoutScatteredTalents(int centerX, int centerY, FateCircleUtil.Slot hubSlot, List<TalentDefinition> talents) {
        if (talents.isEmpty()) {
            return List.of();
        }

        // Same hub fallback as the skill layout, but uses the radial talent layout.
        FateCircleUtil.Slot radialCenter = hubSlot != null ? hubSlot : centerSlot(centerX, centerY);
        return layoutRadialTalents(radialCenter, talents);
    }

    /**
     * Slot at the canvas center, the same position used for the root hub.
     */
    public static FateCircleUtil.Slot backCategorySlot(int centerX, int centerY) {
        return centerSlot(centerX, centerY);
    }

    /**
     * Draws one line from the first slot, the hub, to each other slot, using the default color and
     * no vine flag; with zero or one slot the returned list is empty.
     */
    public static List<Connection> rootConnections(List<FateCircleUtil.Slot> slots) {
        List<Connection> lines = new ArrayList<>();
        if (slots.size() <= 1) {
            return lines;
        }
        FateCircleUtil.Slot hub = nodeCenter(slots.getFirst());
        for (int i = 1; i < slots.size(); i++) {
            FateCircleUtil.Slot target = nodeCenter(slots.get(i));
            lines.add(new Connection(hub.x(), hub.y(), target.x(), target.y()));
        }
        return lines;
    }

    /**
     * Constellation lines for a talent sub-page. The category hub only connects
     * to roots (tier-1); deeper dependencies are linked in {@link #talentConnections}.
     */
    public static List<Connection> subPageConnections(FateCircleUtil.Slot categorySlot, List<TalentDefinition> talents, List<FateCircleUtil.Slot> slots) {
        // Slots must be index-aligned with talents; hub lines use the talent's build path line
        // color and go only to talents with no prerequisite on this page.
        List<Connection> lines = new ArrayList<>();
        Set<ResourceLocation> inPage = new HashSet<>();
        for (TalentDefinition talent : talents) {
            inPage.add(talent.id());
        }

        FateCircleUtil.Slot hub = nodeCenter(categorySlot);
        for (int i = 0; i < talents.size(); i++) {
            if (isTierOneInPage(talents.get(i).prerequisites(), inPage)) {
                TalentDefinition talent = talents.get(i);
                FateCircleUtil.Slot target = nodeCenter(slots.get(i));
                lines.add(new Connection(hub.x(), hub.y(), target.x(), target.y(), FateBuildPath.forTalent(talent).lineColor()));
            }
        }
        lines.addAll(talentConnections(talents, slots));
        return lines;
    }

    /**
     * Mirrors skillConnections for talents, but lines use the path's line color and are not
     * flagged as vines.
     */
    public static List<Connection> talentConnections(List<TalentDefinition> talents, List<FateCircleUtil.Slot> slots) {
        List<Connection> lines = new ArrayList<>();
        Map<ResourceLocation, FateCircleUtil.Slot> byId = new HashMap<>();
        for (int i = 0; i < talents.size(); i++) {
            byId.put(talents.get(i).id(), slots.get(i));
        }

        for (TalentDefinition talent : talents) {
            FateCircleUtil.Slot child = byId.get(talent.id());
            if (child == null) {
                continue;
            }
            FateCircleUtil.Slot childCenter = nodeCenter(child);
            for (Prerequisite prerequisite : talent.prerequisites()) {
                FateCircleUtil.Slot parent = byId.get(prerequisite.id());
                if (parent == null) {
                    continue;
                }
                FateCircleUtil.Slot parentCenter = nodeCenter(parent);
                lines.add(new Connection(parentCenter.x(), parentCenter.y(), childCenter.x(), childCenter.y(), FateBuildPath.forTalent(talent).lineColor()));
            }
        }
        return lines;
    }

    /**
     * Places tier-1 talents evenly around the full circle, then places each
     * child on its primary parent's spoke — at the same angle (exact spoke) or
     * fanned a small amount when several children share one parent, at an
     * increasing radial distance.
     */
    private static List<FateCircleUtil.Slot> layoutRadialTalents(FateCircleUtil.Slot hubSlot, List<TalentDefinition> talents) {
        Map<ResourceLocation, TalentDefinition> byId = new HashMap<>();
        for (TalentDefinition talent : talents) {
            byId.put(talent.id(), talent);
        }
        // Talent depths count every prerequisite on the page, regardless of build path.
        Map<ResourceLocation, Integer> depths = computeDepths(talents, byId);
        int maxDepth = depths.values().stream().mapToInt(Integer::intValue).max().orElse(0);

        int hubCenterX = FateCircleUtil.circleCenterX(hubSlot);
        int hubCenterY = FateCircleUtil.circleCenterY(hubSlot);
        Map<ResourceLocation, Double> spokeAngles = new HashMap<>();
        Map<ResourceLocation, FateCircleUtil.Slot> positioned = new HashMap<>();

        // Tier-zero talents are grouped by build path around the circle, ordered by sortOrder,
        // then pathId, then id.
        List<TalentDefinition> tierZero = talents.stream()
                .filter(talent -> depths.getOrDefault(talent.id(), 0) == 0)
                .sorted(Comparator.<TalentDefinition>comparingInt(talent -> FateBuildPath.forTalent(talent).sortOrder())
                        .thenComparing(talent -> FateBuildPath.forTalent(talent).pathId())
                        .thenComparing(talent -> talent.id().toString()))
                .toList();
        int tierZeroCount = tierZero.size();
        for (int i = 0; i < tierZeroCount; i++) {
            TalentDefinition talent = tierZero.get(i);
            double angle = spokeAngleForIndex(i, tierZeroCount);
            spokeAngles.put(talent.id(), angle);
            // The radius depends only on the tier-zero count: 6 roots stay at 56, while 10 need
            // about 67.96, rounded up to 68, to keep neighbours 42 apart.
            int radius = ringRadiusForCount(tierZeroCount, RADIAL_FIRST_RING);
            positioned.put(talent.id(), slotOnRing(hubCenterX, hubCenterY, radius, angle));
        }

        // Depths are processed in increasing order so each parent's angle is known before its
        // children are placed.
        for (int depth = 1; depth <= maxDepth; depth++) {
            int currentDepth = depth;
            List<TalentDefinition> tier = talents.stream()
                    .filter(talent -> depths.getOrDefault(talent.id(), 0) == currentDepth)
                    .sorted(Comparator.comparing(definition -> definition.id().toString()))
                    .toList();

            Map<ResourceLocation, List<TalentDefinition>> childrenByParent = new HashMap<>();
            List<TalentDefinition> orphans = new ArrayList<>();
            for (TalentDefinition talent : tier) {
                // The parent is the first prerequisite on the page; if it has no angle yet because
                // a cycle gave it a deeper tier, the talent is treated as an orphan.
                ResourceLocation parentId = primaryInPageParent(talent, byId);
                if (parentId == null || !spokeAngles.containsKey(parentId)) {
                    orphans.add(talent);
                } else {
                    childrenByParent.computeIfAbsent(parentId, ignored -> new ArrayList<>()).add(talent);
                }
            }

            for (var entry : childrenByParent.entrySet()) {
                double baseAngle = spokeAngles.get(entry.getKey());
                List<TalentDefinition> children = entry.getValue();
                children.sort(Comparator.comparing(definition -> definition.id().toString()));
                for (int i = 0; i < children.size(); i++) {
                    TalentDefinition child = children.get(i);
                    // Children fan around the parent's angle: three children of a parent at angle
                    // t get t - 0.22, t and t + 0.22, all at the ring radius for their depth, not
                    // at a distance relative to the parent.
                    double angle = baseAngle + (i - (children.size() - 1) / 2.0) * SPOKE_SIBLING_ANGLE;
                    spokeAngles.put(child.id(), angle);
                    positioned.put(child.id(), slotOnRing(hubCenterX, hubCenterY, radialRadiusForDepth(currentDepth), angle));
                }
            }

            int orphanOffset = 0;
            for (TalentDefinition orphan : orphans) {
                // Orphans take the trailing slots of a circle divided into tier-zero plus orphan
                // count; with 4 roots and 2 orphans they land at 150 and 210 degrees. The offset
                // restarts at every depth.
                double angle = spokeAngleForIndex(tierZeroCount + orphanOffset, tierZeroCount + orphans.size());
                orphanOffset++;
                spokeAngles.put(orphan.id(), angle);
                positioned.put(orphan.id(), slotOnRing(hubCenterX, hubCenterY, radialRadiusForDepth(currentDepth), angle));
            }
        }

        // Uses the talent depths so the deeper node of an overlapping pair moves outward.
        resolveRadialOverlaps(positioned, depths, hubCenterX, hubCenterY);

        List<FateCircleUtil.Slot> slots = new ArrayList<>(talents.size());
        for (TalentDefinition talent : talents) {
            slots.add(positioned.get(talent.id()));
        }
        return slots;
    }

    /**
     * A count of zero or less returns the top angle instead of dividing by zero.
     */
    private static double spokeAngleForIndex(int index, int count) {
        if (count <= 0) {
            return START_ANGLE;
        }
        return START_ANGLE + (Math.PI * 2.0 * index / count);
    }

    private static int radialRadiusForDepth(int depth) {
        return RADIAL_FIRST_RING + depth * RADIAL_RING_STEP;
    }

    /**
     * True when no prerequisite is on the page, including an empty prerequisite list.
     */
    private static boolean isTierOneInPage(List<Prerequisite> prerequisites, Set<ResourceLocation> inPage) {
        for (Prerequisite prerequisite : prerequisites) {
            if (inPage.contains(prerequisite.id())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the first prerequisite in list order that is among the page's talents, or null.
     */
    private static ResourceLocation primaryInPageParent(TalentDefinition talent, Map<ResourceLocation, TalentDefinition> byId) {
        for (Prerequisite prerequisite : talent.prerequisites()) {
            if (byId.containsKey(prerequisite.id())) {
                return prerequisite.id();
            }
        }
        return null;
    }

    private static Map<ResourceLocation, Integer> computeDepths(List<TalentDefinition> talents, Map<ResourceLocation, TalentDefinition> byId) {
        Map<ResourceLocation, Integer> depths = new HashMap<>();
        for (TalentDefinition talent : talents) {
            computeDepth(talent.id(), byId, depths, new HashSet<>());
        }
        return depths;
    }

    /**
     * Same memoized search as computePathLocalDepth, but any talent on the page counts as a
     * parent.
     */
    private static int computeDepth(ResourceLocation id, Map<ResourceLocation, TalentDefinition> byId, Map<ResourceLocation, Integer> depths, Set<ResourceLocation> visiting) {
        Integer cached = depths.get(id);
        if (cached != null) {
            return cached;
        }
        // Breaks cycles: an id already on the current search stack counts as depth 0.
        if (!visiting.add(id)) {
            return 0;
        }
        TalentDefinition talent = byId.get(id);
        if (talent == null) {
            visiting.remove(id);
            return 0;
        }
        int maxParentDepth = -1;
        boolean hasParentInSet = false;
        for (Prerequisite prerequisite : talent.prerequisites()) {
            if (!byId.containsKey(prerequisite.id())) {
                continue;
            }
            hasParentInSet = true;
            maxParentDepth = Math.max(maxParentDepth, computeDepth(prerequisite.id(), byId, depths, visiting));
        }
        int depth = hasParentInSet ? maxParentDepth + 1 : 0;
        depths.put(id, depth);
        visiting.remove(id);
        return depth;
    }

    /**
     * Pushes overlapping nodes apart toward the minimum center distance
     * ({@link #minBlockSeparation()}).
     * When depths differ, the deeper node is pushed outward along its spoke from
     * the radial hub; nodes of equal depth are pushed away from each other.
     */
    private static void resolveRadialOverlaps(Map<ResourceLocation, FateCircleUtil.Slot> positioned, Map<ResourceLocation, Integer> depths, int hubCenterX, int hubCenterY) {
        // Ids are copied once, so pair order stays fixed while the positions in the map change; a
        // later pair sees moves made earlier in the same pass.
        List<ResourceLocation> ids = new ArrayList<>(positioned.keySet());
        // At most 8 passes, stopping early once a pass moves nothing, so some overlaps can remain
        // after the last pass.
        for (int pass = 0; pass < 8; pass++) {
            boolean moved = false;
            for (int i = 0; i < ids.size(); i++) {
                for (int j = i + 1; j < ids.size(); j++) {
                    ResourceLocation idA = ids.get(i);
                    ResourceLocation idB = ids.get(j);
                    FateCircleUtil.Slot a = positioned.get(idA);
                    FateCircleUtil.Slot b = positioned.get(idB);
                    FateCircleUtil.BlockBounds boundsA = FateCircleUtil.BlockBounds.fromSlot(a);
                    FateCircleUtil.BlockBounds boundsB = FateCircleUtil.BlockBounds.fromSlot(b);
                    // Pairs whose block bounds do not overlap, as tested by BlockBounds.overlaps,
                    // are left alone.
                    if (!boundsA.overlaps(boundsB, 4)) {
                        continue;
                    }

                    int ax = FateCircleUtil.circleCenterX(a);
                    int ay = FateCircleUtil.circleCenterY(a);
                    int bx = FateCircleUtil.circleCenterX(b);
                    int by = FateCircleUtil.circleCenterY(b);
                    int dx = bx - ax;
                    int dy = by - ay;
                    double distance = Math.sqrt((double) dx * dx + (double) dy * dy);
                    // Coincident centers get a tiny distance so the push stays finite.
                    if (distance < 0.001) {
                        distance = 0.001;
                        dx = 1;
                        dy = 0;
                    }

                    // Push covers the shortfall to 42 plus 0.5: centers 30 apart get a push of
                    // 12.5. Bounds that still overlap at 42 or more apart get 4.5.
                    double overlap = minBlockSeparation() - distance;
                    if (overlap <= 0.0) {
                        overlap = 4.0;
                    }
                    double push = overlap + 0.5;

                    int depthA = depths.getOrDefault(idA, 0);
                    int depthB = depths.getOrDefault(idB, 0);
                    // Null means equal depth, which selects the symmetric split below.
                    ResourceLocation deeperId = depthB > depthA ? idB : depthA > depthB ? idA : null;

                    if (deeperId != null) {
                        FateCircleUtil.Slot deeper = positioned.get(deeperId);
                        int cx = FateCircleUtil.circleCenterX(deeper);
                        int cy = FateCircleUtil.circleCenterY(deeper);
                        // Only the deeper node moves, keeping its angle from the hub and
                        // increasing its distance by the push, rounded to an int radius.
                        double angle = Math.atan2(cy - hubCenterY, cx - hubCenterX);
                        int radius = (int) Math.round(Math.hypot(cx - hubCenterX, cy - hubCenterY) + push);
                        positioned.put(deeperId, slotOnRing(hubCenterX, hubCenterY, radius, angle));
                    } else {
                        // Equal-depth nodes each move half the push, directly away from each
                        // other.
                        FateCircleUtil.Slot[] separated = separateOverlappingSlots(a, b);
                        positioned.put(idA, separated[0]);
                        positioned.put(idB, separated[1]);
                    }
                    moved = true;
                }
            }
            if (!moved) {
                break;
            }
        }
    }

    /** Minimum center-to-center distance including block edges plus a visible gap. */
    private static int minBlockSeparation() {
        // Evaluates to 42.
        return Math.max(28, 38) + 4;
    }

    /**
     * Symmetric-only variant for the root ring, with the same limit of 8 passes and early exit;
     * the list is updated in place.
     */
    private static void resolveSlotOverlaps(List<FateCircleUtil.Slot> slots) {
        for (int pass = 0; pass < 8; pass++) {
            boolean moved = false;
            for (int i = 0; i < slots.size(); i++) {
                for (int j = i + 1; j < slots.size(); j++) {
                    FateCircleUtil.Slot a = slots.get(i);
                    FateCircleUtil.Slot b = slots.get(j);
                    if (!FateCircleUtil.BlockBounds.fromSlot(a).overlaps(FateCircleUtil.BlockBounds.fromSlot(b), 4)) {
                        continue;
                    }
                    FateCircleUtil.Slot[] separated = separateOverlappingSlots(a, b);
                    slots.set(i, separated[0]);
                    slots.set(j, separated[1]);
                    moved = true;
                }
            }
            if (!moved) {
                break;
            }
        }
    }

    private static FateCircleUtil.Slot[] separateOverlappingSlots(FateCircleUtil.Slot a, FateCircleUtil.Slot b) {
        int ax = FateCircleUtil.circleCenterX(a);
        int ay = FateCircleUtil.circleCenterY(a);
        int bx = FateCircleUtil.circleCenterX(b);
        int by = FateCircleUtil.circleCenterY(b);
        int dx = bx - ax;
        int dy = by - ay;
        double distance = Math.sqrt((double) dx * dx + (double) dy * dy);
        // Identical centers are split horizontally: a moves left and b moves right.
        if (distance < 0.001) {
            distance = 0.001;
            dx = 1;
            dy = 0;
        }

        // At least 4.5 even when the centers are already 42 or more apart, so every call moves
        // both slots.
        double push = Math.max(minBlockSeparation() - distance, 4.0) + 0.5;
        double nx = dx / distance;
        double ny = dy / distance;
        double halfPush = push / 2.0;

        // Centers (0,0) and (30,0) give a push of 12.5 and a half of 6.25, which rounds to 6, so a
        // moves to x -6 and b to x 36, leaving them 42 apart. Rounding each half can make the
        // total move differ from the push by up to 1.
        return new FateCircleUtil.Slot[]{
                new FateCircleUtil.Slot(a.x() - (int) Math.round(nx * halfPush), a.y() - (int) Math.round(ny * halfPush)),
                new FateCircleUtil.Slot(b.x() + (int) Math.round(nx * halfPush), b.y() + (int) Math.round(ny * halfPush))
        };
    }

    /**
     * Picks the smallest radius at which neighbours on an evenly spaced ring are 42 apart, since
     * their chord is 2r sin(pi/n); the result is never below the base radius. With 16 nodes and
     * base 86 it gives 108.
     */
    private static int ringRadiusForCount(int nodeCount, int baseRadius) {
        if (nodeCount <= 1) {
            return baseRadius;
        }
        double minRadius = minBlockSeparation() / (2.0 * Math.sin(Math.PI / nodeCount));
        return (int) Math.ceil(Math.max(baseRadius, minRadius));
    }

    private static FateCircleUtil.Slot centerSlot(int centerX, int centerY) {
        return new FateCircleUtil.Slot(centerX - 14, centerY - 14);
    }

    /**
     * Treats centerX/centerY as the ring center, places the node's circle center on the ring, then
     * converts it to a slot corner.
     */
    private static FateCircleUtil.Slot slotOnRing(int centerX, int centerY, int radius, double angle) {
        int circleCenterX = centerX + (int) Math.round(Math.cos(angle) * radius);
        int circleCenterY = centerY + (int) Math.round(Math.sin(angle) * radius);
        return new FateCircleUtil.Slot(circleCenterX - 14, circleCenterY - 14);
    }

    /**
     * Reuses Slot as a plain point that holds the circle center instead of a corner.
     */
    private static FateCircleUtil.Slot nodeCenter(FateCircleUtil.Slot topLeft) {
        return new FateCircleUtil.Slot(FateCircleUtil.circleCenterX(topLeft), FateCircleUtil.circleCenterY(topLeft));
    }

    /**
     * Line endpoints are node centers; vine marks lines that come from skill pages.
     */
    public record Connection(int x1, int y1, int x2, int y2, int color, boolean vine) {
        /**
         * Non-vine line with an explicit color, as used for talent lines.
         */
        public Connection(int x1, int y1, int x2, int y2, int color) {
            this(x1, y1, x2, y2, color, false);
        }

        /**
         * Non-vine line with the fixed color 0x55AABBDD, as used for root-page lines.
         */
        public Connection(int x1, int y1, int x2, int y2) {
            this(x1, y1, x2, y2, 0x55AABBDD, false);
        }
    }
}
