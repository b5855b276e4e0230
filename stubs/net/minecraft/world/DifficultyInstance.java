// Stand-in for Minecraft's net.minecraft.world.DifficultyInstance: only what Fatepath calls.
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;

    public DifficultyInstance(Difficulty base) {
        this.base = base;
    }

    public Difficulty getDifficulty() {
        return base;
    }
}
