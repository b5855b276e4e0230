// Stand-in for Minecraft's net.minecraft.world.level.pathfinder.WalkNodeEvaluator: only what Fatepath calls (no pathfinding).
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;

public class WalkNodeEvaluator {
    /** Walkable: free at feet and head, sturdy below; open: free but nothing below; else blocked. */
    public static PathType getPathTypeStatic(Mob mob, BlockPos pos) {
        var level = mob.level();
        if (!level.getBlockState(pos).getCollisionShape(level, pos).isEmpty() || !level.getBlockState(pos.above()).getCollisionShape(level, pos.above()).isEmpty()) {
            return PathType.BLOCKED;
        }
        return level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), net.minecraft.core.Direction.UP) ? PathType.WALKABLE : PathType.OPEN;
    }
}
