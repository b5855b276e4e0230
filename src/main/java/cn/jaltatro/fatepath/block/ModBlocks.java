/*
 * Holds the mod's deferred block and item registers, both under the "fatepath" namespace, together
 * with every entry registered to them. Each entry is a supplier, so the object is only built when
 * its register fires. MAGIC_FRUIT can call MAGIC_FRUIT_TREE.get() inside its supplier because
 * blocks are registered before items. Two anonymous Item subclasses give special behaviour: the
 * crystal fertilises through MagicCrystalFertilizer, and the emerald staff makes a one-time mana
 * bind through ManaService.
 */
package cn.jaltatro.fatepath.block;

import cn.jaltatro.fatepath.item.MagicCrystalFertilizer;
import cn.jaltatro.fatepath.mana.ManaService;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemNameBlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** 模组方块与方块物品、魔钢/魔力水晶/翡翠法杖/魔法果等物品。 */
public final class ModBlocks {
    /**
     * Every id below is placed under the fatepath namespace. The same string appears in the
     * renderers' texture paths and in the event subscriber's modid.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("fatepath");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("fatepath");

    /** Permanent max-mana bonus bound by the emerald staff. */
    public static final int EMERALD_STAFF_MANA_BONUS = 50;

    /**
     * noOcclusion keeps neighbouring faces drawn, because this block does not hide what sits
     * behind it.
     */
    public static final DeferredBlock<QuartzPedestalBlock> QUARTZ_PEDESTAL = BLOCKS.register("quartz_pedestal",
            () -> new QuartzPedestalBlock(BlockBehaviour.Properties.of().strength(1.5F).noOcclusion()));
    /**
     * requiresCorrectToolForDrops makes the ore drop nothing when broken without a suitable tool.
     */
    public static final DeferredBlock<Block> MAGIC_STEEL_ORE = BLOCKS.register("magic_steel_ore",
            () -> new Block(BlockBehaviour.Properties.of().strength(3.0F).requiresCorrectToolForDrops()));
    /**
     * The single-argument strength sets hardness and blast resistance to the same value. This
     * variant is harder to mine (4.5) but keeps a blast resistance of 3.0.
     */
    public static final DeferredBlock<Block> DEEPSLATE_MAGIC_STEEL_ORE = BLOCKS.register("deepslate_magic_steel_ore",
            () -> new Block(BlockBehaviour.Properties.of().strength(4.5F, 3.0F).requiresCorrectToolForDrops()));
    public static final DeferredBlock<Block> MAGIC_STEEL_BLOCK = BLOCKS.register("magic_steel_block",
            () -> new Block(BlockBehaviour.Properties.of().strength(5.0F, 6.0F).requiresCorrectToolForDrops()));
    /**
     * The cluster gives off light level 5 whatever its state.
     */
    public static final DeferredBlock<Block> MAGIC_CRYSTAL_CLUSTER = BLOCKS.register("magic_crystal_cluster",
            () -> new Block(BlockBehaviour.Properties.of().strength(1.5F).noOcclusion().lightLevel(state -> 5)));
    /**
     * randomTicks() is needed for MagicFruitTreeBlock.randomTick to run at all. noCollission lets
     * entities pass through the tree.
     */
    public static final DeferredBlock<MagicFruitTreeBlock> MAGIC_FRUIT_TREE = BLOCKS.register("magic_fruit_tree",
            () -> new MagicFruitTreeBlock(BlockBehaviour.Properties.of().randomTicks().noCollission()));

    /**
     * Each simple block item takes the same id as its block.
     */
    public static final DeferredItem<BlockItem> QUARTZ_PEDESTAL_ITEM = ITEMS.registerSimpleBlockItem("quartz_pedestal", QUARTZ_PEDESTAL);
    public static final DeferredItem<BlockItem> MAGIC_STEEL_ORE_ITEM = ITEMS.registerSimpleBlockItem("magic_steel_ore", MAGIC_STEEL_ORE);
    public static final DeferredItem<BlockItem> DEEPSLATE_MAGIC_STEEL_ORE_ITEM =
            ITEMS.registerSimpleBlockItem("deepslate_magic_steel_ore", DEEPSLATE_MAGIC_STEEL_ORE);
    public static final DeferredItem<BlockItem> MAGIC_STEEL_BLOCK_ITEM = ITEMS.registerSimpleBlockItem("magic_steel_block", MAGIC_STEEL_BLOCK);
    public static final DeferredItem<BlockItem> MAGIC_CRYSTAL_CLUSTER_ITEM =
            ITEMS.registerSimpleBlockItem("magic_crystal_cluster", MAGIC_CRYSTAL_CLUSTER);

    public static final DeferredItem<Item> MAGIC_STEEL_INGOT = ITEMS.registerSimpleItem("magic_steel_ingot");

    /** Used on a block: fertilises a MagicCrystalFertilizable plant (MagicCrystalFertilizer). */
    public static final DeferredItem<Item> MAGIC_CRYSTAL = ITEMS.register("magic_crystal", () -> new Item(new Item.Properties()) {
        // A true result from MagicCrystalFertilizer.apply means the crystal acted, so the use
        // reports success. A false result gives PASS, leaving the click to other handling.
        @Override
        public InteractionResult useOn(UseOnContext context) {
            Level level = context.getLevel();
            return MagicCrystalFertilizer.apply(context.getItemInHand(), level, context.getClickedPos(), context.getPlayer())
                    ? InteractionResult.sidedSuccess(level.isClientSide()) : InteractionResult.PASS;
        }
    });

    /** Used in the air: binds once, raising the player's max mana for good; the staff is used up. */
    public static final DeferredItem<Item> EMERALD_STAFF = ITEMS.register("emerald_staff", () -> new Item(new Item.Properties().stacksTo(1)) {
        @Override
        public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
            ItemStack stack = player.getItemInHand(hand);
            // On the client the use just succeeds, so the hand swings. Whether the staff actually
            // binds is decided only on the server.
            if (!(player instanceof ServerPlayer serverPlayer)) {
                return InteractionResultHolder.success(stack);
            }
            // A false result leaves the staff in hand, shows the already-bound message on the
            // action bar and fails the use.
            if (!ManaService.tryBindEmeraldStaff(serverPlayer, EMERALD_STAFF_MANA_BONUS)) {
                serverPlayer.displayClientMessage(Component.translatable("message.fatepath.emerald_staff.already_bound"), true);
                return InteractionResultHolder.fail(stack);
            }
            serverPlayer.displayClientMessage(Component.translatable("message.fatepath.emerald_staff.bound", EMERALD_STAFF_MANA_BONUS), true);
            // The staff is used up only after a successful bind.
            stack.shrink(1);
            return InteractionResultHolder.consume(stack);
        }
    });

    /** Places the magic fruit tree, as sweet berries place their bush. */
    public static final DeferredItem<ItemNameBlockItem> MAGIC_FRUIT = ITEMS.register("magic_fruit",
            () -> new ItemNameBlockItem(MAGIC_FRUIT_TREE.get(), new Item.Properties()));

    /**
     * Private constructor; the class only holds static registry fields.
     */
    private ModBlocks() {
    }
}
