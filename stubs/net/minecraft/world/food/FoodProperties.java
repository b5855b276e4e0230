// Stand-in for Minecraft's net.minecraft.world.food.FoodProperties: only what Fatepath calls.
package net.minecraft.world.food;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.effect.MobEffectInstance;

/**
 * Unlike the game's record, this has no eating time or converted-to item.
 */
public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat, List<PossibleEffect> effects) {
    public record PossibleEffect(Supplier<MobEffectInstance> effectSupplier, float probability) {
        public MobEffectInstance effect() {
            return effectSupplier.get();
        }
    }
}
