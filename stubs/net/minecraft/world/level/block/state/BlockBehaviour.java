// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockBehaviour: only what Fatepath calls.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.MapCodec;

import java.util.function.Function;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    protected abstract MapCodec<? extends Block> codec();

    protected static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) {
        // Decoding here ignores the input and builds a new block from default properties;
        // Minecraft's codec reads the properties from the data.
        return MapCodec.unit(() -> factory.apply(Properties.of()));
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    @javax.annotation.Nullable
    protected net.minecraft.world.MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        return null;
    }

    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hit) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
    }

    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (this instanceof EntityBlock && !state.is(newState.getBlock())) {
            level.removeBlockEntity(pos);
        }
    }

    protected boolean isRandomlyTicking(BlockState state) {
        return properties.randomTicks;
    }

    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    public static class Properties {
        boolean randomTicks;
        float destroyTime;
        float explosionResistance;
        boolean requiresCorrectTool;
        boolean noCollision;
        boolean noOcclusion;
        ToIntFunction<BlockState> lightEmission = s -> 0;

        public static Properties of() {
            return new Properties();
        }

        public Properties strength(float destroyTime, float resistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = resistance;
            return this;
        }

        public Properties strength(float strength) {
            return strength(strength, strength);
        }

        public Properties instabreak() {
            return strength(0.0F);
        }

        public Properties requiresCorrectToolForDrops() {
            requiresCorrectTool = true;
            return this;
        }

        public Properties randomTicks() {
            randomTicks = true;
            return this;
        }

        public Properties noCollission() {
            noCollision = true;
            noOcclusion = true;
            return this;
        }

        public Properties noOcclusion() {
            noOcclusion = true;
            return this;
        }

        public Properties lightLevel(ToIntFunction<BlockState> light) {
            lightEmission = light;
            return this;
        }
    }
}
