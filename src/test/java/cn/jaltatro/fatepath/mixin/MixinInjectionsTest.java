/*
 * Checks the mixin configs that the mod metadata names, then calls individual mixin handlers
 * against live server and client objects. Handlers written as instance methods are turned into
 * static ones by Injected.method, with the target object as their first argument. Handlers
 * reachable directly are found on the mixin class by declared and called through reflection. For
 * the redirect, the call goes on a RuleList instance, which records the rows the redirect adds.
 * Shared state such as CommonHooks' crafting player and the level's active spells is reset or
 * removed by the test that changes it.
 */
package cn.jaltatro.fatepath.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.jaltatro.fatepath.client.spell.SpellCastGestureClient;
import cn.jaltatro.fatepath.gamerule.FatepathGameRules;
import cn.jaltatro.fatepath.skill.SkillService;
import cn.jaltatro.fatepath.spell.SpellCastGesture;
import cn.jaltatro.fatepath.spell.SpellService;
import cn.jaltatro.fatepath.testing.TestServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.screens.worldselection.EditGameRulesScreen;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.CommonHooks;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The mixins' injected methods, run as the merged target would run them (mixins are not applied here). */
class MixinInjectionsTest {

    @Test
    void modsTomlListsMixinConfigsThatNameEveryMixinAndMineColoniesOnesAreOptional() throws Exception {
        String toml = resource("META-INF/neoforge.mods.toml");
        Set<Class<?>> named = new HashSet<>();
        for (String config : List.of("fatepath.mixins.json", "fatepath.client.mixins.json", "fatepath.minecolonies.mixins.json")) {
            // The toml has to reference each config by its exact quoted file name.
            assertTrue(toml.contains("config = \"" + config + "\""), config);
            JsonObject json = JsonParser.parseString(resource(config)).getAsJsonObject();
            // Only the MineColonies config may have required set to false; the other two must be
            // required.
            assertEquals(!config.contains("minecolonies"), json.get("required").getAsBoolean());
            for (String side : List.of("mixins", "client")) {
                // A config without a client or mixins array counts as empty instead of failing.
                for (JsonElement name : json.has(side) ? json.getAsJsonArray(side) : new JsonArray()) {
                    // Classes are looked up without being initialised, so a misspelled name fails
                    // with ClassNotFoundException without running any Minecraft static setup.
                    named.add(Class.forName(json.get("package").getAsString() + "." + name.getAsString(), false, getClass().getClassLoader()));
                }
            }
        }
        // A set is used, so a class named in two configs counts once; exactly nine distinct mixin
        // classes must be listed.
        assertEquals(9, named.size());
    }

    private static String resource(String path) throws Exception {
        // If the resource is missing, the stream is null and readAllBytes throws, which fails the
        // calling test.
        try (var in = MixinInjectionsTest.class.getClassLoader().getResourceAsStream(path)) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    @Test
    void craftingPlayerIsSetOnlyWhileTheServerWorksOutTheResult() throws Exception {
        ServerPlayer player = TestServer.get().freshPlayer();
        // The crafting handlers are looked up with declared and invoked with a null receiver, so
        // they run as static methods.
        Method head = declared(CraftingPlayerContextMixin.class, "fatepath$setCraftingPlayer");
        Method tail = declared(CraftingPlayerContextMixin.class, "fatepath$clearCraftingPlayer");
        CallbackInfo ci = new CallbackInfo("slotChangedCraftingGrid", false);
        // Only the level and the player are filled in among the handler's arguments; the other
        // arguments are null because the handlers do not need them here.
        head.invoke(null, null, player.serverLevel(), player, null, null, null, ci);
        assertSame(player, CommonHooks.getCraftingPlayer());
        // The tail handler must run after the head handler: if the player stayed set, it would
        // leak into later crafting checks on the shared server.
        tail.invoke(null, null, player.serverLevel(), player, null, null, null, ci);
        assertNull(CommonHooks.getCraftingPlayer());
    }

    @Test
    void rainIsReportedInsideAFirestormOnly() throws Exception {
        TestServer test = TestServer.get();
        ServerPlayer player = test.freshPlayer();
        // The cast is made in creative mode, which SpellCastTest shows skips mana and cooldown.
        // The position keeps the storm away from other tests' players.
        player.setGameMode(GameType.CREATIVE);
        player.setPos(500, 64, 500);
        SkillService.grantSkill(player, id("combat/firestorm"), 1);
        assertEquals(SpellService.CastResult.SUCCESS, SpellService.tryCast(player, id("firestorm")));
        // Twenty ticks let the level tick register the firestorm before rain is queried.
        test.tick(20);
        Method rainAt = Injected.method(LevelRainMixin.class, Level.class, "fatepath$spellRainAt");
        CallbackInfoReturnable<Boolean> inside = new CallbackInfoReturnable<>("isRainingAt", true);
        // At the caster's block the handler sets the return value to true.
        rainAt.invoke(null, player.serverLevel(), player.blockPosition(), inside);
        assertEquals(Boolean.TRUE, inside.getReturnValue());
        CallbackInfoReturnable<Boolean> outside = new CallbackInfoReturnable<>("isRainingAt", true);
        rainAt.invoke(null, player.serverLevel(), player.blockPosition().offset(40, 0, 0), outside);
        // Forty blocks out, the callback is left uncancelled, so the vanilla rain answer would
        // stand.
        assertFalse(outside.isCancelled());
        var spells = SpellService.getData(player.serverLevel());
        // The ids are collected into a list first so that no spell is removed while the
        // active-spell collection is still being streamed. Removing them keeps the storm from
        // reaching later tests in the shared level.
        spells.getActiveSpells().stream().filter(spell -> spell.isFirestorm()).map(spell -> spell.id()).toList().forEach(spells::remove);
    }

    @Test
    void biteReelsInAndRecastsForAnAutoReelOwner() throws Exception {
        ServerPlayer player = TestServer.get().freshPlayer();
        SkillService.grantSkill(player, id("fishing/auto_reel"), 1);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.FISHING_ROD));
        // Using the rod casts a hook, so player.fishing holds the hook that the handler receives
        // as its target.
        player.getMainHandItem().use(player.serverLevel(), player, InteractionHand.MAIN_HAND);
        FishingHook bitten = player.fishing;
        Injected.method(FishingHookAutoReelMixin.class, FishingHook.class, "fatepath$autoReel").invoke(null, bitten, new CallbackInfo("catchingFish", false));
        assertNotNull(player.fishing);
        // A hook that is present but different shows that the old hook was reeled in and a new one
        // cast.
        assertNotSame(bitten, player.fishing);
    }

    @Test
    void playerModelTakesTheCastGesturePose() throws Exception {
        ServerPlayer caster = TestServer.get().freshPlayer();
        SpellCastGestureClient.start(caster.getUUID(), SpellCastGesture.ONE_HAND, 20);
        for (int i = 0; i < 10; i++) {
            // Ten of the gesture's 20 ticks are run, so the pose is mid-gesture when read.
            SpellCastGestureClient.clientTick();
        }
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        for (String name : List.of("body", "right_arm", "left_arm")) {
            parts.put(name, new ModelPart(List.of(), Map.of()));
        }
        // The model is built from empty parts, so only the rotations that the handler writes are
        // checked.
        PlayerModel<ServerPlayer> model = new PlayerModel<>(new ModelPart(List.of(), parts), false);
        Method pose = Injected.method(PlayerModelGestureMixin.class, PlayerModel.class, "fatepath$castGesture");
        // The float arguments follow setupAnim's order (limb swing, swing amount, age in ticks,
        // head yaw, head pitch); age in ticks is 10.
        pose.invoke(null, model, caster, 0F, 0F, 10F, 0F, 0F, new CallbackInfo("setupAnim", false));
        assertTrue(model.rightArm.xRot < -1.6F);
        model.rightArm.xRot = 0F;
        // A fresh player has no gesture, so the arm that was reset to 0 must stay at 0.
        pose.invoke(null, model, TestServer.get().freshPlayer(), 0F, 0F, 10F, 0F, 0F, new CallbackInfo("setupAnim", false));
        assertEquals(0F, model.rightArm.xRot);
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("fatepath", path);
    }

    /** The rule list as the screen builds it, with the mixin's redirect in place of the category loop. */
    static class RuleList extends EditGameRulesScreenRuleListMixin implements AbstractSelectionListInvoker {
        final List<AbstractSelectionList.Entry<?>> rows = new ArrayList<>();

        @Override
        public int fatepath$invokeAddEntry(AbstractSelectionList.Entry<?> entry) {
            rows.add(entry);
            // Returns the new row's index in the way addEntry does, so the first row gets 0.
            return rows.size() - 1;
        }
    }

    @Test
    void gameRuleScreenListsFatepathRulesUnderTheirOwnCategoryLast() throws Exception {
        FatepathGameRules.bootstrap();
        // Registers the Fatepath game rules, so that GameRules.types() includes them before the
        // screen and the category map are built.
        EditGameRulesScreen screen = new EditGameRulesScreen(new GameRules(), r -> { });
        Map<GameRules.Category, Map<GameRules.Key<?>, EditGameRulesScreen.RuleEntry>> byCategory = new LinkedHashMap<>();
        // Builds category to key to entry in the order GameRules.types() gives. Each entry is an
        // empty RuleEntry with a null tooltip, since only the row counts and headers are checked.
        GameRules.types().keySet().forEach(key -> byCategory.computeIfAbsent(key.getCategory(), c -> new LinkedHashMap<>())
                .put(key, new EditGameRulesScreen.RuleEntry(null) { }));
        RuleList list = new RuleList();
        // Gives the mixin's this$0 field the screen that the redirect reads from.
        list.this$0 = screen;
        Method redirect = declared(EditGameRulesScreenRuleListMixin.class, "fatepath$renderCategories");
        // The stream is what the vanilla loop would iterate. The no-op consumer takes the place of
        // the loop body that the redirect replaces.
        redirect.invoke(list, byCategory.entrySet().stream(), (Consumer<?>) e -> { });

        List<String> headers = new ArrayList<>();
        int fatepathRows = 0;
        for (AbstractSelectionList.Entry<?> row : list.rows) {
            // A header row starts a new category; each later row belongs to the most recent
            // header, so a row before any header would make getLast throw.
            if (row instanceof EditGameRulesScreen.CategoryRuleEntry category) {
                headers.add(label(category).getString());
            } else if (headers.getLast().equals("Fatepath")) {
                fatepathRows++;
            }
        }
        assertEquals("Fatepath", headers.getLast());
        long fatepathKeys = GameRules.types().keySet().stream().filter(k -> k.getId().startsWith("fatepath:")).count();
        // Every rule whose id starts with fatepath: must appear exactly once under the final
        // Fatepath header.
        assertEquals(fatepathKeys, fatepathRows);
    }

    private static Component label(EditGameRulesScreen.CategoryRuleEntry entry) throws Exception {
        // The header label is only held in the private label field, so it is read reflectively.
        Field label = EditGameRulesScreen.CategoryRuleEntry.class.getDeclaredField("label");
        label.setAccessible(true);
        return (Component) label.get(entry);
    }

    /**
     * Returns the first declared method with the name, made accessible. Declared-method order is
     * not fixed, so an overloaded name could return either overload. An unknown name throws
     * IllegalArgumentException.
     */
    static Method declared(Class<?> type, String name) {
        for (Method m : type.getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m;
            }
        }
        throw new IllegalArgumentException(name);
    }
}
