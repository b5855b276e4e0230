/*
 * Contract for spells cast by non-player living entities: cast reports whether it took effect, and
 * replacesDefaultAttack defaults to true.
 */
package cn.jaltatro.fatepath.spell;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;

public interface EntitySpellCaster {
    boolean cast(LivingEntity caster, SpellDefinition definition, int level, @Nullable LivingEntity target);

    default boolean replacesDefaultAttack() {
        return true;
    }
}
