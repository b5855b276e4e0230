/*
 * Gesture kinds played on clients; fireballs at talent level 1 or below use one hand, and higher
 * levels use two.
 */
package cn.jaltatro.fatepath.spell;

/**
 * 服务端广播的施法姿态，由客户端播放。
 */
public enum SpellCastGesture {
    ONE_HAND,
    TWO_HAND,
    CHANNEL_BEAM;

    public static SpellCastGesture forFireball(int talentLevel) {
        return talentLevel <= 1 ? ONE_HAND : TWO_HAND;
    }
}
