// Stand-in for the host's net.minecraft.world.level.ItemLike: only what Fatepath calls (the host is not available here).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
