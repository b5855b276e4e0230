/*
 * Runs a three-phase attack in which a slime of size 2 or more catches a player and holds onto
 * them. Each tick, tick counts down both cooldowns, turns the slime to face the player, and hands
 * control to the handler for the current phase. APPROACH hops toward the player until the slime is
 * on the ground within 1.5 blocks. POUNCE launches one leap, then moves to DEVOUR on contact or
 * returns to APPROACH if the leap misses. DEVOUR pins the slime to the player, pulls the player in
 * and deals damage on a cooldown. The slime's devouring flag is switched on only when DEVOUR
 * begins and off whenever the phase is left or the goal ends.
 */
package cn.jaltatro.fatepath.entity.devour;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class DevourGoal extends Goal {
    /**
     * The slime starts a pounce within this range, but a pounce is only abandoned beyond 3.0
     * blocks, so the two phases do not flip back and forth near the threshold.
     */
    private static final double POUNCE_DISTANCE = 1.5D;
    private static final double ON_PLAYER_DISTANCE = 1.0D;
    private final DevourSlimeEntity slime;
    private Phase phase = Phase.APPROACH;
    /**
     * Ticks until devour damage may land again; it is reset to 0 on start, so the first devour
     * tick hits at once.
     */
    private int damageCooldown;
    /**
     * Set to 20 at launch; the landing check waits until it has fallen to 10.
     */
    private int pounceCooldown;
    /**
     * True from the moment a leap is launched until it either catches the player or lands.
     */
    private boolean pounceLaunched;

    public DevourGoal(DevourSlimeEntity slime) {
        this.slime = slime;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = this.slime.getTarget();
        // Creative and other invulnerable players are excluded; canDevour additionally requires
        // size 2 or more, a living target and no spectator.
        return target instanceof Player player
                && this.slime.canDevour(player)
                && !player.getAbilities().invulnerable;
    }

    @Override
    public boolean canContinueToUse() {
        return this.canUse();
    }

    @Override
    public void start() {
        this.phase = Phase.APPROACH;
        this.damageCooldown = 0;
        this.pounceCooldown = 0;
        this.pounceLaunched = false;
        this.slime.setDevouring(false);
    }

    @Override
    public void stop() {
        this.phase = Phase.APPROACH;
        this.pounceLaunched = false;
        // Clearing the flag here gives the slime back its gravity and movement, whichever phase
        // the goal ends in.
        this.slime.setDevouring(false);
    }

    @Override
    public void tick() {
        LivingEntity target = this.slime.getTarget();
        if (!(target instanceof Player player)) {
            this.slime.setDevouring(false);
            return;
        }

        // Counters drop before the phase handler runs, so a cooldown of 15 lets a hit land every
        // 15th tick.
        if (this.damageCooldown > 0) {
            this.damageCooldown--;
        }
        if (this.pounceCooldown > 0) {
            this.pounceCooldown--;
        }

        this.slime.getLookControl().setLookAt(player, 30.0F, 30.0F);
        double dist = this.slime.distanceTo(player);

        switch (this.phase) {
            case APPROACH -> this.tickApproach(player, dist);
            case POUNCE -> this.tickPounce(player, dist);
            case DEVOUR -> this.tickDevour(player, dist);
        }
    }

    private void tickApproach(Player player, double dist) {
        this.pounceLaunched = false;
        // A leap can only be launched from the ground, so the phase switches only once the slime
        // has landed.
        if (dist <= POUNCE_DISTANCE && this.slime.onGround()) {
            this.phase = Phase.POUNCE;
            return;
        }
        this.slime.hopToward(player, 1.35D, true);
    }

    private void tickPounce(Player player, double dist) {
        if (dist > 3.0D) {
            this.phase = Phase.APPROACH;
            this.pounceLaunched = false;
            return;
        }

        if (!this.pounceLaunched && this.slime.onGround() && this.pounceCooldown <= 0) {
            this.launchPounce(player);
            this.pounceLaunched = true;
            // Waiting until this falls to 10 gives the slime time to leave the block it launched
            // from, so the miss check below cannot fire on the launch tick.
            this.pounceCooldown = 20;
        }

        // Overlapping boxes count as a catch even when the centres are more than 1.0 apart, which
        // happens with large slimes.
        if (this.pounceLaunched && (this.slime.getBoundingBox().intersects(player.getBoundingBox()) || dist <= ON_PLAYER_DISTANCE)) {
            this.phase = Phase.DEVOUR;
            this.pounceLaunched = false;
            this.slime.setDevouring(true);
            return;
        }

        // Pounce landed without reaching the player: go back to approaching
        if (this.pounceLaunched && this.slime.onGround() && this.pounceCooldown <= 10) {
            this.phase = Phase.APPROACH;
            this.pounceLaunched = false;
        }
    }

    private void tickDevour(Player player, double dist) {
        // The leash grows with size: size 2 gives 1.8 + 0.7 = 2.5 blocks, and size 4 gives 3.2.
        if (dist > this.slime.getDevourRange()) {
            this.phase = Phase.APPROACH;
            this.slime.setDevouring(false);
            return;
        }

        // Stick to the player and pull them toward the slime's center
        Vec3 attach = player.position().add(0.0D, 0.05D, 0.0D);
        // The slime sits 0.05 above the player's feet with zero velocity; gravity is off while
        // devouring, so it does not fall away between ticks.
        this.slime.setPos(attach.x, attach.y, attach.z);
        this.slime.setDeltaMovement(Vec3.ZERO);
        this.slime.setJumping(false);

        Vec3 center = this.slime.position().add(0.0D, this.slime.getBbHeight() * 0.35D, 0.0D);
        Vec3 toCenter = center.subtract(player.position().add(0.0D, player.getBbHeight() * 0.5D, 0.0D));
        // Guards against normalising a near-zero vector when the two points coincide.
        if (toCenter.lengthSqr() > 1.0E-8D) {
            Vec3 pull = toCenter.normalize().scale(this.slime.getDevourPullStrength());
            // The player keeps 20% of horizontal and 40% of vertical speed before the pull is
            // added; at size 2 the pull is 0.20 per tick. hurtMarked makes the server send the new
            // velocity to the player's client.
            player.setDeltaMovement(player.getDeltaMovement().multiply(0.2D, 0.4D, 0.2D).add(pull));
            player.hurtMarked = true;
        }

        if (this.damageCooldown <= 0) {
            // Damage is 1 + 0.5 × size, so a size 2 slime deals 2.0 every 15 ticks.
            player.hurt(this.slime.damageSources().mobAttack(this.slime), this.slime.getDevourDamage());
            this.damageCooldown = 15;
        }
    }

    private void launchPounce(Player player) {
        // The leap aims at 35% of the player's height and uses a flat horizontal speed. At size 2
        // the speed is 0.71 and the lift is 0.52, so a player 3 east and 4 north gives velocity
        // (0.426, 0.52, −0.568).
        Vec3 to = player.position().add(0.0D, player.getBbHeight() * 0.35D, 0.0D).subtract(this.slime.position());
        double horizontal = Math.sqrt(to.x * to.x + to.z * to.z);
        double speed = 0.55D + 0.08D * this.slime.getSize();
        double y = 0.42D + 0.05D * this.slime.getSize();

        if (horizontal > 0.0001D) {
            this.slime.setDeltaMovement(to.x / horizontal * speed, y, to.z / horizontal * speed);
        } else {
            // When the player is straight above or below, there is no horizontal direction, so the
            // slime only jumps, with 0.1 extra lift.
            this.slime.setDeltaMovement(0.0D, y + 0.1D, 0.0D);
        }
        this.slime.playJumpSound();
    }

    private enum Phase {
        APPROACH,
        POUNCE,
        DEVOUR
    }
}
