// Stand-in for Minecraft's net.minecraft.world.item.TieredItem: only what Fatepath calls.
package net.minecraft.world.item;

public class TieredItem extends Item {
    private final Tier tier;

    public TieredItem(Tier tier, Properties properties) {
        super(properties.durability(tier.getUses()));
        this.tier = tier;
    }
}
