/*
 * Stores up to three gem items on a pedestal, persists them, syncs them to clients and runs each
 * gem's behaviour every server tick. Every gem change marks the entity dirty, pushes the list to
 * clients and rebuilds a farmland-watering ticket. That ticket exists only while a RainGemItem is
 * stored and covers the pedestal's effect box. Saved data, chunk sync and update packets all go
 * through loadAdditional, which replaces the whole list; onLoad creates the ticket, and removal or
 * chunk unload releases it.
 */
package cn.jaltatro.fatepath.block;

import cn.jaltatro.fatepath.item.PedestalGemItem;
import cn.jaltatro.fatepath.item.RainGemItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.FarmlandWaterManager;
import net.neoforged.neoforge.common.ticket.AABBTicket;

import org.jetbrains.annotations.Nullable;

public class PedestalBlockEntity extends BlockEntity {
    /**
     * Enforced both when adding a gem and when loading saved data, where any extra entries are
     * dropped.
     */
    public static final int MAX_GEMS = 3;
    /** 垂直作用范围固定为 ±2 格（5 格高），水平范围由各基座的 {@link PedestalBlock#getEffectRangeRadius()} 决定。 */
    private static final int EFFECT_VERTICAL_RANGE = 2;
    private static final String TAG_ITEMS = "DisplayedItems";

    /**
     * Kept in insertion order; removeLastGem takes from the end.
     */
    private final List<ItemStack> gems = new ArrayList<>(MAX_GEMS);
    /**
     * Set only on the server and only while a RainGemItem is stored; null otherwise.
     */
    @Nullable
    private AABBTicket rainWaterTicket;

    public PedestalBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public List<ItemStack> getGems() {
        return Collections.unmodifiableList(gems);
    }

    public int getGemCount() {
        return gems.size();
    }

    public boolean isEmpty() {
        return gems.isEmpty();
    }

    public boolean canAddGem() {
        return gems.size() < MAX_GEMS;
    }

    /**
     * Stores a one-item copy, so shrinking the source stack is left to the caller; a full pedestal
     * or an empty stack is ignored.
     */
    public void addGem(ItemStack stack) {
        if (!canAddGem() || stack.isEmpty()) {
            return;
        }
        gems.add(stack.copyWithCount(1));
        setChanged();
        syncToClient();
        refreshRainWaterTicket();
    }

    public ItemStack removeLastGem() {
        if (gems.isEmpty()) {
            return ItemStack.EMPTY;
        }
        ItemStack removed = gems.remove(gems.size() - 1);
        setChanged();
        syncToClient();
        refreshRainWaterTicket();
        return removed;
    }

    /**
     * Returns the gems as they were before clearing; on an empty pedestal it still marks the
     * entity changed and resyncs.
     */
    public List<ItemStack> removeAllGems() {
        List<ItemStack> removed = new ArrayList<>(gems);
        gems.clear();
        setChanged();
        syncToClient();
        refreshRainWaterTicket();
        return removed;
    }

    public int getEffectRangeRadius() {
        if (getBlockState().getBlock() instanceof PedestalBlock pedestal) {
            return pedestal.getEffectRangeRadius();
        }
        // Fallback radius when the block state is not a PedestalBlock.
        return 5;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, PedestalBlockEntity pedestal) {
        if (!(level instanceof ServerLevel serverLevel) || pedestal.isEmpty()) {
            return;
        }
        for (ItemStack stack : pedestal.gems) {
            // Each gem decides through canActivateOn whether it runs; stored items that are not a
            // PedestalGemItem do nothing.
            if (stack.getItem() instanceof PedestalGemItem gem && gem.canActivateOn(pedestal)) {
                gem.tickOnPedestal(serverLevel, pos, pedestal);
            }
        }
    }

    private boolean hasActiveRainGem() {
        for (ItemStack stack : gems) {
            // Any stored RainGemItem counts here; canActivateOn is not consulted.
            if (stack.getItem() instanceof RainGemItem) {
                return true;
            }
        }
        return false;
    }

    private void refreshRainWaterTicket() {
        if (level == null || level.isClientSide()) {
            return;
        }
        // The old ticket is released before a new one is added, so at most one is held and it
        // always uses the current radius.
        invalidateRainWaterTicket();
        if (!hasActiveRainGem()) {
            return;
        }
        rainWaterTicket = FarmlandWaterManager.addAABBTicket(level, createEffectAabb(worldPosition, getEffectRangeRadius()));
    }

    private static AABB createEffectAabb(BlockPos pedestalPos, int radius) {
        // AABB maximums are exclusive, hence the +1. Example: radius 5 at (0, 64, 0) spans x and z
        // from -5 to 6 and y from 62 to 67, which is 11 × 5 × 11 blocks.
        int r = Math.max(0, radius);
        return new AABB(
                pedestalPos.getX() - r,
                pedestalPos.getY() - EFFECT_VERTICAL_RANGE,
                pedestalPos.getZ() - r,
                pedestalPos.getX() + r + 1,
                pedestalPos.getY() + EFFECT_VERTICAL_RANGE + 1,
                pedestalPos.getZ() + r + 1);
    }

    private void invalidateRainWaterTicket() {
        if (rainWaterTicket != null) {
            rainWaterTicket.invalidate();
            rainWaterTicket = null;
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        refreshRainWaterTicket();
    }

    @Override
    public void setRemoved() {
        // Releasing the ticket stops farmland from staying watered after the pedestal is gone.
        invalidateRainWaterTicket();
        super.setRemoved();
    }

    @Override
    public void onChunkUnloaded() {
        // onLoad adds a fresh ticket when the chunk loads again.
        invalidateRainWaterTicket();
        super.onChunkUnloaded();
    }

    private void syncToClient() {
        if (level == null || level.isClientSide()) {
            return;
        }
        BlockState state = getBlockState();
        // Passing the same old and new state only notifies clients, which then receive the data
        // from getUpdatePacket.
        level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_CLIENTS);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ListTag list = new ListTag();
        for (ItemStack gem : gems) {
            list.add(gem.saveOptional(registries));
        }
        // Saved as a list of item compounds in gem order.
        tag.put(TAG_ITEMS, list);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Clearing first makes every load a full replacement, which sync updates depend on. Empty
        // or unreadable entries are skipped, and at most MAX_GEMS are kept.
        gems.clear();
        if (tag.contains(TAG_ITEMS, Tag.TAG_LIST)) {
            ListTag list = tag.getList(TAG_ITEMS, Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size() && gems.size() < MAX_GEMS; i++) {
                ItemStack stack = ItemStack.parseOptional(registries, list.getCompound(i));
                if (!stack.isEmpty()) {
                    gems.add(stack);
                }
            }
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The full gem list goes into the chunk-sync tag.
        return saveWithoutMetadata(registries);
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet carries the tag produced by getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet, HolderLookup.Provider registries) {
        CompoundTag tag = packet.getTag();
        // A packet without a tag leaves the current gems unchanged.
        if (tag != null) {
            loadAdditional(tag, registries);
        }
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        loadAdditional(tag, registries);
    }
}
