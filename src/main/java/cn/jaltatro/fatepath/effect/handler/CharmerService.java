package cn.jaltatro.fatepath.effect.handler;

import cn.jaltatro.fatepath.effect.PassiveEffectQueries;
import cn.jaltatro.fatepath.effect.PassiveEffectType;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

/**
 * 魅力者: villager trades get cheaper by the player's discount rate, applied through each
 * offer's special price difference.
 */
public final class CharmerService {
    private CharmerService() {
    }

    public static double getDiscountRate(ServerPlayer player) {
        return PassiveEffectQueries.getEffectValue(player, PassiveEffectType.VILLAGER_TRADE_DISCOUNT);
    }

    /**
     * Lowers the cost of each offer by the discount rate times its base cost and, if the player
     * has the merchant menu open, resends the offers to them.
     */
    public static void applyTradeDiscount(ServerPlayer player, Villager villager) {
        double discountRate = getDiscountRate(player);
        if (discountRate <= 0.0) {
            return;
        }
        // Applies only while this exact player is the villager's trading partner.
        if (!villager.isTrading() || villager.getTradingPlayer() != player) {
            return;
        }

        MerchantOffers offers = villager.getOffers();
        if (offers.isEmpty()) {
            return;
        }

        for (MerchantOffer offer : offers) {
            // Floor of rate times base cost: 0.2 × 12 = 2.4 gives 2 off, while 0.2 × 4 = 0.8 gives
            // nothing.
            int discount = (int) Math.floor(discountRate * offer.getBaseCostA().getCount());
            if (discount > 0) {
                // Adds to the offer's existing special price difference, so it combines with any
                // difference already on the offer.
                offer.addToSpecialPriceDiff(-Math.max(discount, 1));
            }
        }

        // Offers are resent only while the merchant menu is open; otherwise nothing is sent.
        if (player.containerMenu instanceof MerchantMenu menu) {
            player.sendMerchantOffers(
                    menu.containerId,
                    offers,
                    villager.getVillagerData().getLevel(),
                    villager.getVillagerXp(),
                    villager.showProgressBar(),
                    villager.canRestock()
            );
        }
    }
}
