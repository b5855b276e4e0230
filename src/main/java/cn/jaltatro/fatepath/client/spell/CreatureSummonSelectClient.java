/*
 * Client-side state for choosing which creature the summon-creature spell will call up. When that
 * spell is cast, tryInterceptCast resolves the creatures allowed at the player's skill level. With
 * one option it confirms the cast at once. With several it opens the overlay, and a second cast of
 * the same spell confirms the highlighted entry. The event and HUD classes read and change the
 * shared static fields through scroll, close, tickCloseIfBlocked and the getters. The last
 * confirmed choice is kept across openings so the overlay reopens on it.
 */
package cn.jaltatro.fatepath.client.spell;

import cn.jaltatro.fatepath.fate.FateAttachments;
import cn.jaltatro.fatepath.fate.PlayerFateData;
import cn.jaltatro.fatepath.spell.SpellDefinition;
import cn.jaltatro.fatepath.spell.SpellQueries;
import cn.jaltatro.fatepath.spell.SpellRegistry;
import cn.jaltatro.fatepath.spell.SpellTypes;
import cn.jaltatro.fatepath.spell.summon.SummonProfile;
import cn.jaltatro.fatepath.spell.summon.SummonSpawnEntry;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * 客户端招唤生物临时选怪 overlay 状态机。
 */
public final class CreatureSummonSelectClient {

	public static final ResourceLocation SUMMON_CREATURE_SPELL =
			ResourceLocation.fromNamespaceAndPath("fatepath", "summon_creature");

	/**
	 * Only meaningful while active; close resets all four fields together so they never describe a
	 * half-open overlay.
	 */
	private static boolean active;
	private static ResourceLocation spellId;
	private static List<ResourceLocation> options = List.of();
	private static int selectedIndex;
	/** 上次施放选中的实体 id；重新打开选怪时恢复上次索引。 */
	private static ResourceLocation remembered;

	private CreatureSummonSelectClient() {
	}

	public static boolean isActive() {
		return active;
	}

	public static List<ResourceLocation> options() {
		return options;
	}

	public static int selectedIndex() {
		return selectedIndex;
	}

	/** 选中时返回实体 id；关闭或无候选时返回 null。 */
	@Nullable
	public static ResourceLocation selectedEntity() {
		// selectedIndex stays within options because open and scroll keep it in range, so the get
		// below cannot go out of bounds.
		if (!active || options.isEmpty()) {
			return null;
		}
		return options.get(selectedIndex);
	}

	/**
	 * Matches on the path only, so any namespace with these paths gets the same icon; every other
	 * id shows a spawner.
	 */
	public static ItemStack iconFor(ResourceLocation entityId) {
		if (entityId.getPath().equals("summoned_cow")) {
			return new ItemStack(Items.BEEF);
		}
		if (entityId.getPath().equals("summoned_chicken")) {
			return new ItemStack(Items.EGG);
		}
		return new ItemStack(Items.SPAWNER);
	}

	/**
	 * 施法入口前调用；返回 true 表示已由选怪流程处理（直接确认施放或打开选怪）。
	 */
	public static boolean tryInterceptCast(ResourceLocation castSpellId) {
		if (!SUMMON_CREATURE_SPELL.equals(castSpellId)) {
			return false;
		}
		// Options are re-resolved on every press, so a skill level change between presses still
		// decides the empty and single-option shortcuts.
		List<ResourceLocation> resolved = resolveOptions(Minecraft.getInstance().player);
		if (resolved.isEmpty()) {
			// Returning false lets the normal cast path handle the spell when nothing can be
			// summoned.
			return false;
		}
		if (resolved.size() == 1) {
			SpellClientRequests.requestCastConfirmed(castSpellId, resolved.getFirst());
			close();
			return true;
		}
		// A second press of the same spell while the overlay is open confirms the highlighted
		// entry from the stored options, not from the freshly resolved list.
		if (active && castSpellId.equals(spellId)) {
			ResourceLocation chosen = options.get(selectedIndex);
			// The choice is read and remembered before close, because close empties options and
			// resets the index.
			remembered = chosen;
			close();
			SpellClientRequests.requestCastConfirmed(castSpellId, chosen);
			return true;
		}
		open(castSpellId, resolved);
		return true;
	}

	/**
	 * 在 overlay 内循环切换当前选中项；不发包。
	 */
	public static void scroll(int delta) {
		if (!active || options.isEmpty() || delta == 0) {
			return;
		}
		int size = options.size();
		// floorMod wraps in both directions and subtracts delta, so a positive delta moves
		// backwards: with 3 options, index 0 and delta 1 gives floorMod(-1, 3) = 2.
		selectedIndex = Math.floorMod(selectedIndex - delta, size);
	}

	/**
	 * remembered is deliberately left untouched so the next open can restore it.
	 */
	public static void close() {
		active = false;
		spellId = null;
		options = List.of();
		selectedIndex = 0;
	}

	public static void tickCloseIfBlocked() {
		if (!active) {
			return;
		}
		Minecraft mc = Minecraft.getInstance();
		// Any open screen or a missing player closes the overlay, so it never stays active behind
		// a menu or after leaving a world.
		if (mc.screen != null || mc.player == null) {
			close();
		}
	}

	private static void open(ResourceLocation castSpellId, List<ResourceLocation> resolved) {
		active = true;
		spellId = castSpellId;
		// Stored as an unmodifiable copy, so callers of options() cannot change the list the index
		// refers to.
		options = List.copyOf(resolved);
		selectedIndex = 0;
		if (remembered != null) {
			// If the remembered creature is not offered at the current level, the selection falls
			// back to the first entry.
			int idx = options.indexOf(remembered);
			if (idx >= 0) {
				selectedIndex = idx;
			}
		}
	}

	/** 按当前技能等级解析可召唤的实体 id；不可用时返回空列表。 */
	private static List<ResourceLocation> resolveOptions(@Nullable Player player) {
		if (player == null) {
			return List.of();
		}
		SpellDefinition definition = SpellRegistry.get(SUMMON_CREATURE_SPELL).orElse(null);
		// Empty unless the registered definition is really a summon-creature spell that carries a
		// summon profile.
		if (definition == null
				|| !SpellTypes.SUMMON_CREATURE.id().equals(definition.type())
				|| definition.summon() == null) {
			return List.of();
		}
		PlayerFateData data = player.getData(FateAttachments.FATE_DATA);
		// The skill level picks which level's spawn entries apply, and their entity ids become the
		// options in entry order.
		int skillLevel = SpellQueries.resolveSkillLevel(data, definition);
		SummonProfile.LevelEntries levelEntries = definition.summon().resolveLevel(skillLevel);
		if (levelEntries == null || levelEntries.entries().isEmpty()) {
			return List.of();
		}
		List<ResourceLocation> ids = new ArrayList<>();
		for (SummonSpawnEntry entry : levelEntries.entries()) {
			ids.add(entry.entityId());
		}
		return ids;
	}
}
