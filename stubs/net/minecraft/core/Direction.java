// Stand-in for Minecraft's net.minecraft.core.Direction: only what Fatepath calls.
package net.minecraft.core;

import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int sx, sy, sz;

    Direction(int sx, int sy, int sz) {
        this.sx = sx;
        this.sy = sy;
        this.sz = sz;
    }

    public int getStepX() { return sx; }
    public int getStepY() { return sy; }
    public int getStepZ() { return sz; }

    public static Direction getNearest(double x, double y, double z) {
        Direction best = NORTH;
        // Starting below every dot product makes a zero vector give DOWN, where Minecraft starts
        // at the smallest positive float and so keeps NORTH.
        double bestDot = Double.NEGATIVE_INFINITY;
        for (Direction d : values()) {
            double dot = x * d.sx + y * d.sy + z * d.sz;
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    public Direction getOpposite() {
        return values()[ordinal() ^ 1];
    }

    public String getName() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }

    @Override
    public String getSerializedName() {
        return getName();
    }

    public enum Axis { X, Y, Z }

    public enum Plane {
        HORIZONTAL;

        public java.util.stream.Stream<Direction> stream() {
            return java.util.stream.Stream.of(NORTH, EAST, SOUTH, WEST);
        }
    }
}
