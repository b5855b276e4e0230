/*
 * Replaces the forEach that fills the game rule editing list, so the list is built here and the
 * original consumer is never called. The category-to-rules stream is drained into a map, rules
 * whose id starts with "fatepath:" are pulled out of MISC, and then headers and rule rows are
 * added through AbstractSelectionListInvoker. Standard categories come in enum order, each
 * followed by its rules sorted by id, and the pulled rules come last under their own header.
 */
package cn.jaltatro.fatepath.mixin;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.worldselection.EditGameRulesScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameRules;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(EditGameRulesScreen.RuleList.class)
public abstract class EditGameRulesScreenRuleListMixin {

    /**
     * The outer screen instance is needed to create the inner CategoryRuleEntry rows.
     */
    @Shadow
    @Final
    EditGameRulesScreen this$0;

    // Rebuilds the rule list so that the mod's rules get their own category at the end
    @Redirect(
            method = "<init>",
            at = @At(
                    value = "INVOKE",
                    target = "Ljava/util/stream/Stream;forEach(Ljava/util/function/Consumer;)V"
            )
    )
    private void fatepath$renderCategories(
            Stream<Map.Entry<GameRules.Category, Map<GameRules.Key<?>, EditGameRulesScreen.RuleEntry>>> stream,
            Consumer<Map.Entry<GameRules.Category, Map<GameRules.Key<?>, EditGameRulesScreen.RuleEntry>>> consumer
    ) {
        // The stream can only be consumed once, so its entries are copied into a map that can be
        // edited and re-streamed.
        Map<GameRules.Category, Map<GameRules.Key<?>, EditGameRulesScreen.RuleEntry>> map = new LinkedHashMap<>();
        stream.forEach(entry -> map.put(entry.getKey(), entry.getValue()));

        // Extraction must run before rows are built so the moved rules no longer appear under
        // MISC.
        Map<GameRules.Key<?>, EditGameRulesScreen.RuleEntry> fatepathRules = extractFatepathRules(map);

        // Category keys are enum values, so comparingByKey orders them by declaration order.
        map.entrySet()
                .stream()
                .sorted(Map.Entry.comparingByKey())
                .forEach(entry -> {
                    this.fatepath$addEntry(this.this$0.new CategoryRuleEntry(
                            Component.translatable(entry.getKey().getDescriptionId())
                                    .withStyle(new ChatFormatting[] { ChatFormatting.BOLD, ChatFormatting.YELLOW })
                    ));

                    // Rule ids are compared as plain strings, so "commandBlockOutput" comes before
                    // "doDaylightCycle".
                    entry.getValue()
                            .entrySet()
                            .stream()
                            .sorted(Map.Entry.comparingByKey(Comparator.comparing(GameRules.Key::getId)))
                            .forEach(rule -> this.fatepath$addEntry(rule.getValue()));
                });

        // The extra header is added only when at least one rule was moved, and unlike the others
        // it carries no bold or yellow style.
        if (!fatepathRules.isEmpty()) {
            this.fatepath$addEntry(this.this$0.new CategoryRuleEntry(
                    Component.translatable("gamerule.category.fatepath")
            ));

            fatepathRules.entrySet()
                    .stream()
                    .sorted(Map.Entry.comparingByKey(Comparator.comparing(GameRules.Key::getId)))
                    .forEach(rule -> this.fatepath$addEntry(rule.getValue()));
        }
    }

    /**
     * The cast goes through Object because the compiler cannot see that the invoker interface is
     * applied to AbstractSelectionList, which this list extends at runtime.
     */
    private void fatepath$addEntry(EditGameRulesScreen.RuleEntry entry) {
        ((AbstractSelectionListInvoker) (Object) this).fatepath$invokeAddEntry(entry);
    }

    /**
     * Only the MISC category is searched, so a prefixed rule in any other category stays where it
     * is; with no MISC entry an empty map is returned.
     */
    private Map<GameRules.Key<?>, EditGameRulesScreen.RuleEntry> extractFatepathRules(
            Map<GameRules.Category, Map<GameRules.Key<?>, EditGameRulesScreen.RuleEntry>> map
    ) {
        Map<GameRules.Key<?>, EditGameRulesScreen.RuleEntry> fatepathRules = new LinkedHashMap<>();
        Map<GameRules.Key<?>, EditGameRulesScreen.RuleEntry> misc = map.get(GameRules.Category.MISC);
        if (misc == null) {
            return fatepathRules;
        }

        // removeIf edits the MISC rule map in place, moving each match into the new map in
        // iteration order.
        misc.entrySet().removeIf(entry -> {
            if (isFatepathRule(entry.getKey())) {
                fatepathRules.put(entry.getKey(), entry.getValue());
                return true;
            }

            return false;
        });

        // Dropping an emptied MISC prevents a header with no rules beneath it.
        if (misc.isEmpty()) {
            map.remove(GameRules.Category.MISC);
        }

        return fatepathRules;
    }

    /**
     * Matches by namespace prefix, so "fatepath:example" is moved and an id without that prefix is
     * not.
     */
    private static boolean isFatepathRule(GameRules.Key<?> key) {
        return key.getId().startsWith("fatepath:");
    }
}
