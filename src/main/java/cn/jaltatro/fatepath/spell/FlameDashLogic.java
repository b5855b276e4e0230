/*
 * Moves a player in a straight dash and leaves a flame trail behind. computePath walks from the
 * player's position in half-block steps along the horizontal look direction. It stops before the
 * first step where the player's bounding box would collide, or at the distance limit. execute then
 * teleports the player to the last path point, clears motion and fall distance, hands the whole
 * path to FlameWallService as a trail, and plays two sounds.
 */
package cn.jaltatro.fatepath.spell;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * Flame Dash movement logic.
 * Dashes horizontally in the player's look direction up to range, stopping on collision.
 * Leaves a flame wall trail along the traveled path.
 */
public final class FlameDashLogic {
    /**
     * With a range of 8 this allows 16 steps, so the path holds up to 17 points including the
     * start.
     */
    private static final double STEP = 0.5;

    private FlameDashLogic() {
    }

    public static List<Vec3> computePath(ServerPlayer player, float maxDistance) {
        Vec3 start = player.position();
        Vec3 facing = horizontalLook(player);
        List<Vec3> path = new ArrayList<>();
        path.add(start);

        Vec3 pos = start;
        double traveled = 0.0;
        // The small tolerance lets rounding errors reach the limit; a range of 2.7 gives 5 steps
        // (2.5) because 3.0 exceeds 2.7001.
        while (traveled + STEP <= maxDistance + 0.0001) {
            Vec3 next = pos.add(facing.scale(STEP));
            // The blocked point is never added, so a path of size 1 means the very first step was
            // blocked.
            if (!canOccupy(player, next)) {
                break;
            }
            traveled += STEP;
            pos = next;
            path.add(pos);
        }
        return path;
    }

    public static void execute(ServerPlayer player, List<Vec3> path, SpellLevelStats stats) {
        if (path.isEmpty()) {
            return;
        }
        // The player lands on the final reachable point.
        Vec3 end = path.getLast();
        player.teleportTo(end.x, end.y, end.z);
        player.setDeltaMovement(Vec3.ZERO);
        player.resetFallDistance();
        player.hurtMarked = true;
        player.fallDistance = 0.0F;

        ServerLevel level = player.serverLevel();
        // Trail expiry is current game time plus debuffDurationTicks, so 1000 + 100 gives walls
        // that expire at tick 1100.
        long expireTick = level.getGameTime() + stats.debuffDurationTicks();
        FlameWallService.placeTrail(level, player.getUUID(), path, expireTick, stats);

        SoundHelper.playAt(level, player.getX(), player.getY(), player.getZ(),
                SoundEvents.BLAZE_SHOOT, SoundSource.PLAYERS, 0.9F, 0.85F);
        SoundHelper.playAt(level, player.getX(), player.getY(), player.getZ(),
                SoundEvents.FIRECHARGE_USE, SoundSource.PLAYERS, 0.6F, 1.1F);
    }

    /**
     * When looking almost straight up or down, the horizontal part is near zero and the full look
     * vector is used instead, so the dash goes vertical.
     */
    private static Vec3 horizontalLook(ServerPlayer player) {
        Vec3 look = player.getLookAngle();
        Vec3 planar = new Vec3(look.x, 0.0, look.z);
        if (planar.lengthSqr() < 1.0e-6) {
            return look.normalize();
        }
        return planar.normalize();
    }

    /**
     * Shifts the player's current bounding box by the offset to the candidate point and asks the
     * level whether that box is free, ignoring the player itself.
     */
    private static boolean canOccupy(ServerPlayer player, Vec3 pos) {
        return player.level().noCollision(
                player,
                player.getBoundingBox().move(
                        pos.x - player.getX(),
                        pos.y - player.getY(),
                        pos.z - player.getZ()));
    }
}
