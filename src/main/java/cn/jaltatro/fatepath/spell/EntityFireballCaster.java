/*
 * Lets a non-player living entity cast a fireball. It aims at the target's eyes, or along its own
 * look when there is no usable target. It then launches a FireballProjectile carrying the spell id
 * and level at the level's speed and plays a blaze sound.
 */
package cn.jaltatro.fatepath.spell;

import cn.jaltatro.fatepath.entity.FireballProjectile;

import javax.annotation.Nullable;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** 生物释放火球：沿目标方向发射火球。 */
public final class EntityFireballCaster implements EntitySpellCaster {
    public static final EntityFireballCaster INSTANCE = new EntityFireballCaster();

    private EntityFireballCaster() {
    }

    @Override
    public boolean cast(LivingEntity caster, SpellDefinition definition, int level, @Nullable LivingEntity target) {
        Level world = caster.level();
        SpellLevelStats stats = definition.levelStats(level);
        Vec3 aim = EntitySpellAim.aimDirection(caster, target);
        FireballProjectile projectile = new FireballProjectile(world, caster, definition.id(), level);
        // An inaccuracy of 0 keeps the shot exactly on the aim vector.
        projectile.shoot(aim.x, aim.y, aim.z, stats.speed(), 0.0F);
        world.addFreshEntity(projectile);
        // The null player lets every nearby player hear it; pitch varies between 0.9 and 1.1.
        world.playSound(null, caster.getX(), caster.getY(), caster.getZ(),
                SoundEvents.BLAZE_SHOOT, caster.getSoundSource(), 0.7F,
                0.9F + caster.getRandom().nextFloat() * 0.2F);
        // Returns true here, so EntitySpellService keeps the mana and sets the cooldown.
        return true;
    }
}
