/*
 * Turns an anvil level cost into crafting TXP: a configured fraction of the cost, rounded, with a
 * configured base as the lowest amount.
 */
package cn.jaltatro.fatepath.txp;

/** 制作来源 TXP 规则。 */
public final class CraftingTxpRules {

    private CraftingTxpRules() {
    }

    /** 铁砧 TXP（按等级消耗成比例，不低于基础值）。 */
    public static int forAnvil(int levelCost) {
        if (levelCost <= 0) {
            return 0;
        }
        int base = TxpRewards.craftingAnvilBase();
        double scale = TxpRewards.craftingAnvilCostFraction();
        // For example, cost 10 with fraction 0.5 and base 2 gives max(2, 5) = 5, while cost 1
        // gives max(2, 1) = 2.
        return Math.max(base, (int) Math.round(levelCost * scale));
    }
}
