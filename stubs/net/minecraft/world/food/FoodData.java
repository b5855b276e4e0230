// Stand-in for Minecraft's net.minecraft.world.food.FoodData: only what Fatepath calls.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;

    public boolean needsFood() {
        return foodLevel < 20;
    }

    /**
     * Saturation is added unscaled; the game first multiplies it by nutrition times two.
     */
    public void eat(int nutrition, float saturation) {
        foodLevel = Math.min(nutrition + foodLevel, 20);
        saturationLevel = Math.min(saturationLevel + saturation, foodLevel);
    }
}
