// Stand-in for Minecraft's net.minecraft.world.inventory.MerchantMenu: only what Fatepath calls.
package net.minecraft.world.inventory;

import net.minecraft.world.item.trading.MerchantOffers;

/** The trading screen's menu, holding the offers last sent to the player. */
public class MerchantMenu extends AbstractContainerMenu {
    private MerchantOffers offers = new MerchantOffers();

    public MerchantMenu(int containerId) {
        super(containerId);
    }

    public MerchantOffers getOffers() {
        return offers;
    }

    public void setOffers(MerchantOffers offers) {
        this.offers = offers;
    }
}
