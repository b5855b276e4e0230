// Stand-in for Minecraft's net.minecraft.world.entity.npc.Villager: only what Fatepath calls.
package net.minecraft.world.entity.npc;

import javax.annotation.Nullable;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

/**
 * A villager with its offers. Right-clicked, it starts trading with the player and opens the
 * trading menu (the offers are sent to the player).
 */
public class Villager extends AgeableMob {
    /**
     * The offers start empty; the game's villager generates its trades when its offers are first
     * requested.
     */
    private final MerchantOffers offers = new MerchantOffers();
    @Nullable
    private Player tradingPlayer;
    private VillagerData villagerData = new VillagerData(1);
    private int villagerXp;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    public MerchantOffers getOffers() {
        return offers;
    }

    public boolean isTrading() {
        return tradingPlayer != null;
    }

    @Nullable
    public Player getTradingPlayer() {
        return tradingPlayer;
    }

    public void setTradingPlayer(@Nullable Player player) {
        this.tradingPlayer = player;
    }

    public VillagerData getVillagerData() {
        return villagerData;
    }

    public int getVillagerXp() {
        return villagerXp;
    }

    public boolean showProgressBar() {
        return true;
    }

    public boolean canRestock() {
        return true;
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Empty offers give PASS, whereas the game returns success and the villager shakes its
        // head; the baby, sleeping and sneaking checks are skipped.
        if (offers.isEmpty() || isTrading()) {
            return InteractionResult.PASS;
        }
        setTradingPlayer(player);
        if (player instanceof net.minecraft.server.level.ServerPlayer serverPlayer) {
            net.minecraft.world.inventory.MerchantMenu menu = new net.minecraft.world.inventory.MerchantMenu(1);
            serverPlayer.containerMenu = menu;
            serverPlayer.sendMerchantOffers(menu.containerId, offers, villagerData.getLevel(), villagerXp, showProgressBar(), canRestock());
        }
        return InteractionResult.sidedSuccess(level().isClientSide());
    }
}
