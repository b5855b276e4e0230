/*
 * Keeps a static registry of growth talent handlers keyed by talent id, preserving insertion
 * order. Registering a handler whose id is already present replaces the earlier one. A talent
 * counts as growth only if its handler has been registered.
 */
package cn.jaltatro.fatepath.talent;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public final class GrowthTalentService {
    private static final Map<ResourceLocation, GrowthTalentHandler> HANDLERS = new LinkedHashMap<>();

    private GrowthTalentService() {
    }

    public static void register(GrowthTalentHandler handler) {
        HANDLERS.put(handler.talentId(), handler);
    }

    public static Optional<GrowthTalentHandler> getHandler(ResourceLocation talentId) {
        return Optional.ofNullable(HANDLERS.get(talentId));
    }

    public static boolean isGrowth(ResourceLocation talentId) {
        return HANDLERS.containsKey(talentId);
    }
}
