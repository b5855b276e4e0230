/*
 * Rebuilds a server player's attribute modifiers from their talents and skills. apply first strips
 * two status effects and every modifier id that any loaded talent or skill could produce. It then
 * walks the player's talent and skill levels, resolves each id to its effect list, and adds one
 * permanent modifier per attribute effect. Event-driven effects add no modifier here and are only
 * summed into PassiveEffectCache, which apply rebuilds before syncing refine recipes. Both
 * clearing and adding take ids from the registration's modifierId, so they always agree.
 */
package cn.jaltatro.fatepath.effect;

import cn.jaltatro.fatepath.Fatepath;
import cn.jaltatro.fatepath.crafting.CobblestoneRefineRecipes;
import cn.jaltatro.fatepath.fate.FateAttachments;
import cn.jaltatro.fatepath.fate.PlayerFateData;
import cn.jaltatro.fatepath.skill.SkillRegistry;
import cn.jaltatro.fatepath.talent.TalentRegistry;
import cn.jaltatro.fatepath.talent.TalentToggleService;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;

public final class PassiveEffectApplier {

  /**
   * Pairs a modifier id with the attribute it may sit on, so clearing can remove it without
   * resolving the effect again.
   */
  private record AttributeModifierRef(ResourceLocation modifierId, Holder<Attribute> attribute) {
  }

  private PassiveEffectApplier() {
  }

  public static void apply(Player player) {
    // Only server players get attribute changes; any other player returns with nothing done.
    if (!(player instanceof ServerPlayer serverPlayer)) {
      return;
    }

    // Clearing comes before adding because the modifiers are permanent. Without it, a lowered
    // level or a toggled-off talent would keep its old bonus.
    clearLegacyMobEffects(serverPlayer);
    clearModifiers(serverPlayer);

    PlayerFateData data = serverPlayer.getData(FateAttachments.FATE_DATA);

    data.getTalents().forEach((id, level) -> applyDefinition(serverPlayer, id, level));
    data.getSkills().forEach((id, level) -> applyDefinition(serverPlayer, id, level));
    PassiveEffectCache.rebuild(data);
    CobblestoneRefineRecipes.sync(serverPlayer);
  }

  private static void clearLegacyMobEffects(ServerPlayer player) {
    // Removes night vision and water breathing on every apply, whatever gave them to the player.
    player.removeEffect(MobEffects.NIGHT_VISION);
    player.removeEffect(MobEffects.WATER_BREATHING);
  }

  private static void applyDefinition(ServerPlayer player, ResourceLocation id, int level) {
    // A toggled-off talent or skill applies nothing, as PassiveEffectCache skips it.
    if (!TalentToggleService.isEnabled(player.getData(FateAttachments.FATE_DATA), id)) {
      return;
    }
    Optional<TalentDefinitionEffects> effects = resolveEffects(id);
    effects.ifPresent(definition -> {
      for (PassiveEffect effect : definition.effects()) {
        applyEffect(player, id, effect, level);
      }
    });
  }

  /**
   * A talent with the id wins over a skill with the same id. An id found in neither registry gives
   * empty and applies nothing.
   */
  private static Optional<TalentDefinitionEffects> resolveEffects(ResourceLocation id) {
    return TalentRegistry.get(id)
        .map(def -> new TalentDefinitionEffects(def.effects()))
        .or(() -> SkillRegistry.get(id)
            .map(def -> new TalentDefinitionEffects(def.effects())));
  }

  private record TalentDefinitionEffects(List<PassiveEffect> effects) {
  }

  private static void applyEffect(ServerPlayer player, ResourceLocation talentId, PassiveEffect effect, int level) {
    // A type missing from the registry is logged and skipped, so the rest of the apply still runs.
    PassiveEffectTypeRegistration registration = PassiveEffectTypeRegistry.get(effect.type()).orElse(null);
    if (registration == null) {
      Fatepath.LOGGER.warn("Unhandled passive effect: {}", effect.type());
      return;
    }

    if (registration.application().isEventDriven()) {
      return;
    }

    Holder<Attribute> attribute = registration.attribute();
    if (attribute == null) {
      return;
    }

    // valueAt picks the value for the level. Two effects of the same type on one talent share a
    // modifier id, so the later one replaces the earlier.
    double value = effect.valueAt(level);
    ResourceLocation modifierId = registration.modifierId(talentId);
    if (registration.application().isMultiplier()) {
      addMultiplier(player, attribute, modifierId, value);
    } else {
      addAdditive(player, attribute, modifierId, value);
    }
  }

  /**
   * ADD_MULTIPLIED_TOTAL scales the final attribute value by 1 + amount, so 0.2 turns a speed of
   * 0.1 into 0.12.
   */
  private static void addMultiplier(ServerPlayer player, Holder<Attribute> attribute, ResourceLocation modifierId, double amount) {
    AttributeInstance instance = player.getAttribute(attribute);
    // A zero amount adds no modifier and leaves the slot cleared.
    if (instance == null || amount == 0) {
      return;
    }

    // Removing first lets the same id be added again, because an attribute instance rejects a
    // second modifier with an id it already holds.
    instance.removeModifier(modifierId);
    instance.addPermanentModifier(new AttributeModifier(modifierId, amount, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
  }

  /**
   * ADD_VALUE adds the amount before any multipliers, so 2.0 attack damage raises a base of 1.0 to
   * 3.0.
   */
  private static void addAdditive(ServerPlayer player, Holder<Attribute> attribute, ResourceLocation modifierId, double amount) {
    AttributeInstance instance = player.getAttribute(attribute);
    if (instance == null || amount == 0) {
      return;
    }

    instance.removeModifier(modifierId);
    instance.addPermanentModifier(new AttributeModifier(modifierId, amount, AttributeModifier.Operation.ADD_VALUE));
  }

  /**
   * Ids come from every loaded talent and skill, using the same ids applyEffect produces, so a
   * talent just cleared or removed loses its modifiers too.
   */
  private static void clearModifiers(ServerPlayer player) {
    List<AttributeModifierRef> modifierRefs = new ArrayList<>();

    PlayerFateData data = player.getData(FateAttachments.FATE_DATA);
    collectAttributeModifiers(data, modifierRefs);

    for (AttributeModifierRef ref : modifierRefs) {
      removeIfPresent(player, ref.attribute(), ref.modifierId());
    }
  }

  private static void collectAttributeModifiers(PlayerFateData data, List<AttributeModifierRef> modifierRefs) {
    TalentRegistry.all().forEach(definition -> addAttributeModifiers(definition.id(), modifierRefs));
    SkillRegistry.all().forEach(definition -> addAttributeModifiers(definition.id(), modifierRefs));
  }

  private static void addAttributeModifiers(ResourceLocation id, List<AttributeModifierRef> modifierRefs) {
    resolveEffects(id).ifPresent(definition -> {
      for (PassiveEffect effect : definition.effects()) {
        PassiveEffectTypeRegistry.get(effect.type()).ifPresent(registration -> {
          // Event types and types without an attribute never receive a modifier, so they are not
          // collected.
          if (registration.application().isAttribute() && registration.attribute() != null) {
            modifierRefs.add(new AttributeModifierRef(registration.modifierId(id), registration.attribute()));
          }
        });
      }
    });
  }

  private static void removeIfPresent(ServerPlayer player, Holder<Attribute> attribute, ResourceLocation modifierId) {
    AttributeInstance instance = player.getAttribute(attribute);
    if (instance != null) {
      instance.removeModifier(modifierId);
    }
  }
}
