/*
 * Runs each passive talent, skill or curse through the ordinary game path it hooks into: block
 * breaking, item use on blocks, damage, villager interaction, gaining an effect and server ticks.
 * holding writes the chosen entries straight into a fresh player's fate data, applies passives
 * through PassiveEffectApplier and moves the player to a spot of its own. The other helpers target
 * the block two to the east, collect drops, set up a villager with one trade and run an
 * interaction on the server thread. Random effects are checked over repeated trials, with bounds
 * that reject both the base outcome and a bonus on every trial.
 */
package cn.jaltatro.fatepath.effect.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import cn.jaltatro.fatepath.effect.PassiveEffectApplier;
import cn.jaltatro.fatepath.fate.FateAttachments;
import cn.jaltatro.fatepath.fate.PlayerFateData;
import cn.jaltatro.fatepath.testing.TestServer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Passive effects from held talents and skills, through the game paths their subscribers listen on. */
public class PassiveEffectHandlersTest {
    private static final TestServer GAME = TestServer.get();
    /**
     * Incremented before each placement, so the n-th holding call puts its player at x = 1000·n.
     */
    private static int spot;

    /** A fresh player holding only these talents/skills (id, level pairs), passives applied, far from the others. */
    public static ServerPlayer holding(Object... idsAndLevels) {
        ServerPlayer p = GAME.freshPlayer();
        // These commands clear anything the fresh player started with before the requested entries
        // are written.
        GAME.command(p, "/fatepath talent clear @s");
        GAME.command(p, "/fatepath skill clear @s");
        PlayerFateData data = p.getData(FateAttachments.FATE_DATA);
        for (int i = 0; i < idsAndLevels.length; i += 2) {
            // Ids starting with talent/ or curse/ go into the talent map and all others into the
            // skill map, under the fatepath namespace; each level must be an Integer.
            String id = (String) idsAndLevels[i];
            (id.startsWith("talent/") || id.startsWith("curse/") ? data.getTalents() : data.getSkills())
                    .put(ResourceLocation.fromNamespaceAndPath("fatepath", id), (Integer) idsAndLevels[i + 1]);
        }
        // Passives are applied once after all entries are in, and health is then refilled, since
        // an applied bonus can raise the maximum above current health.
        PassiveEffectApplier.apply(p);
        p.setHealth(p.getMaxHealth());
        p.setPos(1000 * ++spot, 64, 0);
        return p;
    }

    public static BlockPos at(Player p) {
        // Two blocks east of the player's block, at the same height.
        return p.blockPosition().offset(2, 0, 0);
    }

    static List<ItemEntity> dropsAt(ServerLevel level, BlockPos pos) {
        // Item entities in the block's box, grown by one block in every direction.
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1));
    }

    static int count(List<ItemEntity> drops, Item item) {
        // Sums the stack sizes of matching item entities, not the number of entities.
        return drops.stream().filter(e -> e.getItem().is(item)).mapToInt(e -> e.getItem().getCount()).sum();
    }

    public static InteractionResult use(ServerPlayer p, BlockPos pos, ItemStack inHand) {
        p.setItemInHand(InteractionHand.MAIN_HAND, inHand);
        // Hits the top face at the block's center, like a right-click on the block from above.
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        return p.gameMode.useItemOn(p, p.level(), inHand, InteractionHand.MAIN_HAND, hit);
    }

    static Villager villager(ServerPlayer near, int cost) {
        Villager v = EntityType.VILLAGER.create(near.level());
        v.setPos(near.getX() + 1, near.getY(), near.getZ());
        // A single offer: cost emeralds for a stick, with no second cost item.
        v.getOffers().add(new MerchantOffer(new ItemStack(Items.EMERALD, cost), ItemStack.EMPTY, new ItemStack(Items.STICK)));
        near.level().addFreshEntity(v);
        return v;
    }

    /** Right-click on an entity as the game handles the packet: tasks it schedules run at the next tick. */
    static InteractionResult interact(ServerPlayer p, Villager v) {
        // A one-element array, because the lambda cannot assign a local variable.
        InteractionResult[] result = new InteractionResult[1];
        GAME.server.doRunTask(() -> result[0] = p.interactOn(v, InteractionHand.MAIN_HAND));
        GAME.tick(1);
        return result[0];
    }

    @Test
    void attributeEffectBecomesModifier() {
        ServerPlayer p = holding("talent/swift_feet", 1);
        // swift_feet at level 1 multiplies movement speed by 1.1, so a base of 0.1 would become
        // 0.11.
        assertEquals(p.getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue() * 1.1, p.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
    }

    @Test
    void miningFortuneAddsDropsWhenBreaking() {
        ServerPlayer p = holding("mining/prospector", 3);
        ServerLevel level = p.serverLevel();
        BlockPos pos = at(p);
        // Each break drops one stone without the skill, so 60 breaks give 60; a count above 60
        // shows extra drops, and a count below 120 shows that not every break is doubled.
        for (int i = 0; i < 60; i++) {
            // Flag 3 updates neighbours and sends the change to clients.
            level.setBlock(pos, Blocks.STONE.defaultBlockState(), 3);
            assertTrue(p.gameMode.destroyBlock(pos));
        }
        int stone = count(dropsAt(level, pos), Items.STONE);
        assertTrue(stone > 60 && stone < 120, "stone dropped: " + stone);
    }

    @Test
    void farmingFortuneOnRipePlantsPickedOrBroken() {
        ServerPlayer p = holding("farming/bountiful_harvest", 3);
        ServerLevel level = p.serverLevel();
        BlockPos pos = at(p);
        for (int i = 0; i < 60; i++) {
            level.setBlock(pos, Blocks.SWEET_BERRY_BUSH.defaultBlockState().setValue(SweetBerryBushBlock.AGE, 3), 3);
            // An empty hand picks the ripe bush (age 3) and sets it back to age 1.
            use(p, pos, ItemStack.EMPTY);
            assertEquals(1, level.getBlockState(pos).getValue(SweetBerryBushBlock.AGE));
        }
        // Counts item entities, one per pick without the bonus, so 60 picks give 60 and anything
        // above that comes from the fortune.
        long pops = dropsAt(level, pos).size();
        assertTrue(pops > 60 && pops < 120, "berry pops: " + pops);
        // Breaking a ripe crop rolls the same fortune; an unripe one does not.
        for (int i = 0; i < 60; i++) {
            // Even i places ripe wheat (age 7) and odd i places age 6; only the 30 ripe crops drop
            // wheat, so the total must land between 30 and 60.
            level.setBlock(pos, ((CropBlock) Blocks.WHEAT).getStateForAge(i % 2 == 0 ? 7 : 6), 3);
            p.gameMode.destroyBlock(pos);
        }
        int wheat = count(dropsAt(level, pos), Items.WHEAT);
        assertTrue(wheat > 30 && wheat < 60, "wheat: " + wheat);
    }

    @Test
    void cropPlantBoostGrowsSomePlantedCrops() {
        ServerPlayer p = holding("farming/green_thumb", 3);
        ServerLevel level = p.serverLevel();
        BlockPos soil = at(p);
        int boosted = 0;
        for (int i = 0; i < 40; i++) {
            level.setBlock(soil, Blocks.FARMLAND.defaultBlockState(), 3);
            // Removes the previous crop so the seeds can be planted again.
            level.removeBlock(soil.above(), false);
            assertEquals(InteractionResult.CONSUME, use(p, soil, new ItemStack(Items.WHEAT_SEEDS)));
            BlockState crop = level.getBlockState(soil.above());
            int age = ((CropBlock) crop.getBlock()).getAge(crop);
            // Planting gives age 0, or age 4 when the boost fires; any other age fails the test.
            assertTrue(age == 0 || age == 4, "age " + age);
            boosted += age == 4 ? 1 : 0;
        }
        // The boost fires in some, but not all, of the 40 plantings.
        assertTrue(boosted > 0 && boosted < 40, "boosted " + boosted);
    }

    @Test
    void blockCounterArmsOnShieldBlockAndBoostsNextMeleeHit() {
        ServerPlayer p = holding("combat/block_counter", 2);
        Villager target = villager(p, 1);
        Villager attacker = villager(p, 1);
        p.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.SHIELD));
        p.startUsingItem(InteractionHand.OFF_HAND);
        // A 4-point mob hit taken with the shield raised is fully blocked, and this blocked hit
        // arms the counter.
        p.hurt(p.damageSources().mobAttack(attacker), 4.0F);
        assertEquals(p.getMaxHealth(), p.getHealth());
        p.stopUsingItem();
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STICK));
        float before = target.getHealth();
        target.hurt(p.damageSources().playerAttack(p), 4.0F);
        // The first melee hit of 4 takes 6 health, 2 more than its damage; the next hit of 4
        // brings the total to 10, so the bonus is spent on that one hit.
        assertEquals(6.0F, before - target.getHealth(), 1e-4);
        target.hurt(p.damageSources().playerAttack(p), 4.0F);
        assertEquals(10.0F, before - target.getHealth(), 1e-4);
    }

    @Test
    void catalystSmeltingSmeltsSomeOreDrops() {
        ServerPlayer p = holding("crafting/catalyst_smelting", 3);
        ServerLevel level = p.serverLevel();
        BlockPos pos = at(p);
        for (int i = 0; i < 60; i++) {
            level.setBlock(pos, Blocks.IRON_ORE.defaultBlockState(), 3);
            p.gameMode.destroyBlock(pos);
        }
        List<ItemEntity> drops = dropsAt(level, pos);
        int ingots = count(drops, Items.IRON_INGOT);
        // Each break yields one iron item, either an ingot or ore, so the two counts sum to 60,
        // with the ingot count strictly between 0 and 60.
        assertTrue(ingots > 0 && ingots < 60 && ingots + count(drops, Items.IRON_ORE) == 60, "ingots " + ingots);
    }

    @Test
    void charmerDiscountsTradesOnceTradingStarts() {
        ServerPlayer p = holding("talent/charmer", 1);
        Villager v = villager(p, 12);
        assertEquals(InteractionResult.CONSUME, interact(p, v));
        MerchantOffer offer = v.getOffers().get(0);
        // The cost of 12 becomes 11 both in the villager's offer and in the open merchant menu.
        assertEquals(11, offer.getCostA().getCount());
        assertEquals(11, ((MerchantMenu) p.containerMenu).getOffers().get(0).getCostA().getCount());
    }

    @Test
    void forsakenRefusesTradesUntilTwoRaidsAreWonThenDiscounts() {
        ServerPlayer p = holding("curse/forsaken", 1);
        Villager v = villager(p, 12);
        assertEquals(InteractionResult.FAIL, interact(p, v));
        assertFalse(v.isTrading());
        assertTrue(p.actionBar.stream().anyMatch(c -> c.getString().equals(
                Component.translatable("message.fatepath.forsaken.trade_refused").getString())));
        // Each Hero of the Village effect gained counts as one won raid toward the curse's
        // progress.
        p.addEffect(new MobEffectInstance(MobEffects.HERO_OF_THE_VILLAGE, 48000, 0));
        assertEquals(1, ForsakenService.getRaidProgress(p));
        // One raid is not enough, so trading is still refused.
        assertEquals(InteractionResult.FAIL, interact(p, v));
        p.addEffect(new MobEffectInstance(MobEffects.HERO_OF_THE_VILLAGE, 48000, 0));
        // The second raid reverses the curse; trading then opens, with the cost down from 12 to
        // 11.
        assertTrue(ForsakenService.isReversed(p));
        assertEquals(InteractionResult.CONSUME, interact(p, v));
        assertEquals(11, v.getOffers().get(0).getCostA().getCount());
        p.addEffect(new MobEffectInstance(MobEffects.HERO_OF_THE_VILLAGE, 48000, 0));
        // A third raid leaves the progress at 2.
        assertEquals(2, ForsakenService.getRaidProgress(p));
    }

    @Test
    void fragileRaisesDamageTaken() {
        ServerPlayer p = holding("curse/fragile", 1);
        p.hurt(p.damageSources().generic(), 10.0F);
        // 10 generic damage removes 12 health, which is 20% more.
        assertEquals(p.getMaxHealth() - 12.0F, p.getHealth(), 1e-4);
    }

    @Test
    void healthRegenHealsEveryFourSeconds() {
        ServerPlayer p = holding("talent/regeneration", 1);
        p.setHealth(10.0F);
        // 80 ticks are four seconds at 20 ticks per second, and in that time health rises from 10
        // to 11.
        GAME.tick(80);
        assertEquals(11.0F, p.getHealth(), 1e-4);
    }

    @Test
    void imbuedAshSetsMeleeTargetsOnFire() {
        ServerPlayer p = holding("combat/imbued_ash", 2);
        Villager target = villager(p, 1);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STICK));
        target.hurt(p.damageSources().playerAttack(p), 2.0F);
        // 80 fire ticks are four seconds of burning.
        assertEquals(80, target.getRemainingFireTicks());
    }

    @Test
    void magmaArmorActivatesBelowThresholdAndLeavesOthersFireAlone() {
        ServerPlayer p = holding("combat/magma_armor", 1);
        p.setHealth(5.0F);
        // After one tick at 5 health, fire resistance with amplifier 1 is active.
        GAME.tick(1);
        MobEffectInstance fireResistance = p.getEffect(MobEffects.FIRE_RESISTANCE);
        assertNotNull(fireResistance);
        assertEquals(1, fireResistance.getAmplifier());
        Villager attacker = villager(p, 1);
        p.hurt(p.damageSources().mobAttack(attacker), 1.0F);
        // The attacker that strikes the armoured player is set alight for 80 ticks.
        assertEquals(80, attacker.getRemainingFireTicks());

        ServerPlayer other = holding();
        // A player without the skill is still burning after a tick, so the handler does not put
        // out that player's fire.
        other.setRemainingFireTicks(100);
        GAME.tick(1);
        assertTrue(other.getRemainingFireTicks() > 0);
    }

    @Test
    void worldMaliceAngersNearbyNeutralMobs() {
        ServerPlayer p = holding("curse/world_malice", 1);
        Neutral wolf = new Neutral(p.level());
        wolf.setPos(p.getX() + 3, p.getY(), p.getZ());
        p.level().addFreshEntity(wolf);
        // Within 20 ticks the mob 3 blocks away takes the player as both its persistent anger
        // target and its current target.
        GAME.tick(20);
        assertEquals(p.getUUID(), wolf.getPersistentAngerTarget());
        assertEquals(p, wolf.getTarget());
    }

    /** A neutral animal such as a wolf. */
    static final class Neutral extends PathfinderMob implements NeutralMob {
        /**
         * Plain fields that hold the anger state NeutralMob's methods read and write.
         */
        private UUID angerTarget;
        private int angerTime;

        Neutral(Level level) {
            // Each instance builds its own EntityType, 0.6 wide and 0.85 tall, whose factory
            // creates another Neutral.
            super(new EntityType<Neutral>((type, l) -> new Neutral(l), 0.6F, 0.85F), level);
        }

        public int getRemainingPersistentAngerTime() { return angerTime; }
        public void setRemainingPersistentAngerTime(int time) { angerTime = time; }
        public UUID getPersistentAngerTarget() { return angerTarget; }
        public void setPersistentAngerTarget(UUID target) { angerTarget = target; }
        /**
         * The anger timer restarts at 400 ticks on every call.
         */
        public void startPersistentAngerTimer() { angerTime = 400; }
        /**
         * Left empty, so the last player to hurt the mob is not recorded.
         */
        public void setLastHurtByPlayer(Player player) { }
    }
}
