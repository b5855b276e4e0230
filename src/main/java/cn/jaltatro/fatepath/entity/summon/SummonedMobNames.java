/*
 * Keeps an owner's player name on the summoned mob and turns it into a displayed custom name. The
 * name is stored in the mob's persistent data, and displayName wraps the base name in a
 * translatable "owned" text when a name is stored.
 */
package cn.jaltatro.fatepath.entity.summon;

import cn.jaltatro.fatepath.spell.SummonService;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;

public final class SummonedMobNames {
    /**
     * Key in the mob's persistent data under which the owner's profile name is stored.
     */
    public static final String OWNER_NAME_TAG = "fatepath:summon_owner_name";

    private SummonedMobNames() {
    }

    public static void bindOwner(Mob mob, ServerPlayer owner) {
        mob.getPersistentData().putString(OWNER_NAME_TAG, owner.getGameProfile().getName());
        applyDisplayName(mob);
    }

    public static void refreshOwnerName(Mob mob, ServerPlayer owner) {
        // Only the matching owner refreshes the name, so another player's summon is untouched.
        if (!SummonService.isSummoned(mob) || !owner.getUUID().equals(SummonService.getOwnerId(mob))) {
            return;
        }
        bindOwner(mob, owner);
    }

    public static Component displayName(Mob mob, Component baseName) {
        if (!SummonService.isSummoned(mob)) {
            return baseName;
        }
        String ownerName = mob.getPersistentData().getString(OWNER_NAME_TAG);
        // getString yields an empty string when the key is absent, which keeps the plain base
        // name.
        if (ownerName.isEmpty()) {
            return baseName;
        }
        return Component.translatable("entity.fatepath.summoned.owned", baseName, ownerName);
    }

    private static void applyDisplayName(Mob mob) {
        // The custom name is built from the entity type's description and is always shown.
        mob.setCustomName(displayName(mob, mob.getType().getDescription()));
        mob.setCustomNameVisible(true);
    }
}
