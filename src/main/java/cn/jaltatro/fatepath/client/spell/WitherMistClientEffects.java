package cn.jaltatro.fatepath.client.spell;

import cn.jaltatro.fatepath.particle.ModParticles;
import cn.jaltatro.fatepath.spell.ActiveSpell;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;

/** Spawns wither mist particles filling a mist spell's volume. */
public final class WitherMistClientEffects {
    private WitherMistClientEffects() {
    }

    /**
     * Spawns particles at random points in the mist box; they live for the spell's remaining
     * duration (at least 20 ticks).
     */
    public static void spawnPersistent(ActiveSpell spell) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        if (level == null || !spell.isWitherMist()) {
            return;
        }
        double r = Math.max(0.5, spell.radius());
        // angularSpeed is used as the half-height of the mist box. Both half-extents are at least
        // 0.5.
        double h = Math.max(0.5, spell.angularSpeed());
        double volume = (2 * r) * (2 * r) * (2 * h);
        // The count scales with box volume. For example, r 3 and h 2 give 6 * 6 * 4 = 144, and 144
        // * 1.1 gives 158 particles, clamped to the range 56 to 280.
        int count = Mth.clamp((int) (volume * 1.1), 56, 280);
        long now = level.getGameTime();
        // When the spell has already ended, the full duration is used instead. The lifetime is
        // never under 20 ticks.
        int remaining = (int) (spell.startTick() + spell.durationTicks() - now);
        int lifetime = Math.max(20, remaining > 0 ? remaining : spell.durationTicks());
        for (int i = 0; i < count; i++) {
            double x = spell.centerX() + (level.random.nextDouble() * 2.0 - 1.0) * r;
            double y = spell.centerY() + (level.random.nextDouble() * 2.0 - 1.0) * h;
            double z = spell.centerZ() + (level.random.nextDouble() * 2.0 - 1.0) * r;
            // The lifetime is passed in the first velocity argument, and the other two are 0.
            level.addParticle(ModParticles.WITHER_MIST.get(), x, y, z, lifetime, 0.0, 0.0);
        }
    }

    /** Particles are spawned once per spell; nothing to update per tick. */
    public static void tick() {
    }
}
