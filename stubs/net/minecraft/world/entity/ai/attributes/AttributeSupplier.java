// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeSupplier: only what Fatepath calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

/** The base values an entity type's attributes start from. */
public class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> values;

    private AttributeSupplier(Map<Holder<Attribute>, Double> values) {
        this.values = Map.copyOf(values);
    }

    public static Builder builder() {
        return new Builder();
    }

    public double getBaseValue(Holder<Attribute> attribute) {
        Double value = values.get(attribute);
        if (value == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute.getRegisteredName());
        }
        return value;
    }

    public boolean hasAttribute(Holder<Attribute> attribute) {
        return values.containsKey(attribute);
    }

    /** Sets the base values on a new entity's map (stand-in helper). */
    public void applyTo(AttributeMap map) {
        values.forEach((attribute, value) -> map.getInstance(attribute).setBaseValue(value));
    }

    public static class Builder {
        private final Map<Holder<Attribute>, Double> values = new LinkedHashMap<>();

        public Builder add(Holder<Attribute> attribute) {
            return add(attribute, attribute.value().getDefaultValue());
        }

        /**
         * Adding after build works here; Minecraft's builder throws UnsupportedOperationException
         * once built.
         */
        public Builder add(Holder<Attribute> attribute, double value) {
            values.put(attribute, value);
            return this;
        }

        public AttributeSupplier build() {
            return new AttributeSupplier(values);
        }
    }
}
