// Stand-in for Minecraft's net.minecraft.network.syncher.SynchedEntityData: only what Fatepath calls.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.world.entity.Entity;

/** The entity's synced values by accessor; a change tells the entity, as on both sides in the game. */
public class SynchedEntityData {
    private static final java.util.concurrent.atomic.AtomicInteger NEXT_ID = new java.util.concurrent.atomic.AtomicInteger();
    private final Entity entity;
    private final Map<Integer, Object> values;

    private SynchedEntityData(Entity entity, Map<Integer, Object> values) {
        this.entity = entity;
        this.values = values;
    }

    /** Each accessor gets its own id, so ids never clash along a class chain. */
    public static <T> EntityDataAccessor<T> defineId(Class<? extends Entity> clazz, EntityDataSerializer<T> serializer) {
        return serializer.createAccessor(NEXT_ID.getAndIncrement());
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor.id())) {
            throw new IllegalArgumentException("Unknown data accessor " + accessor.id() + " for " + entity);
        }
        return (T) values.get(accessor.id());
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        if (!Objects.equals(get(accessor), value)) {
            values.put(accessor.id(), value);
            entity.onSyncedDataUpdated(accessor);
        }
    }

    public static class Builder {
        private final Entity entity;
        private final Map<Integer, Object> values = new HashMap<>();

        public Builder(Entity entity) {
            this.entity = entity;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (values.putIfAbsent(accessor.id(), value) != null) {
                throw new IllegalArgumentException("Duplicate id value for " + accessor.id());
            }
            return this;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(entity, values);
        }
    }
}
