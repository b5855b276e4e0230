package cn.jaltatro.fatepath.skill;

import net.minecraft.resources.ResourceLocation;

/**
 * A required level for the entry with the given id.
 *
 * @param id    required entry id
 * @param level required level
 */
public record Prerequisite(ResourceLocation id, int level) {
}
