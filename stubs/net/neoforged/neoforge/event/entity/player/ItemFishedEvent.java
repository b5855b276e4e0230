// Stand-in for NeoForge's ItemFishedEvent: posted when a player reels in a catch.
package net.neoforged.neoforge.event.entity.player;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.ICancellableEvent;

public class ItemFishedEvent extends PlayerEvent implements ICancellableEvent {
    private final List<ItemStack> stacks;
    /**
     * Kept without accessors; NeoForge offers getRodDamage and damageRodBy.
     */
    private int rodDamage;

    public ItemFishedEvent(List<ItemStack> stacks, int rodDamage, Player player) {
        super(player);
        this.stacks = stacks;
        this.rodDamage = rodDamage;
    }

    public List<ItemStack> getDrops() {
        return stacks;
    }
}
