/*
 * Recomputes the bonuses that a player's summons grant them, as transient modifiers on movement
 * speed and max health. recalculate can be called any number of times. Each step removes its own
 * fixed-id modifier and then re-adds it from the current sum, so repeated calls do not stack. The
 * health step also keeps current health consistent with the new maximum.
 */
package cn.jaltatro.fatepath.spell;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * 按召唤物给召唤者加移速 / 提升最大生命（临时属性修正）。
 */
public final class SummonOwnerBuffService {

    /** 召唤者移速加成。 */
    public static final double CHICKEN_SPEED_BONUS = 0.005D;

    /** 召唤者最大生命加成。 */
    public static final double COW_MAX_HEALTH_BONUS = 0.5D;

    /**
     * Fixed ids let removeModifier find exactly the modifier this class added, whatever other
     * speed or health modifiers the player has.
     */
    private static final ResourceLocation SPEED_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath(
            "fatepath", "summon_owner/movement_speed");
    private static final ResourceLocation MAX_HEALTH_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath(
            "fatepath", "summon_owner/max_health");

    private SummonOwnerBuffService() {
    }

    public static void recalculate(ServerPlayer player) {
        applySpeed(player);
        applyMaxHealth(player);
    }

    private static void applySpeed(ServerPlayer player) {
        AttributeInstance movement = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (movement == null) {
            return;
        }
        movement.removeModifier(SPEED_MODIFIER_ID);
        double bonus = SummonService.sumOwnerSpeedBonus(player);
        // A zero or negative sum leaves no modifier, so losing every bonus-giving summon returns
        // speed to its unmodified value. ADD_VALUE adds the bonus to the base before any
        // multipliers.
        if (bonus > 0.0D) {
            movement.addTransientModifier(new AttributeModifier(
                    SPEED_MODIFIER_ID,
                    bonus,
                    AttributeModifier.Operation.ADD_VALUE));
        }
    }

    private static void applyMaxHealth(ServerPlayer player) {
        AttributeInstance health = player.getAttribute(Attributes.MAX_HEALTH);
        if (health == null) {
            return;
        }
        // The old maximum is read before the modifier is removed so the change in maximum can be
        // measured afterwards.
        float oldMax = player.getMaxHealth();
        health.removeModifier(MAX_HEALTH_MODIFIER_ID);
        double bonus = SummonService.sumOwnerMaxHealthBonus(player);
        if (bonus > 0.0D) {
            health.addTransientModifier(new AttributeModifier(
                    MAX_HEALTH_MODIFIER_ID,
                    bonus,
                    AttributeModifier.Operation.ADD_VALUE));
        }
        float newMax = player.getMaxHealth();
        // Example: max rises from 20 to 20.5, so the player heals 0.5 and a full-health player
        // stays full. If max later drops back to 20 while health is 20.5, health is clamped down
        // to 20.
        if (newMax > oldMax) {
            player.heal(newMax - oldMax);
        } else if (player.getHealth() > newMax) {
            player.setHealth(newMax);
        }
    }
}
