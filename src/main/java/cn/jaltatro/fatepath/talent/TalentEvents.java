/*
 * Handles respawn and death cloning for server players. On respawn, the new player entity gets its
 * passive effects reapplied, per-player state in several spell and effect services is cleared, and
 * summon owner buffs are recalculated. On a death clone, skill death penalties are applied using
 * the old and new player entities.
 */
package cn.jaltatro.fatepath.talent;

import cn.jaltatro.fatepath.effect.PassiveEffectApplier;
import cn.jaltatro.fatepath.effect.handler.BuiltInPassiveEffectHandlers;
import cn.jaltatro.fatepath.effect.handler.MagmaArmorService;
import cn.jaltatro.fatepath.skill.SkillService;
import cn.jaltatro.fatepath.spell.EncourageService;
import cn.jaltatro.fatepath.spell.SummonOwnerBuffService;
import cn.jaltatro.fatepath.spell.SwiftSurgeService;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber(modid = "fatepath")
public class TalentEvents {
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // The respawned entity is new, so passives and summon buffs are applied again. Per-player
        // spell and handler state is dropped.
        if (event.getEntity() instanceof ServerPlayer player) {
            // Passives are applied before the per-player state is cleared, and the summon buff
            // recalculation comes last.
            PassiveEffectApplier.apply(player);
            SwiftSurgeService.clearPlayer(player);
            EncourageService.clearPlayer(player);
            MagmaArmorService.clearPlayer(player);
            BuiltInPassiveEffectHandlers.BLOCK_COUNTER.clearPlayer(player);
            SummonOwnerBuffService.recalculate(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // isWasDeath is false for clones that are not caused by death, such as returning from the
        // End, so only real deaths apply penalties.
        if (event.isWasDeath() && event.getEntity() instanceof ServerPlayer newPlayer && event.getOriginal() instanceof ServerPlayer oldPlayer) {
            SkillService.applyDeathPenalties(oldPlayer, newPlayer);
        }
    }
}
