/*
 * Four rarity tiers, each carrying a default weight; the weights sum to 100.
 */
package cn.jaltatro.fatepath.talent;

public enum TalentRarity {
    COMMON(60),
    UNCOMMON(25),
    RARE(10),
    EPIC(5);

    private final int defaultWeight;

    TalentRarity(int defaultWeight) {
        this.defaultWeight = defaultWeight;
    }

    public int getDefaultWeight() {
        return defaultWeight;
    }
}
