/*
 * Registers each built-in spell type on the given RegisterSpellTypesEvent, with one
 * SpellTypeRegistration for each of the seventeen types. Each registration pairs a type id from
 * SpellTypes with a boolean flag and that type's caster singleton. Several ids reuse a single
 * caster class per type, and the caster used for the channel beam id is HydroJetCaster. Calling
 * register twice on the same event submits every registration again, so it is meant to run once
 * per event.
 */
package cn.jaltatro.fatepath.spell;

import cn.jaltatro.fatepath.spell.event.RegisterSpellTypesEvent;

public final class BuiltInSpellTypes {

	private BuiltInSpellTypes() {
	}

	public static void register(RegisterSpellTypesEvent event) {
		event.register(new SpellTypeRegistration(SpellTypes.AREA_FIRESTORM.id(), true, FirestormCaster.INSTANCE));
		event.register(new SpellTypeRegistration(SpellTypes.INFINITE_GACHA.id(), true, InfiniteGachaCaster.INSTANCE));
		event.register(new SpellTypeRegistration(SpellTypes.PROJECTILE_FIREBALL.id(), true, ProjectileFireballCaster.INSTANCE));
		event.register(new SpellTypeRegistration(SpellTypes.PROJECTILE_ICE_CONE.id(), true, ProjectileIceConeCaster.INSTANCE));
		event.register(new SpellTypeRegistration(SpellTypes.THUNDER_STRIKE.id(), true, ThunderStrikeSpellCaster.INSTANCE));
		event.register(new SpellTypeRegistration(SpellTypes.FLAME_DASH.id(), true, FlameDashSpellCaster.INSTANCE));
		event.register(new SpellTypeRegistration(SpellTypes.SWIFT_SURGE.id(), true, SwiftSurgeCaster.INSTANCE));
		event.register(new SpellTypeRegistration(SpellTypes.ENCOURAGE.id(), true, EncourageSpellCaster.INSTANCE));
		// IGNITE is the only type registered with false as the second argument; every other entry
		// passes true.
		event.register(new SpellTypeRegistration(SpellTypes.IGNITE.id(), false, IgniteCaster.INSTANCE));
		event.register(new SpellTypeRegistration(SpellTypes.SUMMON_UNDEAD.id(), true, SummonSpellCaster.INSTANCE));
		event.register(new SpellTypeRegistration(SpellTypes.SUMMON_CREATURE.id(), true, CreatureSummonSpellCaster.INSTANCE));
		event.register(new SpellTypeRegistration(SpellTypes.EVOKER_FANGS.id(), true, EvokerFangsSpellCaster.INSTANCE));
		event.register(new SpellTypeRegistration(SpellTypes.CHANNEL_BEAM.id(), true, HydroJetCaster.INSTANCE));
		event.register(new SpellTypeRegistration(SpellTypes.CAST_PROJECTILE.id(), true, CastProjectileCaster.INSTANCE));
		event.register(new SpellTypeRegistration(SpellTypes.WITHER_MIST.id(), true, WitherMistCaster.INSTANCE));
		event.register(new SpellTypeRegistration(SpellTypes.LIGHTNING_BOLT.id(), true, LightningBoltCaster.INSTANCE));
		event.register(new SpellTypeRegistration(SpellTypes.HOLY_SMITE.id(), true, HolySmiteSpellCaster.INSTANCE));
	}
}
