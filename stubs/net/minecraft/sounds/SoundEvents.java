// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents: only what Fatepath calls (sounds are not played here).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent BEACON_ACTIVATE = of("beacon.activate");
    public static final SoundEvent BLAZE_SHOOT = of("blaze.shoot");
    public static final SoundEvent BUBBLE_COLUMN_UPWARDS_INSIDE = of("bubble.column_upwards_inside");
    public static final SoundEvent BUBBLE_COLUMN_WHIRLPOOL_INSIDE = of("bubble.column_whirlpool_inside");
    public static final SoundEvent CHICKEN_AMBIENT = of("chicken.ambient");
    public static final SoundEvent COW_AMBIENT = of("cow.ambient");
    public static final SoundEvent CROP_PLANTED = of("crop.planted");
    public static final SoundEvent ENCHANTMENT_TABLE_USE = of("enchantment.table_use");
    public static final SoundEvent EVOKER_CAST_SPELL = of("evoker.cast_spell");
    public static final SoundEvent EVOKER_PREPARE_SUMMON = of("evoker.prepare_summon");
    public static final SoundEvent FIRECHARGE_USE = of("firecharge.use");
    public static final SoundEvent FLINTANDSTEEL_USE = of("flintandsteel.use");
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = of("lightning.bolt_thunder");
    public static final SoundEvent PLAYER_HURT_FREEZE = of("player.hurt_freeze");
    public static final SoundEvent SLIME_DEATH = of("slime.death");
    public static final SoundEvent SLIME_DEATH_SMALL = of("slime.death_small");
    public static final SoundEvent SLIME_HURT = of("slime.hurt");
    public static final SoundEvent SLIME_HURT_SMALL = of("slime.hurt_small");
    public static final SoundEvent SLIME_JUMP = of("slime.jump");
    public static final SoundEvent SLIME_JUMP_SMALL = of("slime.jump_small");
    public static final SoundEvent SLIME_SQUISH = of("slime.squish");
    public static final SoundEvent SLIME_SQUISH_SMALL = of("slime.squish_small");
    public static final net.minecraft.core.Holder<SoundEvent> TRIDENT_THUNDER = net.minecraft.core.Holder.direct(of("item.trident.thunder"));
    public static final SoundEvent WITHER_SPAWN = of("wither.spawn");

    private SoundEvents() {
    }

    /**
     * None of these events is registered, and each id differs from the game's, which carries a
     * prefix such as block.beacon.activate; only the trident one matches.
     */
    private static SoundEvent of(String name) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(name));
    }
}
