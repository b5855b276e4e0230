// Stand-in for Minecraft's net.minecraft.world.entity.EntityType: only what Fatepath calls.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /**
     * Unlike Minecraft, this type is never registered, so its registry key is null and
     * getDescriptionId gives entity.unregistered. Its eye height is 0.85 × 1.8 = 1.53 rather than
     * the game's 1.62.
     */
    public static final EntityType<Player> PLAYER = new EntityType<>(null, 0.6F, 1.8F);
    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> ITEM = register("item",
            Builder.<net.minecraft.world.entity.item.ItemEntity>of(net.minecraft.world.entity.item.ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<net.minecraft.world.entity.npc.Villager> VILLAGER = register("villager",
            Builder.<net.minecraft.world.entity.npc.Villager>of(net.minecraft.world.entity.npc.Villager::new, MobCategory.MISC).sized(0.6F, 1.95F));
    public static final EntityType<net.minecraft.world.entity.projectile.FishingHook> FISHING_BOBBER = register("fishing_bobber",
            Builder.<net.minecraft.world.entity.projectile.FishingHook>of(net.minecraft.world.entity.projectile.FishingHook::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt",
            Builder.<LightningBolt>of(LightningBolt::new, MobCategory.MISC).sized(0.0F, 0.0F));
    public static final EntityType<net.minecraft.world.entity.projectile.EvokerFangs> EVOKER_FANGS = register("evoker_fangs",
            Builder.<net.minecraft.world.entity.projectile.EvokerFangs>of(net.minecraft.world.entity.projectile.EvokerFangs::new, MobCategory.MISC).sized(0.5F, 0.8F));

    /**
     * No eyeHeight call is made here, so the eye sits at 0.85 × 1.95 ≈ 1.66, not at the game's
     * zombie eye height of 1.74.
     */
    public static final EntityType<net.minecraft.world.entity.monster.Zombie> ZOMBIE = register("zombie",
            Builder.<net.minecraft.world.entity.monster.Zombie>of(net.minecraft.world.entity.monster.Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<net.minecraft.world.entity.projectile.Arrow> ARROW = register("arrow",
            Builder.<net.minecraft.world.entity.projectile.Arrow>of(net.minecraft.world.entity.projectile.Arrow::new, MobCategory.MISC).sized(0.5F, 0.5F));

    @Nullable
    private final EntityFactory<T> factory;
    private final float width;
    private final float height;
    private MobCategory category = MobCategory.MISC;
    private EntityDimensions dimensions;
    private boolean fireImmune;
    @Nullable
    private String descriptionId;

    public EntityType(@Nullable EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.dimensions = EntityDimensions.scalable(width, height);
    }

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(name), builder.build(name));
    }

    @Nullable
    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    public MobCategory getCategory() {
        return category;
    }

    public boolean fireImmune() {
        return fireImmune;
    }

    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
            descriptionId = id == null ? "entity.unregistered" : "entity." + id.getNamespace() + "." + id.getPath();
        }
        return descriptionId;
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F, height = 1.8F, eyeHeight = -1;
        private boolean fireImmune;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            this.eyeHeight = eyeHeight;
            return this;
        }

        public Builder<T> fireImmune() {
            this.fireImmune = true;
            return this;
        }

        /**
         * The range is ignored here, unlike Minecraft, which stores it to decide how far away
         * clients track the type. updateInterval also ignores its value.
         */
        public Builder<T> clientTrackingRange(int range) {
            return this;
        }

        public Builder<T> updateInterval(int interval) {
            return this;
        }

        public EntityType<T> build(@Nullable String id) {
            EntityType<T> type = new EntityType<>(factory, width, height);
            type.category = category;
            type.fireImmune = fireImmune;
            if (eyeHeight >= 0) {
                type.dimensions = EntityDimensions.scalable(width, height).withEyeHeight(eyeHeight);
            }
            return type;
        }
    }
}
