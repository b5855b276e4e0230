package cn.jaltatro.fatepath.talent;

import cn.jaltatro.fatepath.effect.PassiveEffectApplier;
import cn.jaltatro.fatepath.fate.FateService;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Added after the definition listeners, so it runs once talents and skills are reloaded: each online player's
 * talent-granted skills are re-aligned, then synced and the passives re-applied as at login.
 */
public class TalentSkillGrantReloadListener implements ResourceManagerReloadListener {
    @Override
    public void onResourceManagerReload(ResourceManager resourceManager) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // The first load runs before the server starts, with no players online.
        if (server == null) {
            return;
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (TalentSkillGrants.sync(player)) {
                FateService.sync(player);
            }
            PassiveEffectApplier.apply(player);
        }
    }
}
