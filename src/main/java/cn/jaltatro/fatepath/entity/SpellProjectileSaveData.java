package cn.jaltatro.fatepath.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

/**
 * The spell id and level that the spell projectiles save with their chunk, so a reloaded
 * projectile keeps its spell. A missing or unreadable entry keeps the current value.
 */
final class SpellProjectileSaveData {
    private static final String SPELL_ID = "SpellId";
    private static final String SPELL_LEVEL = "SpellLevel";

    private SpellProjectileSaveData() {
    }

    static void save(CompoundTag tag, ResourceLocation spellId, int level) {
        tag.putString(SPELL_ID, spellId.toString());
        tag.putInt(SPELL_LEVEL, level);
    }

    static ResourceLocation readSpellId(CompoundTag tag, ResourceLocation current) {
        ResourceLocation saved = tag.contains(SPELL_ID) ? ResourceLocation.tryParse(tag.getString(SPELL_ID)) : null;
        return saved != null ? saved : current;
    }

    static int readLevel(CompoundTag tag, int current) {
        return tag.contains(SPELL_LEVEL) ? tag.getInt(SPELL_LEVEL) : current;
    }
}
