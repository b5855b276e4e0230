// Stand-in for the host's net.minecraft.core.registries.BuiltInRegistries: only what Fatepath calls (the host is not available here).
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new MappedRegistry<>(Registries.ITEM);
    public static final Registry<Attribute> ATTRIBUTE = new MappedRegistry<>(Registries.ATTRIBUTE);

    static {
        // The vanilla entries exist before anything looks them up.
        Attributes.bootstrap();
        Items.bootstrap();
    }

    private BuiltInRegistries() {
    }
}
