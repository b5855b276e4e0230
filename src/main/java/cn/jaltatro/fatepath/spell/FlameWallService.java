/*
 * Stores flame wall segments per level in a static map and ticks them. placeTrail adds one segment
 * for each dash path point except the last. tick must run every game tick for each level. It drops
 * expired segments, shows particles every 4 ticks and damages hostiles every 10 ticks. It removes
 * the level's entry once the list is empty, and walls() recreates it on the next trail.
 */
package cn.jaltatro.fatepath.spell;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Manages persistent flame wall segments left by Flame Dash.
 * Damages and ignites hostile entities that touch the wall.
 */
public final class FlameWallService {
    /**
     * Gives each segment a box 1.2 blocks wide, from 0.1 below to 1.6 above its point.
     */
    private static final double WALL_HALF_WIDTH = 0.6;
    private static final int DAMAGE_INTERVAL_TICKS = 10;
    /**
     * Keyed by level instance; an entry exists only while that level has walls.
     */
    private static final Map<ServerLevel, List<FlameWall>> WALLS = new ConcurrentHashMap<>();

    private FlameWallService() {
    }

    public static void placeTrail(ServerLevel level, UUID casterId, List<Vec3> path,
                                   long expireTick, SpellLevelStats stats) {
        // A path without a step beyond the start adds nothing.
        if (path.size() < 2) {
            return;
        }
        List<FlameWall> walls = walls(level);
        // The last point is skipped, so a 5-point path gives 4 segments and none where the player
        // lands.
        for (int i = 0; i < path.size() - 1; i++) {
            Vec3 pos = path.get(i);
            walls.add(new FlameWall(casterId, pos.x, pos.y, pos.z,
                    expireTick, stats.damage(), stats.setsFire()));
        }
    }

    public static void tick(ServerLevel level) {
        List<FlameWall> walls = WALLS.get(level);
        if (walls == null || walls.isEmpty()) {
            return;
        }
        long gameTime = level.getGameTime();
        // The iterator is used so expired segments can be removed during the same pass.
        Iterator<FlameWall> iterator = walls.iterator();
        while (iterator.hasNext()) {
            FlameWall wall = iterator.next();
            if (wall.isExpired(gameTime)) {
                iterator.remove();
                continue;
            }

            if (gameTime % 4 == 0) {
                spawnParticles(level, wall);
            }
            // Damage follows absolute game time, so a new segment's first hit can come anywhere
            // from 0 to 9 ticks after it is placed.
            if (gameTime % DAMAGE_INTERVAL_TICKS == 0) {
                damageHostiles(level, wall);
            }
        }
        if (walls.isEmpty()) {
            WALLS.remove(level);
        }
    }

    private static void spawnParticles(ServerLevel level, FlameWall wall) {
        level.sendParticles(ParticleTypes.FLAME,
                wall.x(), wall.y() + 0.15, wall.z(),
                4, 0.6, 0.15, 0.6, 0.01);
        level.sendParticles(ParticleTypes.SMOKE,
                wall.x(), wall.y() + 0.5, wall.z(),
                2, 0.3, 0.2, 0.3, 0.01);
    }

    private static void damageHostiles(ServerLevel level, FlameWall wall) {
        AABB box = new AABB(
                wall.x() - WALL_HALF_WIDTH, wall.y() - 0.1, wall.z() - WALL_HALF_WIDTH,
                wall.x() + WALL_HALF_WIDTH, wall.y() + 1.6, wall.z() + WALL_HALF_WIDTH);
        // An offline caster falls back to a generic magic damage source.
        ServerPlayer caster = level.getServer().getPlayerList().getPlayer(wall.casterId());
        DamageSource source = caster != null
                ? level.damageSources().indirectMagic(caster, caster)
                : level.damageSources().magic();
        // Segments sit 0.5 apart but are 1.2 wide, so one entity can fall in several boxes and be
        // hit by each on the same tick.
        for (LivingEntity entity : level.getEntitiesOfClass(
                LivingEntity.class,
                box,
                SpellTargeting::isHostileTargetExcludingAllPlayers)) {
            // Damage and ignition are independent, so a zero-damage wall with setsFire still
            // ignites.
            if (wall.damage() > 0.0F) {
                entity.hurt(source, wall.damage());
            }
            if (wall.setsFire()) {
                entity.igniteForSeconds(2.0F);
            }
        }
    }

    private static List<FlameWall> walls(ServerLevel level) {
        return WALLS.computeIfAbsent(level, ignored -> new ArrayList<>());
    }
}
