/*
 * Registers the exploration progress attachment type in a deferred register for the fatepath
 * namespace; ExplorationService reads it through EXPLORATION_PROGRESS with player.getData.
 */
package cn.jaltatro.fatepath.txp;

import java.util.function.Supplier;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** 探索 TXP 档案附着。 */
public final class ExplorationAttachments {

    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "fatepath");

    /**
     * It is saved through ExplorationProgress's NBT methods and copied on death, so the recorded
     * biomes and dimensions survive a respawn and one-time rewards are not paid twice.
     */
    public static final Supplier<AttachmentType<ExplorationProgress>> EXPLORATION_PROGRESS =
            ATTACHMENT_TYPES.register("exploration_progress",
                    () -> AttachmentType.serializable(ExplorationProgress::new)
                            .copyOnDeath()
                            .build());

    private ExplorationAttachments() {
    }
}
