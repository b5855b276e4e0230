/*
 * Draws the creature selection overlay as a GUI layer above the vanilla hotbar. Each frame it
 * reads the options and the selected index from the selection state. It draws a hint line, a
 * centred row of 20-pixel slots with item icons, a hotbar-style frame around the selected slot,
 * and the selected creature's name below the row. Nothing is drawn while the overlay is inactive,
 * the GUI is hidden or there are no options.
 */
package cn.jaltatro.fatepath.client.spell;

import cn.jaltatro.fatepath.client.skillbar.SkillBarSlotUi;

import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * 选怪 overlay HUD：屏幕中央偏上显示提示、候选槽位，槽位下方显示选中生物名。
 */
@EventBusSubscriber(modid = "fatepath", value = Dist.CLIENT)
public final class CreatureSummonSelectHud {

	/**
	 * Pixels between neighbouring 20-pixel slots; the slot stride is 20 + SLOT_GAP = 22.
	 */
	private static final int SLOT_GAP = 2;
	private static final ResourceLocation SELECTION_SPRITE =
			ResourceLocation.withDefaultNamespace("hud/hotbar_selection");

	private CreatureSummonSelectHud() {
	}

	@SubscribeEvent
	public static void registerLayers(RegisterGuiLayersEvent event) {
		// Registering above HOTBAR puts this layer after the vanilla hotbar in draw order, so it
		// paints on top of it.
		event.registerAbove(
				VanillaGuiLayers.HOTBAR,
				ResourceLocation.fromNamespaceAndPath("fatepath", "creature_summon_select"),
				CreatureSummonSelectHud::render
		);
	}

	private static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
		if (!CreatureSummonSelectClient.isActive()) {
			return;
		}
		Minecraft mc = Minecraft.getInstance();
		if (mc.player == null || mc.options.hideGui) {
			return;
		}

		List<ResourceLocation> options = CreatureSummonSelectClient.options();
		if (options.isEmpty()) {
			return;
		}
		int count = options.size();
		// Width of the whole row: for 3 options, 3 * 20 + 2 * 2 = 64, so x = (guiWidth - 64) / 2
		// centres it.
		int totalWidth = count * 20 + (count - 1) * SLOT_GAP;
		int x = (graphics.guiWidth() - totalWidth) / 2;
		// 屏幕中心上方 40px；提示文字在槽位上方
		int y = graphics.guiHeight() / 2 - 40;
		ResourceLocation selected = CreatureSummonSelectClient.selectedEntity();
		Component hint = Component.translatable("message.fatepath.summon.select_hint");
		// The hint sits 14 pixels above the slot row.
		graphics.drawCenteredString(mc.font, hint, graphics.guiWidth() / 2, y - 14, 0xFFFFFF);
		for (int i = 0; i < count; i++) {
			ResourceLocation entityId = options.get(i);
			int slotX = x + i * (20 + SLOT_GAP);
			SkillBarSlotUi.renderSlot(
					graphics,
					mc.font,
					slotX,
					y,
					i,
					CreatureSummonSelectClient.iconFor(entityId),
					null,
					null,
					false
			);
			if (i == CreatureSummonSelectClient.selectedIndex()) {
				// 选中框，尺寸同原版 hotbar 选中框
				graphics.blitSprite(SELECTION_SPRITE, 24, 23, 0, 0, slotX - 2, y - 2, 24, 23);
			}
		}
		// 选中生物名：显示在槽位下方
		if (selected != null) {
			Component name = entityDisplayName(selected);
			// Drawn at y + 26, just under the 20-pixel slot plus a gap; the colour includes a full
			// alpha byte.
			graphics.drawCenteredString(mc.font, name, graphics.guiWidth() / 2, y + 22 + 4, 0xFFE8C547);
		}
	}

	/**
	 * 生物实体的 description（EntityType.getDescription），未注册 id 时回退原始 id 字符串。
	 */
	private static Component entityDisplayName(ResourceLocation entityId) {
		// Unregistered ids show as their full namespace:path text instead of a translated name.
		return BuiltInRegistries.ENTITY_TYPE.getOptional(entityId)
				.map(EntityType::getDescription)
				.orElse(Component.literal(entityId.toString()));
	}
}
