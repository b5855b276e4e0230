/*
 * Declares tag keys in the fatepath namespace for blocks and items, grouped into nested Blocks and
 * Items holders. Each key only names a tag, and its members come from data outside this code. The
 * poison resistance training food tag is read by PoisonResistanceService.isTrainingFood.
 */
package cn.jaltatro.fatepath.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class ModTags {
    /**
     * Holds block tag keys only; like Items and the outer class, its private constructor keeps it
     * from being instantiated.
     */
    public static final class Blocks {
        public static final TagKey<Block> MINING_TXP_BLOCKS =
                TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("fatepath", "mining_txp_blocks"));
        /**
         * This is a separate tag from MINING_TXP_BLOCKS, so a block can belong to both; the code
         * that reads them decides how they combine.
         */
        public static final TagKey<Block> MINING_TXP_EXCLUDED =
                TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("fatepath", "mining_txp_excluded"));
        public static final TagKey<Block> CATALYST_SMELTING_ORES =
                TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("fatepath", "catalyst_smelting_ores"));

        private Blocks() {
        }
    }

    public static final class Items {
        /**
         * 毒抗训练食物。带此标签的食物总会计入成长；
         * 若天赋开启 autoDetectDebuffFood，还会自动识别带中毒或饥饿效果的食物。
         */
        public static final TagKey<Item> POISON_RESISTANCE_TRAINING_FOOD =
                TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("fatepath", "poison_resistance_training_food"));
        public static final TagKey<Item> CATALYST_SMELTING_MEAT =
                TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("fatepath", "catalyst_smelting_meat"));

        private Items() {
        }
    }

    private ModTags() {
    }
}
