/*
 * Gives a non-player entity a lightning charge rather than an immediate effect. cast stores the
 * spell id and level through LightningBoltService and plays a quiet, high-pitched thunder sound.
 * replacesDefaultAttack returns false, overriding the interface default of true.
 */
package cn.jaltatro.fatepath.spell;

import javax.annotation.Nullable;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** 生物雷电：设置雷电充能，不替代普通攻击。 */
public final class EntityLightningBoltCaster implements EntitySpellCaster {
    public static final EntityLightningBoltCaster INSTANCE = new EntityLightningBoltCaster();

    private EntityLightningBoltCaster() {
    }

    @Override
    public boolean replacesDefaultAttack() {
        return false;
    }

    @Override
    public boolean cast(LivingEntity caster, SpellDefinition definition, int level, @Nullable LivingEntity target) {
        Level world = caster.level();
        LightningBoltService.setCharge(caster, definition.id(), level);
        world.playSound(null, caster.getX(), caster.getY(), caster.getZ(),
                SoundEvents.TRIDENT_THUNDER, caster.getSoundSource(), 0.35F, 1.4F);
        return true;
    }
}
