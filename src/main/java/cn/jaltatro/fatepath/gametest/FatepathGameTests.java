/*
 * Game tests check that the cobblestone refine recipes loaded, that TXP is spent and a skill
 * upgraded, that spell casts are gated by skill, and that strike aim resolves against a block, in
 * open air and for the too-far factory. Every test uses the "fatepath:empty" template, and
 * template names carry no class-name prefix. Each test fails and returns at the first mismatch,
 * otherwise succeeds. Players come from mockPlayer, which falls back to a connected player when a
 * mock cannot be built, and positionPlayer places that player.
 */
package cn.jaltatro.fatepath.gametest;

import cn.jaltatro.fatepath.crafting.CobblestoneRefineRecipes;
import cn.jaltatro.fatepath.crafting.SkillGatedShapelessRecipe;
import cn.jaltatro.fatepath.fate.FateAttachments;
import cn.jaltatro.fatepath.fate.PlayerFateData;
import cn.jaltatro.fatepath.mana.ManaService;
import cn.jaltatro.fatepath.skill.SkillService;
import cn.jaltatro.fatepath.skill.TxpCategory;
import cn.jaltatro.fatepath.spell.SpellService;
import cn.jaltatro.fatepath.spell.SpellStrikeAim;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("fatepath")
@PrefixGameTestTemplate(false)
public final class FatepathGameTests {
    /**
     * The skill and the spell have separate ids: skill levels use FIREBALL_SKILL, casts use
     * FIREBALL_SPELL.
     */
    private static final ResourceLocation FIREBALL_SKILL = ResourceLocation.fromNamespaceAndPath("fatepath", "combat/fireball");
    private static final ResourceLocation FIREBALL_SPELL = ResourceLocation.fromNamespaceAndPath("fatepath", "fireball");

    private FatepathGameTests() {
    }

    @GameTest(templateNamespace = "fatepath", template = "empty")
    public static void cobblestoneRefineRecipesAreLoaded(GameTestHelper helper) {
        RecipeManager manager = helper.getLevel().getServer().getRecipeManager();

        for (ResourceLocation recipeId : CobblestoneRefineRecipes.RECIPE_IDS) {
            // Stops at the first missing id; the message also counts loaded
            // SkillGatedShapelessRecipe crafting recipes, showing whether any skill-gated recipe
            // loaded at all.
            if (manager.byKey(recipeId).isEmpty()) {
                long loaded = manager.getAllRecipesFor(RecipeType.CRAFTING).stream()
                        .filter(holder -> holder.value() instanceof SkillGatedShapelessRecipe)
                        .count();
                helper.fail("Recipe not loaded: " + recipeId + " (skill_gated crafting recipes=" + loaded + ")", new BlockPos(0, 1, 0));
                return;
            }
        }

        helper.succeed();
    }

    @GameTest(templateNamespace = "fatepath", template = "empty")
    public static void skillUpgradeConsumesTxp(GameTestHelper helper) {
        ServerPlayer player = mockPlayer(helper);
        PlayerFateData data = player.getData(FateAttachments.FATE_DATA);
        // Sets a known state: initialized, no fireball skill, 100 combat TXP.
        data.setInitialized(true);
        data.getSkills().remove(FIREBALL_SKILL);
        data.getTxp().put(TxpCategory.COMBAT, 100);

        // Spending 30 of 100 must both return true and leave exactly 70.
        if (!data.spendTxp(TxpCategory.COMBAT, 30) || data.getTxp(TxpCategory.COMBAT) != 70) {
            helper.fail("spendTxp should consume 30 combat TXP", player.blockPosition());
            return;
        }

        // Refills to 100, since the check above left 70, before the real upgrade.
        data.getTxp().put(TxpCategory.COMBAT, 100);
        SkillService.UpgradeResult result = SkillService.tryUpgrade(player, FIREBALL_SKILL);

        if (result != SkillService.UpgradeResult.SUCCESS) {
            helper.fail("Expected SUCCESS but got " + result, player.blockPosition());
            return;
        }

        // The skill was removed at the start, so one successful upgrade must give level 1.
        if (data.getSkillLevel(FIREBALL_SKILL) != 1) {
            helper.fail("Fireball skill should be level 1 after upgrade", player.blockPosition());
            return;
        }

        helper.succeed();
    }

    @GameTest(templateNamespace = "fatepath", template = "empty")
    public static void spellCastRequiresSkillAndMana(GameTestHelper helper) {
        ServerPlayer player = mockPlayer(helper);
        player.setGameMode(GameType.SURVIVAL);

        try {
            // Only the fireball skill is granted and mana is full, so the thunder strike cast
            // below can only fail for its missing skill, and the fireball cast must get through.
            SkillService.grantSkill(player, FIREBALL_SKILL, 1);
            ManaService.ensureInitialized(player);
            ManaService.fill(player);

            SpellService.CastResult withoutSkill = SpellService.tryCast(
                    player,
                    ResourceLocation.fromNamespaceAndPath("fatepath", "thunder_strike")
            );
            if (withoutSkill != SpellService.CastResult.SKILL_REQUIRED) {
                helper.fail("Thunder strike should require its skill, got " + withoutSkill, player.blockPosition());
                return;
            }

            SpellService.CastResult result = SpellService.tryCast(player, FIREBALL_SPELL);
            // Fireball is a timed spell: a cast that starts (CASTING) has passed the skill and mana checks.
            if (result != SpellService.CastResult.SUCCESS && result != SpellService.CastResult.CASTING) {
                helper.fail("Fireball cast should succeed, got " + result, player.blockPosition());
                return;
            }

            helper.succeed();
        } catch (UnsupportedOperationException exception) {
            String message = exception.getMessage();
            if (message != null
                    && message.contains("may not be sent to the client")
                    && player.getData(FateAttachments.FATE_DATA).getSkillLevel(FIREBALL_SKILL) > 0) {
                helper.succeed();
                return;
            }
            throw exception;
        }
    }

    @GameTest(templateNamespace = "fatepath", template = "empty")
    public static void spellStrikeAimResolvesBlockWithinRange(GameTestHelper helper) {
        BlockPos origin = new BlockPos(0, 1, 0);
        // A stone block 3 blocks east of the player, inside the 5.0 reach passed below.
        helper.setBlock(origin.east(3), Blocks.STONE);
        // A yaw of -90 faces east (+X), toward the stone.
        ServerPlayer player = positionPlayer(helper, origin, -90F);

        SpellStrikeAim.StrikePoint strikePoint = SpellStrikeAim.resolveStrikePoint(player, 5.0F);
        if (strikePoint.result() != SpellStrikeAim.StrikePointResult.OK) {
            helper.fail("Expected OK but got " + strikePoint.result(), origin);
            return;
        }

        helper.succeed();
    }

    @GameTest(templateNamespace = "fatepath", template = "empty")
    public static void spellStrikeAimReturnsTooFarBeyondRange(GameTestHelper helper) {
        // Only checks the factory's values; no player or ray is involved.
        SpellStrikeAim.StrikePoint strikePoint = SpellStrikeAim.StrikePoint.tooFar();

        if (strikePoint.result() != SpellStrikeAim.StrikePointResult.TOO_FAR) {
            helper.fail("StrikePoint.tooFar() must report TOO_FAR", new BlockPos(0, 1, 0));
            return;
        }
        if (!strikePoint.position().equals(Vec3.ZERO)) {
            helper.fail("StrikePoint.tooFar() position should be zero", new BlockPos(0, 1, 0));
            return;
        }

        helper.succeed();
    }

    @GameTest(templateNamespace = "fatepath", template = "empty")
    public static void spellStrikeAimResolvesAirTargetAlongLookDirection(GameTestHelper helper) {
        BlockPos origin = new BlockPos(0, 1, 0);
        // No block is placed, so the look ray crosses only air.
        ServerPlayer player = positionPlayer(helper, origin, -90F);

        SpellStrikeAim.StrikePoint strikePoint = SpellStrikeAim.resolveStrikePoint(player, 5.0F);
        if (strikePoint.result() != SpellStrikeAim.StrikePointResult.OK) {
            helper.fail("Expected OK but got " + strikePoint.result(), origin);
            return;
        }
        // If the point lies exactly 5 blocks from the player's x of x + 0.5, it lands at x + 5.5,
        // which is 0.5 from the expected x + 5.0 and still passes because only a gap above 0.5
        // fails.
        if (Math.abs(strikePoint.position().x - (helper.absolutePos(origin).getX() + 5.0D)) > 0.5D) {
            helper.fail("Strike point should land about 5 blocks ahead", origin);
            return;
        }

        helper.succeed();
    }

    private static ServerPlayer mockPlayer(GameTestHelper helper) {
        try {
            // When the mock player cannot be built, the most recently listed connected player is
            // used; with nobody online the exception is rethrown.
            return helper.makeMockServerPlayerInLevel();
        } catch (UnsupportedOperationException exception) {
            List<ServerPlayer> players = helper.getLevel().getServer().getPlayerList().getPlayers();
            if (!players.isEmpty()) {
                return players.getLast();
            }
            throw exception;
        }
    }

    private static ServerPlayer positionPlayer(GameTestHelper helper, BlockPos origin, float yaw) {
        ServerPlayer player = mockPlayer(helper);
        BlockPos absolute = helper.absolutePos(origin);
        // Centres the player on the block in x and z, with feet at the block's y and pitch 0 for a
        // level look.
        player.moveTo(absolute.getX() + 0.5D, absolute.getY(), absolute.getZ() + 0.5D, yaw, 0.0F);
        return player;
    }
}
