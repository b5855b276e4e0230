// Stand-in for Minecraft's net.minecraft.world.item.DiggerItem: only what Fatepath calls.
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.block.Block;

public class DiggerItem extends TieredItem {
    /**
     * Stored only; the game's tool derives mining speed and correct-tool drops from this tag.
     */
    private final TagKey<Block> mineable;

    public DiggerItem(Tier tier, TagKey<Block> mineable, Properties properties) {
        super(tier, properties);
        this.mineable = mineable;
    }

    public static ItemAttributeModifiers createAttributes(Tier tier, float attackDamage, float attackSpeed) {
        return SwordItem.createAttributes(tier, attackDamage, attackSpeed);
    }
}
