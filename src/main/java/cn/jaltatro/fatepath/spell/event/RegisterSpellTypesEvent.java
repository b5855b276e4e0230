/*
 * An event whose listeners add custom spell types and entity spell casters; each method passes its
 * argument straight into the matching static registry.
 */
package cn.jaltatro.fatepath.spell.event;

import cn.jaltatro.fatepath.spell.EntitySpellCaster;
import cn.jaltatro.fatepath.spell.EntitySpellCasterRegistry;
import cn.jaltatro.fatepath.spell.SpellTypeRegistration;
import cn.jaltatro.fatepath.spell.SpellTypeRegistry;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

/** 注册自定义施法类型与实体施法者 */
public class RegisterSpellTypesEvent extends Event {

    public void register(SpellTypeRegistration registration) {
        SpellTypeRegistry.register(registration);
    }

    public void registerEntityCaster(ResourceLocation spellTypeId, EntitySpellCaster caster) {
        EntitySpellCasterRegistry.register(spellTypeId, caster);
    }
}
