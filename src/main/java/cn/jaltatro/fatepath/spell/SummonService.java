/*
 * Manages player-owned summoned mobs: it creates them from spell configuration, writes ownership,
 * lifetime and bonus data into each mob's persistent data, and registers each one as an
 * ActiveSummon in a per-dimension LevelSummonData. spawn and spawnCreatures both funnel into
 * spawnSummon, which writes the tags, adds the entity to the world and then registers it. Later
 * calls read those same tags back: tick prunes dead registry entries, tryExpireSummon removes
 * lapsed or orphaned summons, reinstate* rebuilds AI, names and registry entries after loading,
 * and the targeting helpers decide whom a summon may attack. Owner-wide counts and bonus sums walk
 * every server level, while hasActiveSummons looks only at the owner's current level.
 */
package cn.jaltatro.fatepath.spell;

import cn.jaltatro.fatepath.Fatepath;
import cn.jaltatro.fatepath.entity.summon.SummonedGoals;
import cn.jaltatro.fatepath.entity.summon.SummonedMob;
import cn.jaltatro.fatepath.entity.summon.SummonedMobNames;
import cn.jaltatro.fatepath.spell.summon.SummonModifiers;
import cn.jaltatro.fatepath.spell.summon.SummonProfile;
import cn.jaltatro.fatepath.spell.summon.SummonSkullBinding;
import cn.jaltatro.fatepath.spell.summon.SummonSpawnEntry;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 负责召唤物的生成、登记、命名、归属与生命周期维护。
 */
public final class SummonService {
    /**
     * Package-private key whose stored UUID marks a mob as a summon; isSummoned tests only for
     * this key, and getOwnerId throws when it is absent.
     */
    static final String OWNER_TAG = "fatepath:summon_owner";
    /**
     * Persistent-data keys written in spawnSummon and read back by the accessors and by
     * ensureTracked; a missing boolean reads as false and a missing number as 0.
     */
    private static final String STAY_TAG = "fatepath:summon_stay";
    private static final String EXPIRE_TAG = "fatepath:summon_expire";
    private static final String PERMANENT_TAG = "fatepath:summon_permanent";
    private static final String SUN_IMMUNE_TAG = "fatepath:summon_sun_immune";
    private static final String KIND_TAG = "fatepath:summon_kind";
    private static final String OWNER_SPEED_BONUS_TAG = "fatepath:owner_speed_bonus";
    private static final String OWNER_MAX_HEALTH_BONUS_TAG = "fatepath:owner_max_health_bonus";
    /**
     * Expire tick for permanent summons, so the check now >= expireTick in tryExpireSummon can
     * never pass for them.
     */
    private static final long PERMANENT_EXPIRE_TICK = Long.MAX_VALUE;

    public static final double TARGET_RANGE = 16.0;
    /**
     * Squared range, 16 * 16 = 256, for distance checks that avoid a square root.
     */
    public static final double TARGET_RANGE_SQR = TARGET_RANGE * TARGET_RANGE;
    /**
     * Registry pruning in tick runs once per 20 game ticks per level, at a phase chosen by
     * levelTickOffset.
     */
    private static final int SUMMON_DATA_TICK_INTERVAL = 20;

    private SummonService() {
    }

    /**
     * 获取当前维度的召唤数据存储。 —— Level → LevelSummonData
     *
     * @param level 世界。
     * @return 维度级召唤数据。
     */
    public static LevelSummonData getData(Level level) {
        // Each level carries its own attachment, so registry entries are always per dimension.
        return level.getData(SpellAttachments.LEVEL_SUMMON_DATA);
    }

    /**
     * 统计玩家当前已存活的永久召唤数量。 —— ServerPlayer → int
     *
     * @param owner 召唤物主人。
     * @return 永久召唤数量。
     */
    public static int countActivePermanentSummons(ServerPlayer owner) {
        int count = 0;
        // Sums across every loaded server level, so summons left in another dimension still count
        // toward the limit.
        for (ServerLevel level : owner.server.getAllLevels()) {
            count += getData(level).getPermanentCount(owner.getUUID());
        }
        return count;
    }

    /**
     * 汇总主人所有召唤物提供的移速加成。 —— ServerPlayer → double
     *
     * @param owner 召唤物主人。
     * @return 移速总加成。
     */
    public static double sumOwnerSpeedBonus(ServerPlayer owner) {
        double total = 0;
        UUID ownerId = owner.getUUID();
        // Adds the bonus stored on each registered summon; with two summoned chickens at 0.005
        // each the total is 0.01.
        for (ServerLevel level : owner.server.getAllLevels()) {
            for (ActiveSummon summon : getData(level).getSummonsForOwner(ownerId)) {
                total += summon.ownerSpeedBonus();
            }
        }
        return total;
    }

    /**
     * 汇总主人所有召唤物提供的最大生命加成。 —— ServerPlayer → double
     *
     * @param owner 召唤物主人。
     * @return 最大生命总加成。
     */
    public static double sumOwnerMaxHealthBonus(ServerPlayer owner) {
        double total = 0;
        UUID ownerId = owner.getUUID();
        // Same cross-level sum as the speed bonus; each summoned cow contributes 0.5.
        for (ServerLevel level : owner.server.getAllLevels()) {
            for (ActiveSummon summon : getData(level).getSummonsForOwner(ownerId)) {
                total += summon.ownerMaxHealthBonus();
            }
        }
        return total;
    }

    /**
     * 预判即将生成的永久召唤是否会超过上限。 —— ServerPlayer, SummonModifiers, SpellDefinition → boolean
     *
     * @param owner 召唤物主人。
     * @param modifiers 本次召唤的最终修正。
     * @param definition 当前法术定义。
     * @return true 表示本次永久召唤会超过上限。
     */
    public static boolean wouldExceedSummonLimit(ServerPlayer owner, SummonModifiers modifiers, SpellDefinition definition) {
        // Mirrors the skull branch of spawn: without the unlock and a bound skull in the main
        // hand, no permanent summon would be made and the limit cannot apply.
        if (!modifiers.skullPermanentUnlocked() || !isSkullHeld(owner, definition.id())) {
            return false;
        }

        int limit = modifiers.permanentSummonLimit();
        // Integer.MAX_VALUE means the limit is unbounded.
        if (limit == Integer.MAX_VALUE) {
            return false;
        }

        // The summon about to be made is counted too: with a limit of 3 and 3 already alive, 3 + 1
        // > 3 returns true.
        return countActivePermanentSummons(owner) + 1 > limit;
    }

    /**
     * 执行召唤物生成。 —— ServerPlayer, SummonModifiers, SpellDefinition → void
     *
     * @param owner 召唤物主人。
     * @param modifiers 本次召唤的最终修正。
     * @param definition 当前法术定义。
     */
    public static void spawn(ServerPlayer owner, SummonModifiers modifiers, SpellDefinition definition) {
        SummonProfile summonProfile = definition.summon();
        if (summonProfile == null) {
            // A spell without a summon profile only logs the error and spawns nothing.
            Fatepath.LOGGER.error("No summon config on spell {}", 
                    definition.id());
            return;
        }

        ServerLevel level = owner.serverLevel();
        long durationTicks = modifiers.durationTicks();

        ItemStack mainHand = owner.getMainHandItem();
        // The skull path makes exactly one permanent summon 1.5 blocks ahead, using
        // permanentStatRatio instead of statRatio, consumes one skull, and returns early so no
        // configured entries are spawned.
        if (modifiers.skullPermanentUnlocked()) {
            Optional<SummonSkullBinding> skullBinding = summonProfile.skullBinding(mainHand);
            if (skullBinding.isPresent()) {
                Vec3 look = horizontalLook(owner);
                Vec3 position = owner.position().add(look.scale(1.5));
                spawnSummon(level, owner, skullBinding.get().entityId(), position, PERMANENT_EXPIRE_TICK, true,
                        modifiers.permanentStatRatio(), modifiers.movementSpeedBonus(), modifiers.sunImmune(), "undead", 0, 0);
                consumeSkull(owner, mainHand);
                return;
            }
        }

        // With no entries and no skull binding, the cast produces nothing.
        if (modifiers.entries().isEmpty()) {
            return;
        }

        // Every entry of this cast shares one expiry, for example game time 1000 plus 600 ticks
        // gives 1600.
        long expireTick = level.getGameTime() + durationTicks;
        Vec3 look = horizontalLook(owner);
        // Horizontal perpendicular of look: a look of (0, 0, 1) gives right = (-1, 0, 0), which
        // offsetPosition uses for the "left" and "right" slots.
        Vec3 right = new Vec3(-look.z, 0, look.x);
        Vec3 base = owner.position();

        float statRatio = modifiers.statRatio();
        float movementSpeedBonus = modifiers.movementSpeedBonus();
        boolean sunImmune = modifiers.sunImmune();
        for (SummonSpawnEntry entry : modifiers.entries()) {
            Vec3 position = offsetPosition(base, look, right, entry.offset());
            spawnSummon(level, owner, entry.entityId(), position, expireTick, false, statRatio, movementSpeedBonus,
                    sunImmune, "undead", 0, 0);
        }
    }

    /**
     * 计算当前技能等级对应的召唤持续时间。 —— SpellDefinition, SpellLevelStats → int
     *
     * @param definition 当前法术定义。
     * @param stats 技能等级数值。
     * @return 该召唤物的默认持续 tick。
     */
    public static int resolveDurationTicks(SpellDefinition definition, SpellLevelStats stats) {
        // A positive debuffDurationTicks from the level stats takes precedence; 0 or less falls
        // back to the spell definition's duration.
        return stats.debuffDurationTicks() > 0 ? stats.debuffDurationTicks() : definition.durationTicks();
    }

    /**
     * 分帧扫描当前维度，维护召唤清理。 —— ServerLevel → void
     *
     * @param level 待整理的召唤维度。
     */
    public static void tick(ServerLevel level) {
        // Runs only when the game time modulo 20 equals this level's offset; with an offset of 5,
        // ticks 5, 25, 45 and so on do the work.
        if (Math.floorMod(level.getGameTime(), SUMMON_DATA_TICK_INTERVAL) != levelTickOffset(level)) return;
        LevelSummonData data = getData(level);
        if (data.isEmpty()) return;
        Iterator<ActiveSummon> iterator = data.getSummons().iterator();
        while (iterator.hasNext()) {
            ActiveSummon summon = iterator.next();
            Entity entity = level.getEntity(summon.entityId());
            // A null entity is not loaded in this level, so its entry is kept; only entities that
            // are loaded and no longer alive are dropped.
            if (entity == null || entity.isAlive()) continue;
            // Removal passes the live iterator so the entry can be removed while the loop is still
            // walking the collection.
            data.removeAt(summon, iterator);
        }
    }

    private static int levelTickOffset(ServerLevel level) {
        // floorMod keeps negative hash codes in 0..19, which staggers different dimensions across
        // the 20-tick cycle.
        return Math.floorMod(level.dimension().location().hashCode(), SUMMON_DATA_TICK_INTERVAL);
    }

    /**
     * 读取召唤物的过期 tick。 —— Mob → long
     *
     * @param mob 待读取的生物实体。
     * @return 过期游戏刻。
     */
    public static long getExpireTick(Mob mob) {
        // A summon lacking the expire key reads 0 and therefore counts as already expired.
        return mob.getPersistentData().getLong(EXPIRE_TAG);
    }

    /**
     * 判断召唤物是否应从世界中移除。 —— Mob → void
     *
     * @param mob 待校验的召唤物。
     */
    public static void tryExpireSummon(Mob mob) {
        // Only live summons on the server are checked; client copies and non-summons are ignored.
        if (!isSummoned(mob) || !mob.isAlive() || mob.level().isClientSide) {
            return;
        }

        if (!(mob.level() instanceof ServerLevel level)) return;
        long now = level.getGameTime();
        // Permanent summons never reach this branch's true case because their expire tick is
        // Long.MAX_VALUE.
        if (now >= getExpireTick(mob)) {
            discardSummon(mob);
            return;
        }

        // Permanent summons survive their owner being offline or dead; only temporary ones are
        // tied to the owner below.
        if (isPermanent(mob)) return;

        ServerPlayer owner = getOwner(mob);
        // getOwner returns null for an offline owner, so temporary summons vanish once their owner
        // logs out or dies.
        if (owner == null || !owner.isAlive()) {
            discardSummon(mob);
        }
    }

    /**
     * 判断主人是否能召唤该法术允许的生物。 —— SpellDefinition, int, @Nullable ResourceLocation → boolean
     *
     * @param definition 法术定义。
     * @param skillLevel 技能等级。
     * @param selectedEntity 玩家选择的实体；为空时取首个条目。
     * @return true 表示该生物可用。
     */
    public static boolean canSpawnCreature(SpellDefinition definition, int skillLevel, @Nullable ResourceLocation selectedEntity) {
        SummonProfile summonProfile = definition.summon();
        if (summonProfile == null) {
            return false;
        }
        // resolveLevel may yield null, for example when the profile has no entries for this skill
        // level.
        SummonProfile.LevelEntries levelEntries = summonProfile.resolveLevel(skillLevel);
        return levelEntries != null
                && !levelEntries.entries().isEmpty()
                && resolveCreatureEntry(levelEntries.entries(), selectedEntity) != null;
    }

    /**
     * 生成该法术允许的生物。 —— ServerPlayer, SpellDefinition, int, @Nullable ResourceLocation → boolean
     *
     * @param owner 召唤物主人。
     * @param definition 法术定义。
     * @param skillLevel 技能等级。
     * @param selectedEntity 玩家选择的实体；为空时取首个条目。
     * @return true 表示召唤已实际执行。
     */
    public static boolean spawnCreatures(ServerPlayer owner, SpellDefinition definition, int skillLevel, @Nullable ResourceLocation selectedEntity) {
        // Only a missing profile is logged; an unknown selection or an empty level fails without a
        // message.
        if (!canSpawnCreature(definition, skillLevel, selectedEntity)) {
            if (definition.summon() == null) {
                Fatepath.LOGGER.error("No summon config on spell {}", definition.id());
            }
            return false;
        }

        SummonProfile summonProfile = definition.summon();
        // Resolved again after validation, so levelEntries and entry are known to be non-null
        // here.
        SummonProfile.LevelEntries levelEntries = summonProfile.resolveLevel(skillLevel);
        SummonSpawnEntry entry = resolveCreatureEntry(levelEntries.entries(), selectedEntity);
        ServerLevel level = owner.serverLevel();
        Vec3 look = horizontalLook(owner);
        Vec3 right = new Vec3(-look.z, 0, look.x);
        Vec3 position = offsetPosition(owner.position(), look, right, entry.offset());
        // A non-positive ratio falls back to 1, which spawnSummon treats as leaving attributes
        // unscaled.
        float statRatio = levelEntries.statRatio() > 0 ? levelEntries.statRatio() : 1f;
        // Creature summons are permanent, get no speed scaling, are not sun-immune, and carry the
        // owner bonuses for their entity id.
        spawnSummon(level, owner, entry.entityId(), position, PERMANENT_EXPIRE_TICK, true, statRatio,
                0, false, "creature", resolveOwnerSpeedBonus(entry.entityId()), resolveOwnerMaxHealthBonus(entry.entityId()));
        // Recalculated after registration so the new summon's owner bonus is included in the
        // total.
        SummonOwnerBuffService.recalculate(owner);
        return true;
    }

    @Nullable
    private static SummonSpawnEntry resolveCreatureEntry(List<SummonSpawnEntry> entries, @Nullable ResourceLocation selectedEntity) {
        // With no selection, the first configured entry is used.
        if (selectedEntity == null) {
            return entries.getFirst();
        }

        for (SummonSpawnEntry entry : entries) {
            if (entry.entityId().equals(selectedEntity)) {
                return entry;
            }
        }
        // A selection not listed for this level yields null, which canSpawnCreature treats as not
        // allowed.
        return null;
    }

    private static double resolveOwnerSpeedBonus(ResourceLocation entityId) {
        // Only the summoned chicken grants an owner speed bonus; every other id gives 0.
        if (entityId.equals(ResourceLocation.fromNamespaceAndPath("fatepath", "summoned_chicken"))) {
            return 0.005;
        }
        return 0;
    }

    private static double resolveOwnerMaxHealthBonus(ResourceLocation entityId) {
        // Only the summoned cow grants an owner max-health bonus.
        if (entityId.equals(ResourceLocation.fromNamespaceAndPath("fatepath", "summoned_cow"))) {
            return 0.5;
        }
        return 0;
    }

    /**
     * 解除实体与归属及召唤登记数据的关联。 —— Mob → void
     *
     * @param mob 待处理的召唤物。
     */
    public static void unregisterSummon(Mob mob) {
        // The owner is resolved first so the buff recalculation can run after the registry entry
        // is gone and no longer counts.
        ServerPlayer owner = getOwner(mob);
        if (mob.level() instanceof ServerLevel level) {
            getData(level).remove(mob.getUUID());
        }
        if (owner != null) {
            SummonOwnerBuffService.recalculate(owner);
        }
    }

    /**
     * 在召唤物死亡时向主人说明死因。 —— Mob, DamageSource → void
     *
     * @param mob 死亡的召唤物。
     * @param source 本次伤害来源。
     */
    public static void notifyOwnerOnSummonDeath(Mob mob, DamageSource source) {
        ServerPlayer owner = getOwner(mob);
        // No message is sent when the owner is offline or the mob is not a summon.
        if (owner == null) return;

        // A custom name is preferred; otherwise a display name is built from the entity type's
        // description.
        Component name = mob.getCustomName();
        if (name == null) {
            name = SummonedMobNames.displayName(mob, mob.getType().getDescription());
        }

        owner.sendSystemMessage(Component.translatable(
                "message.fatepath.summon.died",
                name,
                describeDeathCause(source)
        ));
    }

    @Nullable
    public static LivingEntity resolveAttacker(DamageSource source) {
        // Priority order: the causing living entity, then the living owner of a projectile, then a
        // directly hitting living entity.
        if (source.getEntity() instanceof LivingEntity living) {
            return living;
        }
        if (source.getDirectEntity() instanceof Projectile projectile
                && projectile.getOwner() instanceof LivingEntity owner) {
            return owner;
        }
        if (source.getDirectEntity() instanceof LivingEntity living) {
            return living;
        }
        return null;
    }

    /**
     * Maps damage-type paths to translation keys; several types share a message, such as hot_floor
     * with lava and cramming with in_wall.
     */
    private static final Map<String, String> ENVIRONMENTAL_DEATH_KEYS = Map.ofEntries(
            Map.entry("fall", "message.fatepath.summon.death.fall"),
            Map.entry("drown", "message.fatepath.summon.death.drown"),
            Map.entry("in_fire", "message.fatepath.summon.death.in_fire"),
            Map.entry("on_fire", "message.fatepath.summon.death.on_fire"),
            Map.entry("lava", "message.fatepath.summon.death.lava"),
            Map.entry("hot_floor", "message.fatepath.summon.death.lava"),
            Map.entry("lightning_bolt", "message.fatepath.summon.death.lightning_bolt"),
            Map.entry("cactus", "message.fatepath.summon.death.cactus"),
            Map.entry("starve", "message.fatepath.summon.death.starve"),
            Map.entry("wither", "message.fatepath.summon.death.wither"),
            Map.entry("magic", "message.fatepath.summon.death.magic"),
            Map.entry("indirect_magic", "message.fatepath.summon.death.magic"),
            Map.entry("explosion", "message.fatepath.summon.death.explosion"),
            Map.entry("player_explosion", "message.fatepath.summon.death.explosion"),
            Map.entry("fly_into_wall", "message.fatepath.summon.death.fly_into_wall"),
            Map.entry("out_of_world", "message.fatepath.summon.death.out_of_world"),
            Map.entry("in_wall", "message.fatepath.summon.death.suffocation"),
            Map.entry("cramming", "message.fatepath.summon.death.suffocation"),
            Map.entry("freeze", "message.fatepath.summon.death.freeze"),
            Map.entry("stalagmite", "message.fatepath.summon.death.stalagmite"),
            Map.entry("sonic_boom", "message.fatepath.summon.death.sonic_boom")
    );

    private static Component describeDeathCause(DamageSource source) {
        LivingEntity attacker = resolveAttacker(source);
        if (attacker != null) {
            return Component.translatable("message.fatepath.summon.death.by_entity", attacker.getDisplayName());
        }
        // Only the path is matched and the namespace is ignored; an unkeyed type becomes
        // "generic", and any path missing from the map gets the generic message.
        String damageTypeId = source.typeHolder().unwrapKey()
                .map(key -> key.location().getPath())
                .orElse("generic");
        String translationKey = ENVIRONMENTAL_DEATH_KEYS.getOrDefault(damageTypeId, "message.fatepath.summon.death.generic");
        return Component.translatable(translationKey);
    }

    /**
     * 丢弃召唤物并清理其运行期登记状态。 —— Mob → void
     *
     * @param mob 待处理的召唤物。
     */
    public static void discardSummon(Mob mob) {
        // The registry entry and owner buffs are updated before the entity is removed from the
        // world.
        unregisterSummon(mob);
        mob.discard();
    }

    /**
     * 判断实体是否由法术系统拥有。 —— Entity → boolean
     *
     * @param entity 待检测的实体。
     * @return true 表示该实体属于玩家召唤物。
     */
    public static boolean isSummoned(Entity entity) {
        return entity.getPersistentData().hasUUID(OWNER_TAG);
    }

    /**
     * 读取召唤物的持久化主人 UUID。 —— Entity → UUID
     *
     * @param entity 待读取归属的实体。
     * @return 主人唯一标识。
     */
    public static UUID getOwnerId(Entity entity) {
        // Callers must establish isSummoned first; untagged entities make this throw rather than
        // return null.
        if (!entity.getPersistentData().hasUUID(OWNER_TAG)) {
            throw new IllegalStateException("Entity has no summon owner tag: " + entity);
        }
        return entity.getPersistentData().getUUID(OWNER_TAG);
    }

    /**
     * 判断实体是否为法术内置自定义召唤物。 —— Entity → boolean
     *
     * @param entity 待检测的实体。
     * @return true 表示应按 Goal 类召唤物处理。
     */
    public static boolean isCustomSummonEntity(Entity entity) {
        // SummonedMob instances install their own goals; other mob types get goals from
        // SummonedGoals.bootstrap.
        return entity instanceof SummonedMob;
    }

    /**
     * 判断召唤物是否不受过期 tick 回收。 —— Entity → boolean
     *
     * @param entity 待检测的实体。
     * @return true 表示该召唤为永久召唤。
     */
    public static boolean isPermanent(Entity entity) {
        return entity.getPersistentData().getBoolean(PERMANENT_TAG);
    }

    /**
     * 判断召唤物是否免疫阳光伤害。 —— Entity → boolean
     *
     * @param entity 待检测的实体。
     * @return true 表示免疫阳光。
     */
    public static boolean isSunImmune(Entity entity) {
        return entity.getPersistentData().getBoolean(SUN_IMMUNE_TAG);
    }

    /**
     * 判断玩家是否持有对应永久召唤信物。 —— ServerPlayer, ResourceLocation → boolean
     *
     * @param player 待检测的玩家。
     * @param spellId 技能唯一标识。
     * @return true 表示当前手持对应信物。
     */
    public static boolean isSkullHeld(ServerPlayer player, ResourceLocation spellId) {
        // Resolved through SpellRegistry, so an unknown spell id, a spell without a profile, or an
        // unbound main-hand item all give false.
        return SpellRegistry.get(spellId)
                .map(SpellDefinition::summon)
                .flatMap(profile -> profile == null ? Optional.empty() : profile.skullBinding(player.getMainHandItem()))
                .isPresent();
    }

    /**
     * 判断召唤物是否允许攻击指定玩家。 —— Mob, Player → boolean
     *
     * @param summon 待检测的召唤物。
     * @param player 待校验的玩家。
     * @return true 表示该玩家为非主人玩家且当前具备反击理由。
     */
    public static boolean canAttackPlayer(Mob summon, Player player) {
        // The owner is never a valid target; getOwnerId throws if the summon has no owner tag.
        if (player.getUUID().equals(getOwnerId(summon))) return false;

        ServerPlayer owner = getOwner(summon);
        if (owner == null) return false;
        // Other players are attackable only for retaliation, as decided by isRetaliatingAgainst,
        // and only while the owner is online.
        return isRetaliatingAgainst(summon, owner, player);
    }

    /**
     * 判断主人在当前维度是否仍有登记的召唤物。 —— ServerPlayer → boolean
     *
     * @param owner 召唤物主人。
     * @return true 表示该玩家仍拥有召唤物。
     */
    public static boolean hasActiveSummons(ServerPlayer owner) {
        // Checks only the owner's current dimension, unlike the counting methods, which span every
        // level.
        return getData(owner.serverLevel()).hasSummonsFor(owner.getUUID());
    }

    /**
     * 根据召唤物持久化数据解析主人。 —— Mob → @Nullable ServerPlayer
     *
     * @param mob 待解析归属的召唤物。
     * @return 主人实体，服务器不可用或离线时为空。
     */
    @Nullable
    public static ServerPlayer getOwner(Mob mob) {
        // Returns null when the mob is not a summon, is not in a server level, or its owner is
        // offline.
        if (!isSummoned(mob) || !(mob.level() instanceof ServerLevel level)) return null;
        return level.getServer().getPlayerList().getPlayer(getOwnerId(mob));
    }

    /**
     * 判断召唤物是否处于驻守状态。 —— Mob → boolean
     *
     * @param mob 待检测的召唤物。
     * @return true 表示该召唤物当前处于原地驻守状态。
     */
    public static boolean isStaying(Mob mob) {
        return mob.getPersistentData().getBoolean(STAY_TAG);
    }

    /**
     * 在召唤物所在区块即将被卸载时尝试将其拉回主人身边。 —— Mob → boolean
     *
     * @param mob 待传送的实体。
     * @return true 表示已传送到主人附近。
     */
    public static boolean tryTeleportPermanentBeforeChunkUnload(Mob mob) {
        // Only live, permanent, non-staying summons on the server are pulled back; staying summons
        // are left where they are.
        if (mob.level().isClientSide() || !isSummoned(mob) || !isPermanent(mob)
                || isStaying(mob) || !mob.isAlive()) {
            return false;
        }

        ServerPlayer owner = getOwner(mob);
        // The owner must be alive, not spectating, and in the same level, since the move is a
        // plain in-level reposition.
        if (owner == null || owner.isDeadOrDying() || owner.isSpectator() || owner.level() != mob.level()) {
            return false;
        }

        return teleportNearOwner(mob, owner);
    }

    /**
     * 在主人附近搜索可站立位置并传送召唤物。 —— Mob, LivingEntity → boolean
     *
     * @param mob 待传送的实体。
     * @param owner 参照主人实体。
     * @return true 表示成功传送到安全位置。
     */
    public static boolean teleportNearOwner(Mob mob, LivingEntity owner) {
        BlockPos anchor = owner.blockPosition();
        // Up to ten random tries within ±3 blocks horizontally and ±1 vertically of the owner's
        // block; false if none is usable.
        for (int attempt = 0; attempt < 10; attempt++) {
            int x = anchor.getX() + randomIntInclusive(mob, -3, 3);
            int y = anchor.getY() + randomIntInclusive(mob, -1, 1);
            int z = anchor.getZ() + randomIntInclusive(mob, -3, 3);
            if (tryTeleportMobTo(mob, owner, x, y, z)) {
                return true;
            }
        }
        return false;
    }

    public static boolean canAcquireTarget(Mob mob) {
        // Staying summons do not pick targets, which matches setStaying clearing the target.
        return isSummoned(mob) && mob.isAlive() && !isStaying(mob);
    }

    /**
     * 判断实体是否为指定玩家在该维度内的召唤物。 —— ServerLevel, UUID, Entity → boolean
     *
     * @param level 当前所在维度。
     * @param ownerId 玩家唯一标识。
     * @param entity 待校验的实体。
     * @return true 表示该实体受同一玩家控制。
     */
    public static boolean isOwnedSummon(ServerLevel level, UUID ownerId, Entity entity) {
        // The mob's own tag is checked first; the registry serves as a fallback for entities whose
        // tag does not match.
        if (isSummoned(entity) && ownerId.equals(getOwnerId(entity))) {
            return true;
        }
        return getData(level).isSummonOfOwner(ownerId, entity.getUUID());
    }

    /**
     * 判断召唤物或其主人之间是否互为同阵营单位。 —— Mob, LivingEntity → boolean
     *
     * @param attacker 攻击方生物。
     * @param victim 受击方生物。
     * @return true 表示两者共享同一召唤阵营。
     */
    public static boolean areAlliedSummons(Mob attacker, LivingEntity victim) {
        // Non-summon attackers never count as allied; victims are matched against the attacker's
        // owner.
        if (!isSummoned(attacker) || !(attacker.level() instanceof ServerLevel level)) {
            return false;
        }
        return isOwnedSummon(level, getOwnerId(attacker), victim);
    }

    /**
     * 获取召唤物当前锁定的攻击目标。 —— Mob → @Nullable LivingEntity
     *
     * @param mob 待读取的召唤物。
     * @return 当前目标；未设置时为空。
     */
    @Nullable
    public static LivingEntity getAttackTarget(Mob mob) {
        return mob.getTarget();
    }

    /**
     * 清空召唤物当前的攻击目标。 —— Mob → void
     *
     * @param mob 待更新的召唤物。
     */
    public static void clearAttackTarget(Mob mob) {
        mob.setTarget(null);
    }

    /**
     * 清理当前已无效的召唤物攻击目标。 —— Mob → void
     *
     * @param mob 待校验目标的召唤物。
     */
    public static void sanitizeAttackTarget(Mob mob) {
        // Only server-side summons are checked; the target is cleared when the owner is offline or
        // the target fails isAllowedTarget.
        if (!isSummoned(mob) || !(mob.level() instanceof ServerLevel)) return;
        LivingEntity target = getAttackTarget(mob);
        if (target == null) return;

        ServerPlayer owner = getOwner(mob);
        if (owner == null || !isAllowedTarget(mob, owner, target)) {
            clearAttackTarget(mob);
        }
    }

    /**
     * 直接写入召唤物的攻击目标。 —— Mob, LivingEntity → void
     *
     * @param mob 待更新的召唤物。
     * @param target 解析出的攻击目标。
     */
    public static void setAttackTarget(Mob mob, LivingEntity target) {
        mob.setTarget(target);
    }

    /**
     * 设置召唤物是否处于驻守状态。 —— Mob, boolean → void
     *
     * @param mob 待更新的召唤物。
     * @param staying 是否进入驻守状态。
     */
    public static void setStaying(Mob mob, boolean staying) {
        // The flag is persisted either way; entering stay also halts pathing and drops the target,
        // while leaving stay only flips the flag.
        mob.getPersistentData().putBoolean(STAY_TAG, staying);
        if (!staying) return;

        mob.getNavigation().stop();
        clearAttackTarget(mob);
    }

    /**
     * 切换召唤物的驻守状态。 —— Mob → boolean
     *
     * @param mob 待更新的召唤物。
     * @return 切换后的驻守状态。
     */
    public static boolean toggleStay(Mob mob) {
        // The new state is the negation of the stored flag, so a summon without the tag starts
        // staying on its first toggle.
        boolean staying = !isStaying(mob);
        setStaying(mob, staying);
        return staying;
    }

    /**
     * 按需为召唤物补齐目标与归属相关运行时状态。 —— Mob → void
     *
     * @param mob 待补正的实体。
     */
    public static void reinstateIfSummon(Mob mob) {
        // Restores runtime state that is not saved with the entity, such as goals and registry
        // entries, from its persistent tags.
        if (!isSummoned(mob) || !(mob.level() instanceof ServerLevel level)) return;

        // Non-custom mobs need goals reattached; SummonedMob instances only need their lifecycle
        // hooks ensured.
        if (!isCustomSummonEntity(mob)) {
            ensureLegacySummonAi(mob);
        } else {
            SummonedGoals.ensureLifecycle(mob);
        }
        // A summon missing from the registry is re-added first; if tryExpireSummon then discards
        // it, unregisterSummon removes that entry again.
        ensureTracked(level, mob);
        tryExpireSummon(mob);
        // Expired or orphaned summons were discarded just above, so nothing else is restored for
        // them.
        if (!mob.isAlive()) return;

        applyStoredDisplayName(mob);
        // The owner lookup uses the player list directly; an offline owner keeps the stored name
        // without a refresh.
        ServerPlayer owner = level.getServer().getPlayerList().getPlayer(getOwnerId(mob));
        if (owner != null) {
            SummonedMobNames.refreshOwnerName(mob, owner);
        }

        LivingEntity target = getAttackTarget(mob);
        // Clears any targeting of the owner that may have been carried over.
        if (target instanceof Player player && player.getUUID().equals(getOwnerId(mob))) {
            clearAttackTarget(mob);
        }
        if (isStaying(mob)) {
            mob.getNavigation().stop();
        }
    }

    /**
     * 批量为指定玩家恢复召唤物运行时状态。 —— ServerPlayer → void
     *
     * @param owner 召唤物主人。
     */
    public static void reinstateForOwner(ServerPlayer owner) {
        UUID ownerId = owner.getUUID();
        for (ServerLevel level : owner.server.getAllLevels()) {
            reinstateTracked(level, ownerId);
        }

        if (owner.level() instanceof ServerLevel level) {
            // The 128-block box catches loaded summons around the owner that may not yet be in any
            // registry.
            AABB box = owner.getBoundingBox().inflate(128);
            for (Mob mob : level.getEntitiesOfClass(Mob.class, box,
                    entity -> isSummoned(entity) && getOwnerId(entity).equals(ownerId))) {
                reinstateIfSummon(mob);
                SummonedMobNames.refreshOwnerName(mob, owner);
            }
        }
        // The owner's summon buffs are transient modifiers, so the logged-in player has none yet.
        SummonOwnerBuffService.recalculate(owner);
    }

    private static void reinstateTracked(ServerLevel level, UUID ownerId) {
        LevelSummonData data = getData(level);
        // Iterates over a copy because reinstateIfSummon can discard a summon, which removes it
        // from the underlying collection.
        for (ActiveSummon summon : List.copyOf(data.getSummonsForOwner(ownerId))) {
            Entity entity = level.getEntity(summon.entityId());
            if (entity instanceof Mob mob) {
                reinstateIfSummon(mob);
            }
        }
    }

    /**
     * Rebuilds a registry entry from the tags; it returns early for known entities so no duplicate
     * entry is made.
     */
    private static void ensureTracked(ServerLevel level, Mob mob) {
        LevelSummonData data = getData(level);
        UUID entityId = mob.getUUID();
        if (data.hasSummon(entityId)) return;

        CompoundTag tag = mob.getPersistentData();
        // Tags missing from the mob fall back to kind "undead" and zero owner bonuses, matching
        // the defaults used by spawn.
        String kind = tag.contains(KIND_TAG) ? tag.getString(KIND_TAG) : "undead";
        double ownerSpeedBonus = tag.contains(OWNER_SPEED_BONUS_TAG) ? tag.getDouble(OWNER_SPEED_BONUS_TAG) : 0;
        double ownerMaxHealthBonus = tag.contains(OWNER_MAX_HEALTH_BONUS_TAG) ? tag.getDouble(OWNER_MAX_HEALTH_BONUS_TAG) : 0;
        data.add(new ActiveSummon(entityId, getOwnerId(mob), tag.getLong(EXPIRE_TAG), kind, ownerSpeedBonus, ownerMaxHealthBonus));
    }

    private static void ensureLegacySummonAi(Mob mob) {
        SummonedGoals.bootstrap(mob);
    }

    private static void applyStoredDisplayName(Mob mob) {
        String ownerName = mob.getPersistentData().getString("fatepath:summon_owner_name");
        // When no owner name has been stored, the mob's current name is left untouched.
        if (ownerName.isEmpty()) return;

        mob.setCustomName(SummonedMobNames.displayName(mob, mob.getType().getDescription()));
        mob.setCustomNameVisible(true);
    }

    private static void consumeSkull(ServerPlayer owner, ItemStack mainHand) {
        // Players with instant-build ability, such as those in creative mode, keep the skull.
        if (!owner.getAbilities().instabuild) {
            mainHand.shrink(1);
        }
    }

    public static boolean isAllowedTarget(Mob summon, ServerPlayer owner, LivingEntity target) {
        // Null, dead or non-attackable targets are rejected before any player or mob rule is
        // applied.
        if (target == null || !target.isAlive() || !target.isAttackable()) {
            return false;
        }
        if (target instanceof Player player) {
            return canAttackPlayer(summon, player);
        }
        return isAssistMobTarget(owner, target);
    }

    private static void spawnSummon(ServerLevel level, ServerPlayer owner, ResourceLocation entityId,
                                    Vec3 position, long expireTick, boolean permanent,
                                    float statRatio, float movementSpeedBonus, boolean sunImmune, String kind,
                                    double ownerSpeedBonus, double ownerMaxHealthBonus) {
        // An unknown entity id is logged and nothing is spawned or registered.
        Optional<EntityType<?>> type = BuiltInRegistries.ENTITY_TYPE.getOptional(entityId);
        if (type.isEmpty()) {
            Fatepath.LOGGER.warn("Unknown summon entity {}", entityId);
            return;
        }

        Entity created = type.get().create(level);
        // Entity types that do not create a Mob are rejected, because the code below needs a Mob's
        // attributes, AI and persistence.
        if (!(created instanceof Mob mob)) {
            Fatepath.LOGGER.warn("Summon entity {} is not a Mob", entityId);
            return;
        }

        // The mob faces the owner's yaw with level pitch.
        mob.moveTo(position.x, position.y, position.z, owner.getYRot(), 0);
        // finalizeSpawn runs before scaling so the ratio applies to the attributes the mob ends up
        // with after its normal spawn setup.
        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(mob.blockPosition()), MobSpawnType.MOB_SUMMONED, null);

        // A ratio of exactly 1 would change nothing, so scaling is skipped.
        if (statRatio != 1f) {
            applyStatRatio(mob, statRatio);
        }
        if (movementSpeedBonus > 0) {
            applyMovementSpeedBonus(mob, movementSpeedBonus);
        }

        // All ownership and lifetime tags are written before the entity is added to the world and
        // to the registry.
        mob.getPersistentData().putUUID(OWNER_TAG, owner.getUUID());
        mob.getPersistentData().putLong(EXPIRE_TAG, expireTick);
        mob.getPersistentData().putBoolean(PERMANENT_TAG, permanent);
        mob.getPersistentData().putBoolean(SUN_IMMUNE_TAG, sunImmune);
        mob.getPersistentData().putString(KIND_TAG, kind);
        mob.getPersistentData().putDouble(OWNER_SPEED_BONUS_TAG, ownerSpeedBonus);
        mob.getPersistentData().putDouble(OWNER_MAX_HEALTH_BONUS_TAG, ownerMaxHealthBonus);

        SummonedMobNames.bindOwner(mob, owner);
        if (!(mob instanceof SummonedMob)) {
            SummonedGoals.bootstrap(mob);
        }
        clearAttackTarget(mob);
        // Keeps the mob from despawning naturally, so only this service's expiry removes it.
        mob.setPersistenceRequired();

        level.addFreshEntity(mob);
        // The registry entry mirrors the tags just written, the same data that ensureTracked would
        // rebuild after a reload.
        getData(level).add(new ActiveSummon(mob.getUUID(), owner.getUUID(), expireTick, kind,
                ownerSpeedBonus, ownerMaxHealthBonus));
    }

    private static Vec3 horizontalLook(ServerPlayer owner) {
        // Drops the vertical component and rescales to unit length: a look of (0.6, -0.8, 0)
        // becomes (1, 0, 0).
        return owner.getLookAngle().multiply(1, 0, 1).normalize();
    }

    // Places a summon 1.5 blocks from the base in the direction named by the offset; anything unknown goes in front.
    private static Vec3 offsetPosition(Vec3 base, Vec3 look, Vec3 right, String offset) {
        // With base (0, 64, 0), look (0, 0, 1) and right (-1, 0, 0), "left" gives (1.5, 64, 1.5)
        // and "back" gives (0, 64, -1.5).
        return switch (offset) {
            case "left" -> base.add(right.scale(-1.5)).add(look.scale(1.5));
            case "right" -> base.add(right.scale(1.5)).add(look.scale(1.5));
            case "back" -> base.add(look.scale(-1.5));
            default -> base.add(look.scale(1.5));
        };
    }

    /**
     * Scales the base values of max health and attack damage and refills health; for example, a
     * base of 20 health at ratio 0.5 becomes 10, and the mob spawns with 10.
     */
    private static void applyStatRatio(Mob mob, float ratio) {
        AttributeInstance health = mob.getAttribute(Attributes.MAX_HEALTH);
        if (health != null) {
            health.setBaseValue(health.getBaseValue() * ratio);
            mob.setHealth(mob.getMaxHealth());
        }
        AttributeInstance damage = mob.getAttribute(Attributes.ATTACK_DAMAGE);
        if (damage != null) {
            damage.setBaseValue(damage.getBaseValue() * ratio);
        }
    }

    private static void applyMovementSpeedBonus(Mob mob, float bonus) {
        AttributeInstance movement = mob.getAttribute(Attributes.MOVEMENT_SPEED);
        if (movement != null) {
            // Multiplicative bonus: a base speed of 0.25 with bonus 0.2 becomes 0.25 * 1.2 = 0.3.
            movement.setBaseValue(movement.getBaseValue() * (1 + bonus));
        }
    }

    private static boolean isRetaliatingAgainst(Mob summon, ServerPlayer owner, LivingEntity target) {
        // Identity checks against the owner's last attacker, the owner's last victim, and the
        // summon's own last attacker.
        return target == owner.getLastHurtByMob()
                || target == owner.getLastHurtMob()
                || target == summon.getLastHurtByMob();
    }

    private static boolean isAssistMobTarget(ServerPlayer owner, LivingEntity entity) {
        // Players are always excluded here and handled by canAttackPlayer; the owner's own summons
        // are never assist targets.
        if (entity instanceof Player || !entity.isAlive() || !entity.isAttackable()) {
            return false;
        }
        return !isOwnedSummon(owner.serverLevel(), owner.getUUID(), entity);
    }

    private static boolean tryTeleportMobTo(Mob mob, LivingEntity owner, int x, int y, int z) {
        // Rejects spots within 2 blocks of the owner on both axes; an owner at x 10.5 and a
        // candidate x of 12 differ by only 1.5.
        if (Math.abs(x - owner.getX()) < 2.0 && Math.abs(z - owner.getZ()) < 2.0) return false;

        BlockPos pos = new BlockPos(x, y, z);
        if (!canMobTeleportTo(mob, pos)) return false;

        // Centers the mob in the block column and stops any current path so it does not walk
        // straight back.
        mob.moveTo(x + 0.5, y, z + 0.5, mob.getYRot(), mob.getXRot());
        mob.getNavigation().stop();
        return true;
    }

    private static boolean canMobTeleportTo(Mob mob, BlockPos pos) {
        // The spot must be walkable, must not rest on leaves, and the mob's box moved by the block
        // offset must not collide.
        if (WalkNodeEvaluator.getPathTypeStatic(mob, pos) != PathType.WALKABLE) return false;

        BlockState below = mob.level().getBlockState(pos.below());
        if (below.getBlock() instanceof LeavesBlock) return false;

        BlockPos offset = pos.subtract(mob.blockPosition());
        return mob.level().noCollision(mob, mob.getBoundingBox().move(offset));
    }

    private static int randomIntInclusive(Mob mob, int min, int max) {
        // Inclusive range: min -3 and max 3 call nextInt(7), which gives -3..3.
        return min + mob.getRandom().nextInt(max - min + 1);
    }
}
