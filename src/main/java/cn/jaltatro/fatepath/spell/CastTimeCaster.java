/*
 * A spell caster with a delayed effect; returning true from onCastComplete charges mana and
 * cooldown.
 */
package cn.jaltatro.fatepath.spell;

import net.minecraft.server.level.ServerPlayer;

public interface CastTimeCaster extends SpellCaster {

	boolean onCastComplete(ServerPlayer player, SpellDefinition definition, int talentLevel);
}
