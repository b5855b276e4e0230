// Stand-in for Minecraft's net.minecraft.world.item.ItemNameBlockItem: only what Fatepath calls.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/** A block item named as an item (sweet berries, seeds). */
public class ItemNameBlockItem extends BlockItem {
    public ItemNameBlockItem(Block block, Properties properties) {
        super(block, properties);
    }
}
