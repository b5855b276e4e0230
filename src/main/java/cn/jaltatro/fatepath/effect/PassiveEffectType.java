/*
 * Lists the built-in passive effect types. Each has a path under the fatepath namespace and a way
 * of applying, and attribute types also carry the vanilla attribute they modify. toRegistration
 * turns constants into registrations, and from and fromPath map an id or path back to a constant
 * through a map built once at class load. Only the first six constants carry an attribute; all the
 * others are event-driven and pass none.
 */
package cn.jaltatro.fatepath.effect;

import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;

public enum PassiveEffectType {
  /**
   * Multiplier types scale the attribute's final value. The additive ones below add their value
   * before any multipliers.
   */
  MINING_SPEED("mining_speed", PassiveEffectApplication.ATTRIBUTE_MULTIPLIER, Attributes.BLOCK_BREAK_SPEED),
  MOVEMENT_SPEED("movement_speed", PassiveEffectApplication.ATTRIBUTE_MULTIPLIER, Attributes.MOVEMENT_SPEED),
  ATTACK_DAMAGE("attack_damage", PassiveEffectApplication.ATTRIBUTE_ADDITIVE, Attributes.ATTACK_DAMAGE),
  ARMOR("armor", PassiveEffectApplication.ATTRIBUTE_ADDITIVE, Attributes.ARMOR),
  MAX_HEALTH("max_health", PassiveEffectApplication.ATTRIBUTE_ADDITIVE, Attributes.MAX_HEALTH),
  LUCK("luck", PassiveEffectApplication.ATTRIBUTE_ADDITIVE, Attributes.LUCK),
  /**
   * Event types pass no attribute, as the registration constructor requires of them.
   */
  NIGHT_VISION("night_vision", PassiveEffectApplication.EVENT),
  WATER_BREATHING("water_breathing", PassiveEffectApplication.EVENT),
  HEAT_TOLERANCE_REDUCTION("heat_tolerance_reduction", PassiveEffectApplication.EVENT),
  HEAT_TOLERANCE_IMMUNITY("heat_tolerance_immunity", PassiveEffectApplication.EVENT),
  POISON_RESISTANCE_DEBUFF("poison_resistance_debuff", PassiveEffectApplication.EVENT),
  POISON_RESISTANCE_DAMAGE("poison_resistance_damage", PassiveEffectApplication.EVENT),
  MINING_FORTUNE("mining_fortune", PassiveEffectApplication.EVENT),
  FARMING_FORTUNE("farming_fortune", PassiveEffectApplication.EVENT),
  FISHING_SPEED("fishing_speed", PassiveEffectApplication.EVENT),
  FISHING_LOOT_TIER("fishing_loot_tier", PassiveEffectApplication.EVENT),
  AUTO_REEL("auto_reel", PassiveEffectApplication.EVENT),
  CROP_PLANT_CHANCE("crop_plant_chance", PassiveEffectApplication.EVENT),
  CROP_PLANT_GROWTH("crop_plant_growth", PassiveEffectApplication.EVENT),
  FIREBALL("fireball", PassiveEffectApplication.EVENT),
  ICE_CONE("ice_cone", PassiveEffectApplication.EVENT),
  INFINITE_GACHA("infinite_gacha", PassiveEffectApplication.EVENT),
  THUNDER_STRIKE("thunder_strike", PassiveEffectApplication.EVENT),
  THUNDER_STRIKE_LOCK("thunder_strike_lock", PassiveEffectApplication.EVENT),
  THUNDER_STRIKE_DOUBLE("thunder_strike_double", PassiveEffectApplication.EVENT),
  LIGHTNING_BOLT("lightning_bolt", PassiveEffectApplication.EVENT),
  RADIANT_LANCE("radiant_lance", PassiveEffectApplication.EVENT),
  FLAME_DASH("flame_dash", PassiveEffectApplication.EVENT),
  SWIFT_SURGE("swift_surge", PassiveEffectApplication.EVENT),
  ENCOURAGE("encourage", PassiveEffectApplication.EVENT),
  FIRESTORM("firestorm", PassiveEffectApplication.EVENT),
  WITHER_MIST("wither_mist", PassiveEffectApplication.EVENT),
  SUMMON("summon", PassiveEffectApplication.EVENT),
  CREATURE_SUMMON("creature_summon", PassiveEffectApplication.EVENT),
  SUMMON_MASTERY("summon_mastery", PassiveEffectApplication.EVENT),
  SUMMON_LEGION_STATS("summon_legion_stats", PassiveEffectApplication.EVENT),
  SUMMON_ADVANCE_SPEED("summon_advance_speed", PassiveEffectApplication.EVENT),
  SUMMON_ENDURANCE("summon_endurance", PassiveEffectApplication.EVENT),
  SUMMON_DAYWALK("summon_daywalk", PassiveEffectApplication.EVENT),
  EVOKER_FANGS("evoker_fangs", PassiveEffectApplication.EVENT),
  EVOKER_FANGS_COUNT("evoker_fangs_count", PassiveEffectApplication.EVENT),
  EVOKER_FANGS_ROWS("evoker_fangs_rows", PassiveEffectApplication.EVENT),
  MAGMA_ARMOR("magma_armor", PassiveEffectApplication.EVENT),
  IGNITE("ignite", PassiveEffectApplication.EVENT),
  HYDRO_JET("hydro_jet", PassiveEffectApplication.EVENT),
  COBBLESTONE_REFINE("cobblestone_refine", PassiveEffectApplication.EVENT),
  CATALYST_SMELTING("catalyst_smelting", PassiveEffectApplication.EVENT),
  IMBUED_ASH("imbued_ash", PassiveEffectApplication.EVENT),
  BLOCK_COUNTER("block_counter", PassiveEffectApplication.EVENT),
  VILLAGER_TRADE_DISCOUNT("villager_trade_discount", PassiveEffectApplication.EVENT),
  VILLAGER_TRADE_REFUSE("villager_trade_refuse", PassiveEffectApplication.EVENT),
  NEUTRAL_AGGRO("neutral_aggro", PassiveEffectApplication.EVENT),
  DAMAGE_TAKEN("damage_taken", PassiveEffectApplication.EVENT),
  MANA_REGEN_PENALTY("mana_regen_penalty", PassiveEffectApplication.EVENT),
  TXP_BOOST_COMBAT("txp_boost_combat", PassiveEffectApplication.EVENT),
  VIEW_OTHERS_TALENTS("view_others_talents", PassiveEffectApplication.EVENT),
  HEALTH_REGEN("health_regen", PassiveEffectApplication.EVENT);

  /**
   * Built when the enum initialises. toUnmodifiableMap throws on a repeated key, so two constants
   * that share a path would make class loading fail.
   */
  private static final Map<String, PassiveEffectType> BY_PATH = Stream.of(values())
      .collect(Collectors.toUnmodifiableMap(PassiveEffectType::path, Function.identity()));

  /**
   * Serves both as the id path and as the key of BY_PATH.
   */
  private final String path;
  private final PassiveEffectApplication application;
  /**
   * Null for every event type; only the three-argument constructor sets it.
   */
  @Nullable
  private final Holder<Attribute> attribute;

  /**
   * Passes a null attribute on, the form that every event-driven constant uses.
   */
  PassiveEffectType(String path, PassiveEffectApplication application) {
    this(path, application, null);
  }

  PassiveEffectType(String path, PassiveEffectApplication application, Holder<Attribute> attribute) {
    this.path = path;
    this.application = application;
    this.attribute = attribute;
  }

  public String path() {
    return path;
  }

  public ResourceLocation id() {
    // Builds a new location on each call. Equal paths give equal ids, so callers compare ids with
    // equals.
    return ResourceLocation.fromNamespaceAndPath("fatepath", path);
  }

  public PassiveEffectApplication application() {
    return application;
  }

  public boolean isAttribute() {
    return application.isAttribute();
  }

  public boolean isEventDriven() {
    return application.isEventDriven();
  }

  public boolean isMultiplier() {
    return application.isMultiplier();
  }

  @Nullable
  public Holder<Attribute> attribute() {
    return attribute;
  }

  /**
   * Keeps the talent's path but always uses the fatepath namespace, so talent mymod:swift with
   * movement_speed gives fatepath:swift/movement_speed.
   */
  public ResourceLocation modifierId(ResourceLocation talentId) {
    return ResourceLocation.fromNamespaceAndPath("fatepath", talentId.getPath() + "/" + path);
  }

  public PassiveEffectTypeRegistration toRegistration() {
    // The registration constructor checks that the attribute matches the application. Every
    // constant here passes that check: attribute types have an attribute and event types have
    // none.
    return new PassiveEffectTypeRegistration(id(), application, attribute);
  }

  public static Optional<PassiveEffectType> from(ResourceLocation type) {
    // Ids outside the fatepath namespace never match, even when the path does, so mymod:luck gives
    // empty.
    if (!"fatepath".equals(type.getNamespace())) {
      return Optional.empty();
    }
    return fromPath(type.getPath());
  }

  public static Optional<PassiveEffectType> fromPath(String path) {
    // An unknown path gives empty instead of throwing.
    return Optional.ofNullable(BY_PATH.get(path));
  }
}
