package cn.jaltatro.fatepath.effect.handler;

import cn.jaltatro.fatepath.effect.PassiveEffectQueries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Chance to pop an extra item when the player right-clicks a block with an empty hand (收获运气).
 * The first matching registration supplies the bonus drop directly.
 */
public final class BlockFortunePickEffect {
    /** @param pickTemplate the rule's bonus drop for the clicked block; empty stack = no match */
    private record Registration(ResourceLocation effectId, Function<BlockState, ItemStack> pickTemplate) {
    }

    private static final List<Registration> REGISTRATIONS = new ArrayList<>();

    private BlockFortunePickEffect() {
    }

    public static void register(ResourceLocation effectId, Function<BlockState, ItemStack> pickTemplate) {
        REGISTRATIONS.add(new Registration(effectId, pickTemplate));
    }

    /** Does nothing unless the player's main hand is empty. */
    public static void tryBonusPick(ServerPlayer player, PlayerInteractEvent.RightClickBlock event) {
        // Only the main hand is checked; an item in the off hand does not stop the pick.
        if (!player.getMainHandItem().isEmpty()) {
            return;
        }

        BlockState state = event.getLevel().getBlockState(event.getPos());
        for (Registration registration : REGISTRATIONS) {
            // The template function must return an empty stack, not null, for blocks it does not
            // cover.
            ItemStack template = registration.pickTemplate().apply(state);
            if (template.isEmpty()) {
                continue;
            }

            // The chance roll runs later on the server thread.
            BlockPos pos = event.getPos().immutable();
            ResourceLocation effectId = registration.effectId();
            // Deferred to a later server task. The chance is read when the task runs, not at click
            // time.
            player.server.execute(() -> tryBonusPick(player, pos, template, effectId));
            // Only the first registration with a non-empty template schedules a roll.
            return;
        }
    }

    private static void tryBonusPick(
            ServerPlayer player,
            BlockPos pos,
            ItemStack template,
            ResourceLocation effectId
    ) {
        // Re-checked when the task runs, since the player's level is read again then.
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }

        double chance = PassiveEffectQueries.getEffectValue(player, effectId);
        // nextDouble is in [0, 1): a chance of 0.3 pops about 30% of the time, and 1.0 or more
        // always pops.
        if (chance <= 0.0 || player.getRandom().nextDouble() >= chance) {
            return;
        }

        // Copied so the shared template stack is never placed into the world.
        Block.popResource(level, pos, template.copy());
    }
}
