/*
 * Casts an area vortex: the cast centre is a point ahead of the player, and the effect stores a
 * new ActiveSpell in the level's spell data, then broadcasts it. Radius, angular speed, duration
 * and colour come from the definition, not from the per-level stats. SpellCastPipeline.execute
 * receives both a target supplier and an effect consumer; here the target step always succeeds.
 * validate rejects definitions with a non-positive radius or duration.
 */
package cn.jaltatro.fatepath.spell;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class AreaVortexCaster implements SpellCaster {
    /**
     * Stateless shared instance; the private constructor keeps it the only one.
     */
    public static final AreaVortexCaster INSTANCE = new AreaVortexCaster();

    private AreaVortexCaster() {
    }

    @Override
    public SpellService.CastResult cast(ServerPlayer player, SpellDefinition definition, int talentLevel) {
        SpellLevelStats stats = definition.levelStats(talentLevel);
        return SpellCastPipeline.execute(player, definition, stats, () ->
                SpellCastPipeline.TargetResult.ok(resolveCastCenter(player)), center -> {
            ServerLevel level = player.serverLevel();
            // The random UUID identifies this spell instance, and the current game time is
            // recorded as its start tick alongside durationTicks.
            var spell = new ActiveSpell(UUID.randomUUID(), definition.id(), definition.type(), player.getUUID(),
                    center.x, center.y, center.z,
                    definition.radius(), definition.angularSpeed(), level.getGameTime(), definition.durationTicks(),
                    definition.colorArgb());
            // The spell is added to the server-side data before it is broadcast, so both hold the
            // same instance's values.
            SpellService.getData(level).add(spell);
            SpellService.broadcastAdd(level, spell);
        });
    }

    /**
     * Projects 12 blocks along the look vector from the eye, then drops the point to the player's
     * feet height. No block or entity check is made, so walls are ignored. Looking straight up
     * gives the player's own x and z.
     */
    private static Vec3 resolveCastCenter(ServerPlayer player) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        Vec3 target = eye.add(look.scale(12.0));
        return new Vec3(target.x, player.getY(), target.z);
    }

    @Override
    public void validate(SpellDefinition definition, ResourceLocation fileId) {
        SpellValidation.requireSkill(definition, fileId, "area_vortex");
        SpellValidation.requireLevels(definition, fileId, "area_vortex");
        // Checked here so a bad definition fails while loading rather than producing a zero-size
        // or instantly expired vortex when cast.
        if (definition.radius() <= 0.0f || definition.durationTicks() <= 0) {
            throw new IllegalArgumentException("area_vortex requires radius and duration_ticks (" + fileId + ")");
        }
    }
}
