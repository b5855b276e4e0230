// Stand-in for Minecraft's net.minecraft.world.level.ServerLevelAccessor: only what Fatepath calls.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;

public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel getLevel();

    RandomSource getRandom();

    net.minecraft.world.Difficulty getDifficulty();
}
