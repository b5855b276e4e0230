// Stand-in for Minecraft's net.minecraft.core.BlockPos: only what Fatepath calls.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static BlockPos containing(Vec3 v) {
        return containing(v.x, v.y, v.z);
    }

    public BlockPos subtract(Vec3i other) {
        return offset(-other.getX(), -other.getY(), -other.getZ());
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    public BlockPos relative(Direction d) {
        return relative(d, 1);
    }

    public BlockPos relative(Direction d, int n) {
        return offset(d.getStepX() * n, d.getStepY() * n, d.getStepZ() * n);
    }

    /** Every position in the box between two corners, inclusive. */
    public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) {
        // Builds a list of fresh positions up front, unlike Minecraft, which walks the box lazily
        // with one mutable position reused at each step, so callers there must call immutable() on
        // any position they keep.
        java.util.List<BlockPos> all = new java.util.ArrayList<>();
        for (int x = Math.min(a.getX(), b.getX()); x <= Math.max(a.getX(), b.getX()); x++)
            for (int y = Math.min(a.getY(), b.getY()); y <= Math.max(a.getY(), b.getY()); y++)
                for (int z = Math.min(a.getZ(), b.getZ()); z <= Math.max(a.getZ(), b.getZ()); z++)
                    all.add(new BlockPos(x, y, z));
        return all;
    }

    public BlockPos above() { return offset(0, 1, 0); }
    public BlockPos above(int n) { return offset(0, n, 0); }
    public BlockPos below() { return offset(0, -1, 0); }
    public BlockPos below(int n) { return offset(0, -n, 0); }
    public BlockPos north() { return offset(0, 0, -1); }
    public BlockPos south() { return offset(0, 0, 1); }
    public BlockPos east() { return offset(1, 0, 0); }
    public BlockPos east(int n) { return offset(n, 0, 0); }

    public long asLong() {
        return ((long) getX() & 0x3FFFFFFL) << 38 | ((long) getZ() & 0x3FFFFFFL) << 12 | ((long) getY() & 0xFFFL);
    }

    public BlockPos immutable() {
        return this;
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            super(0, 0, 0);
        }

        public MutableBlockPos(double x, double y, double z) {
            this((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        }

        public MutableBlockPos move(Direction direction) {
            return set(getX() + direction.getStepX(), getY() + direction.getStepY(), getZ() + direction.getStepZ());
        }

        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        public MutableBlockPos set(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        public MutableBlockPos set(Vec3i v) {
            return set(v.getX(), v.getY(), v.getZ());
        }

        @Override
        public BlockPos immutable() {
            return new BlockPos(x, y, z);
        }
    }
}
