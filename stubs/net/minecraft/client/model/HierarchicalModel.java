// Stand-in for Minecraft's net.minecraft.client.model.HierarchicalModel: only what Fatepath calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

public abstract class HierarchicalModel<E extends Entity> extends EntityModel<E> {
    public abstract ModelPart root();

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        // The colour argument is dropped, while Minecraft passes it on to the root part.
        root().render(poseStack, buffer, packedLight, packedOverlay);
    }
}
