package cn.jaltatro.fatepath.talent;

/**
 * Each grade carries a fixed default weight: COMMON 60, EXTRA 20, and UNIQUE and ULTIMATE 0.
 */
public enum TalentGrade {
    COMMON(60),
    EXTRA(20),
    UNIQUE(0),
    ULTIMATE(0);

    private final int defaultWeight;

    TalentGrade(int defaultWeight) {
        this.defaultWeight = defaultWeight;
    }

    public int getDefaultWeight() {
        return defaultWeight;
    }
}
