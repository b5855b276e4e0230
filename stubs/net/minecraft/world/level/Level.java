// Stand-in for Minecraft's net.minecraft.world.level.Level: block states in a map, entities in a list.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentHolder;

public abstract class Level extends AttachmentHolder implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));
    public static final int UPDATE_NEIGHBORS = 1, UPDATE_CLIENTS = 2, UPDATE_ALL = 3;

    public final RandomSource random = RandomSource.create();
    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blockStates = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final GameRules gameRules = new GameRules();
    protected long gameTime;
    protected long dayTime;
    private float rainLevel;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    @Nullable
    public MinecraftServer getServer() {
        return null;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.EMPTY;
    }

    public RandomSource getRandom() {
        return random;
    }

    public long getGameTime() {
        return gameTime;
    }

    /**
     * partialTick is ignored and the stored level is returned as is; the game's Level blends the
     * previous and current rain level by it.
     */
    public float getRainLevel(float partialTick) {
        return rainLevel;
    }

    public boolean isRaining() {
        return rainLevel > 0.2F;
    }

    /** Weather at a block (the stand-in has no biomes or height maps: the level's rain). Target of Fatepath's LevelRainMixin. */
    public boolean isRainingAt(BlockPos pos) {
        return isRaining();
    }

    /** Biomes by chunk; plains where none was set. */
    private final Map<ChunkPos, ResourceKey<net.minecraft.world.level.biome.Biome>> biomes = new HashMap<>();

    public void setBiome(ChunkPos chunk, ResourceKey<net.minecraft.world.level.biome.Biome> biome) {
        biomes.put(chunk, biome);
    }

    public net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> getBiome(BlockPos pos) {
        ResourceKey<net.minecraft.world.level.biome.Biome> key = biomes.getOrDefault(new ChunkPos(pos),
                ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace("plains")));
        return new net.minecraft.core.Holder.Reference<>(key, new net.minecraft.world.level.biome.Biome());
    }

    /**
     * Fixed at 0, 64, 0 in this stub; the game's spawn point comes from the level's saved data.
     */
    public BlockPos getSharedSpawnPos() {
        return new BlockPos(0, 64, 0);
    }

    public int getMinBuildHeight() {
        return -64;
    }

    public int getMaxBuildHeight() {
        return 320;
    }

    /** One above the highest block in the column (leaves skipped for the NO_LEAVES type); the floor when it is empty. */
    public int getHeight(net.minecraft.world.level.levelgen.Heightmap.Types type, int x, int z) {
        int top = getMinBuildHeight();
        for (Map.Entry<BlockPos, BlockState> entry : blockStates.entrySet()) {
            BlockPos pos = entry.getKey();
            if (pos.getX() == x && pos.getZ() == z && pos.getY() + 1 > top
                    && !(type == net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES
                        && entry.getValue().getBlock() instanceof net.minecraft.world.level.block.LeavesBlock)) {
                top = pos.getY() + 1;
            }
        }
        return top;
    }

    public int getHeight() {
        return getMaxBuildHeight() - getMinBuildHeight();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blockStates.get(pos);
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    /**
     * flags is ignored, so no neighbour updates or client sync happen, and true comes back even
     * when nothing changed; the game's setBlock returns false for an unchanged state or a position
     * outside the build height.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (state.is(Blocks.AIR)) {
            blockStates.remove(pos.immutable());
        } else {
            blockStates.put(pos.immutable(), state);
        }
        // The block hooks and block entity follow the new state, as the game's chunk does.
        if (!old.equals(state)) {
            old.onRemove(this, pos, state, false);
            net.minecraft.world.level.block.entity.BlockEntity be = getBlockEntity(pos);
            if (be != null) {
                be.setBlockState(state);
            } else if (state.getBlock() instanceof net.minecraft.world.level.block.EntityBlock eb) {
                be = eb.newBlockEntity(pos.immutable(), state);
                if (be != null) {
                    setBlockEntity(be);
                }
            }
            state.onPlace(this, pos, old, false);
        }
        return true;
    }

    private final Map<BlockPos, net.minecraft.world.level.block.entity.BlockEntity> blockEntities = new java.util.LinkedHashMap<>();

    @Nullable
    public net.minecraft.world.level.block.entity.BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(net.minecraft.world.level.block.entity.BlockEntity be) {
        be.setLevel(this);
        be.clearRemoved();
        blockEntities.put(be.getBlockPos(), be);
        be.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        net.minecraft.world.level.block.entity.BlockEntity be = blockEntities.remove(pos);
        if (be != null) {
            be.setRemoved();
        }
    }

    /** Runs each block entity's ticker from its block (EntityBlock.getTicker), as the chunk's tickers do. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void tickBlockEntities() {
        for (net.minecraft.world.level.block.entity.BlockEntity be : List.copyOf(blockEntities.values())) {
            BlockState state = getBlockState(be.getBlockPos());
            if (!be.isRemoved() && state.getBlock() instanceof net.minecraft.world.level.block.EntityBlock eb) {
                net.minecraft.world.level.block.entity.BlockEntityTicker ticker = eb.getTicker(this, state, be.getType());
                if (ticker != null) {
                    ticker.tick(this, be.getBlockPos(), state, be);
                }
            }
        }
    }

    @Nullable
    public <T, C> T getCapability(net.neoforged.neoforge.capabilities.BlockCapability<T, C> cap, BlockPos pos, C context) {
        return cap.getCapability(this, pos, null, null, context);
    }

    public void gameEvent(net.minecraft.core.Holder<net.minecraft.world.level.gameevent.GameEvent> event, BlockPos pos,
                          net.minecraft.world.level.gameevent.GameEvent.Context context) {
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, UPDATE_ALL);
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), UPDATE_ALL);
    }

    public boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).is(Blocks.AIR);
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** Water is a block named water in the stand-in (no separate fluid states). */
    public boolean isWaterAt(BlockPos pos) {
        return getBlockState(pos).getBlock().toString().contains("water");
    }

    public boolean addFreshEntity(Entity entity) {
        return addEntity(entity, false);
    }

    /** Stand-in: a fresh entity, or one loaded with its chunk (loadedFromDisk), joins after EntityJoinLevelEvent. */
    public boolean addEntity(Entity entity, boolean loadedFromDisk) {
        entity.setLevel(this);
        if (net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.EntityJoinLevelEvent(entity, this, loadedFromDisk)).isCanceled()) {
            return false;
        }
        entities.add(entity);
        entity.onAddedToLevel();
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    @Nullable
    public Entity getEntity(int id) {
        for (Entity entity : entities) {
            if (entity.getId() == id) {
                return entity;
            }
        }
        return null;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : List.copyOf(entities)) {
            if (entity != except && entity.getBoundingBox().intersects(box) && filter.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box) {
        return getEntities(except, box, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : List.copyOf(entities)) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(box) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    public List<? extends Player> players() {
        return entities.stream().filter(Player.class::isInstance).map(Player.class::cast).toList();
    }

    public List<Entity> getAllEntities() {
        return List.copyOf(entities);
    }

    // Damage sources, explosions, ray clips, sounds and particles (the last two are no-ops).
    private final net.minecraft.world.damagesource.DamageSources damageSources = new net.minecraft.world.damagesource.DamageSources();
    private net.minecraft.world.Difficulty difficulty = net.minecraft.world.Difficulty.NORMAL;

    public net.minecraft.world.damagesource.DamageSources damageSources() {
        return damageSources;
    }

    public net.minecraft.world.Difficulty getDifficulty() {
        return difficulty;
    }

    public net.minecraft.world.DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // Built from the difficulty alone; the game's instance also weighs day time, the chunk's
        // inhabited time and the moon's brightness.
        return new net.minecraft.world.DifficultyInstance(difficulty);
    }

    /** Blocks are never broken here: the blast only hurts and pushes entities. */
    public Explosion explode(@Nullable Entity source, @Nullable net.minecraft.world.damagesource.DamageSource damageSource,
                             @Nullable ExplosionDamageCalculator calculator, double x, double y, double z, float radius,
                             boolean fire, ExplosionInteraction interaction) {
        // interaction is ignored and no block changes, unlike the game, where it decides whether
        // the blast breaks blocks.
        Explosion explosion = new Explosion(this, source, damageSource, calculator, x, y, z, radius, fire);
        if (!isClientSide) {
            explosion.explode();
        }
        return explosion;
    }

    public Explosion explode(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        return explode(source, null, null, x, y, z, radius, false, interaction);
    }

    /** Walks the segment in small steps; the first non-air block is hit. */
    public net.minecraft.world.phys.BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        Vec3 delta = to.subtract(from);
        int steps = Math.max(1, (int) Math.ceil(delta.length() * 8));
        for (int i = 0; i <= steps; i++) {
            Vec3 point = from.add(delta.scale((double) i / steps));
            BlockPos pos = BlockPos.containing(point);
            // Any non-air block counts as a full cube and the ClipContext's block and fluid modes
            // are ignored, so the hit point is a sample up to an eighth of a block past the
            // surface and the face is taken from the ray's direction; the game traces exact shapes
            // and faces.
            if (!getBlockState(pos).isAir()) {
                net.minecraft.core.Direction face = net.minecraft.core.Direction.getNearest(-delta.x, -delta.y, -delta.z);
                return new net.minecraft.world.phys.BlockHitResult(point, face, pos, false);
            }
        }
        return net.minecraft.world.phys.BlockHitResult.miss(to, net.minecraft.core.Direction.getNearest(delta.x, delta.y, delta.z), BlockPos.containing(to));
    }

    public boolean noCollision(@Nullable Entity entity, AABB box) {
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ), BlockPos.containing(box.maxX - 1.0E-7, box.maxY - 1.0E-7, box.maxZ - 1.0E-7))) {
            // Any non-air block in the box blocks here, whatever its shape, and other entities are
            // not checked as they are in the game's noCollision.
            if (!getBlockState(pos).isAir()) {
                return false;
            }
        }
        return true;
    }

    public void playSound(@Nullable net.minecraft.world.entity.player.Player player, double x, double y, double z,
                          net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
    }

    public void playSound(@Nullable net.minecraft.world.entity.player.Player player, double x, double y, double z,
                          net.minecraft.core.Holder<net.minecraft.sounds.SoundEvent> sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
    }

    public void playSound(@Nullable net.minecraft.world.entity.player.Player player, BlockPos pos,
                          net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
    }

    public void addParticle(net.minecraft.core.particles.ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT, TRIGGER
    }
}
