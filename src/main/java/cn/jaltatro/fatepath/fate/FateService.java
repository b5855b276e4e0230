/*
 * Static entry points for reading and sharing a player's fate data. ensureInitialized runs
 * one-time setup: it rolls the destiny line and talents, grants join talents and skills, and syncs
 * talent skill grants. It then marks the data initialized, pushes it to the client and reapplies
 * passive effects. sync clears the passive effect cache before each client update.
 */
package cn.jaltatro.fatepath.fate;

import cn.jaltatro.fatepath.destiny.DestinyService;
import cn.jaltatro.fatepath.effect.PassiveEffectApplier;
import cn.jaltatro.fatepath.effect.PassiveEffectCache;
import cn.jaltatro.fatepath.skill.SkillService;
import cn.jaltatro.fatepath.talent.TalentService;
import cn.jaltatro.fatepath.talent.TalentSkillGrants;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.attachment.AttachmentSync;

public final class FateService {
    private FateService() {
    }

    public static PlayerFateData getData(ServerPlayer player) {
        return player.getData(FateAttachments.FATE_DATA);
    }

    public static void ensureInitialized(ServerPlayer player) {
        PlayerFateData data = getData(player);
        // The flag is set only after setup succeeds and it is saved with the data, so the rolls
        // run once per player and survive death and reloads.
        if (data.isInitialized()) {
            return;
        }
        DestinyService.rollDestinyLine(player, data);
        TalentService.rollTalents(player, data);
        TalentService.grantJoinTalents(player, data);
        SkillService.grantJoinSkills(player, data);
        TalentSkillGrants.sync(player);
        // The flag is set before sync so the client receives initialized as true.
        data.setInitialized(true);
        sync(player);
        PassiveEffectCache.invalidate(data);
        PassiveEffectApplier.apply(player);
    }

    public static void sync(ServerPlayer player) {
        // The cache is cleared even when the network update below throws, so server-side effect
        // lookups never read stale values.
        PassiveEffectCache.invalidate(player.getData(FateAttachments.FATE_DATA));
        try {
            AttachmentSync.syncEntityUpdate(player, FateAttachments.FATE_DATA.get());
        } catch (UnsupportedOperationException ignored) {
        }
    }
}
