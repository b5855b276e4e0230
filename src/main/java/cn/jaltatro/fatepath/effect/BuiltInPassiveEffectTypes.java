/*
 * Registers each PassiveEffectType constant with the registration event by converting it through
 * toRegistration, so the built-in types become registry entries.
 */
package cn.jaltatro.fatepath.effect;

import cn.jaltatro.fatepath.effect.event.RegisterPassiveEffectsEvent;

public final class BuiltInPassiveEffectTypes {
  private BuiltInPassiveEffectTypes() {
  }

  public static void register(RegisterPassiveEffectsEvent event) {
    for (PassiveEffectType type : PassiveEffectType.values()) {
      event.register(type.toRegistration());
    }
  }
}
