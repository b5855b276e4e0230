/*
 * Declares the mod's entity types in one deferred register under the fatepath namespace. The
 * holders are bound only after ENTITY_TYPES has been registered on the mod event bus, so they must
 * not be read earlier. Each type pairs a constructor reference with a mob category, a hitbox of
 * width then height in blocks, and tracking settings, and the id passed to build matches its
 * registry name.
 */
package cn.jaltatro.fatepath.entity;

import cn.jaltatro.fatepath.entity.devour.DevourSlimeEntity;
import cn.jaltatro.fatepath.entity.dwarf.DwarfEntity;
import cn.jaltatro.fatepath.entity.summon.SummonedChicken;
import cn.jaltatro.fatepath.entity.summon.SummonedCow;
import cn.jaltatro.fatepath.entity.summon.SummonedCreeper;
import cn.jaltatro.fatepath.entity.summon.SummonedSkeleton;
import cn.jaltatro.fatepath.entity.summon.SummonedWitherSkeleton;
import cn.jaltatro.fatepath.entity.summon.SummonedZombie;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's entity types: spell projectiles, summoned mobs, the dwarf and the devour slime. */
public final class ModEntities {
    /**
     * Nothing in this class attaches the register to an event bus; the mod's startup code has to,
     * or none of the holders below are ever bound.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "fatepath");

    /**
     * The projectiles share a 0.5 by 0.5 block box, a client tracking range of 4 chunks and a
     * position update every 10 ticks; MISC keeps them out of the natural mob spawning categories.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<FireballProjectile>> FIREBALL = ENTITY_TYPES.register("fireball",
            () -> EntityType.Builder.<FireballProjectile>of(FireballProjectile::new, MobCategory.MISC).sized(0.5F, 0.5F).clientTrackingRange(4).updateInterval(10).build("fireball"));

    public static final DeferredHolder<EntityType<?>, EntityType<IceConeProjectile>> ICE_CONE = ENTITY_TYPES.register("ice_cone",
            () -> EntityType.Builder.<IceConeProjectile>of(IceConeProjectile::new, MobCategory.MISC).sized(0.5F, 0.5F).clientTrackingRange(4).updateInterval(10).build("ice_cone"));

    public static final DeferredHolder<EntityType<?>, EntityType<RadiantBoltProjectile>> RADIANT_BOLT = ENTITY_TYPES.register("radiant_bolt",
            () -> EntityType.Builder.<RadiantBoltProjectile>of(RadiantBoltProjectile::new, MobCategory.MISC).sized(0.5F, 0.5F).clientTrackingRange(4).updateInterval(10).build("radiant_bolt"));

    public static final DeferredHolder<EntityType<?>, EntityType<LightningArrowProjectile>> LIGHTNING_ARROW = ENTITY_TYPES.register("lightning_arrow",
            () -> EntityType.Builder.<LightningArrowProjectile>of(LightningArrowProjectile::new, MobCategory.MISC).sized(0.5F, 0.5F).clientTrackingRange(4).updateInterval(10).build("lightning_arrow"));

    /**
     * The summoned mobs copy the vanilla boxes of their namesakes, here 0.6 by 1.95 like a zombie,
     * and are tracked from 8 chunks; the category decides which natural-spawn cap they count in.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SummonedZombie>> SUMMONED_ZOMBIE = ENTITY_TYPES.register("summoned_zombie",
            () -> EntityType.Builder.<SummonedZombie>of(SummonedZombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F).clientTrackingRange(8).build("summoned_zombie"));

    public static final DeferredHolder<EntityType<?>, EntityType<SummonedSkeleton>> SUMMONED_SKELETON = ENTITY_TYPES.register("summoned_skeleton",
            () -> EntityType.Builder.<SummonedSkeleton>of(SummonedSkeleton::new, MobCategory.MONSTER).sized(0.6F, 1.99F).clientTrackingRange(8).build("summoned_skeleton"));

    /**
     * The only type here built with fireImmune, so it takes no fire or lava damage, and its 0.7 by
     * 2.4 box is the tallest of the summons.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SummonedWitherSkeleton>> SUMMONED_WITHER_SKELETON = ENTITY_TYPES.register("summoned_wither_skeleton",
            () -> EntityType.Builder.<SummonedWitherSkeleton>of(SummonedWitherSkeleton::new, MobCategory.MONSTER).sized(0.7F, 2.4F).fireImmune().clientTrackingRange(8).build("summoned_wither_skeleton"));

    public static final DeferredHolder<EntityType<?>, EntityType<SummonedCreeper>> SUMMONED_CREEPER = ENTITY_TYPES.register("summoned_creeper",
            () -> EntityType.Builder.<SummonedCreeper>of(SummonedCreeper::new, MobCategory.MONSTER).sized(0.6F, 1.7F).clientTrackingRange(8).build("summoned_creeper"));

    /**
     * The summoned animals go in CREATURE rather than MONSTER, unlike the hostile summons above.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SummonedChicken>> SUMMONED_CHICKEN = ENTITY_TYPES.register("summoned_chicken",
            () -> EntityType.Builder.<SummonedChicken>of(SummonedChicken::new, MobCategory.CREATURE).sized(0.4F, 0.7F).clientTrackingRange(8).build("summoned_chicken"));

    public static final DeferredHolder<EntityType<?>, EntityType<SummonedCow>> SUMMONED_COW = ENTITY_TYPES.register("summoned_cow",
            () -> EntityType.Builder.<SummonedCow>of(SummonedCow::new, MobCategory.CREATURE).sized(0.9F, 1.4F).clientTrackingRange(8).build("summoned_cow"));

    /**
     * The dwarf is 1.35 blocks tall, well short of the summoned zombie's 1.95, and sits in
     * CREATURE like the animals.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DwarfEntity>> DWARF = ENTITY_TYPES.register("dwarf",
            () -> EntityType.Builder.<DwarfEntity>of(DwarfEntity::new, MobCategory.CREATURE).sized(0.6F, 1.35F).clientTrackingRange(8).build("dwarf"));

    /**
     * A fixed 0.52-block cube in MONSTER; the builder gives it one size, whatever the entity does
     * with it later.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DevourSlimeEntity>> DEVOUR_SLIME = ENTITY_TYPES.register("devour_slime",
            () -> EntityType.Builder.<DevourSlimeEntity>of(DevourSlimeEntity::new, MobCategory.MONSTER).sized(0.52F, 0.52F).clientTrackingRange(8).build("devour_slime"));

    private ModEntities() {
    }
}
