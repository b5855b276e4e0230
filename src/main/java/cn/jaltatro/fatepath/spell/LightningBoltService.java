/*
 * Holds per-caster lightning charges that expire at a set game tick. The next arrow a charged
 * caster fires takes the charge as persistent-data tags. On impact, those tags are turned back
 * into spell stats and lightning strikes the hit point. A strike plays effects, picks the nearest
 * valid entity within 2 blocks as the primary target, optionally adds splash victims, and applies
 * full or reduced damage plus slowness. The needed order is setCharge, then tryTagArrow on arrow
 * join, then tryStrikeFromArrow on impact.
 */
package cn.jaltatro.fatepath.spell;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Lightning Bolt charging and arrow-triggered lightning strike.
 */
public final class LightningBoltService {
    public static final ResourceLocation SPELL_ID = ResourceLocation.fromNamespaceAndPath("fatepath", "lightning_bolt");
    private static final String TAG_CHARGED = "fatepath:lightning_bolt";
    private static final String TAG_LEVEL = "fatepath:lightning_level";
    private static final String TAG_SPELL = "fatepath:lightning_spell";
    /**
     * Set once the arrow has struck, so repeated impact events on the same arrow never strike
     * twice.
     */
    private static final String TAG_CONSUMED = "fatepath:lightning_consumed";
    /**
     * Half-width of the cube searched around the hit point for the primary target, giving a box 4
     * blocks wide.
     */
    private static final double PRIMARY_HIT_RADIUS = 2.0D;
    /**
     * 300 ticks, which at 20 ticks per second is 15 seconds.
     */
    private static final int CHARGE_DURATION_TICKS = 20 * 15;
    /**
     * Concurrent map keyed by caster UUID, holding at most one charge per caster; setting again
     * replaces the old one.
     */
    private static final Map<UUID, Charge> CHARGES = new ConcurrentHashMap<>();

    private LightningBoltService() {
    }

    public static boolean isRangedWeapon(ItemStack stack) {
        // Only the vanilla bow and crossbow count as ranged weapons.
        return !stack.isEmpty() && (stack.is(Items.BOW) || stack.is(Items.CROSSBOW));
    }

    public static boolean isHoldingRangedWeapon(ServerPlayer player) {
        return isRangedWeapon(player.getMainHandItem()) || isRangedWeapon(player.getOffhandItem());
    }

    public static void setCharge(LivingEntity caster, ResourceLocation spellId, int talentLevel) {
        // Example: casting at game time 1000 gives expireTick 1300, and peekCharge treats the
        // charge as gone from tick 1300 on.
        long expireTick = caster.level().getGameTime() + CHARGE_DURATION_TICKS;
        CHARGES.put(caster.getUUID(), new Charge(spellId, talentLevel, expireTick));
    }

    /**
     * Expired entries are removed lazily here, not by a timer, so a stale entry stays in the map
     * until its caster is looked up or cleared.
     */
    public static Optional<Charge> peekCharge(LivingEntity caster) {
        Charge charge = CHARGES.get(caster.getUUID());
        if (charge == null) {
            return Optional.empty();
        }
        if (charge.isExpired(caster.level().getGameTime())) {
            CHARGES.remove(caster.getUUID());
            return Optional.empty();
        }
        return Optional.of(charge);
    }

    /**
     * Removes the charge only when it is live, so one charge tags at most one arrow.
     */
    public static Optional<Charge> consumeCharge(LivingEntity caster) {
        Optional<Charge> charge = peekCharge(caster);
        charge.ifPresent(ignored -> CHARGES.remove(caster.getUUID()));
        return charge;
    }

    public static void clearCharge(LivingEntity caster) {
        CHARGES.remove(caster.getUUID());
    }

    /**
     * Arrows with no living owner, or whose owner has no live charge, are left untouched.
     * Otherwise the charge is consumed, its level and spell id are copied into the arrow's
     * persistent data, and the arrow is set to glow.
     */
    public static boolean tryTagArrow(AbstractArrow arrow) {
        if (!(arrow.getOwner() instanceof LivingEntity owner)) {
            return false;
        }
        Optional<Charge> charge = consumeCharge(owner);
        if (charge.isEmpty()) {
            return false;
        }
        Charge data = charge.get();
        arrow.getPersistentData().putBoolean(TAG_CHARGED, true);
        arrow.getPersistentData().putInt(TAG_LEVEL, data.talentLevel());
        arrow.getPersistentData().putString(TAG_SPELL, data.spellId().toString());
        arrow.setGlowingTag(true);
        return true;
    }

    /**
     * Requires a charged, not yet consumed arrow on a server level whose owner is still a living
     * entity. Any failed check returns false and leaves the arrow unchanged.
     */
    public static boolean tryStrikeFromArrow(AbstractArrow arrow, Vec3 hitPos) {
        if (!arrow.getPersistentData().getBoolean(TAG_CHARGED)) {
            return false;
        }
        if (arrow.getPersistentData().getBoolean(TAG_CONSUMED)) {
            return false;
        }
        if (!(arrow.level() instanceof ServerLevel level)) {
            return false;
        }
        if (!(arrow.getOwner() instanceof LivingEntity caster)) {
            return false;
        }

        ResourceLocation spellId = ResourceLocation.parse(arrow.getPersistentData().getString(TAG_SPELL));
        // A missing or zero level tag reads as 0, so it is floored to 1 before looking up stats.
        int talentLevel = Math.max(1, arrow.getPersistentData().getInt(TAG_LEVEL));
        Optional<SpellDefinition> optional = SpellRegistry.get(spellId);
        if (optional.isEmpty()) {
            return false;
        }

        SpellLevelStats stats = optional.get().levelStats(talentLevel);
        // Marked consumed before striking, so this arrow cannot strike again on any later impact.
        arrow.getPersistentData().putBoolean(TAG_CONSUMED, true);
        strike(level, caster, hitPos, stats);
        return true;
    }

    /**
     * Sound and visual play even when no victim is found. Damage is indirect magic, with the
     * caster as both the direct and the causing entity.
     */
    public static void strike(ServerLevel level, LivingEntity caster, Vec3 position, SpellLevelStats stats) {
        SpellVFX.spawnVisualLightning(level, position);
        SoundHelper.playAt(level, position.x, position.y, position.z,
                SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.WEATHER, 0.4F, 1.0F);

        List<LivingEntity> victims = collectVictims(level, caster, position, stats);
        if (victims.isEmpty()) {
            return;
        }

        // collectVictims puts the nearest target first, so index 0 is the primary.
        LivingEntity primary = victims.getFirst();
        DamageSource source = level.damageSources().indirectMagic(caster, caster);
        for (LivingEntity victim : victims) {
            // Example: damage 10 with splashRatio 0.5 gives 10 to the primary and 5 to each splash
            // victim.
            float damage = victim == primary ? stats.damage() : stats.damage() * stats.splashRatio();
            victim.hurt(source, damage);
            if (stats.hasDebuffs()) {
                // Slowness at amplifier 0 for debuffDurationTicks, not ambient, with particles and
                // icon shown.
                victim.addEffect(new MobEffectInstance(
                        MobEffects.MOVEMENT_SLOWDOWN,
                        stats.debuffDurationTicks(),
                        0,
                        false,
                        true,
                        true));
            }
        }
    }

    private static List<LivingEntity> collectVictims(ServerLevel level, LivingEntity caster, Vec3 position, SpellLevelStats stats) {
        // A zero-size box at the hit point is inflated by 2 in every direction, so the search area
        // is a cube, not a sphere. The candidate with the smallest squared distance wins.
        AABB primaryBox = new AABB(position, position).inflate(PRIMARY_HIT_RADIUS);
        LivingEntity mainTarget = level.getEntitiesOfClass(LivingEntity.class, primaryBox,
                        target -> isStrikeVictim(caster, target))
                .stream().min(Comparator.comparingDouble(target -> target.position().distanceToSqr(position)))
                .orElse(null);
        // With no primary target there is no damage at all, even if splash could have reached
        // entities.
        if (mainTarget == null) {
            return List.of();
        }

        List<LivingEntity> victims = new ArrayList<>();
        victims.add(mainTarget);
        if (stats.hasSplash()) {
            // Splash uses its own cube of half-width splashRadius, independent of the primary box.
            // The primary is excluded by identity, so it is not hit twice.
            AABB splashBox = new AABB(position, position).inflate(stats.splashRadius());
            // Copied into an effectively final local so the filter lambda can refer to it.
            LivingEntity primary = mainTarget;
            for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, splashBox,
                    target -> target != primary && isStrikeVictim(caster, target))) {
                victims.add(entity);
            }
        }
        return victims;
    }

    private static boolean isStrikeVictim(LivingEntity caster, LivingEntity candidate) {
        // Player casters use the hostile-target test; any other caster uses canDamage.
        if (caster instanceof ServerPlayer) {
            return SpellTargeting.isHostileTarget(caster, candidate);
        }
        return SpellTargeting.canDamage(caster, candidate);
    }

    /**
     * Expiry is inclusive: when gameTime equals expireTick, the charge already counts as expired.
     */
    public record Charge(ResourceLocation spellId, int talentLevel, long expireTick) {
        public boolean isExpired(long gameTime) {
            return gameTime >= expireTick;
        }
    }
}
