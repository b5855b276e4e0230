package cn.jaltatro.fatepath.effect.handler;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;

/** 运气掉落：每个掉落物按概率额外复制一份，放在原掉落旁。 */
public final class FortuneDrops {
    private FortuneDrops() {
    }

    /**
     * Each drop present on entry rolls once: below the chance it is doubled. A chance of 1 or more
     * always doubles; 0 or less does nothing.
     */
    public static void applyBonusDrops(ServerPlayer player, ServerLevel level, List<ItemEntity> drops, double chance) {
        if (chance <= 0.0 || drops.isEmpty()) {
            return;
        }
        for (ItemEntity drop : List.copyOf(drops)) {
            if (drop.getItem().isEmpty() || player.getRandom().nextDouble() >= chance) {
                continue;
            }
            drops.add(new ItemEntity(level, drop.getX(), drop.getY(), drop.getZ(), drop.getItem().copy()));
        }
    }
}
