/*
 * Ignites blocks or living entities through two static entry points, while cast always returns
 * INVALID_TARGET. tryIgniteBlock first checks the block with canIgniteBlock. tryIgniteEntity
 * accepts only living entities. Both then run castInteraction. It looks up the "fatepath:ignite"
 * definition, resolves the player's level and requires the skill if one is set. It then runs
 * SpellCastPipeline with a targeting step that always succeeds and the given effect.
 */
package cn.jaltatro.fatepath.spell;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Generic ignition spell class without direct cast entry point.
 * Supports block ignition and entity ignition.
 */
public final class IgniteCaster implements SpellCaster {
    public static final IgniteCaster INSTANCE = new IgniteCaster();
    /**
     * castInteraction looks this id up in SpellRegistry and returns NOT_FOUND if it is absent.
     */
    public static final ResourceLocation SPELL_ID = ResourceLocation.fromNamespaceAndPath(
            "fatepath", "ignite");

    /**
     * Burn time for entity targets only; block ignition uses flint and steel behaviour instead.
     */
    private static final float ENTITY_BURN_SECONDS = 3.0F;

    private IgniteCaster() {
    }

    @Override
    public SpellService.CastResult cast(ServerPlayer player, SpellDefinition definition, int talentLevel) {
        return SpellService.CastResult.INVALID_TARGET;
    }

    public static SpellService.CastResult tryIgniteBlock(
            ServerPlayer player,
            Level level,
            BlockPos pos,
            Direction face,
            Vec3 hitLocation
    ) {
        // Refused blocks return INVALID_TARGET before the spell definition or pipeline is reached.
        if (!canIgniteBlock(level, player, pos, face, hitLocation)) {
            return SpellService.CastResult.INVALID_TARGET;
        }
        return castInteraction(player, () -> igniteBlock(level, player, pos, face, hitLocation));
    }

    public static SpellService.CastResult tryIgniteEntity(ServerPlayer player, Entity target) {
        // Non-living entities such as item entities are refused.
        if (!(target instanceof LivingEntity livingEntity)) {
            return SpellService.CastResult.INVALID_TARGET;
        }
        return castInteraction(player, () -> {
            livingEntity.igniteForSeconds(ENTITY_BURN_SECONDS);
            // The sound plays at the target, with pitch varying between 0.8 and 1.2.
            SoundHelper.playAt(
                    player.serverLevel(),
                    livingEntity.getX(), livingEntity.getY(), livingEntity.getZ(),
                    SoundEvents.FLINTANDSTEEL_USE, SoundSource.PLAYERS,
                    1.0F, player.getRandom().nextFloat() * 0.4F + 0.8F);
        });
    }

    private static SpellService.CastResult castInteraction(ServerPlayer player, Runnable effect) {
        SpellDefinition definition = SpellRegistry.get(SPELL_ID).orElse(null);
        if (definition == null) {
            return SpellService.CastResult.NOT_FOUND;
        }
        int talentLevel = SpellQueries.resolveSkillLevel(player, definition);
        // A definition with no required skill skips this check; with one set, a level of 0 gives
        // SKILL_REQUIRED.
        if (definition.requiredSkill() != null && talentLevel <= 0) {
            return SpellService.CastResult.SKILL_REQUIRED;
        }
        SpellLevelStats stats = definition.levelStats(talentLevel);
        return SpellCastPipeline.execute(
                player, definition, stats,
                () -> SpellCastPipeline.TargetResult.ok(true),
                ignored -> effect.run()
        );
    }

    private static boolean igniteBlock(
            Level level,
            ServerPlayer player,
            BlockPos pos,
            Direction face,
            Vec3 hitLocation
    ) {
        // A fresh flint and steel stack is put in the context, so the player needs no such item of
        // their own.
        UseOnContext context = createFlintContext(level, player, pos, face, hitLocation);
        InteractionResult result = Items.FLINT_AND_STEEL.useOn(context);
        // consumesAction is true when the flint and steel use took effect.
        return result.consumesAction();
    }

    static boolean canIgniteBlock(
            Level level,
            Player player,
            BlockPos pos,
            Direction face,
            Vec3 hitLocation
    ) {
        BlockState state = level.getBlockState(pos);
        // Unlit candles, lightable campfires and TNT are accepted before the interactive-block
        // check.
        if (isDirectlyIgnitable(state)) {
            return true;
        }
        // A block with an empty-hand use, such as a container, door, button or lever, is refused.
        if (state.getMenuProvider(level, pos) != null
                || state.is(BlockTags.DOORS) || state.is(BlockTags.TRAPDOORS)
                || state.is(BlockTags.FENCE_GATES) || state.is(BlockTags.BUTTONS)
                || state.getBlock() instanceof LeverBlock) {
            return false;
        }
        // Fire goes on the clicked face, so clicking the top of a block at (0, 64, 0) checks (0,
        // 65, 0), attached to the face below it.
        BlockPos firePos = pos.relative(face);
        return BaseFireBlock.canBePlacedAt(level, firePos, face.getOpposite());
    }

    private static boolean isDirectlyIgnitable(BlockState state) {
        // A candle that is already lit is not directly ignitable and goes on to the later checks.
        if (state.getBlock() instanceof CandleBlock && !state.getValue(CandleBlock.LIT)) {
            return true;
        }
        if (CampfireBlock.canLight(state)) {
            return true;
        }
        return state.is(Blocks.TNT);
    }

    private static UseOnContext createFlintContext(
            Level level,
            ServerPlayer player,
            BlockPos pos,
            Direction face,
            Vec3 hitLocation
    ) {
        // The hit is built as outside the block, matching a normal click on the given face.
        BlockHitResult hitResult = new BlockHitResult(hitLocation, face, pos, false);
        return new UseOnContext(
                level, player, InteractionHand.MAIN_HAND,
                new ItemStack(Items.FLINT_AND_STEEL), hitResult);
    }

    @Override
    public void validate(SpellDefinition definition, ResourceLocation fileId) {
        // Both checks use the "ignite" label.
        SpellValidation.requireSkill(definition, fileId, "ignite");
        SpellValidation.requireLevels(definition, fileId, "ignite");
    }
}
