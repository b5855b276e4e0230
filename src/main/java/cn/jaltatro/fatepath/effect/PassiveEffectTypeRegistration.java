/*
 * Describes one registered passive effect type. The compact constructor rejects an attribute
 * application with no attribute, and an event application that has one.
 */
package cn.jaltatro.fatepath.effect;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;

public record PassiveEffectTypeRegistration(
    ResourceLocation id,
    PassiveEffectApplication application,
    @Nullable Holder<Attribute> attribute
) {
  public PassiveEffectTypeRegistration {
    if (application.isAttribute()) {
      if (attribute == null) {
        throw new IllegalArgumentException("Attribute effect " + id + " requires an attribute");
      }
    } else if (attribute != null) {
      throw new IllegalArgumentException("Event effect " + id + " must not specify an attribute");
    }
  }

  /**
   * Keeps the talent's own namespace, so talent mymod:swift with type fatepath:movement_speed
   * gives mymod:swift/movement_speed.
   */
  public ResourceLocation modifierId(ResourceLocation talentId) {
    return ResourceLocation.fromNamespaceAndPath(talentId.getNamespace(), talentId.getPath() + "/" + id.getPath());
  }
}
