/*
 * Keeps a per-player map from effect type id to the summed value of all enabled talent and skill
 * effects. The map is stored on PlayerFateData together with the registry load generation it was
 * built against. Reads go through ensureFresh, which recomputes the map when it was cleared or
 * when either registry has reloaded since. invalidate only drops the map, so the next read pays
 * for the rebuild.
 */
package cn.jaltatro.fatepath.effect;

import cn.jaltatro.fatepath.effect.handler.ForsakenService;
import cn.jaltatro.fatepath.fate.PlayerFateData;
import cn.jaltatro.fatepath.skill.SkillDefinition;
import cn.jaltatro.fatepath.skill.SkillRegistry;
import cn.jaltatro.fatepath.talent.TalentDefinition;
import cn.jaltatro.fatepath.talent.TalentRegistry;
import cn.jaltatro.fatepath.talent.TalentToggleService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public final class PassiveEffectCache {
  private PassiveEffectCache() {
  }

  public static void rebuild(PlayerFateData data) {
    data.setEffectCache(compute(data), loadGeneration());
  }

  public static void invalidate(PlayerFateData data) {
    data.clearEffectCache();
  }

  public static double getValue(PlayerFateData data, ResourceLocation effectType) {
    ensureFresh(data);
    return data.effectCache().getOrDefault(effectType, 0.0);
  }

  public static double getValue(PlayerFateData data, PassiveEffectType effectType) {
    return getValue(data, effectType.id());
  }

  public static boolean hasEffect(PlayerFateData data, ResourceLocation effectType) {
    // Only a positive total counts, so an effect that sums to zero or below reads as absent.
    return getValue(data, effectType) > 0.0;
  }

  public static boolean hasEffect(PlayerFateData data, PassiveEffectType effectType) {
    return hasEffect(data, effectType.id());
  }

  private static void ensureFresh(PlayerFateData data) {
    if (data.effectCache() == null || data.effectCacheGeneration() != loadGeneration()) {
      rebuild(data);
    }
  }

  /**
   * Folds both registry generations into one number, so talent 2 and skill 5 give 67. A reload of
   * either registry changes it.
   */
  private static int loadGeneration() {
    return TalentRegistry.loadGeneration() * 31 + SkillRegistry.loadGeneration();
  }

  private static Map<ResourceLocation, Double> compute(PlayerFateData data) {
    Map<ResourceLocation, Double> cache = new HashMap<>();
    accumulate(data, data.getTalents(), cache);
    accumulate(data, data.getSkills(), cache);
    return cache;
  }

  private static void accumulate(PlayerFateData data, Map<ResourceLocation, Integer> levels, Map<ResourceLocation, Double> cache) {
    for (Map.Entry<ResourceLocation, Integer> entry : levels.entrySet()) {
      // Levels of zero or below and toggled-off ids contribute nothing.
      if (entry.getValue() <= 0 || !TalentToggleService.isEnabled(data, entry.getKey())) {
        continue;
      }
      List<PassiveEffect> effects = resolveEffects(entry.getKey());
      if (effects.isEmpty()) {
        continue;
      }
      // When the forsaken talent is reversed, its trade-refuse effect turns into a fixed 0.16
      // trade discount instead of its level value.
      boolean forsakenReversed = ForsakenService.TALENT_ID.equals(entry.getKey()) && ForsakenService.isReversed(data);
      for (PassiveEffect effect : effects) {
        // Unregistered types are dropped, so unknown configured ids never reach readers.
        if (!PassiveEffectTypeRegistry.isRegistered(effect.type())) {
          continue;
        }
        ResourceLocation type = effect.type();
        double value = effect.valueAt(entry.getValue());
        if (forsakenReversed && PassiveEffectType.VILLAGER_TRADE_REFUSE.id().equals(type)) {
          type = PassiveEffectType.VILLAGER_TRADE_DISCOUNT.id();
          value = 0.16;
        }
        // Values of one type add up across talents and skills, so 0.1 and 0.15 of movement speed
        // give 0.25.
        cache.merge(type, value, Double::sum);
      }
    }
  }

  /**
   * A talent shadows a skill with the same id, and an unknown id gives an empty list.
   */
  private static List<PassiveEffect> resolveEffects(ResourceLocation id) {
    Optional<TalentDefinition> talent = TalentRegistry.get(id);
    if (talent.isPresent()) {
      return talent.get().effects();
    }
    Optional<SkillDefinition> skill = SkillRegistry.get(id);
    return skill.map(SkillDefinition::effects).orElse(List.of());
  }
}
