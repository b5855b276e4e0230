/*
 * Fires a fan of ice cone projectiles from a non-player entity, choosing the spread from the spell
 * level, then plays one freeze sound. Each projectile starts from the caster's current rotation
 * plus a yaw offset. The shots therefore follow wherever the caster faces, and EntitySpellService
 * turns it toward a live target before calling cast.
 */
package cn.jaltatro.fatepath.spell;

import cn.jaltatro.fatepath.entity.IceConeProjectile;

import javax.annotation.Nullable;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** 生物释放冰锥：按等级决定发射数量与散布角度。 */
public final class EntityIceConeCaster implements EntitySpellCaster {
    public static final EntityIceConeCaster INSTANCE = new EntityIceConeCaster();

    /**
     * Offsets added to the caster's yaw; the length of each array is the number of projectiles
     * fired.
     */
    private static final float[] SINGLE_SHOT = {0.0F};
    private static final float[] DOUBLE_SHOT = {-5.0F, 5.0F};
    private static final float[] TRIPLE_SHOT = {-14.0F, 0.0F, 14.0F};

    private EntityIceConeCaster() {
    }

    @Override
    public boolean cast(LivingEntity caster, SpellDefinition definition, int level, @Nullable LivingEntity target) {
        Level world = caster.level();
        SpellLevelStats stats = definition.levelStats(level);
        // Level 1 fires one shot and level 2 fires two. Every other value fires three, including
        // levels above 3 and any value below 1 passed in directly.
        float[] yawOffsets = switch (level) {
            case 1 -> SINGLE_SHOT;
            case 2 -> DOUBLE_SHOT;
            default -> TRIPLE_SHOT;
        };
        for (float yawOffset : yawOffsets) {
            IceConeProjectile projectile = new IceConeProjectile(world, caster, definition.id(), level);
            projectile.shootFromRotation(caster, stats.speed(), yawOffset);
            world.addFreshEntity(projectile);
        }
        // One sound per cast, not per projectile.
        world.playSound(null, caster.getX(), caster.getY(), caster.getZ(),
                SoundEvents.PLAYER_HURT_FREEZE, SoundSource.NEUTRAL, 0.55F,
                1.2F + caster.getRandom().nextFloat() * 0.25F);
        return true;
    }
}
