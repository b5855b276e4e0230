// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket: only what Fatepath calls.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final BlockPos pos;
    private final CompoundTag tag;

    private ClientboundBlockEntityDataPacket(BlockPos pos, CompoundTag tag) {
        this.pos = pos;
        this.tag = tag;
    }

    public static ClientboundBlockEntityDataPacket create(BlockEntity be) {
        // Without a level this stub falls back to empty registries, where the game needs the
        // level's own.
        return new ClientboundBlockEntityDataPacket(be.getBlockPos(),
                be.getUpdateTag(be.getLevel() == null ? RegistryAccess.EMPTY : be.getLevel().registryAccess()));
    }

    public BlockPos getPos() {
        return pos;
    }

    public CompoundTag getTag() {
        return tag;
    }
}
