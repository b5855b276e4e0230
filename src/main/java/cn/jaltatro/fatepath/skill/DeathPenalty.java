package cn.jaltatro.fatepath.skill;

/**
 * Death penalty applied to a skill's level.
 *
 * @param loseLevels how many levels to subtract on death
 * @param minLevel   minimum level after the penalty
 * @param loseAll    whether the whole skill level is lost
 */
public record DeathPenalty(int loseLevels, int minLevel, boolean loseAll) {
    /**
     * Creates a penalty that does not lose the whole skill level.
     *
     * @param loseLevels amount of levels to subtract on death
     * @param minLevel   minimum level after the penalty
     */
    public static DeathPenalty of(int loseLevels, int minLevel) {
        // This always sets loseAll to false. A full wipe needs the record constructor.
        return new DeathPenalty(loseLevels, minLevel, false);
    }
}
