package cn.jaltatro.fatepath.client.skillbar;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** One selectable sector of the skill wheel. */
public record SkillWheelEntry(Component name, int colorArgb, ItemStack icon, Runnable cast) {
}
