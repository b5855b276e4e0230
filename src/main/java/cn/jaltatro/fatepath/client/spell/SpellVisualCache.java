/*
 * Holds the client's copy of active spells, mapped by dimension and spell id, together with a
 * running count of firestorm spells per dimension. Network-driven calls (add, remove, pose
 * updates, full replacement) change the maps and drop every per-frame cache. beginRenderFrame,
 * called once per frame, builds the list of unexpired spells near the player, prunes expired ones,
 * and picks out the firestorms. Intensity queries read that list and fill a square grid lazily on
 * the first request with a new center or range. Queries that come without a valid frame compute
 * their results fresh from the maps.
 */
package cn.jaltatro.fatepath.client.spell;

import cn.jaltatro.fatepath.spell.ActiveSpell;
import cn.jaltatro.fatepath.spell.SpellAnimationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** Client-side cache of active spells per dimension. */
public final class SpellVisualCache {
    /**
     * The inner map is keyed by spell id, so a dimension holds at most one entry per id.
     */
    private static final Map<ResourceKey<Level>, Map<UUID, ActiveSpell>> SPELLS = new HashMap<>();
    /**
     * Kept beside SPELLS so hasFirestormSpells can answer without a scan; it must change each time
     * a firestorm enters or leaves the inner maps.
     */
    private static final Map<ResourceKey<Level>, Integer> FIRESTORM_COUNTS = new HashMap<>();

    /**
     * Extra horizontal reach added to each spell's own radius when deciding whether it is close
     * enough to render.
     */
    private static final double RENDER_DISTANCE = 96;

    // Per-frame caches (rebuilt when game time or partial tick changes)
    private static long frameTick = -1;
    /**
     * A value of -1 together with frameTick -1 marks that no frame is cached; isFrameValid rejects
     * any negative partial tick.
     */
    private static float framePartialTick = -1f;
    private static List<ActiveSpell> frameRenderableSpells = List.of();
    private static List<ActiveSpell> frameFirestormSpells = List.of();
    // Cached firestorm intensity grid around the last requested center.
    private static int firestormGridCenterX = Integer.MIN_VALUE;
    private static int firestormGridCenterZ = Integer.MIN_VALUE;
    private static int firestormGridRange = -1;
    /**
     * Row-major over (2 * range + 1) cells per side; null whenever the frame is invalidated.
     */
    private static float[] firestormIntensityGrid = null;

    private SpellVisualCache() {}

    /** Refresh per-frame caches when the game time or partial tick changes. */
    public static void beginRenderFrame(float partialTick) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null) {
            invalidateFrame();
            return;
        }
        long gameTime = minecraft.level.getGameTime();
        // A repeat call with the same game time and partial tick reuses everything built earlier
        // for this frame.
        if (frameTick == gameTime && framePartialTick == partialTick) {
            return;
        }
        frameTick = gameTime;
        framePartialTick = partialTick;
        frameRenderableSpells = computeRenderableSpells(minecraft);
        List<ActiveSpell> firestorms = new ArrayList<>();
        for (ActiveSpell spell : frameRenderableSpells) {
            if (spell.isFirestorm()) {
                firestorms.add(spell);
            }
        }
        frameFirestormSpells = firestorms;
        // The grid was built from the previous firestorm list, so it is dropped and rebuilt on the
        // next intensity request.
        invalidateIntensityGrids();
    }

    /** Add a new active spell. */
    public static void add(ActiveSpell spell) {
        ResourceKey<Level> dimension = currentDimension();
        // With no client level there is no dimension to store under, so the spell is dropped.
        if (dimension == null) return;
        // A repeated id overwrites the entry, and the replaced entry is discounted first.
        ActiveSpell replaced = spellsFor(dimension).put(spell.id(), spell);
        if (replaced != null) {
            adjustTypeCounts(dimension, replaced, -1);
        }
        adjustTypeCounts(dimension, spell, 1);
        // Every change invalidates the frame so the next query sees the new spell instead of a
        // stale list.
        invalidateFrame();
        if (spell.isWitherMist()) {
            // Mist particles are spawned once here, when the spell arrives, not each tick.
            WitherMistClientEffects.spawnPersistent(spell);
        }
    }

    /** Remove a spell by its id. */
    public static void remove(UUID spellId) {
        ResourceKey<Level> dimension = currentDimension();
        if (dimension == null) return;
        Map<UUID, ActiveSpell> spells = spellsFor(dimension);
        ActiveSpell removed = spells.remove(spellId);
        if (removed != null) {
            // Only an entry that was actually present changes the firestorm count, so removing an
            // unknown id leaves counts alone.
            adjustTypeCounts(dimension, removed, -1);
        }
        invalidateFrame();
    }

    public static void updatePosition(UUID spellId, double centerX, double centerY, double centerZ) {
        updatePose(spellId, centerX, centerY, centerZ, -1.0F);
    }

    /** Applies a new center/radius to a cached spell. Negative radius keeps the current value. */
    public static void updatePose(UUID spellId, double centerX, double centerY, double centerZ, float radius) {
        ResourceKey<Level> dimension = currentDimension();
        if (dimension == null) return;
        // get is used instead of spellsFor, so an update for an unknown dimension or id is ignored
        // and creates no empty map.
        Map<UUID, ActiveSpell> spells = SPELLS.get(dimension);
        if (spells == null) return;
        ActiveSpell existing = spells.get(spellId);
        if (existing == null) return;
        float newRadius = radius >= 0.0F ? radius : existing.radius();
        spells.put(spellId, existing.withPose(centerX, centerY, centerZ, newRadius));
        invalidateFrame();
    }

    /** Replace the full set of active spells for a specific dimension. */
    public static void replaceDimension(ResourceKey<Level> dimension, List<ActiveSpell> spells) {
        // The whole map and its firestorm count are rebuilt from the list, not adjusted step by
        // step; a repeated id keeps its last entry, yet each repeat is still counted as a
        // firestorm.
        Map<UUID, ActiveSpell> map = new HashMap<>();
        int fireCount = 0;
        for (ActiveSpell spell : spells) {
            map.put(spell.id(), spell);
            if (spell.isFirestorm()) {
                fireCount++;
            }
            if (spell.isWitherMist()) {
                WitherMistClientEffects.spawnPersistent(spell);
            }
        }
        SPELLS.put(dimension, map);
        FIRESTORM_COUNTS.put(dimension, fireCount);
        invalidateFrame();
    }

    public static boolean hasFirestormSpells() {
        ResourceKey<Level> dimension = currentDimension();
        if (dimension == null) return false;
        Integer count = FIRESTORM_COUNTS.get(dimension);
        // This reads the counter, which may still include expired firestorms until a scan prunes
        // them.
        return count != null && count > 0;
    }

    public static List<ActiveSpell> getNearbySpells() {
        return getRenderableSpells();
    }

    public static List<ActiveSpell> getWitherMistSpells(long gameTime) {
        List<ActiveSpell> mist = new ArrayList<>();
        for (ActiveSpell spell : getRenderableSpells()) {
            // The list is already limited by distance; expiry is checked again against the
            // caller's game time.
            if (spell.isWitherMist() && !spell.isExpired(gameTime)) {
                mist.add(spell);
            }
        }
        return mist;
    }

    /**
     * Spells roughly near the player (XZ distance + {@link #RENDER_DISTANCE}).
     * Expired entries are removed from the dimension map when scanned.
     */
    public static List<ActiveSpell> getRenderableSpells() {
        // The frame is valid for the whole game tick, so a cached list from an earlier partial
        // tick in the same tick is returned as is.
        if (isFrameValid()) {
            return frameRenderableSpells;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null) {
            return List.of();
        }
        return computeRenderableSpells(minecraft);
    }

    /**
     * Firestorm intensity at a cell, read from a cached grid of the current frame's firestorm spells.
     * Cells outside the grid return 0.
     *
     * @param x0 grid center X
     * @param z0 grid center Z
     * @param range cells to sample in each direction (grid is {@code (2 * range + 1)^2})
     */
    public static float firestormIntensityAt(int x, int z, int x0, int z0, int range) {
        // The counter check comes first and is cheap; the frame list check also returns 0 when no
        // frame has been built since the last change.
        if (!hasFirestormSpells() || frameFirestormSpells.isEmpty()) {
            return 0.0f;
        }
        ensureFirestormGrid(x0, z0, range);
        int width = range * 2 + 1;
        // For example, center (10, 20) and range 2 give a width of 5 with columns starting at x 8,
        // so x 12 is offset 4 and x 13 falls outside and reads 0.
        int offsetX = x - (x0 - range);
        int offsetZ = z - (z0 - range);
        if (offsetX < 0 || offsetZ < 0 || offsetX >= width || offsetZ >= width) {
            return 0.0f;
        }
        return firestormIntensityGrid[offsetZ * width + offsetX];
    }

    /** Current game-time partial tick, or 0 when there is no level. */
    public static float clientPartialTick() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return 0.0f;
        }
        // This returns the renderer's in-tick fraction as a 0–1 offset for animations.
        return minecraft.getTimer().getGameTimeDeltaPartialTick(false);
    }

    /**
     * Highest firestorm intensity at a sample point. Uses the per-frame cached spell list when it was
     * built for the same {@code partialTick}; otherwise filters the dimension's spells.
     */
    public static float maxFirestormIntensityAt(double sampleX, double sampleZ, float partialTick) {
        if (!hasFirestormSpells()) {
            return 0.0f;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) return 0.0f;
        long now = minecraft.level.getGameTime();
        float intensity = 0.0f;
        // The frame list is used only when it was built for this exact partial tick; otherwise
        // firestorms are filtered from the dimension map by distance to the sample point.
        List<ActiveSpell> candidates = isFrameValid()
                && framePartialTick == partialTick
                ? frameFirestormSpells
                : filterFirestormSpells(SPELLS.get(minecraft.level.dimension()), now, sampleX, sampleZ);
        for (ActiveSpell spell : candidates) {
            // Frame candidates may not cover this point, and spells may have expired since the
            // frame was built, so both are checked again here.
            if (spell.isExpired(now) || !spell.affects(sampleX, sampleZ)) {
                continue;
            }
            intensity = Math.max(intensity, SpellAnimationUtil.intensity(spell, now, partialTick));
        }
        return intensity;
    }

    private static List<ActiveSpell> computeRenderableSpells(Minecraft minecraft) {
        Map<UUID, ActiveSpell> spells = SPELLS.get(minecraft.level.dimension());
        if (spells == null) {
            return List.of();
        }
        long now = minecraft.level.getGameTime();
        double playerX = minecraft.player.getX();
        double playerZ = minecraft.player.getZ();
        List<ActiveSpell> result = new ArrayList<>();
        // Expired ids are collected and removed after the loop, because removing from the map
        // while iterating its values would break the iteration.
        List<UUID> expired = new ArrayList<>();
        for (ActiveSpell spell : spells.values()) {
            if (spell.isExpired(now)) {
                expired.add(spell.id());
                continue;
            }
            double dx = playerX - spell.centerX();
            double dz = playerZ - spell.centerZ();
            double maxDist = spell.radius() + RENDER_DISTANCE;
            // Squared distances avoid a square root; for example radius 10 gives a limit of 106,
            // and a spell 100 and 30 away gives 10900, within 11236, so it is included.
            if (dx * dx + dz * dz <= maxDist * maxDist) {
                result.add(spell);
            }
        }
        ResourceKey<Level> dimension = minecraft.level.dimension();
        for (UUID id : expired) {
            ActiveSpell removed = spells.remove(id);
            if (removed != null) {
                // Pruning must also lower the firestorm count, or hasFirestormSpells would keep
                // reporting removed spells.
                adjustTypeCounts(dimension, removed, -1);
            }
        }
        return result;
    }

    private static void ensureFirestormGrid(int x0, int z0, int range) {
        // The grid is reused only for the same center and range; any change reallocates and
        // refills it.
        if (firestormGridRange == range && firestormGridCenterX == x0 && firestormGridCenterZ == z0) {
            return;
        }
        firestormGridCenterX = x0;
        firestormGridCenterZ = z0;
        firestormGridRange = range;
        int size = range * 2 + 1;
        firestormIntensityGrid = new float[size * size];
        // The grid is filled from the current frame's firestorm list and time, so it matches that
        // frame's spells.
        fillIntensityGrid(x0, z0, range, frameFirestormSpells, frameTick, framePartialTick, firestormIntensityGrid);
    }

    private static void fillIntensityGrid(
            int x0,
            int z0,
            int range,
            List<ActiveSpell> spells,
            long gameTime,
            float partialTick,
            float[] out
    ) {
        int size = range * 2 + 1;
        int minX = x0 - range;
        int minZ = z0 - range;
        for (ActiveSpell spell : spells) {
            // The spell's intensity is computed once and applied to every covered cell; spells at
            // zero or below add nothing.
            float peak = SpellAnimationUtil.intensity(spell, gameTime, partialTick);
            if (peak <= 0.0f) {
                continue;
            }
            // These bounds keep only cells whose centers lie within the spell's square bounds; for
            // example center x 10, radius 2 and minX 5 give cells 3 to 6, centers 8.5 to 11.5, all
            // clamped to the grid.
            int cellStartX = Math.max(0, (int) Math.ceil(spell.centerX() - spell.radius() - minX - 0.5));
            int cellEndX = Math.min(size - 1, (int) Math.floor(spell.centerX() + spell.radius() - minX - 0.5));
            int cellStartZ = Math.max(0, (int) Math.ceil(spell.centerZ() - spell.radius() - minZ - 0.5));
            int cellEndZ = Math.min(size - 1, (int) Math.floor(spell.centerZ() + spell.radius() - minZ - 0.5));
            for (int dz = cellStartZ; dz <= cellEndZ; dz++) {
                double cellCenterZ = minZ + dz + 0.5;
                for (int dx = cellStartX; dx <= cellEndX; dx++) {
                    double cellCenterX = minX + dx + 0.5;
                    // The bounding square is only a first cut; affects decides each cell, and
                    // overlapping spells keep the highest intensity.
                    if (spell.affects(cellCenterX, cellCenterZ)) {
                        int idx = dz * size + dx;
                        out[idx] = Math.max(out[idx], peak);
                    }
                }
            }
        }
    }

    private static List<ActiveSpell> filterFirestormSpells(
            Map<UUID, ActiveSpell> spells,
            long now,
            double sampleX, double sampleZ) {
        if (spells == null) {
            return List.of();
        }
        List<ActiveSpell> result = new ArrayList<>();
        for (ActiveSpell spell : spells.values()) {
            if (!spell.isFirestorm() || spell.isExpired(now)) {
                continue;
            }
            double dx = sampleX - spell.centerX();
            double dz = sampleZ - spell.centerZ();
            // Only firestorms whose circle contains the sample point are kept.
            if (dx * dx + dz * dz <= spell.radius() * spell.radius()) {
                result.add(spell);
            }
        }
        return result;
    }

    private static boolean isFrameValid() {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft.level != null
                && frameTick == minecraft.level.getGameTime()
                && framePartialTick >= 0f;
    }

    private static void invalidateFrame() {
        frameTick = -1;
        framePartialTick = -1f;
        frameRenderableSpells = List.of();
        frameFirestormSpells = List.of();
        invalidateIntensityGrids();
    }

    private static void invalidateIntensityGrids() {
        firestormGridRange = -1;
        firestormIntensityGrid = null;
    }

    private static Map<UUID, ActiveSpell> spellsFor(ResourceKey<Level> dimension) {
        return SPELLS.computeIfAbsent(dimension, key -> new HashMap<>());
    }

    /**
     * Only firestorm spells are counted; the count is floored at 0 so that an extra decrement
     * cannot make it negative.
     */
    private static void adjustTypeCounts(ResourceKey<Level> dimension, ActiveSpell spell, int delta) {
        if (!spell.isFirestorm()) {
            return;
        }
        int next = Math.max(0, FIRESTORM_COUNTS.getOrDefault(dimension, 0) + delta);
        FIRESTORM_COUNTS.put(dimension, next);
    }

    private static ResourceKey<Level> currentDimension() {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft.level == null ? null : minecraft.level.dimension();
    }
}
