// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource: only what Fatepath calls.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** A damage type with the entity that dealt it directly and the one behind it. */
public class DamageSource {
    private final Holder<DamageType> type;
    @Nullable private final Entity causingEntity;
    @Nullable private final Entity directEntity;
    @Nullable private final Vec3 damageSourcePosition;

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this(type, directEntity, causingEntity, null);
    }

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity, @Nullable Vec3 position) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.damageSourcePosition = position;
    }

    public DamageSource(Holder<DamageType> type, @Nullable Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null);
    }

    @Nullable public Entity getEntity() { return causingEntity; }
    @Nullable public Entity getDirectEntity() { return directEntity; }
    public Holder<DamageType> typeHolder() { return type; }
    public DamageType type() { return type.value(); }
    public String getMsgId() { return type.value().msgId(); }

    @Nullable public Vec3 getSourcePosition() {
        return damageSourcePosition != null ? damageSourcePosition : directEntity != null ? directEntity.position() : null;
    }

    public boolean is(ResourceKey<DamageType> key) {
        return type.is(key);
    }

    public boolean is(net.minecraft.tags.TagKey<DamageType> tag) {
        return type.is(tag);
    }

    @Override
    public String toString() {
        return "DamageSource (" + getMsgId() + ")";
    }
}
