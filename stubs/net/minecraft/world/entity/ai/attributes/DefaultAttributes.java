// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.DefaultAttributes: only what Fatepath calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/** The attribute sets of living entity types, filled by EntityAttributeCreationEvent. */
public final class DefaultAttributes {
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        SUPPLIERS.put(EntityType.ZOMBIE, net.minecraft.world.entity.monster.Zombie.createAttributes().build());
    }

    private DefaultAttributes() {
    }

    @Nullable
    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        return SUPPLIERS.get(type);
    }

    public static boolean hasSupplier(EntityType<?> type) {
        return SUPPLIERS.containsKey(type);
    }

    /** Stand-in: where the event's entries land. */
    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }
}
