/*
 * Gives one entry point for asking whether a player has a passive effect and how strong it is.
 * Queries can start from the player or from the fate data, and name the effect by id, bare path or
 * enum type. Every overload funnels into PassiveEffectCache, so any query may trigger a cache
 * rebuild. A null type answers false or 0.0 instead of throwing.
 */
package cn.jaltatro.fatepath.effect;

import cn.jaltatro.fatepath.fate.FateAttachments;
import cn.jaltatro.fatepath.fate.PlayerFateData;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public final class PassiveEffectQueries {
  private PassiveEffectQueries() {
  }

  public static boolean hasEffect(Player player, ResourceLocation effectType) {
    // Player overloads read the player's attached fate data and defer to the data overloads, which
    // hold the null check.
    return hasEffect(player.getData(FateAttachments.FATE_DATA), effectType);
  }

  public static boolean hasEffect(Player player, String effectPath) {
    // A bare path always lands in the fatepath namespace, so "luck" means fatepath:luck. Effects
    // in other namespaces need the ResourceLocation overload.
    return hasEffect(player, ResourceLocation.fromNamespaceAndPath("fatepath", effectPath));
  }

  public static boolean hasEffect(Player player, PassiveEffectType effectType) {
    if (effectType == null) {
      return false;
    }
    return hasEffect(player, effectType.id());
  }

  public static boolean hasEffect(PlayerFateData data, ResourceLocation effectType) {
    if (effectType == null) {
      return false;
    }
    // True only when the cached sum is above zero.
    return PassiveEffectCache.hasEffect(data, effectType);
  }

  public static boolean hasEffect(PlayerFateData data, String effectPath) {
    return hasEffect(data, ResourceLocation.fromNamespaceAndPath("fatepath", effectPath));
  }

  public static boolean hasEffect(PlayerFateData data, PassiveEffectType effectType) {
    if (effectType == null) {
      return false;
    }
    return hasEffect(data, effectType.id());
  }

  public static double getEffectValue(Player player, ResourceLocation effectType) {
    return getEffectValue(player.getData(FateAttachments.FATE_DATA), effectType);
  }

  public static double getEffectValue(Player player, String effectPath) {
    return getEffectValue(player, ResourceLocation.fromNamespaceAndPath("fatepath", effectPath));
  }

  public static double getEffectValue(Player player, PassiveEffectType effectType) {
    if (effectType == null) {
      return 0.0;
    }
    return getEffectValue(player, effectType.id());
  }

  public static double getEffectValue(PlayerFateData data, ResourceLocation effectType) {
    if (effectType == null) {
      return 0.0;
    }
    // A type with no contributing talent or skill reads as 0.0.
    return PassiveEffectCache.getValue(data, effectType);
  }

  public static double getEffectValue(PlayerFateData data, String effectPath) {
    // The same fatepath namespace rule as the Player string overloads applies here.
    return getEffectValue(data, ResourceLocation.fromNamespaceAndPath("fatepath", effectPath));
  }

  public static double getEffectValue(PlayerFateData data, PassiveEffectType effectType) {
    if (effectType == null) {
      return 0.0;
    }
    return getEffectValue(data, effectType.id());
  }
}
