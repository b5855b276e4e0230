/*
 * Runs the poison resistance growth talent. At level 1 or higher, each training food eaten adds
 * one progress toward the next level. Levels bring chances to block Poison and Hunger effects and
 * to cancel starvation or poison-linked magic damage, and from a configured level the player can
 * eat while full. The service also records the game tick of each player's last meal, which
 * isRecentFoodEater reads. GrowthTalentEvents calls it from the relevant game events.
 */
package cn.jaltatro.fatepath.talent;

import cn.jaltatro.fatepath.effect.PassiveEffectType;
import cn.jaltatro.fatepath.tags.ModTags;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;

public final class PoisonResistanceService {
    /**
     * Requirements are counts of training foods eaten per level, read from growthEatsPerLevel.
     */
    public static final GrowthTalentHandler HANDLER = new GrowthTalentHandler(
            "talent/poison_resistance", TalentDefinition::growthEatsPerLevel);

    /**
     * Maps player UUID to the game time of their last food eaten at level 1 or higher. It is
     * concurrent, and an entry is removed only when isRecentFoodEater finds it stale.
     */
    private static final Map<UUID, Long> RECENT_FOOD_EAT_TICK = new ConcurrentHashMap<>();

    private PoisonResistanceService() {
    }

    public static int getLevel(Player player) {
        return HANDLER.getLevel(player);
    }

    public static int getEatProgress(Player player) {
        return HANDLER.getProgress(player);
    }

    public static int growthMaxLevel() {
        return HANDLER.getMaxLevel();
    }

    public static int eatsRequiredForNextLevel(int currentLevel) {
        return HANDLER.requiredForNextLevel(currentLevel);
    }

    public static boolean hasUnlocked(Player player) {
        return getLevel(player) >= 1;
    }

    public static boolean canAlwaysEat(Player player) {
        int requiredLevel = HANDLER.definition()
                .map(TalentDefinition::alwaysEdibleFromLevel)
                .orElse(6);
        return getLevel(player) >= requiredLevel;
    }

    public static boolean isTrainingFood(ItemStack stack) {
        if (stack.isEmpty() || stack.get(DataComponents.FOOD) == null) {
            return false;
        }
        // Tagged food always counts, even when auto-detection is turned off.
        if (stack.is(ModTags.Items.POISON_RESISTANCE_TRAINING_FOOD)) {
            return true;
        }
        boolean autoDetect = HANDLER.definition()
                .map(TalentDefinition::autoDetectDebuffFood)
                .orElse(true);
        return autoDetect && hasDebuffFoodEffect(stack);
    }

    public static void onFoodEaten(ServerPlayer player, ItemStack stack) {
        if (stack.get(DataComponents.FOOD) == null) {
            return;
        }

        int level = HANDLER.getLevel(player);
        if (level <= 0) {
            return;
        }

        // The timestamp is stored for any food, before the training-food check, so ordinary meals
        // also mark the player as a recent eater; level-0 players are never recorded.
        long gameTime = player.level().getGameTime();
        RECENT_FOOD_EAT_TICK.put(player.getUUID(), gameTime);

        if (!isTrainingFood(stack)) {
            return;
        }

        // Each training food gives exactly 1 progress; for example, a requirement of 10 at the
        // current level takes ten such meals.
        HANDLER.tryGrow(player, level, 1,
                "message.fatepath.poison_resistance.progress",
                "message.fatepath.poison_resistance.level_up",
                "message.fatepath.poison_resistance.maxed");
    }

    private static boolean hasDebuffFoodEffect(ItemStack stack) {
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food == null) {
            return false;
        }
        // Every listed effect counts, whatever its chance of applying.
        for (FoodProperties.PossibleEffect possible : food.effects()) {
            MobEffectInstance instance = possible.effect();
            if (instance.getEffect().is(MobEffects.POISON) || instance.getEffect().is(MobEffects.HUNGER)) {
                return true;
            }
        }
        return false;
    }

    public static boolean shouldBlockPoisonOrHungerEffect(Player player) {
        int level = getLevel(player);
        if (level <= 0) {
            return false;
        }
        double immunity = getDebuffImmunityAtLevel(level);
        // A chance of 1.0 or more blocks without rolling, 0.0 or less never blocks, and values in
        // between roll once per call; for example, 0.3 blocks about 30% of attempts.
        if (immunity >= 1.0) {
            return true;
        }
        if (immunity <= 0.0) {
            return false;
        }
        return player.getRandom().nextDouble() < immunity;
    }

    public static boolean shouldBlockPoisonRelatedDamage(Player player, DamageSource source) {
        int level = getLevel(player);
        // Damage that is not poison-related is never blocked, whatever the level.
        if (level <= 0 || !isPoisonRelatedDamage(source, player)) {
            return false;
        }
        double immunity = getDamageImmunityAtLevel(level);
        if (immunity >= 1.0) {
            return true;
        }
        if (immunity <= 0.0) {
            return false;
        }
        return player.getRandom().nextDouble() < immunity;
    }

    public static boolean isPoisonRelatedDamage(DamageSource source, Player player) {
        // Starvation always counts; magic damage counts only while the player has Poison, which
        // includes vanilla poison ticks and any other magic hit taken while poisoned.
        if (source.is(DamageTypes.STARVE)) {
            return true;
        }
        return source.is(DamageTypes.MAGIC) && player.hasEffect(MobEffects.POISON);
    }

    public static double getDebuffImmunityAtLevel(int level) {
        return level <= 0 ? 0.0D : HANDLER.effectValue(PassiveEffectType.POISON_RESISTANCE_DEBUFF, level);
    }

    public static double getDamageImmunityAtLevel(int level) {
        return level <= 0 ? 0.0D : HANDLER.effectValue(PassiveEffectType.POISON_RESISTANCE_DAMAGE, level);
    }

    public static boolean isRecentFoodEater(Player player) {
        Long tick = RECENT_FOOD_EAT_TICK.get(player.getUUID());
        if (tick == null) {
            return false;
        }
        long gameTime = player.level().getGameTime();
        // Up to 2 ticks after a meal counts as recent; for example, eating at tick 100 gives true
        // at 102, while at 103 it gives false and removes the entry.
        if (gameTime - tick > 2L) {
            RECENT_FOOD_EAT_TICK.remove(player.getUUID());
            return false;
        }
        return true;
    }
}
