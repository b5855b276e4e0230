/*
 * Constant ids for two destiny lines in the fatepath namespace; their definitions come from the
 * registry.
 */
package cn.jaltatro.fatepath.destiny;

import net.minecraft.resources.ResourceLocation;

public final class DestinyLines {
	public static final ResourceLocation HERO = ResourceLocation.fromNamespaceAndPath("fatepath", "hero");
	public static final ResourceLocation RIMURU = ResourceLocation.fromNamespaceAndPath("fatepath", "rimuru");

	private DestinyLines() {
	}
}
