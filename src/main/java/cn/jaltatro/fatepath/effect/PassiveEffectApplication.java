/*
 * Says how a passive effect type takes hold: as a multiplied or an added attribute modifier, or
 * through event handling. fromSerialized parses the configured name.
 */
package cn.jaltatro.fatepath.effect;

import java.util.Locale;

public enum PassiveEffectApplication {
  ATTRIBUTE_MULTIPLIER,
  ATTRIBUTE_ADDITIVE,
  EVENT;

  public boolean isAttribute() {
    return this != EVENT;
  }

  public boolean isEventDriven() {
    return this == EVENT;
  }

  public boolean isMultiplier() {
    return this == ATTRIBUTE_MULTIPLIER;
  }

  public static PassiveEffectApplication fromSerialized(String value) {
    // Matching ignores case and accepts short aliases, so "Multiplier" maps to
    // ATTRIBUTE_MULTIPLIER. Any other name throws.
    return switch (value.toLowerCase(Locale.ROOT)) {
      case "attribute_multiplier", "multiplier" -> ATTRIBUTE_MULTIPLIER;
      case "attribute_additive", "additive" -> ATTRIBUTE_ADDITIVE;
      case "event" -> EVENT;
      default -> throw new IllegalArgumentException("Unknown passive effect application: " + value);
    };
  }
}
