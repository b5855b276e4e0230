/*
 * Controls whether one player may inspect another's fate data. A player may always inspect
 * themselves, and operators with permission level 2 always may. Anyone else needs the insight
 * talent and must be within the configured range.
 */
package cn.jaltatro.fatepath.talent;

import cn.jaltatro.fatepath.Config;
import cn.jaltatro.fatepath.fate.FateAttachments;
import cn.jaltatro.fatepath.fate.PlayerFateData;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class InsightService {
    public static final ResourceLocation TALENT_ID = ResourceLocation.fromNamespaceAndPath("fatepath", "talent/insight");

    private InsightService() {
    }

    public static int getLevel(PlayerFateData data) {
        // Reads the talents map directly and gives 0 when the talent is absent.
        return data.getTalents().getOrDefault(TALENT_ID, 0);
    }

    public static double inspectRange(int level) {
        // Any positive level gets the same configured range; level has no effect beyond unlocking
        // it.
        return level > 0 ? Config.get().insightRange() : 0.0D;
    }

    public static boolean canInspect(ServerPlayer viewer, ServerPlayer target) {
        if (viewer.getUUID().equals(target.getUUID())) {
            return true;
        }
        if (viewer.hasPermissions(2)) {
            return true;
        }
        PlayerFateData viewerData = viewer.getData(FateAttachments.FATE_DATA);
        int level = getLevel(viewerData);
        // The limit is inclusive; for example, with a range of 16, a distance of exactly 16.0
        // passes.
        return level > 0 && viewer.distanceTo(target) <= Config.get().insightRange();
    }
}
