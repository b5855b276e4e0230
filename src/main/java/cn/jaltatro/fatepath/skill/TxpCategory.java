/*
 * Lists the TXP categories under the lowercase names used in skill JSON; CODEC serializes them
 * through getSerializedName.
 */
package cn.jaltatro.fatepath.skill;

import net.minecraft.util.StringRepresentable;

/**
 * TXP resource category corresponding to a training dimension.
 */
public enum TxpCategory implements StringRepresentable {
    COMBAT("combat"),
    MINING("mining"),
    FARMING("farming"),
    FISHING("fishing"),
    CRAFTING("crafting"),
    EXPLORATION("exploration");

    public static final StringRepresentable.EnumCodec<TxpCategory> CODEC = StringRepresentable.fromEnum(TxpCategory::values);

    private final String name;

    TxpCategory(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return this.name;
    }

    /**
     * Matching is exact and case-sensitive, so "Combat" throws, which makes the skill file fail to
     * load.
     */
    public static TxpCategory fromName(String name) {
        for (TxpCategory category : values()) {
            if (category.name.equals(name)) {
                return category;
            }
        }
        throw new IllegalArgumentException("Unknown TXP category: " + name);
    }
}
