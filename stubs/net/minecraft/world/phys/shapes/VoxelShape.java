// Stand-in for Minecraft's net.minecraft.world.phys.shapes.VoxelShape: only what Fatepath calls (a box, or empty).
package net.minecraft.world.phys.shapes;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
    @Nullable private final AABB box;

    VoxelShape(@Nullable AABB box) {
        this.box = box;
    }

    public boolean isEmpty() {
        return box == null;
    }

    public double max(Direction.Axis axis) {
        if (box == null) return Double.NEGATIVE_INFINITY;
        return switch (axis) { case X -> box.maxX; case Y -> box.maxY; case Z -> box.maxZ; };
    }
}
