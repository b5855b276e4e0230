// Stand-in for NeoForge's net.neoforged.neoforge.items.ItemHandlerHelper: only what Fatepath calls.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public final class ItemHandlerHelper {
    private ItemHandlerHelper() {
    }

    /** Fills slots holding the same item first, then empty slots; returns what did not fit. */
    public static ItemStack insertItemStacked(IItemHandler inventory, ItemStack stack, boolean simulate) {
        if (inventory == null || stack.isEmpty()) {
            return stack;
        }
        ItemStack rest = stack;
        for (int i = 0; i < inventory.getSlots() && !rest.isEmpty(); i++) {
            if (!inventory.getStackInSlot(i).isEmpty()) {
                rest = inventory.insertItem(i, rest, simulate);
            }
        }
        for (int i = 0; i < inventory.getSlots() && !rest.isEmpty(); i++) {
            if (inventory.getStackInSlot(i).isEmpty()) {
                rest = inventory.insertItem(i, rest, simulate);
            }
        }
        return rest;
    }
}
