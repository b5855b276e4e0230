/*
 * Holds a spell's static configuration together with per-level stats. It derives translation keys,
 * an item icon and bar-castability from that configuration. Bar-castability is looked up by the
 * spell's type in the type registry.
 */
package cn.jaltatro.fatepath.spell;

import cn.jaltatro.fatepath.spell.summon.SummonProfile;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public record SpellDefinition(
        ResourceLocation id,
        ResourceLocation type,
        float radius,
        float angularSpeed,
        int durationTicks,
        int castTicks,
        int manaCost,
        @Nullable ResourceLocation requiredSkill,
        int colorArgb,
        @Nullable ResourceLocation icon,
        List<SpellLevelStats> levels,
        boolean hidden,
        MagicTier tier,
        @Nullable SummonProfile summon,
        boolean castChargeVisual) {

    public boolean barCastable() {
        return SpellTypeRegistry.isBarCastable(type);
    }

    public SpellLevelStats levelStats(int level) {
        if (levels == null || levels.isEmpty()) {
            throw new IllegalStateException("Spell " + id + " has no level stats");
        }
        // Out-of-range levels clamp: level 0 or below gives the first entry, and with 3 entries
        // level 5 gives the last.
        int index = Math.max(0, Math.min(level - 1, levels.size() - 1));
        return levels.get(index);
    }

    public Component displayName() {
        // Slashes in the path become dots; for example, id fatepath:fire/ball gives
        // spell.fatepath.fire.ball.
        return Component.translatable("spell." + id.getNamespace() + "." + id.getPath().replace('/', '.'));
    }

    public Component description() {
        return Component.translatable("spell." + id.getNamespace() + "." + id.getPath().replace('/', '.') + ".description");
    }

    public Component tierName() {
        return tier.displayName();
    }

    public ItemStack createIconStack() {
        if (icon != null) {
            // An icon id that names no registered item falls back to blaze powder, the same as a
            // null icon.
            Item item = BuiltInRegistries.ITEM
                    .getOptional(icon)
                    .orElse(Items.BLAZE_POWDER);
            return new ItemStack(item);
        }
        return new ItemStack(Items.BLAZE_POWDER);
    }
}
