// Stand-in for Minecraft's net.minecraft.world.entity.Entity: only what Fatepath calls.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentHolder;

public abstract class Entity extends AttachmentHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final EntityType<?> type;
    private Level level;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private final CompoundTag persistentData = new CompoundTag();
    @Nullable
    private RemovalReason removalReason;
    private int remainingFireTicks;
    public int tickCount;
    protected final RandomSource random = RandomSource.create();
    @Nullable
    private Component customName;
    private boolean customNameVisible;
    @Nullable
    private Entity vehicle;
    public float fallDistance;

    public int invulnerableTime;
    public boolean hasImpulse;
    public boolean hurtMarked;
    public float yRotO, xRotO;
    public double xo, yo, zo;
    private boolean onGround, noGravity, invulnerable;
    protected final net.minecraft.network.syncher.SynchedEntityData entityData;
    private EntityDimensions dimensions;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        net.minecraft.network.syncher.SynchedEntityData.Builder builder = new net.minecraft.network.syncher.SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
        this.dimensions = getDimensions(Pose.STANDING);
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public String getScoreboardName() {
        return uuid.toString();
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public ChunkPos chunkPosition() {
        return new ChunkPos(blockPosition());
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void moveTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public void moveTo(Vec3 pos) {
        setPos(pos);
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public Vec3 getLookAngle() {
        float pitch = xRot * Mth.DEG_TO_RAD;
        float yaw = -yRot * Mth.DEG_TO_RAD;
        float cosPitch = (float) Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
    }

    public Vec3 getViewVector(float partialTick) {
        // The partial tick is ignored. Minecraft interpolates between the previous and current
        // rotation.
        return getLookAngle();
    }

    public float getBbWidth() {
        return dimensions.width();
    }

    public float getBbHeight() {
        return dimensions.height();
    }

    public float getEyeHeight() {
        // Always 85% of the box height. Minecraft reads the eye height from the entity's
        // dimensions, which each type can set apart from this default.
        return getBbHeight() * 0.85F;
    }

    public double getEyeY() {
        return y + getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, getEyeY(), z);
    }

    public Vec3 getEyePosition(float partialTick) {
        return getEyePosition();
    }

    public AABB getBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 pos) {
        return distanceToSqr(pos.x, pos.y, pos.z);
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.x, other.y, other.z);
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setDeltaMovement(double dx, double dy, double dz) {
        setDeltaMovement(new Vec3(dx, dy, dz));
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public RandomSource getRandom() {
        return random;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public void remove(RemovalReason reason) {
        this.removalReason = reason;
        if (level != null) {
            level.removeEntity(this);
        }
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void setRemainingFireTicks(int ticks) {
        this.remainingFireTicks = ticks;
    }

    public void igniteForSeconds(float seconds) {
        igniteForTicks(Mth.floor(seconds * 20.0F));
    }

    public void igniteForTicks(int ticks) {
        if (remainingFireTicks < ticks) {
            setRemainingFireTicks(ticks);
        }
    }

    public void clearFire() {
        setRemainingFireTicks(0);
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0;
    }

    public boolean fireImmune() {
        // Always false. Minecraft returns the fire immunity set on the entity type.
        return false;
    }

    public boolean isInWater() {
        // Tests only the block at the feet. Minecraft uses a flag that its base tick updates from
        // fluid heights.
        return level != null && level.isWaterAt(blockPosition());
    }

    public boolean isEyeInFluidWater() {
        return level != null && level.isWaterAt(BlockPos.containing(x, getEyeY(), z));
    }

    public boolean isAttackable() {
        return true;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public void resetFallDistance() {
        fallDistance = 0;
    }

    public Component getName() {
        return customName != null ? customName : getTypeName();
    }

    protected Component getTypeName() {
        // Uses the Java class name. Minecraft uses the entity type's translated description.
        return Component.literal(getClass().getSimpleName());
    }

    public Component getDisplayName() {
        return getName();
    }

    @Nullable
    public Component getCustomName() {
        return customName;
    }

    public void setCustomName(@Nullable Component name) {
        this.customName = name;
    }

    public void setCustomNameVisible(boolean visible) {
        this.customNameVisible = visible;
    }

    public void sendSystemMessage(Component message) {
    }

    @Nullable
    public MinecraftServer getServer() {
        return level == null ? null : level.getServer();
    }

    public RegistryAccess registryAccess() {
        // Always empty. Minecraft returns the level's registry access, so attachments that need
        // registries behave differently here.
        return RegistryAccess.EMPTY;
    }

    public void tick() {
        // Only records previous position and rotation, counts ticks and burns fire down without
        // damage. Minecraft's base tick also handles fire damage, water, lava and more.
        xo = x; yo = y; zo = z; xRotO = xRot; yRotO = yRot;
        tickCount++;
        if (remainingFireTicks > 0) {
            remainingFireTicks--;
        }
    }

    /** Saves position, persistent data and the serializable attachments. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Minecraft stores position as a "Pos" list of three doubles, not as separate x, y and z
        // keys.
        tag.putDouble("x", x);
        tag.putDouble("y", y);
        tag.putDouble("z", z);
        tag.putUUID("UUID", uuid);
        tag.put("NeoForgeData", persistentData.copy());
        tag.put("neoforge:attachments", serializeAttachments(registryAccess()));
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        setPos(tag.getDouble("x"), tag.getDouble("y"), tag.getDouble("z"));
        if (tag.hasUUID("UUID")) {
            uuid = tag.getUUID("UUID");
        }
        persistentData.merge(tag.getCompound("NeoForgeData"));
        deserializeAttachments(registryAccess(), tag.getCompound("neoforge:attachments"));
        readAdditionalSaveData(tag);
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    // Synced data, dimensions, damage and the rest the spell entities use.
    protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
    }

    public void onSyncedDataUpdated(net.minecraft.network.syncher.EntityDataAccessor<?> accessor) {
    }

    public net.minecraft.network.syncher.SynchedEntityData getEntityData() {
        return entityData;
    }

    protected EntityDimensions getDefaultDimensions(Pose pose) {
        return type.getDimensions();
    }

    public EntityDimensions getDimensions(Pose pose) {
        return getDefaultDimensions(pose);
    }

    public void refreshDimensions() {
        dimensions = getDimensions(Pose.STANDING);
    }

    public void reapplyPosition() {
        setPos(x, y, z);
    }

    public net.minecraft.world.damagesource.DamageSources damageSources() {
        return level.damageSources();
    }

    /** Entities other than living ones take no damage. */
    public boolean hurt(net.minecraft.world.damagesource.DamageSource source, float amount) {
        return false;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public boolean isInvulnerableTo(net.minecraft.world.damagesource.DamageSource source) {
        // Here only generic_kill gets past invulnerability. Minecraft checks the
        // bypasses-invulnerability tag and creative players, and also blocks fire damage to
        // fire-immune entities.
        return isRemoved() || invulnerable && !source.is(net.minecraft.world.damagesource.DamageTypes.GENERIC_KILL);
    }

    public void kill() {
        remove(RemovalReason.KILLED);
    }

    public void move(MoverType type, Vec3 delta) {
        // Adds the delta with no collision checks, unlike Minecraft's move.
        setPos(x + delta.x, y + delta.y, z + delta.z);
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean isPushable() {
        return false;
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isAlliedTo(Entity other) {
        return false;
    }

    public void playSound(net.minecraft.sounds.SoundEvent sound, float volume, float pitch) {
    }

    public void onAddedToLevel() {
    }

    public net.minecraft.sounds.SoundSource getSoundSource() {
        return net.minecraft.sounds.SoundSource.NEUTRAL;
    }

    /** What the entity looks at within the distance: the first block on the ray (entities are not picked). */
    public net.minecraft.world.phys.HitResult pick(double distance, float partialTick, boolean hitFluids) {
        Vec3 from = getEyePosition(partialTick);
        Vec3 to = from.add(getViewVector(partialTick).scale(distance));
        return level.clip(new net.minecraft.world.level.ClipContext(from, to, net.minecraft.world.level.ClipContext.Block.OUTLINE,
                hitFluids ? net.minecraft.world.level.ClipContext.Fluid.ANY : net.minecraft.world.level.ClipContext.Fluid.NONE, this));
    }

    public boolean isInLava() {
        // Always false. Minecraft checks the fluid the entity is touching.
        return false;
    }

    protected void playStepSound(BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
    }

    private boolean glowingTag;

    public void setGlowingTag(boolean glowing) {
        glowingTag = glowing;
    }

    public boolean hasGlowingTag() {
        return glowingTag;
    }

    public float getYHeadRot() {
        return yRot;
    }

    public void setYHeadRot(float rot) {
    }

    public void setYBodyRot(float rot) {
    }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION
    }

    /** Right-clicked by a player; nothing happens unless the entity says otherwise. */
    public net.minecraft.world.InteractionResult interact(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    /** Set while a death's drops are gathered (NeoForge's capture), so they can go through LivingDropsEvent. */
    @javax.annotation.Nullable
    protected java.util.List<net.minecraft.world.entity.item.ItemEntity> captureDrops;
}
