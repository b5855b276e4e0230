package cn.jaltatro.fatepath.effect.handler;

import cn.jaltatro.fatepath.effect.PassiveEffectType;
import cn.jaltatro.fatepath.txp.FarmingHarvestRules;
import cn.jaltatro.fatepath.txp.MiningTxpRules;

import net.minecraft.resources.ResourceLocation;

/**
 * Registrations for the {@code fatepath} namespace's event-driven passive effects: mining and
 * farming fortune, bonus picking, and the block counter.
 */
public final class BuiltInPassiveEffectHandlers {
    /** Block counter (挡刀反击): armed for 200 ticks after a block, 160-tick cooldown. */
    public static final ArmedCounterEffect BLOCK_COUNTER = ArmedCounterEffect.create(
            PassiveEffectType.BLOCK_COUNTER.id(),
            ResourceLocation.fromNamespaceAndPath("fatepath", "block_counter"),
            200,
            160
    );

    private BuiltInPassiveEffectHandlers() {
    }

    /**
     * FARMING_FORTUNE is registered for both block drops and right-click picks, so one effect
     * value drives both. Each call appends to the handler lists again.
     */
    public static void bootstrap() {
        BlockFortuneEffect.register(PassiveEffectType.MINING_FORTUNE.id(), MiningTxpRules::grantsMiningTxp);
        BlockFortuneEffect.register(PassiveEffectType.FARMING_FORTUNE.id(), FarmingHarvestRules::grantsHarvestFortune);
        BlockFortunePickEffect.register(PassiveEffectType.FARMING_FORTUNE.id(), FarmingHarvestRules::harvestPickTemplate);

        // Block counter arms on shield blocks and is consumed by melee weapon attacks.
        ArmedCounterEffectEvents.registerShieldTrigger(BLOCK_COUNTER);
        // BLOCK_COUNTER stays armed for 200 ticks and reports 8 seconds of cooldown.
        // isMeleeWeaponAttack decides which hits consume it.
        ArmedCounterEffectEvents.registerMeleeConsume(BLOCK_COUNTER, ImbuedAshService::isMeleeWeaponAttack);
    }
}
