/*
 * Server event handlers for deaths and logins. On any living death, a dying player stops its
 * channel beam and timed cast, a dying summoned mob notifies its owner and is unregistered, and a
 * player killer earns combat TXP scaled by the victim's max health. On login, fate and mana data
 * are initialized first, fate is resent only when talent grants changed it, and then passives,
 * dimension state, summons, the skill bar and cooldowns are applied or synced in turn.
 */
package cn.jaltatro.fatepath.interaction;

import cn.jaltatro.fatepath.cast.CooldownService;
import cn.jaltatro.fatepath.effect.PassiveEffectApplier;
import cn.jaltatro.fatepath.fate.FateService;
import cn.jaltatro.fatepath.mana.ManaService;
import cn.jaltatro.fatepath.skill.SkillBarService;
import cn.jaltatro.fatepath.skill.TxpCategory;
import cn.jaltatro.fatepath.spell.CastTimeService;
import cn.jaltatro.fatepath.spell.ChannelBeamService;
import cn.jaltatro.fatepath.spell.SpellService;
import cn.jaltatro.fatepath.spell.SummonService;
import cn.jaltatro.fatepath.talent.TalentSkillGrants;
import cn.jaltatro.fatepath.txp.TxpRewards;
import cn.jaltatro.fatepath.txp.TxpService;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber(modid = "fatepath")
public final class PlayerLifecycleEvents {
    private PlayerLifecycleEvents() {
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // The three checks are independent, so a player killed by another player goes through both
        // the first and the last.
        if (event.getEntity() instanceof ServerPlayer player) {
            ChannelBeamService.stopIfActive(player);
            CastTimeService.cancel(player);
        }
        if (event.getEntity() instanceof Mob mob && SummonService.isSummoned(mob)) {
            // The owner is notified while the mob is still registered as a summon, and only then
            // is it removed.
            SummonService.notifyOwnerOnSummonDeath(mob, event.getSource());
            SummonService.unregisterSummon(mob);
        }
        // Combat TXP for the player who killed, scaled by the victim's max health.
        if (event.getSource().getEntity() instanceof ServerPlayer killer) {
            TxpService.addTxp(killer, TxpCategory.COMBAT, TxpRewards.forCombat(event.getEntity().getMaxHealth()));
        }
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Any step throwing UnsupportedOperationException silently skips every later step; the
            // game tests meet this exception when a packet cannot be sent to a mock player.
            try {
                // Initialization comes first so the later steps find fate and mana data in place.
                FateService.ensureInitialized(player);
                ManaService.ensureInitialized(player);
                // Fate data is resent only when the talent sync reports a change.
                if (TalentSkillGrants.sync(player)) {
                    FateService.sync(player);
                }
                PassiveEffectApplier.apply(player);
                SpellService.syncDimensionToPlayer(player, player.serverLevel());
                SummonService.reinstateForOwner(player);
                SkillBarService.sanitize(player);
                CooldownService.sync(player);
            } catch (UnsupportedOperationException ignored) {
            }
        }
    }
}
