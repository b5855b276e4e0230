// Stand-in for NeoForge's net.neoforged.neoforge.items.wrapper.InvWrapper: only what Fatepath calls.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

/** An item handler over a container's slots. */
public class InvWrapper extends ItemStackHandler {
    private final Container inv;

    public InvWrapper(Container inv) {
        super(0);
        this.inv = inv;
    }

    @Override
    public int getSlots() {
        return inv.getContainerSize();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return inv.getItem(slot);
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        inv.setItem(slot, stack);
        inv.setChanged();
    }

    /**
     * NeoForge's InvWrapper first asks the container's canPlaceItem; here the inherited
     * isItemValid always allows, so any item is accepted.
     */
    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        stacks = new ItemStack[] {inv.getItem(slot)};
        ItemStack rest = super.insertItem(0, stack, simulate);
        if (!simulate) {
            setStackInSlot(slot, stacks[0]);
        }
        return rest;
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        stacks = new ItemStack[] {inv.getItem(slot)};
        ItemStack out = super.extractItem(0, amount, simulate);
        if (!simulate) {
            setStackInSlot(slot, stacks[0]);
        }
        return out;
    }

    @Override
    public int getSlotLimit(int slot) {
        return inv.getMaxStackSize();
    }
}
