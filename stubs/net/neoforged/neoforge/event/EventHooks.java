// Stand-in for NeoForge's net.neoforged.neoforge.event.EventHooks: only what Fatepath calls.
package net.neoforged.neoforge.event;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;

public final class EventHooks {
    private EventHooks() {
    }

    /** True when a listener cancelled the impact. */
    public static boolean onProjectileImpact(Projectile projectile, HitResult ray) {
        return NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(projectile, ray)).isCanceled();
    }
}
