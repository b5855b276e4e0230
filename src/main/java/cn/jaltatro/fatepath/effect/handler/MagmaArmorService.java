/*
 * This runs Magma Armor. While a player with the magma-armor passive effect is at or below a
 * health fraction, it keeps short Fire Resistance and Resistance effects and visual fire on them,
 * and ignites melee attackers. tick must be called regularly for each player to switch the state
 * on and off. The ACTIVE set of UUIDs records who is currently active; activate and deactivate
 * write it, and the logout and respawn handlers reach it through clearPlayer. igniteMeleeAttacker
 * checks the effect and health directly instead of reading the set.
 */
package cn.jaltatro.fatepath.effect.handler;

import cn.jaltatro.fatepath.effect.PassiveEffectQueries;
import cn.jaltatro.fatepath.effect.PassiveEffectType;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;

/**
 * 熔岩之甲。
 * <p>
 * 血量跌破阈值后激活：获得抗火与抗性效果，并让近战攻击者燃烧。<br/>
 * 以效果 {@link PassiveEffectType#MAGMA_ARMOR} 作为能力开关。<br/>
 * 生效状态以内存 active set 表示；效果持续时间较短，在 tick 中按需刷新，解除时主动移除。
 */
public final class MagmaArmorService {
    public static final ResourceLocation TALENT_ID = ResourceLocation.fromNamespaceAndPath("fatepath", "combat/magma_armor");

    /** 默认阈值（未配置 {@code magma_armor} 的 value 时使用），0.30 即血量 ≤ 30% 激活。 */
    private static final double DEFAULT_HEALTH_THRESHOLD = 0.30;
    /** 效果持续 2 秒（40 tick）。 */
    private static final int EFFECT_REFRESH_TICKS = 40;
    /** 刷新阈值：剩余不足该值才重施，减少数据包开销。 */
    private static final int EFFECT_REFRESH_THRESHOLD = 10;
    /** 视觉火焰每次补至该 tick 数。 */
    private static final int FIRE_VISUAL_TICKS = 20;
    /** 近战攻击者燃烧秒数。 */
    private static final float ATTACKER_IGNITE_SECONDS = 4.0F;
    /** 抗火效果 amplifier。 */
    private static final int FIRE_RESISTANCE_AMPLIFIER = 1;
    /** 抗性 I。 */
    private static final int DAMAGE_RESISTANCE_AMPLIFIER = 0;

    /**
     * Membership means this service applied its effects and must remove them on deactivation. The
     * set is keyed by UUID, so an entry stays until it is cleared.
     */
    private static final Set<UUID> ACTIVE = ConcurrentHashMap.newKeySet();

    private MagmaArmorService() {
    }

    public static boolean hasEffect(ServerPlayer player) {
        return PassiveEffectQueries.hasEffect(player, PassiveEffectType.MAGMA_ARMOR);
    }

    public static double healthThreshold(ServerPlayer player) {
        double configured = PassiveEffectQueries.getEffectValue(player, PassiveEffectType.MAGMA_ARMOR);
        // A configured value of 0 or less falls back to 0.30.
        return configured > 0.0 ? configured : DEFAULT_HEALTH_THRESHOLD;
    }

    /** 血量百分比（0~1）≤ 阈值 → true。 */
    public static boolean isBelowThreshold(ServerPlayer player) {
        float maxHealth = player.getMaxHealth();
        // This guards the division: a max health of zero never counts as below the threshold.
        if (maxHealth <= 0.0F) {
            return false;
        }
        // For 20 max health and a threshold of 0.30, 6 health gives 0.30 and activates, while 6.5
        // gives 0.325 and does not.
        return player.getHealth() / maxHealth <= (float) healthThreshold(player);
    }

    /** 拥有效果 且 血量在阈值内。 */
    public static boolean isActive(ServerPlayer player) {
        return hasEffect(player) && isBelowThreshold(player);
    }

    /** 按效果开关与血量阈值激活或解除。 */
    public static void tick(ServerPlayer player) {
        // Losing the effect deactivates the armor even at low health, removing anything already
        // applied.
        if (!hasEffect(player)) {
            deactivate(player);
            return;
        }

        if (isBelowThreshold(player)) {
            activate(player);
        } else {
            deactivate(player);
        }
    }

    /** LivingIncomingDamageEvent 入口：近战攻击点燃攻击者。 */
    public static void igniteMeleeAttacker(ServerPlayer player, DamageSource source) {
        // Thorns damage has the thorns wearer as both direct and causing entity, so it would
        // otherwise pass the melee test.
        if (!isActive(player) || source.is(DamageTypes.THORNS)) {
            return;
        }
        if (!isMeleeAttack(source)) {
            return;
        }
        // Non-living attackers and the player hurting themself are not set on fire.
        if (!(source.getEntity() instanceof LivingEntity attacker) || attacker == player) {
            return;
        }

        attacker.igniteForSeconds(ATTACKER_IGNITE_SECONDS);
    }

    public static void clearPlayer(ServerPlayer player) {
        deactivate(player);
    }

    private static boolean isMeleeAttack(DamageSource source) {
        // Projectiles are excluded first. After that, melee means the direct and causing entities
        // are the same non-null entity, so damage with no entity never qualifies.
        if (source.getDirectEntity() instanceof Projectile) {
            return false;
        }
        if (source.getEntity() == null || source.getDirectEntity() == null) {
            return false;
        }
        return source.getDirectEntity() == source.getEntity();
    }

    private static void activate(ServerPlayer player) {
        // This is read before the add below, so the first activation always reapplies the effects
        // and shows the message once.
        boolean wasActive = ACTIVE.contains(player.getUUID());

        // The effects last 40 ticks and are reapplied only when one is missing, has another
        // amplifier, or has under 10 ticks left. If tick runs on every server tick, that means a
        // refresh roughly every 30 ticks instead of every tick.
        if (!wasActive || needsEffectRefresh(player)) {
            refreshEffects(player);
        }

        // This tops fire up to 20 ticks without shortening a longer burn.
        player.setRemainingFireTicks(Math.max(player.getRemainingFireTicks(), FIRE_VISUAL_TICKS));

        if (!wasActive) {
            ACTIVE.add(player.getUUID());
            player.displayClientMessage(activationMessage(), true);
        }
    }

    /**
     * This runs every tick while inactive, so only a player it activated is touched: that one loses
     * the applied effects and the visual fire.
     */
    private static void deactivate(ServerPlayer player) {
        if (!ACTIVE.remove(player.getUUID())) {
            return;
        }
        removeAppliedEffects(player);

        // This clears any remaining fire once the armor ends, including burning that came from
        // another source.
        if (player.getRemainingFireTicks() > 0) {
            player.clearFire();
        }
    }

    private static void refreshEffects(ServerPlayer player) {
        // The three flags mean: not ambient, particles visible, icon shown.
        player.addEffect(new MobEffectInstance(
                MobEffects.FIRE_RESISTANCE, EFFECT_REFRESH_TICKS, FIRE_RESISTANCE_AMPLIFIER, false, true, true));
        player.addEffect(new MobEffectInstance(
                MobEffects.DAMAGE_RESISTANCE, EFFECT_REFRESH_TICKS, DAMAGE_RESISTANCE_AMPLIFIER, false, true, true));
    }

    private static boolean needsEffectRefresh(ServerPlayer player) {
        MobEffectInstance fireResistance = player.getEffect(MobEffects.FIRE_RESISTANCE);
        // A mismatch in either effect triggers a reapply, and refreshEffects always adds both.
        if (fireResistance == null || fireResistance.getAmplifier() != FIRE_RESISTANCE_AMPLIFIER
                || fireResistance.getDuration() < EFFECT_REFRESH_THRESHOLD) {
            return true;
        }

        MobEffectInstance damageResistance = player.getEffect(MobEffects.DAMAGE_RESISTANCE);
        return damageResistance == null || damageResistance.getAmplifier() != DAMAGE_RESISTANCE_AMPLIFIER
                || damageResistance.getDuration() < EFFECT_REFRESH_THRESHOLD;
    }

    /** 只移除 amplifier 一致的效果，尽量避免误删其他来源的同名效果。 */
    private static void removeAppliedEffects(ServerPlayer player) {
        MobEffectInstance fireResistance = player.getEffect(MobEffects.FIRE_RESISTANCE);
        if (fireResistance != null && fireResistance.getAmplifier() == FIRE_RESISTANCE_AMPLIFIER) {
            player.removeEffect(MobEffects.FIRE_RESISTANCE);
        }

        MobEffectInstance damageResistance = player.getEffect(MobEffects.DAMAGE_RESISTANCE);
        if (damageResistance != null && damageResistance.getAmplifier() == DAMAGE_RESISTANCE_AMPLIFIER) {
            player.removeEffect(MobEffects.DAMAGE_RESISTANCE);
        }
    }

    public static Component activationMessage() {
        return Component.translatable("message.fatepath.magma_armor.active");
    }
}
