/*
 * Strikes hostile living entities near the caster with visual lightning and direct health loss,
 * and can queue a second wave. release picks the nearest hostiles inside the caster's bounding box
 * grown by 8 blocks each way, capped by the lock skill's count, and strikes them at once. When the
 * double skill is learned, it also stores their UUIDs in a shared pending list. tickLevel, called
 * per level, fires each due wave of that level's dimension against stored targets that still exist
 * and remain hostile, then drops the wave.
 */
package cn.jaltatro.fatepath.spell;

import cn.jaltatro.fatepath.effect.PassiveEffectType;
import cn.jaltatro.fatepath.fate.FateAttachments;
import cn.jaltatro.fatepath.fate.PlayerFateData;
import cn.jaltatro.fatepath.skill.SkillEffectValues;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Thunder Strike: locks nearest hostiles within an 8-block halfbox around the player.
 * The lock skill raises the lock count; the double skill adds a second wave 30 ticks later.
 */
public final class ThunderStrikeCaster {

    public static final ResourceLocation SKILL_ID = ResourceLocation.fromNamespaceAndPath(
            "fatepath", "combat/thunder_strike");
    public static final ResourceLocation LOCK_SKILL = ResourceLocation.fromNamespaceAndPath(
            "fatepath", "combat/thunder_strike_lock");
    public static final ResourceLocation DOUBLE_SKILL = ResourceLocation.fromNamespaceAndPath(
            "fatepath", "combat/thunder_strike_double");

    private static final int DEFAULT_LOCK_COUNT = 1;
    private static final double HALF_AREA = 8.0D;
    private static final int SECOND_WAVE_DELAY_TICKS = 30;

    /**
     * Shared by all casters and levels. An entry leaves the list once its own dimension's level
     * processes it after it is due, or once its caster is gone.
     */
    private static final List<PendingWave> PENDING = new CopyOnWriteArrayList<>();

    private ThunderStrikeCaster() {
    }

    /**
     * With the lock skill at level 0 or below, the count is 1. Otherwise the skill value is
     * rounded and floored at 1, so 2.6 gives 3 and 0.3 gives 1. A negative value means no cap and
     * returns Integer.MAX_VALUE, which selectTargets treats as take-all.
     */
    public static int lockCountFor(ServerPlayer player) {
        PlayerFateData data = player.getData(FateAttachments.FATE_DATA);
        int lockLevel = data.getSkillLevel(LOCK_SKILL);
        if (lockLevel <= 0) {
            return DEFAULT_LOCK_COUNT;
        }
        double value = SkillEffectValues.valueAt(LOCK_SKILL,
                PassiveEffectType.THUNDER_STRIKE_LOCK, lockLevel);
        // Negative value means no lock limit
        if (value < 0) {
            return Integer.MAX_VALUE;
        }
        return java.lang.Math.max(1, (int) java.lang.Math.round(value));
    }

    /**
     * The double skill is on or off: any positive level yields exactly two waves.
     */
    public static int waveCountFor(ServerPlayer player) {
        PlayerFateData data = player.getData(FateAttachments.FATE_DATA);
        return data.getSkillLevel(DOUBLE_SKILL) > 0 ? 2 : 1;
    }

    /**
     * Runs the same selection as release, so a finished cast can be refused before anything is
     * struck. release selects again rather than reusing this result.
     */
    public static boolean hasTargets(ServerPlayer player) {
        return !selectTargets(player, lockCountFor(player)).isEmpty();
    }

    public static void release(ServerPlayer player, SpellLevelStats stats) {
        List<LivingEntity> targets = selectTargets(player, lockCountFor(player));
        if (targets.isEmpty()) {
            return;
        }
        strikeTargets(player, targets, stats);

        int waves = waveCountFor(player);
        if (waves >= 2) {
            // Only UUIDs are stored, so the second wave looks each target up again and skips any
            // that can no longer be found. Damage and the undead multiplier are copied now, so the
            // second wave uses the stats of the cast that queued it.
            List<UUID> ids = targets.stream().map(Entity::getUUID).toList();
            PENDING.add(new PendingWave(
                    player.getUUID(),
                    player.serverLevel().dimension(),
                    ids,
                    stats.damage(),
                    stats.undeadMultiplier(),
                    player.serverLevel().getGameTime() + SECOND_WAVE_DELAY_TICKS));
        }
    }

    public static void tickLevel(ServerLevel level) {
        if (PENDING.isEmpty()) {
            return;
        }
        long gameTime = level.getGameTime();
        // Waves of other dimensions are kept for their own level's call. A due wave is removed
        // whether or not it struck anything. Example: a wave queued at game time 1000 fires on the
        // first call for its dimension at game time 1030 or later.
        PENDING.removeIf(wave -> {
            if (!wave.dimension().equals(level.dimension())) {
                return false;
            }
            if (gameTime < wave.executeAt()) {
                return false;
            }
            // A caster who is offline, so getPlayer finds no one by UUID, or who is dead drops the
            // wave without striking.
            ServerPlayer caster = level.getServer().getPlayerList().getPlayer(wave.casterId());
            if (caster == null || !caster.isAlive()) {
                return true;
            }
            // Second-wave targets are not re-checked against the 8-block box, so a target that
            // moved away is still hit if it can be found and is hostile.
            List<LivingEntity> targets = new ArrayList<>();
            for (UUID id : wave.targetIds()) {
                Entity entity = level.getEntity(id);
                if (entity instanceof LivingEntity living
                        && SpellTargeting.isHostileTarget(caster, living)) {
                    targets.add(living);
                }
            }
            if (!targets.isEmpty()) {
                strikeTargets(caster, targets, wave.damage(), wave.undeadMultiplier());
            }
            return true;
        });
    }

    /**
     * The bounding box is inflated by 8 on every axis, so a mob 8 blocks beyond the caster's edge
     * still counts. Candidates are sorted by squared distance to the caster, nearest first.
     */
    private static List<LivingEntity> selectTargets(ServerPlayer player, int lockCount) {
        AABB box = player.getBoundingBox().inflate(HALF_AREA, HALF_AREA, HALF_AREA);
        List<LivingEntity> hostiles = player.serverLevel().getEntitiesOfClass(
                LivingEntity.class,
                box,
                candidate -> SpellTargeting.isHostileTarget(player, candidate));
        hostiles.sort(Comparator.comparingDouble(entity -> entity.distanceToSqr(player)));
        // subList is a view of the sorted list, so it is copied into a standalone list of the
        // first lockCount entries.
        if (lockCount == Integer.MAX_VALUE || hostiles.size() <= lockCount) {
            return hostiles;
        }
        return new ArrayList<>(hostiles.subList(0, lockCount));
    }

    private static void strikeTargets(ServerPlayer caster, List<LivingEntity> targets, SpellLevelStats stats) {
        strikeTargets(caster, targets, stats.damage(), stats.undeadMultiplier());
    }

    private static void strikeTargets(ServerPlayer caster, List<LivingEntity> targets, float damage, float undeadMultiplier) {
        ServerLevel level = caster.serverLevel();
        // One damage source is used for all targets: indirect magic with the caster as both direct
        // and causing entity.
        DamageSource source = level.damageSources().indirectMagic(caster, caster);
        for (LivingEntity target : targets) {
            // Each target's hostility is checked again just before it is hit, for both waves.
            if (!SpellTargeting.isHostileTarget(caster, target)) {
                continue;
            }
            Vec3 pos = target.position();
            SpellVFX.spawnVisualLightning(level, pos);
            SoundHelper.playAt(level, pos.x, pos.y, pos.z,
                    SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.WEATHER, 0.55F, 1.05F);
            float dealt = damage;
            // isInvertedHealAndHarm marks entities for which undeadMultiplier scales the damage.
            // For example, 10 damage with multiplier 1.5 deals 15.
            if (target.isInvertedHealAndHarm()) {
                dealt *= undeadMultiplier;
            }
            dealTrueDamage(target, dealt, source);
        }
        SoundHelper.playAtPlayer(caster, SoundEvents.TRIDENT_THUNDER, 0.7F, 1.15F);
    }

    /**
     * Health is written directly instead of calling hurt, so armor, resistance effects and
     * absorption do not reduce the amount.
     */
    private static void dealTrueDamage(LivingEntity target, float damage, DamageSource source) {
        if (damage <= 0F) {
            return;
        }
        target.invulnerableTime = 0;
        float health = target.getHealth();
        // Damage at or above current health sets it to 0 and calls die with the caster's source.
        // For example, 6 damage on 5 health kills, while 4 damage leaves 1.
        if (damage >= health) {
            target.setHealth(0F);
            target.die(source);
            return;
        }
        target.setHealth(health - damage);
        // hurtTime and animateHurt only drive the hurt flash; no knockback is applied.
        target.hurtTime = 10;
        target.animateHurt(0F);
    }

    /**
     * One queued second wave: the caster's UUID, the dimension it runs in, the target UUIDs, the
     * damage values taken from the cast and the absolute game time to fire at.
     */
    private record PendingWave(
            UUID casterId,
            ResourceKey<Level> dimension,
            List<UUID> targetIds,
            float damage,
            float undeadMultiplier,
            long executeAt) {
    }
}
