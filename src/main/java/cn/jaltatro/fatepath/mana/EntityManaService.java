/*
 * Provides mana operations for non-player living entities, backed by the entity_mana attachment.
 * Max and regen come from the entity's override when one is set, and from the global Config
 * otherwise. ensureInitialized or applyManaProfile fills current mana to max the first time. After
 * that, trySpend subtracts, while add and tickRegen refill up to the max. getData creates the
 * attachment on first access, so tickRegen checks hasData first to avoid attaching data to every
 * ticking mob.
 */
package cn.jaltatro.fatepath.mana;

import cn.jaltatro.fatepath.Config;

import net.minecraft.world.entity.LivingEntity;

/**
 * 生物魔力操作。生物释法时消耗自身魔力，并按自身的回复速率随时间恢复。
 */
public final class EntityManaService {

    private EntityManaService() {
    }

    /** 生物魔力上限：优先取个体覆写值，否则取全局 Config 默认。 */
    public static int maxMana(LivingEntity entity) {
        EntityManaData data = entity.getData(ManaAttachments.ENTITY_MANA);
        if (data.hasMaxOverride()) {
            return data.getMaxOverride();
        }
        return Config.get().manaMax();
    }

    /** 生物每秒 regen：优先取个体覆写值，否则取全局 Config 默认。 */
    public static double regenPerSecond(LivingEntity entity) {
        EntityManaData data = entity.getData(ManaAttachments.ENTITY_MANA);
        if (data.hasRegenOverride()) {
            return data.getRegenPerSecondOverride();
        }
        return Config.get().manaRegenPerSecond();
    }

    public static float getCurrent(LivingEntity entity) {
        return entity.getData(ManaAttachments.ENTITY_MANA).getCurrent();
    }

    /** 给生物设定自定义魔力配置后立即重新对齐当前值。 */
    public static void applyManaProfile(LivingEntity entity, int maxMana, double regenPerSecond) {
        EntityManaData data = entity.getData(ManaAttachments.ENTITY_MANA);
        data.setManaProfile(maxMana, regenPerSecond);
        // The first profile on an uninitialized mob starts it at the given max, so it never begins
        // empty.
        if (!data.isInitialized()) {
            data.setCurrent(maxMana);
            data.markInitialized();
            return;
        }
        // Changing the profile only lowers current mana. A mob at 80 of 100 given a max of 50
        // drops to 50, but raising the max to 200 leaves it at 80.
        if (data.getCurrent() > maxMana) {
            data.setCurrent(maxMana);
        }
    }

    /** 生物首次参与魔力系统时，按当前 mana 上限初始化当前魔力。 */
    public static void ensureInitialized(LivingEntity entity) {
        EntityManaData data = entity.getData(ManaAttachments.ENTITY_MANA);
        if (!data.isInitialized()) {
            data.setCurrent(maxMana(entity));
            data.markInitialized();
        }
    }

    /**
     * 尝试消耗魔力。不足则返回 false（不扣减，由调用方提示"魔力不足"）。
     *
     * @param amount <= 0 视为不耗魔，直接成功
     * @return 是否成功消耗
     */
    public static boolean trySpend(LivingEntity entity, float amount) {
        // Non-positive costs succeed without touching the data, so a negative amount can't add
        // mana.
        if (amount <= 0.0f) {
            return true;
        }
        EntityManaData data = entity.getData(ManaAttachments.ENTITY_MANA);
        // No partial spend: with 3 current and a cost of 5, it returns false and the mob keeps 3.
        // A mob never initialized reads current 0, so it fails any positive cost.
        if (data.getCurrent() < amount) {
            return false;
        }
        data.setCurrent(data.getCurrent() - amount);
        return true;
    }

    /**
     * 给生物恢复魔力，封顶不超过 {@link #maxMana(LivingEntity)}。
     *
     * @param amount <= 0 时不生效
     */
    public static void add(LivingEntity entity, float amount) {
        if (amount <= 0.0f) {
            return;
        }
        EntityManaData data = entity.getData(ManaAttachments.ENTITY_MANA);
        // The result is capped at the live max. With 95 of 100 and 10 added, the mob ends at 100.
        data.setCurrent(Math.min(data.getCurrent() + amount, maxMana(entity)));
    }

    /**
     * 每 tick 按 regen 速率（每秒值 / 20）恢复生物魔力。
     * 只有附件存在、已初始化且当前 < max 时才恢复，避免已经满的生物每 tick 都做写入。
     */
    public static void tickRegen(LivingEntity entity) {
        // This check avoids the attachment-creating side effect of getData on mobs that never used
        // mana.
        if (!entity.hasData(ManaAttachments.ENTITY_MANA.get())) {
            return;
        }
        EntityManaData data = entity.getData(ManaAttachments.ENTITY_MANA);
        // Mobs regen nothing until something initializes them.
        if (!data.isInitialized()) {
            return;
        }
        float max = maxMana(entity);
        if (data.getCurrent() >= max) {
            return;
        }
        // Example: 2.0 per second is 0.1 per tick. At 99.95 of 100, the result is capped at 100.
        float regenPerTick = (float) (regenPerSecond(entity) / 20.0);
        if (regenPerTick <= 0.0f) {
            return;
        }
        data.setCurrent(Math.min(data.getCurrent() + regenPerTick, max));
    }
}
