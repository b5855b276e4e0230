/*
 * Connects game events to LightningBoltService. When an arrow enters a server level, it may
 * consume its shooter's pending charge and be tagged. When a tagged arrow hits a block or entity,
 * lightning strikes the hit point, and logging out discards any pending charge. The charge must
 * already exist when the arrow spawns, because tagging reads it only at join time.
 */
package cn.jaltatro.fatepath.spell;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Arrow charging and impact listener for Lightning Bolt.
 */
@EventBusSubscriber(modid = "fatepath")
public final class LightningBoltEvents {
    private LightningBoltEvents() {
    }

    @SubscribeEvent
    public static void onArrowJoin(EntityJoinLevelEvent event) {
        // Client-side copies are skipped, so a charge is consumed once, on the server only.
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof AbstractArrow arrow)) {
            return;
        }
        LightningBoltService.tryTagArrow(arrow);
    }

    @SubscribeEvent
    public static void onArrowImpact(ProjectileImpactEvent event) {
        if (!(event.getProjectile() instanceof AbstractArrow arrow)) {
            return;
        }
        var hit = event.getRayTraceResult();
        // A MISS result leaves the arrow's tags unconsumed, so a later real hit by the same arrow
        // can still strike.
        if (hit.getType() == HitResult.Type.MISS) {
            return;
        }
        LightningBoltService.tryStrikeFromArrow(arrow, hit.getLocation());
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Dropping the entry keeps the UUID-keyed charge map from holding charges for players
            // who are no longer present.
            LightningBoltService.clearCharge(player);
        }
    }
}
