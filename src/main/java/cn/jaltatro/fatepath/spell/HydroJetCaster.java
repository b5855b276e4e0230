/*
 * Casts the hydro jet by handing the player, definition and talent level straight to
 * ChannelBeamService.tryToggle, which both starts and stops the beam. Validation checks skill and
 * levels under the "channel_beam" label.
 */
package cn.jaltatro.fatepath.spell;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Channel beam spell; casting toggles the beam through ChannelBeamService.
 */
public final class HydroJetCaster implements SpellCaster {
    public static final HydroJetCaster INSTANCE = new HydroJetCaster();

    private HydroJetCaster() {
    }

    @Override
    public SpellService.CastResult cast(
            ServerPlayer player,
            SpellDefinition definition,
            int talentLevel
    ) {
        // No pipeline call here; the toggle's result is returned as is.
        return ChannelBeamService.tryToggle(player, definition, talentLevel);
    }

    @Override
    public void validate(SpellDefinition definition, ResourceLocation fileId) {
        SpellValidation.requireSkill(definition, fileId, "channel_beam");
        SpellValidation.requireLevels(definition, fileId, "channel_beam");
    }
}
