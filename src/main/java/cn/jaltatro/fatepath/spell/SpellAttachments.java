/*
 * Registers two level-scoped data attachments under the "fatepath" namespace, one for active
 * spells and one for summons, each built serializable from its no-argument constructor.
 */
package cn.jaltatro.fatepath.spell;

import java.util.function.Supplier;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class SpellAttachments {
    /**
     * This register must be attached to the mod event bus before the suppliers below can be read.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "fatepath");

    public static final Supplier<AttachmentType<LevelSpellData>> LEVEL_SPELL_DATA =
            ATTACHMENT_TYPES.register("level_spell_data",
                    () -> AttachmentType.serializable(LevelSpellData::new).build());

    public static final Supplier<AttachmentType<LevelSummonData>> LEVEL_SUMMON_DATA =
            ATTACHMENT_TYPES.register("level_summon_data",
                    () -> AttachmentType.serializable(LevelSummonData::new).build());

    private SpellAttachments() {
    }
}
