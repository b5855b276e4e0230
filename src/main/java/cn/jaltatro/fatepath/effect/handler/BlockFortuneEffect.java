/*
 * Adds fortune-style bonus drops when a player breaks a block on a server level. Registrations
 * pair an effect id with a block predicate. On each drop event, every registration whose predicate
 * accepts the broken block reads the player's effect value as a chance. It then passes that chance
 * to FortuneDrops to add to the event's drop list.
 */
package cn.jaltatro.fatepath.effect.handler;

import cn.jaltatro.fatepath.effect.PassiveEffectQueries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockDropsEvent;

/**
 * Bonus block drops for registered fortune effects (e.g. 采掘运气), rolled through
 * {@link FortuneDrops} for every registration whose block filter matches.
 */
@EventBusSubscriber(modid = "fatepath")
public final class BlockFortuneEffect {
    private record Registration(ResourceLocation effectId, Predicate<BlockState> blockFilter) {
    }

    /**
     * Filled by register and read on every block drop event; entries are never removed.
     */
    private static final List<Registration> REGISTRATIONS = new ArrayList<>();

    private BlockFortuneEffect() {
    }

    public static void register(ResourceLocation effectId, Predicate<BlockState> blockFilter) {
        REGISTRATIONS.add(new Registration(effectId, blockFilter));
    }

    @SubscribeEvent
    public static void onBlockDrops(BlockDropsEvent event) {
        // Breaks without a player breaker get no bonus.
        if (!(event.getBreaker() instanceof ServerPlayer player)) {
            return;
        }
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        BlockState state = event.getState();
        // Several matching registrations each roll against the same drop list, so their bonuses
        // can stack.
        for (Registration registration : REGISTRATIONS) {
            if (!registration.blockFilter().test(state)) {
                continue;
            }
            double chance = PassiveEffectQueries.getEffectValue(player, registration.effectId());
            FortuneDrops.applyBonusDrops(player, level, event.getDrops(), chance);
        }
    }
}
