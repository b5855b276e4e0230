/*
 * Holds values the client receives until a reader consumes them: experience gains summed per
 * category, and the latest inspect result. Each poll clears what it returns.
 */
package cn.jaltatro.fatepath.network;

import cn.jaltatro.fatepath.skill.TxpCategory;

import java.util.EnumMap;
import java.util.Map;

public final class ClientFateCache {
    private static final Map<TxpCategory, Integer> RECENT_GAINS = new EnumMap<>(TxpCategory.class);
    private static TalentNetworking.InspectFatePayload inspectResult;

    private ClientFateCache() {}

    /**
     * Gains of 5 and then 3 for one category add up to 8 until the next poll.
     */
    public static void addRecentGain(TxpCategory category, int amount) {
        RECENT_GAINS.merge(category, amount, Integer::sum);
    }

    public static int pollRecentGain(TxpCategory category) {
        // Removing the entry resets the total, so a second poll with no new gains returns 0.
        Integer value = RECENT_GAINS.remove(category);
        return value == null ? 0 : value;
    }

    public static void setInspectResult(TalentNetworking.InspectFatePayload payload) {
        inspectResult = payload;
    }

    public static TalentNetworking.InspectFatePayload pollInspectResult() {
        // Returns null if nothing has arrived since the last poll; a newer result that arrives
        // before the poll replaces an unread one.
        TalentNetworking.InspectFatePayload result = inspectResult;
        inspectResult = null;
        return result;
    }
}
