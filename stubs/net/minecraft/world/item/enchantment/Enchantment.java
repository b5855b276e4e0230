// Stand-in for Minecraft's net.minecraft.world.item.enchantment.Enchantment: only what Fatepath calls.
package net.minecraft.world.item.enchantment;

public record Enchantment(int maxLevel) {
}
