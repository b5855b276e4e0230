/*
 * Instant ice-cone spell run through SpellCastPipeline with a target step that always succeeds.
 * Its effect spawns one projectile per yaw offset chosen by talent level, each aimed from the
 * player's rotation at the level's speed. A freeze sound and a gesture broadcast follow. validate
 * only requires the skill and levels entries.
 */
package cn.jaltatro.fatepath.spell;

import cn.jaltatro.fatepath.entity.IceConeProjectile;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * Ice cone caster: fires projectiles forward, spreading more of them as the talent level rises.
 */
public final class ProjectileIceConeCaster implements SpellCaster {
    public static final ProjectileIceConeCaster INSTANCE = new ProjectileIceConeCaster();

    private static final float[] SINGLE_SHOT = {0F};
    /**
     * Level 2 fans its two shots 10 apart, evenly either side of straight ahead.
     */
    private static final float[] DOUBLE_SHOT = {-5F, 5F};
    /**
     * Level 3 and above add a centre shot, with the side shots 14 out on each side.
     */
    private static final float[] TRIPLE_SHOT = {-14F, 0F, 14F};

    private ProjectileIceConeCaster() {
    }

    @Override
    public SpellService.CastResult cast(ServerPlayer player, SpellDefinition definition, int talentLevel) {
        SpellLevelStats stats = definition.levelStats(talentLevel);
        // The target supplier always reports success, so whether the cast proceeds rests only on
        // the pipeline's own checks.
        return SpellCastPipeline.execute(player, definition, stats,
                () -> SpellCastPipeline.TargetResult.ok(true),
                target -> spawnProjectiles(player, definition, talentLevel, stats));
    }

    private static void spawnProjectiles(ServerPlayer player, SpellDefinition definition, int talentLevel,
                                         SpellLevelStats stats) {
        // These are the shared constant arrays, so changing an element would alter every later
        // cast.
        float[] yawOffsets = yawOffsetsForLevel(talentLevel);
        ServerLevel level = player.serverLevel();
        for (float yawOffset : yawOffsets) {
            IceConeProjectile projectile = new IceConeProjectile(level, player, definition.id(), talentLevel);
            projectile.shootFromRotation(player, stats.speed(), yawOffset);
            level.addFreshEntity(projectile);
        }
        SoundHelper.playAt(level, player.getX(), player.getY(), player.getZ(),
                SoundEvents.PLAYER_HURT_FREEZE, SoundSource.PLAYERS, 0.55F,
                1.2F + player.getRandom().nextFloat() * 0.25F);
        // Reuses the fireball gesture for this talent level, passing 20 as the final argument.
        SpellCastGestures.broadcast(player, SpellCastGesture.forFireball(talentLevel), 20);
    }

    private static float[] yawOffsetsForLevel(int talentLevel) {
        // Level 1 gives one shot and level 2 gives two. Any other value, including 0 or negative
        // levels, gives three.
        return switch (talentLevel) {
            case 1 -> SINGLE_SHOT;
            case 2 -> DOUBLE_SHOT;
            default -> TRIPLE_SHOT;
        };
    }

    @Override
    public void validate(SpellDefinition definition, ResourceLocation fileId) {
        SpellValidation.requireSkill(definition, fileId, "projectile_ice_cone");
        SpellValidation.requireLevels(definition, fileId, "projectile_ice_cone");
    }
}
