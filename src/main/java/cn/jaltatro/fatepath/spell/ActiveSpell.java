/*
 * Immutable snapshot of a placed spell area: a center point, a radius, a rotation speed, a start
 * tick, a duration and a color, tied to a spell id, a spell type and a caster. STREAM_CODEC writes
 * and reads every field in one fixed order so the record can be sent over the network, which means
 * encode and decode must list the same fields in the same order. The query methods take the
 * current game time for expiry and rotation. The with methods return moved copies that keep the
 * identity, timing and color.
 */
package cn.jaltatro.fatepath.spell;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public record ActiveSpell(
	UUID id,
	ResourceLocation spellId,
	ResourceLocation spellType,
	UUID casterId,
	double centerX,
	double centerY,
	double centerZ,
	float radius,
	float angularSpeed,
	long startTick,
	int durationTicks,
	int colorArgb
) {

	public static final StreamCodec<RegistryFriendlyByteBuf, ActiveSpell> STREAM_CODEC = StreamCodec.of(ActiveSpell::encode, ActiveSpell::decode);

	private static void encode(RegistryFriendlyByteBuf buffer, ActiveSpell spell) {
		UUIDUtil.STREAM_CODEC.encode(buffer, spell.id());
		ResourceLocation.STREAM_CODEC.encode(buffer, spell.spellId());
		ResourceLocation.STREAM_CODEC.encode(buffer, spell.spellType());
		UUIDUtil.STREAM_CODEC.encode(buffer, spell.casterId());
		buffer.writeDouble(spell.centerX());
		buffer.writeDouble(spell.centerY());
		buffer.writeDouble(spell.centerZ());
		buffer.writeFloat(spell.radius());
		buffer.writeFloat(spell.angularSpeed());
		// Var-length encoding keeps small tick counts short on the wire.
		buffer.writeVarLong(spell.startTick());
		buffer.writeVarInt(spell.durationTicks());
		buffer.writeVarInt(spell.colorArgb());
	}

	private static ActiveSpell decode(RegistryFriendlyByteBuf buffer) {
		return new ActiveSpell(
			UUIDUtil.STREAM_CODEC.decode(buffer),
			ResourceLocation.STREAM_CODEC.decode(buffer),
			ResourceLocation.STREAM_CODEC.decode(buffer),
			UUIDUtil.STREAM_CODEC.decode(buffer),
			buffer.readDouble(),
			buffer.readDouble(),
			buffer.readDouble(),
			buffer.readFloat(),
			buffer.readFloat(),
			buffer.readVarLong(),
			buffer.readVarInt(),
			buffer.readVarInt()
		);
	}

	/**
	 * Expiry is inclusive: a spell started at tick 100 lasting 40 ticks is expired from tick 140
	 * on.
	 */
	public boolean isExpired(long gameTime) {
		return gameTime >= startTick + durationTicks;
	}

	/**
	 * Angle grows linearly from zero at startTick, in the unit of angularSpeed; for example, 10
	 * ticks after the start at 0.2 per tick gives 2.0.
	 */
	public float currentAngle(long gameTime) {
		return (gameTime - startTick) * angularSpeed;
	}

	/**
	 * Only horizontal distance counts and Y is ignored, so the area acts as a vertical cylinder;
	 * squared distances avoid a square root, and a point exactly on the edge is inside.
	 */
	public boolean affects(double x, double z) {
		double dx = x - centerX;
		double dz = z - centerZ;
		return dx * dx + dz * dz <= (double) radius * radius;
	}

	public boolean isFirestorm() {
		return SpellTypes.AREA_FIRESTORM.id().equals(spellType);
	}

	public boolean isWitherMist() {
		return SpellTypes.WITHER_MIST.id().equals(spellType);
	}

	public ActiveSpell withPosition(double x, double y, double z) {
		return withPose(x, y, z, radius);
	}

	/**
	 * Copies every field except the center and the radius.
	 */
	public ActiveSpell withPose(double x, double y, double z, float radius) {
		return new ActiveSpell(
			id,
			spellId,
			spellType,
			casterId,
			x,
			y,
			z,
			radius,
			angularSpeed,
			startTick,
			durationTicks,
			colorArgb
		);
	}
}
