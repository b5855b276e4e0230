/*
 * Where a destiny line moves the player once revealed, parsed case-insensitively after trimming;
 * null or blank text means NONE and any other unknown text throws.
 */
package cn.jaltatro.fatepath.destiny;

import java.util.Locale;

public enum DestinySpawnAt {
	NONE,
	VILLAGE,
	OCEAN_MONUMENT;

	public static DestinySpawnAt parse(String raw) {
		String value = raw == null ? "none" : raw.trim().toLowerCase(Locale.ROOT);
		return switch (value) {
			case "none", "" -> NONE;
			case "village" -> VILLAGE;
			case "ocean_monument" -> OCEAN_MONUMENT;
			default -> throw new IllegalArgumentException(
					"Unknown spawn_at '" + raw + "' (expected none|village|ocean_monument)");
		};
	}
}
