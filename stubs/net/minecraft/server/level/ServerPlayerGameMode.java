// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayerGameMode: only what Fatepath calls.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    GameType gameType = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() {
        return gameType;
    }

    public boolean isCreative() {
        return gameType == GameType.CREATIVE;
    }

    public boolean canHurtPlayer() {
        return gameType.isSurvival();
    }

    /**
     * Right-click on a block, as the game runs it: RightClickBlock is posted (a cancel ends it with
     * its result); then the block's use with the item, its use without one, then the item's use on
     * the block.
     */
    public net.minecraft.world.InteractionResult useItemOn(ServerPlayer player, net.minecraft.world.level.Level level,
            net.minecraft.world.item.ItemStack stack, net.minecraft.world.InteractionHand hand, net.minecraft.world.phys.BlockHitResult hit) {
        net.minecraft.core.BlockPos pos = hit.getBlockPos();
        var event = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickBlock(player, hand, pos, hit));
        if (event.isCanceled()) {
            return event.getCancellationResult();
        }
        net.minecraft.world.level.block.state.BlockState state = level.getBlockState(pos);
        if (!stack.isEmpty()) {
            net.minecraft.world.ItemInteractionResult itemResult = state.useItemOn(stack, level, player, hand, hit);
            if (itemResult.consumesAction()) {
                return itemResult.result();
            }
            if (itemResult != net.minecraft.world.ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION) {
                return stack.useOn(new net.minecraft.world.item.context.UseOnContext(player, hand, hit));
            }
        }
        if (hand == net.minecraft.world.InteractionHand.MAIN_HAND) {
            net.minecraft.world.InteractionResult result = state.useWithoutItem(level, player, hit);
            if (result.consumesAction()) {
                return result;
            }
        }
        return stack.isEmpty() ? net.minecraft.world.InteractionResult.PASS
                : stack.useOn(new net.minecraft.world.item.context.UseOnContext(player, hand, hit));
    }

    /** Right-click with an item in the air. */
    public net.minecraft.world.InteractionResult useItem(ServerPlayer player, net.minecraft.world.level.Level level,
            net.minecraft.world.item.ItemStack stack, net.minecraft.world.InteractionHand hand) {
        var holder = stack.use(level, player, hand);
        player.setItemInHand(hand, holder.getObject());
        return holder.getResult();
    }

    /**
     * Breaks a block as the player: BreakEvent (a cancel keeps the block), the block is removed,
     * then (not in creative) its drops go through BlockDropsEvent and land in the level.
     */
    public boolean destroyBlock(net.minecraft.core.BlockPos pos) {
        ServerLevel level = player.serverLevel();
        net.minecraft.world.level.block.state.BlockState state = level.getBlockState(pos);
        if (net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.level.BlockEvent.BreakEvent(level, pos, state, player)).isCanceled()) {
            return false;
        }
        net.minecraft.world.level.block.entity.BlockEntity be = level.getBlockEntity(pos);
        level.removeBlock(pos, false);
        if (isCreative()) {
            return true;
        }
        java.util.List<net.minecraft.world.entity.item.ItemEntity> drops = new java.util.ArrayList<>();
        for (net.minecraft.world.item.ItemStack stack : net.minecraft.world.level.block.Block.getDrops(state, level, pos, be)) {
            drops.add(new net.minecraft.world.entity.item.ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
        }
        var event = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.level.BlockDropsEvent(
                level, pos, state, be, drops, player, player.getMainHandItem()));
        if (!event.isCanceled()) {
            event.getDrops().forEach(level::addFreshEntity);
        }
        return true;
    }
}
