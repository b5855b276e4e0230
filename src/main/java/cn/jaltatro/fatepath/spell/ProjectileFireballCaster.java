/*
 * Timed fireball spell. cast only begins a cast through CastTimeService, and onCastComplete does
 * the firing. That firing spawns a FireballProjectile from the player at the level's speed, plays
 * a blaze sound and broadcasts the cast gesture. validate rejects any definition in which some
 * level resolves to no positive cast time.
 */
package cn.jaltatro.fatepath.spell;

import cn.jaltatro.fatepath.entity.FireballProjectile;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;

/**
 * Projectile Fireball skill caster.
 */
public final class ProjectileFireballCaster implements CastTimeCaster {
    public static final ProjectileFireballCaster INSTANCE = new ProjectileFireballCaster();

    private ProjectileFireballCaster() {
    }

    @Override
    public SpellService.CastResult cast(ServerPlayer player, SpellDefinition definition, int talentLevel) {
        return CastTimeService.tryBeginCast(player, definition, talentLevel);
    }

    @Override
    public boolean onCastComplete(ServerPlayer player, SpellDefinition definition, int talentLevel) {
        SpellLevelStats stats = definition.levelStats(talentLevel);
        FireballProjectile projectile = new FireballProjectile(player.serverLevel(), player, definition.id(), talentLevel);
        projectile.shootFromChest(player, stats.speed());
        player.serverLevel().addFreshEntity(projectile);
        // The pitch varies randomly from 0.9 up to 1.1.
        SoundHelper.playAtPlayer(player, SoundEvents.BLAZE_SHOOT, 0.7F, 0.9F + player.getRandom().nextFloat() * 0.2F);
        SpellCastGestures.broadcastFireballCast(player, talentLevel);
        // Reports success unconditionally once the projectile is added.
        return true;
    }

    @Override
    public void validate(SpellDefinition definition, ResourceLocation fileId) {
        SpellValidation.requireSkill(definition, fileId, "projectile_fireball");
        SpellValidation.requireLevels(definition, fileId, "projectile_fireball");
        // Levels are checked one by one, and the message numbers them from 1, so index 0 is
        // reported as level 1.
        for (int i = 0; i < definition.levels().size(); i++) {
            if (CastTimeService.resolveCastTicks(definition, definition.levels().get(i)) <= 0) {
                throw new IllegalArgumentException("projectile_fireball"
                        + " requires cast_ticks on spell or level " + (i + 1) + " (" + fileId + ")");
            }
        }
    }
}
