/*
 * On the server, when a player places a crop block, this rolls the player's crop-plant chance and,
 * on success, advances the newly placed crop by a fraction of its maximum age. Both the chance and
 * the growth fraction come from the player's passive effect values, and either being zero or below
 * turns the boost off.
 */
package cn.jaltatro.fatepath.effect.handler;

import cn.jaltatro.fatepath.effect.PassiveEffectQueries;
import cn.jaltatro.fatepath.effect.PassiveEffectType;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;

/** 农耕作物加成事件：种植作物时按概率直接推进生长阶段。 */
@EventBusSubscriber(modid = "fatepath")
public final class FarmingPlantBoostEvents {
    private FarmingPlantBoostEvents() {
    }

    @SubscribeEvent
    public static void onCropPlaced(BlockEvent.EntityPlaceEvent event) {
        if (event.getLevel().isClientSide()) {
            return;
        }

        Entity entity = event.getEntity();
        if (!(entity instanceof ServerPlayer player)) {
            return;
        }

        BlockState state = event.getPlacedBlock();
        if (!(state.getBlock() instanceof CropBlock crop)) {
            return;
        }

        double chance = PassiveEffectQueries.getEffectValue(player, PassiveEffectType.CROP_PLANT_CHANCE);
        double growth = PassiveEffectQueries.getEffectValue(player, PassiveEffectType.CROP_PLANT_GROWTH);
        if (chance <= 0.0 || growth <= 0.0) {
            return;
        }

        // nextDouble is in [0, 1), so a chance of 1.0 or more always passes, and 0.25 passes about
        // one placement in four.
        if (player.getRandom().nextDouble() >= chance) {
            return;
        }

        int maxAge = crop.getMaxAge();
        // 通过作物自身的年龄属性读写，兼容使用不同年龄属性的作物（如甜菜根）
        int currentAge = crop.getAge(state);
        // The boost is at least one stage. For a max age of 7 and growth 0.3, round(2.1) gives 2;
        // with growth 0.05, round(0.35) gives 0, which is raised to 1.
        int boost = Math.max(1, (int) Math.round(maxAge * growth));
        int newAge = Math.min(maxAge, currentAge + boost);
        // This skips the write when the crop was already at max age, because the clamp leaves
        // nothing to add.
        if (newAge <= currentAge) {
            return;
        }

        // Flag 3 updates neighbours and sends the change to clients.
        event.getLevel().setBlock(event.getPos(), crop.getStateForAge(newAge), 3);
    }
}
