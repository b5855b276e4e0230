package cn.jaltatro.fatepath.spell;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Strategy for activating a spell type.
 */
public interface SpellCaster {
    SpellService.CastResult cast(ServerPlayer player, SpellDefinition definition, int talentLevel);

    /**
     * 召唤系等需要技能栏选中实体的法术。
     *
     * @param selectedEntity 技能栏选中的实体类型，可为 null
     */
    default SpellService.CastResult cast(ServerPlayer player, SpellDefinition definition, int talentLevel,
                                         @Nullable ResourceLocation selectedEntity) {
        // The default ignores the selected entity. Casters that need it, such as summons, override
        // this overload, and the rest implement only the three-argument form.
        return cast(player, definition, talentLevel);
    }

    /**
     * Validates the static config of a spell definition.
     */
    void validate(SpellDefinition definition, ResourceLocation spellId);
}
