// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory: 36 main slots; only what Fatepath calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));
    public final Player player;
    public int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    /**
     * This counts 36 slots here; the game's count adds four armor slots and the offhand.
     */
    public int getContainerSize() {
        return items.size();
    }

    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    public ItemStack getSelected() {
        return items.get(selected);
    }

    /** Merges into matching stacks, then empty slots; what does not fit stays in the stack. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            ItemStack slot = items.get(i);
            if (!slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack)) {
                int moved = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                slot.grow(moved);
                stack.shrink(moved);
            }
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                items.set(i, stack.copy());
                stack.setCount(0);
            }
        }
        // This is true only if all of the stack fit; the game returns true once any part of it
        // went in.
        return stack.isEmpty();
    }

    public int countItem(net.minecraft.world.item.Item item) {
        return items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }
}
