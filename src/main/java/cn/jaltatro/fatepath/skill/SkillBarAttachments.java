/*
 * Registers the player attachment that stores the skill bar. The bar is created empty on first
 * access and saved through its NBT methods. It is copied to the new player entity on death and
 * synced to the client with the bar's stream codec.
 */
package cn.jaltatro.fatepath.skill;

import java.util.function.Supplier;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class SkillBarAttachments {
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
        DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "fatepath");

    public static final Supplier<AttachmentType<PlayerSkillBarData>> SKILL_BAR_DATA = ATTACHMENT_TYPES.register(
        "skill_bar_data",
        () -> AttachmentType.serializable(PlayerSkillBarData::new)
            .copyOnDeath()
            .sync(PlayerSkillBarData.STREAM_CODEC)
            .build()
    );

    private SkillBarAttachments() {
    }
}
