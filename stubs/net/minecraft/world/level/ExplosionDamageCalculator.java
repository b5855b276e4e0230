// Stand-in for Minecraft's net.minecraft.world.level.ExplosionDamageCalculator: only what Fatepath calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class ExplosionDamageCalculator {
    public boolean shouldBlockExplode(Explosion explosion, BlockGetter reader, BlockPos pos, BlockState state, float power) {
        return true;
    }

    public boolean shouldDamageEntity(Explosion explosion, Entity entity) {
        return true;
    }

    /** Falls off over twice the radius, scaled by how much of the entity the blast sees. */
    public float getEntityDamageAmount(Explosion explosion, Entity entity) {
        float reach = explosion.radius() * 2.0F;
        Vec3 center = explosion.center();
        double ratio = Math.sqrt(entity.distanceToSqr(center)) / reach;
        double impact = (1.0 - ratio) * Explosion.getSeenPercent(center, entity);
        return (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0);
    }
}
