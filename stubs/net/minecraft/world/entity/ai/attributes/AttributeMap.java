// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeMap: the attributes an entity has.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();

    /** The stand-in gives every entity every attribute it asks for, at its default. */
    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return instances.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public boolean hasAttribute(Holder<Attribute> attribute) {
        return instances.containsKey(attribute);
    }

    public double getValue(Holder<Attribute> attribute) {
        return getInstance(attribute).getValue();
    }

    public double getBaseValue(Holder<Attribute> attribute) {
        return getInstance(attribute).getBaseValue();
    }
}
