/*
 * Gives the mod's entity types their default attribute sets when NeoForge fires
 * EntityAttributeCreationEvent. The summoned variants reuse the matching vanilla mob's attribute
 * builder, so each gets the same base stats as that mob. The dwarf and the devour slime supply
 * their own builders instead. A living entity type left out of this event has no default
 * attributes.
 */
package cn.jaltatro.fatepath.entity;

import cn.jaltatro.fatepath.entity.devour.DevourSlimeEntity;
import cn.jaltatro.fatepath.entity.dwarf.DwarfEntity;

import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

/**
 * Static holder only; the private constructor keeps it from being instantiated.
 */
public final class ModEntityAttributes {
    private ModEntityAttributes() {
    }

    public static void registerAttributes(EntityAttributeCreationEvent event) {
        event.put(ModEntities.SUMMONED_ZOMBIE.get(), Zombie.createAttributes().build());
        event.put(ModEntities.SUMMONED_SKELETON.get(), Skeleton.createAttributes().build());
        event.put(ModEntities.SUMMONED_WITHER_SKELETON.get(), WitherSkeleton.createAttributes().build());
        event.put(ModEntities.SUMMONED_CREEPER.get(), Creeper.createAttributes().build());
        event.put(ModEntities.SUMMONED_CHICKEN.get(), Chicken.createAttributes().build());
        event.put(ModEntities.SUMMONED_COW.get(), Cow.createAttributes().build());
        event.put(ModEntities.DWARF.get(), DwarfEntity.createAttributes().build());
        event.put(ModEntities.DEVOUR_SLIME.get(), DevourSlimeEntity.createAttributes().build());
    }
}
