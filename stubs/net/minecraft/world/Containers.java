// Stand-in for Minecraft's net.minecraft.world.Containers: only what Fatepath calls.
package net.minecraft.world;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {
    }

    /** Drops the whole stack as one item entity and empties the passed stack. */
    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        level.addFreshEntity(new ItemEntity(level, x, y, z, stack.split(stack.getCount())));
    }
}
