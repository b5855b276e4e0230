package cn.jaltatro.fatepath.effect.event;

import cn.jaltatro.fatepath.effect.PassiveEffectTypeRegistration;
import cn.jaltatro.fatepath.effect.PassiveEffectTypeRegistry;

import net.neoforged.bus.api.Event;

/**
 * Mods that add event-driven passive effects (behavior in their own subscribers) register their
 * type here.
 *
 * <p>Datapack-driven types must be attribute-based and go through
 * {@link PassiveEffectTypeRegistry#registerFromDatapack} instead.
 */
public class RegisterPassiveEffectsEvent extends Event {
    /**
     * Goes through the registry's register, so it throws IllegalStateException after freeze and
     * IllegalArgumentException on a duplicate id.
     */
    public void register(PassiveEffectTypeRegistration registration) {
        PassiveEffectTypeRegistry.register(registration);
    }
}
