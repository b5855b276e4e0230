// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: only what Fatepath calls.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes = new AttributeMap();
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<InteractionHand, ItemStack> hands = new LinkedHashMap<>();
    private float health;
    protected boolean dead;
    public int deathTime;
    public int hurtTime;
    private int airSupply = 300;
    @Nullable
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    private boolean usingItem;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        net.minecraft.world.entity.ai.attributes.AttributeSupplier supplier = net.minecraft.world.entity.ai.attributes.DefaultAttributes.getSupplier(type);
        if (supplier != null) {
            supplier.applyTo(attributes);
        }
        this.health = getMaxHealth();
    }

    @Nullable
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        // Unlike NeoForge, no LivingHealEvent is posted here, so listeners cannot change or cancel
        // the amount.
        if (getHealth() > 0) {
            setHealth(getHealth() + amount);
        }
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && getHealth() > 0;
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0;
    }

    public boolean isInvertedHealAndHarm() {
        // Always false here, unlike the game, which reads an entity-type tag.
        return false;
    }

    public boolean canAttack(LivingEntity target) {
        return target.isAttackable() && !target.isSpectator();
    }

    /** The game's damage path: incoming (cancellable), then damage pre/post, then death at zero health. */
    public boolean hurt(DamageSource source, float amount) {
        // Unlike the game, no armor, resistance, absorption, knockback or hurt cooldown applies
        // here. Two hits in the same tick each remove their full amount left after the events.
        if (level().isClientSide() || isDeadOrDying() || isInvulnerableTo(source)) {
            return false;
        }
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (incoming.isCanceled() || incoming.getAmount() <= 0) {
            return false;
        }
        float blocked = 0.0F;
        // Any raised shield blocks from every side and at once here, unlike the game's shield,
        // which must face the damage source and be up for a few ticks.
        if (isBlocking() && source.getDirectEntity() != null) {
            // A raised shield takes the whole hit, as the game's shield does from the front.
            var shield = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent(this, source, incoming.getAmount(), true));
            blocked = shield.getBlocked() ? Math.min(incoming.getAmount(), shield.getBlockedDamage()) : 0.0F;
        }
        LivingDamageEvent.Pre pre = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source, incoming.getAmount() - blocked));
        float damage = pre.getNewDamage();
        if (source.getEntity() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
            lastHurtByMobTimestamp = tickCount;
            attacker.lastHurtMob = this;
            attacker.lastHurtMobTimestamp = attacker.tickCount;
        }
        if (damage > 0) {
            setHealth(getHealth() - damage);
            hurtTime = 10;
        }
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, incoming.getAmount(), damage));
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    public boolean isInvulnerableTo(DamageSource source) {
        // Only removal makes an entity invulnerable here. The game also honours the invulnerable
        // flag, creative players and immunities such as fire immunity against fire damage.
        return isRemoved();
    }

    public void die(DamageSource source) {
        if (dead || isRemoved()) {
            return;
        }
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) {
            return;
        }
        dead = true;
        dropAllDeathLoot(source);
    }

    protected void dropAllDeathLoot(DamageSource source) {
        if (level() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            boolean byPlayer = source.getEntity() instanceof net.minecraft.world.entity.player.Player;
            captureDrops = new java.util.ArrayList<>();
            dropFromLootTable(source, byPlayer);
            dropCustomDeathLoot(serverLevel, source, byPlayer);
            dropEquipment();
            java.util.List<net.minecraft.world.entity.item.ItemEntity> drops = captureDrops;
            captureDrops = null;
            if (!NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.LivingDropsEvent(this, source, drops, byPlayer)).isCanceled()) {
                drops.forEach(serverLevel::addFreshEntity);
            }
        }
    }

    protected void dropFromLootTable(DamageSource damageSource, boolean hitByPlayer) {
    }

    protected void dropCustomDeathLoot(net.minecraft.server.level.ServerLevel level, DamageSource damageSource, boolean hitByPlayer) {
    }

    protected void dropEquipment() {
    }

    public void kill() {
        // This skips hurt and its damage events here, whereas the game kills through hurt with the
        // largest float value as damage.
        setHealth(0);
        die(damageSources().genericKill());
    }

    public boolean addEffect(MobEffectInstance effect) {
        return addEffect(effect, null);
    }

    public boolean addEffect(MobEffectInstance effect, @Nullable Entity source) {
        if (NeoForge.EVENT_BUS.post(new MobEffectEvent.Applicable(this, effect)).getResult() == MobEffectEvent.Applicable.Result.DO_NOT_APPLY) {
            return false;
        }
        // An equal or higher amplifier replaces the old instance outright, even with a shorter
        // duration, and a lower one is refused. The game merges the two instead.
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        if (old != null && old.getAmplifier() > effect.getAmplifier()) {
            return false;
        }
        activeEffects.put(effect.getEffect(), effect);
        NeoForge.EVENT_BUS.post(new MobEffectEvent.Added(this, old, effect, source));
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    @Nullable
    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        // Unlike NeoForge, no MobEffectEvent.Remove is posted here, so listeners cannot keep the
        // effect.
        return activeEffects.remove(effect) != null;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hands.getOrDefault(hand, ItemStack.EMPTY);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    @Nullable
    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public void setLastHurtByMob(@Nullable LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = tickCount;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    @Nullable
    public LivingEntity getLastHurtMob() {
        return lastHurtMob;
    }

    public int getLastHurtMobTimestamp() {
        return lastHurtMobTimestamp;
    }

    public boolean isUsingItem() {
        return usingItem;
    }

    public void startUsingItem(InteractionHand hand) {
        usingItem = true;
        usedItemHand = hand;
    }

    private InteractionHand usedItemHand = InteractionHand.MAIN_HAND;

    /** Raising a shield (using one) blocks attacks. */
    public boolean isBlocking() {
        return usingItem && getItemInHand(usedItemHand).is(net.minecraft.world.item.Items.SHIELD);
    }

    public void stopUsingItem() {
        usingItem = false;
    }

    /** The use finishes (eating, drinking): food is eaten, then LivingEntityUseItemEvent.Finish with the used stack. */
    public void completeUsingItem() {
        if (!usingItem) {
            return;
        }
        ItemStack used = getItemInHand(usedItemHand);
        ItemStack copy = used.copy();
        net.minecraft.world.food.FoodProperties food = used.get(net.minecraft.core.component.DataComponents.FOOD);
        ItemStack result = food == null ? used : eat(level(), used, food);
        result = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent.Finish(this, copy, 0, result)).getResultStack();
        setItemInHand(usedItemHand, result);
        stopUsingItem();
    }

    /** Each of the food's effects is added by its chance; one item is used up. */
    public ItemStack eat(Level level, ItemStack stack, net.minecraft.world.food.FoodProperties food) {
        for (net.minecraft.world.food.FoodProperties.PossibleEffect possible : food.effects()) {
            if (getRandom().nextFloat() < possible.probability()) {
                addEffect(possible.effect());
            }
        }
        stack.shrink(1);
        return stack;
    }

    /**
     * Does nothing here, whereas the game starts the arm-swing animation.
     */
    public void swing(InteractionHand hand) {
    }

    public int getAirSupply() {
        return airSupply;
    }

    public void setAirSupply(int airSupply) {
        this.airSupply = airSupply;
    }

    public int getMaxAirSupply() {
        return 300;
    }

    // Movement, AI step and death removal for mobs; the stand-in has no gravity or collisions.
    public float yBodyRot, yHeadRot, xxa, yya, zza;
    protected boolean jumping;
    private float speed;

    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder createLivingAttributes() {
        return net.minecraft.world.entity.ai.attributes.AttributeSupplier.builder().add(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH)
                .add(net.minecraft.world.entity.ai.attributes.Attributes.KNOCKBACK_RESISTANCE).add(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED)
                .add(net.minecraft.world.entity.ai.attributes.Attributes.ARMOR).add(net.minecraft.world.entity.ai.attributes.Attributes.ARMOR_TOUGHNESS);
    }

    public void aiStep() {
        if (jumping && onGround()) {
            jumpFromGround();
        }
        travel(new net.minecraft.world.phys.Vec3(xxa, yya, zza));
    }

    public void travel(net.minecraft.world.phys.Vec3 travelVector) {
        net.minecraft.world.phys.Vec3 motion = getDeltaMovement();
        if (motion.lengthSqr() > 1.0E-7) {
            move(MoverType.SELF, motion);
            setDeltaMovement(motion.multiply(0.91, 0.98, 0.91));
        }
        // On the ground: feet on the top of a block with a collision shape.
        net.minecraft.core.BlockPos below = net.minecraft.core.BlockPos.containing(getX(), getY() - 0.01, getZ());
        setOnGround(Math.abs(getY() - (below.getY() + 1)) < 0.01
                && !level().getBlockState(below).getCollisionShape(level(), below).isEmpty());
    }

    public void jumpFromGround() {
        setDeltaMovement(getDeltaMovement().x, 0.42, getDeltaMovement().z);
    }

    public void setJumping(boolean jumping) { this.jumping = jumping; }
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public void setZza(float zza) { this.zza = zza; }
    @Override public float getYHeadRot() { return yHeadRot; }
    @Override public void setYHeadRot(float rot) { yHeadRot = rot; }
    @Override public void setYBodyRot(float rot) { yBodyRot = rot; }
    @Override public boolean isPickable() { return !isRemoved(); }
    /**
     * Unlike the game, there is no block raycast or distance limit here: any entity in the same
     * level counts as visible.
     */
    public boolean hasLineOfSight(Entity entity) { return entity.level() == level(); }
    public void setLastHurtMob(Entity entity) { if (entity instanceof LivingEntity living) { lastHurtMob = living; lastHurtMobTimestamp = tickCount; } }
    /**
     * Null here, where the game returns generic hurt and death sounds.
     */
    @Nullable protected net.minecraft.sounds.SoundEvent getHurtSound(DamageSource source) { return null; }
    @Nullable protected net.minecraft.sounds.SoundEvent getDeathSound() { return null; }
    protected float getSoundVolume() { return 1.0F; }

    public void animateHurt(float yaw) {
        hurtTime = 10;
    }

    protected void tickDeath() {
        if (++deathTime >= 20 && !isRemoved()) {
            remove(RemovalReason.KILLED);
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide()) {
            aiStep();
        }
        if (isDeadOrDying() && !(this instanceof net.minecraft.world.entity.player.Player)) {
            tickDeath();
        }
        if (hurtTime > 0) {
            hurtTime--;
        }
        activeEffects.values().removeIf(e -> !e.tick());
        if (!level().isClientSide() && isAlive()) {
            breathe();
        }
    }

    /** The air path: LivingBreatheEvent decides; without air the entity drowns (2 damage when the supply runs out). */
    protected void breathe() {
        boolean canBreathe = !isEyeInFluidWater() || hasEffect(net.minecraft.world.effect.MobEffects.WATER_BREATHING);
        net.neoforged.neoforge.event.entity.living.LivingBreatheEvent event = NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.entity.living.LivingBreatheEvent(this, canBreathe, 1, 4));
        if (event.canBreathe()) {
            setAirSupply(Math.min(getAirSupply() + event.getRefillAirAmount(), getMaxAirSupply()));
        } else {
            setAirSupply(getAirSupply() - event.getConsumeAirAmount());
            if (getAirSupply() <= -20) {
                setAirSupply(0);
                hurt(new DamageSource(net.minecraft.core.Holder.direct(new net.minecraft.world.damagesource.DamageType("drown", 0.0F))), 2.0F);
            }
        }
    }
}
