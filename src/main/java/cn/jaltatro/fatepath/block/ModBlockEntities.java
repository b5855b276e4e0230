/*
 * Registers the mod's block entity types under the "fatepath" namespace. QUARTZ_PEDESTAL creates
 * QuartzPedestalBlockEntity instances and is valid only on the quartz pedestal block.
 */
package cn.jaltatro.fatepath.block;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "fatepath");

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<QuartzPedestalBlockEntity>> QUARTZ_PEDESTAL =
            BLOCK_ENTITY_TYPES.register("quartz_pedestal",
                    () -> BlockEntityType.Builder.of(QuartzPedestalBlockEntity::new, ModBlocks.QUARTZ_PEDESTAL.get()).build(null));

    private ModBlockEntities() {
    }
}
