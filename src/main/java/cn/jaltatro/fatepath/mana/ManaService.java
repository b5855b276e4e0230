/*
 * Handles player mana on the synced mana_data attachment. The max is Config's manaMax plus a
 * one-time emerald staff bonus. Current mana is set, spent, added and regenerated against that
 * max, and changes end in sync, which pushes the whole attachment. tickRegen is the exception: it
 * syncs only when the whole-number value changes. ManaEvents calls tickRegen once per player tick.
 */
package cn.jaltatro.fatepath.mana;

import cn.jaltatro.fatepath.Config;
import cn.jaltatro.fatepath.effect.PassiveEffectQueries;
import cn.jaltatro.fatepath.effect.PassiveEffectType;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.attachment.AttachmentSync;

/**
 * 魔力操作。魔力有上限（{@link #maxMana(Player)}）、可消耗（{@link #trySpend}）、自动随时间回复。
 * trySpend 返回 boolean，由调用方（释法逻辑）据此决定"消耗法力后执行"——不足就释法失败。
 */
public final class ManaService {

    private ManaService() {
    }

    /** 玩家魔力上限 = 全局 Config 默认值 + 个体绑定的永久增量（翡翠法杖）。 */
    public static int maxMana(Player player) {
        // The max is computed on every call, so config changes take effect at once. Example:
        // manaMax 100 plus bonus 50 gives 150.
        int bonus = player.getData(ManaAttachments.MANA_DATA).getBonusMax();
        return Config.get().manaMax() + bonus;
    }

    /**
     * 绑定翡翠法杖：给该玩家魔力上限永久 +bonus。只能绑定一次，已绑定时返回 false。
     * 必须在服务端调用。
     *
     * @return 是否绑定成功（false = bonus <= 0 或已绑定过，什么也没发生）
     */
    public static boolean tryBindEmeraldStaff(ServerPlayer player, int bonus) {
        if (bonus <= 0) {
            return false;
        }
        PlayerManaData data = player.getData(ManaAttachments.MANA_DATA);
        // The bound flag makes binding one-shot. A second staff returns false and leaves the bonus
        // unchanged.
        if (data.isEmeraldStaffBound()) {
            return false;
        }
        data.bindEmeraldStaff(bonus);
        sync(player);
        return true;
    }

    public static float getCurrent(ServerPlayer player) {
        return player.getData(ManaAttachments.MANA_DATA).getCurrent();
    }

    /** 设置当前魔力，钳制到 [0, maxMana]。必须在服务端调用。 */
    public static void setCurrent(ServerPlayer player, float value) {
        float max = maxMana(player);
        // The value is clamped to [0, max]. With max 150, a value of 200 stores 150 and −5 stores
        // 0.
        player.getData(ManaAttachments.MANA_DATA).setCurrent(Math.max(0.0f, Math.min(value, max)));
        sync(player);
    }

    /** 满魔。必须在服务端调用。 */
    public static void fill(ServerPlayer player) {
        setCurrent(player, maxMana(player));
    }

    /** 数据首次使用时，把当前魔力对齐到最大魔力。 */
    public static void ensureInitialized(ServerPlayer player) {
        PlayerManaData data = player.getData(ManaAttachments.MANA_DATA);
        if (!data.isInitialized()) {
            // Starts from the max at this moment, including any staff bonus already bound.
            data.setCurrent(maxMana(player));
            data.markInitialized();
            sync(player);
        }
    }

    /**
     * 尝试消耗魔力。魔力不足则返回 false（不扣减）。
     * 调用方应在返回 false 时提示"魔力不足"，阻止法术执行。
     *
     * @param amount 消耗量（<= 0 视为不消耗、直接成功）
     * @return 是否消耗成功
     */
    public static boolean trySpend(ServerPlayer player, int amount) {
        if (amount <= 0) {
            return true;
        }
        // The int is widened to float. The creative bypass sits in trySpendFloat, so both entry
        // points skip the cost in creative.
        return trySpendFloat(player, amount);
    }

    /** 浮点版本，支持小数消耗量。 */
    public static boolean trySpendFloat(ServerPlayer player, float amount) {
        if (amount <= 0.0f) {
            return true;
        }
        // 创造模式无限魔力：一律不扣
        if (player.isCreative()) {
            return true;
        }
        PlayerManaData data = player.getData(ManaAttachments.MANA_DATA);
        // No partial spend: too little mana leaves the value untouched and returns false.
        if (data.getCurrent() < amount) {
            return false;
        }
        // No floor is needed here, because current was just checked to be at least the amount.
        data.setCurrent(data.getCurrent() - amount);
        sync(player);
        return true;
    }

    /**
     * 恢复魔力，封顶不超过 {@link #maxMana(Player)}。必须在服务端调用。
     *
     * @param amount <= 0 时不生效
     */
    public static void add(ServerPlayer player, float amount) {
        if (amount <= 0.0f) {
            return;
        }
        PlayerManaData data = player.getData(ManaAttachments.MANA_DATA);
        float max = maxMana(player);
        // Example: 140 of 150 plus 20 stores 150.
        data.setCurrent(Math.min(data.getCurrent() + amount, max));
        sync(player);
    }

    /**
     * 每 tick 自动回复魔力（由 ManaEvents 在每个玩家 tick 调用）。
     * 满了或整数值未变化时不同步（避免无谓的网络包）。
     */
    public static void tickRegen(ServerPlayer player) {
        PlayerManaData data = player.getData(ManaAttachments.MANA_DATA);
        float max = maxMana(player);
        // A full player skips the penalty lookup and any write. A current above max, for example
        // after the config max is lowered, is left as it is rather than clamped.
        if (data.getCurrent() >= max) {
            return;
        }
        // The truncated value is kept before regen so the sync below fires only when the whole
        // number changes.
        int before = (int) data.getCurrent();
        float regenPerTick = (float) (Config.get().manaRegenPerSecond() / 20.0);
        // 被动效果的魔力回复惩罚按比例降低回复量
        double regenPenalty = PassiveEffectQueries.getEffectValue(player, PassiveEffectType.MANA_REGEN_PENALTY);
        // The penalty is a fraction of regen. At 5 per second (0.25 per tick), a penalty of 0.4
        // leaves 0.15 per tick. A penalty of 1.5 clamps to 0, and the method returns below.
        if (regenPenalty > 0) regenPerTick *= (float) Math.max(0, 1 - regenPenalty);
        if (regenPerTick <= 0.0f) {
            return;
        }
        data.setCurrent(Math.min(data.getCurrent() + regenPerTick, max));
        // Example: going from 10.9 to 11.15 syncs, but going from 11.15 to 11.4 doesn't.
        if ((int) data.getCurrent() != before) {
            sync(player);
        }
    }

    /** 把整个魔力附件同步给客户端（供 HUD 显示）。 */
    public static void sync(ServerPlayer player) {
        // If the sync is refused, the exception is dropped, so the server-side value still changes
        // and the caller carries on.
        try {
            AttachmentSync.syncEntityUpdate(player, ManaAttachments.MANA_DATA.get());
        } catch (UnsupportedOperationException ignored) {
            // 无法同步时忽略。
        }
    }
}
