/*
 * Registers entity caster singletons in EntitySpellCasterRegistry for three spell type ids:
 * fireball, ice cone and lightning bolt.
 */
package cn.jaltatro.fatepath.spell;

public final class BuiltInEntitySpellCasters {

	private BuiltInEntitySpellCasters() {
	}

	public static void register() {
		EntitySpellCasterRegistry.register(SpellTypes.PROJECTILE_FIREBALL.id(), EntityFireballCaster.INSTANCE);
		EntitySpellCasterRegistry.register(SpellTypes.PROJECTILE_ICE_CONE.id(), EntityIceConeCaster.INSTANCE);
		EntitySpellCasterRegistry.register(SpellTypes.LIGHTNING_BOLT.id(), EntityLightningBoltCaster.INSTANCE);
	}
}
