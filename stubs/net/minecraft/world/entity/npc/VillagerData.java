// Stand-in for Minecraft's net.minecraft.world.entity.npc.VillagerData: only what Fatepath calls.
package net.minecraft.world.entity.npc;

public record VillagerData(int level) {
    public int getLevel() {
        return level;
    }
}
