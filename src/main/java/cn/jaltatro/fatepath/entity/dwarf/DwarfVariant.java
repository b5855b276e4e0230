/*
 * Enumerates dwarf variants, each with a serialized name, hitbox width and height scale factors,
 * and a flag for natural spawning. The numeric id is the ordinal, and the name drives both the
 * codec and the texture path.
 */
package cn.jaltatro.fatepath.entity.dwarf;

import com.mojang.serialization.Codec;

import java.util.Locale;
import java.util.function.IntFunction;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.ByIdMap;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;

public enum DwarfVariant implements StringRepresentable {
    MALE("male", 1.00F, 1.00F, true),
    FEMALE("female", 0.88F, 0.95F, true),
    BRUTE("brute", 1.15F, 1.08F, false),
    ASCENDANT("ascendant", 1.00F, 1.00F, false);

    /**
     * The codec reads and writes variants by their serialized name, not by id.
     */
    public static final Codec<DwarfVariant> CODEC = StringRepresentable.fromEnum(DwarfVariant::values);
    /**
     * CLAMP maps out-of-range ids to the nearest end, so byId(-1) gives MALE and byId(9) gives
     * ASCENDANT.
     */
    private static final IntFunction<DwarfVariant> BY_ID = ByIdMap.continuous(DwarfVariant::id, values(), ByIdMap.OutOfBoundsStrategy.CLAMP);

    private final String name;
    private final float widthScale;
    private final float heightScale;
    private final boolean naturallySpawned;

    DwarfVariant(String name, float widthScale, float heightScale, boolean naturallySpawned) {
        this.name = name;
        this.widthScale = widthScale;
        this.heightScale = heightScale;
        this.naturallySpawned = naturallySpawned;
    }

    /**
     * Ids are ordinals, so reordering the constants changes which variant each number maps to.
     */
    public int id() {
        return this.ordinal();
    }

    public float widthScale() {
        return this.widthScale;
    }

    public float heightScale() {
        return this.heightScale;
    }

    public boolean naturallySpawned() {
        return this.naturallySpawned;
    }

    public boolean showsBeard() {
        return this != FEMALE;
    }

    /**
     * Builds the texture location from the name, e.g. BRUTE gives
     * fatepath:textures/entity/dwarf/brute.png.
     */
    public ResourceLocation texture() {
        return ResourceLocation.fromNamespaceAndPath(
                "fatepath",
                "textures/entity/dwarf/" + this.name + ".png"
        );
    }

    public static DwarfVariant byId(int id) {
        return BY_ID.apply(id);
    }

    /**
     * Picks MALE or FEMALE with equal odds, which are exactly the two constants flagged as
     * naturally spawned.
     */
    public static DwarfVariant randomNatural(RandomSource random) {
        return random.nextBoolean() ? MALE : FEMALE;
    }

    /**
     * Matching ignores case, so "Brute" gives BRUTE. Unknown names fall back to MALE, and a null
     * name throws because toLowerCase is called on it.
     */
    public static DwarfVariant byName(String name) {
        String normalized = name.toLowerCase(Locale.ROOT);
        for (DwarfVariant variant : values()) {
            if (variant.name.equals(normalized)) {
                return variant;
            }
        }
        return MALE;
    }

    @Override
    public String getSerializedName() {
        return this.name;
    }
}
