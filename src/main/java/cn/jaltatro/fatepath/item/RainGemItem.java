/*
 * Makes a pedestal gem with no behavior of its own: it accepts any pedestal and does nothing on
 * tick.
 */
package cn.jaltatro.fatepath.item;

import net.minecraft.world.item.Item;

public class RainGemItem extends PedestalGemItem {

    public RainGemItem(Item.Properties properties) {
        super(properties);
    }
}
