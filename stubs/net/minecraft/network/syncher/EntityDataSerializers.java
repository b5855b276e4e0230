// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializers: only what Fatepath calls (values stay on the entity).
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    /**
     * Empty markers: unlike the game's serializers, these encode and copy nothing.
     */
    public static final EntityDataSerializer<Byte> BYTE = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<String> STRING = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>() { };

    private EntityDataSerializers() {
    }
}
