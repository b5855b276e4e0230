// Stand-in for Minecraft's net.minecraft.client.gui.screens.worldselection.EditGameRulesScreen: only what Fatepath's mixin names.
package net.minecraft.client.gui.screens.worldselection;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.level.GameRules;

public class EditGameRulesScreen extends Screen {
    private final GameRules gameRules;
    private final Consumer<Optional<GameRules>> exitCallback;

    public EditGameRulesScreen(GameRules gameRules, Consumer<Optional<GameRules>> exitCallback) {
        super(Component.translatable("editGamerule.title"));
        this.gameRules = gameRules;
        this.exitCallback = exitCallback;
    }

    public abstract static class RuleEntry extends AbstractSelectionList.Entry<RuleEntry> {
        @Nullable
        final List<FormattedCharSequence> tooltip;

        public RuleEntry(@Nullable List<FormattedCharSequence> tooltip) {
            this.tooltip = tooltip;
        }
    }

    public class CategoryRuleEntry extends RuleEntry {
        final Component label;

        public CategoryRuleEntry(Component label) {
            super(null);
            this.label = label;
        }
    }

    /**
     * This list is empty, while Minecraft's fills itself with category entries and one entry per
     * game rule.
     */
    public class RuleList extends AbstractSelectionList<RuleEntry> {
    }
}
