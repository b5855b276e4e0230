/*
 * Detects MineColonies through the NeoForge mod list; bootstrap only logs when the mod is present.
 */
package cn.jaltatro.fatepath.compat.minecolonies;

import cn.jaltatro.fatepath.Fatepath;

import net.neoforged.fml.ModList;

/**
 * MineColonies soft-compat: job magic casting for colony citizens.
 */
public final class MineColoniesCompat {

    /**
     * Also the namespace for job ids inferred from file names.
     */
    public static final String MOD_ID = "minecolonies";

    private MineColoniesCompat() {}

    public static boolean isLoaded() {
        return ModList.get().isLoaded(MOD_ID);
    }

    public static void bootstrap() {
        if (!isLoaded()) {
            return;
        }
        Fatepath.LOGGER.info("MineColonies detected — job magic soft-compat enabled");
    }
}
