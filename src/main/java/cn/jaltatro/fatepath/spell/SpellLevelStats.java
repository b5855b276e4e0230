/*
 * Holds the per-level numbers of a spell, with small derived values read by casters.
 */
package cn.jaltatro.fatepath.spell;

public record SpellLevelStats(
        float damage,
        float scale,
        boolean setsFire,
        int pierceCount,
        int cooldownTicks,
        float speed,
        int manaCost,
        float explosionRadius,
        float targetRange,
        float splashRadius,
        float splashRatio,
        float undeadMultiplier,
        int debuffDurationTicks,
        int durationTicks,
        int castTicks) {

    public int cooldownSeconds() {
        // Rounds up to whole seconds: 21 ticks gives 2, 20 gives 1, and 0 gives 0.
        return (cooldownTicks + 19) / 20;
    }

    public boolean hasAreaExplosion() {
        return explosionRadius > 0f;
    }

    public float explosionDamage() {
        // Explosion damage is half of the direct damage; for example, 8 damage gives 4.
        return damage * 0.5f;
    }

    public boolean hasSplash() {
        return splashRadius > 0f && splashRatio > 0f;
    }

    public boolean hasDebuffs() {
        return debuffDurationTicks > 0;
    }
}
