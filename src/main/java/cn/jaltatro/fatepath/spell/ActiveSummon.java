/*
 * Tracks one summoned entity with its owner, expiry tick, kind and owner bonuses; an expireTick of
 * Long.MAX_VALUE marks it permanent, and only permanent undead summons count toward the undead
 * limit.
 */
package cn.jaltatro.fatepath.spell;

import java.util.UUID;

public record ActiveSummon(UUID entityId, UUID ownerId, long expireTick, String kind, double ownerSpeedBonus, double ownerMaxHealthBonus) {

	public static final String KIND_UNDEAD = "undead";
	public static final String KIND_CREATURE = "creature";

	public boolean isExpired(long gameTime) {
		return gameTime >= expireTick;
	}

	public boolean isPermanent() {
		return expireTick == Long.MAX_VALUE;
	}

	public boolean countsTowardUndeadLimit() {
		return isPermanent() && KIND_UNDEAD.equals(kind);
	}
}
