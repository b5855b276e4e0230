/*
 * Draws the dwarf with DwarfModel, taking its texture and body proportions from the entity's
 * variant and rendering held items through the model's arm transforms.
 */
package cn.jaltatro.fatepath.client.entity;

import cn.jaltatro.fatepath.entity.dwarf.DwarfEntity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;

public class DwarfRenderer extends MobRenderer<DwarfEntity, DwarfModel> {
    public DwarfRenderer(EntityRendererProvider.Context context) {
        // 0.4 is the shadow radius, and it stays the same for every variant.
        super(context, new DwarfModel(context.bakeLayer(DwarfModel.LAYER_LOCATION)), 0.4f);
        this.addLayer(new ItemInHandLayer<>(this, context.getItemInHandRenderer()));
    }

    @Override
    public ResourceLocation getTextureLocation(DwarfEntity entity) {
        return entity.getVariant().texture();
    }

    @Override
    protected void scale(DwarfEntity entity, PoseStack poseStack, float partialTick) {
        // Offset for the model's 30-pixel height so its feet sit on the ground.
        poseStack.translate(0.0f, 1.501f - DwarfModel.MODEL_HEIGHT_PIXELS / 16.0f, 0.0f);
        // Applied after the lift of 1.501 - 30 / 16 = -0.374 blocks, and w scales both X and Z, so
        // a variant changes width evenly while height is scaled separately by h.
        float w = entity.getVariant().widthScale();
        float h = entity.getVariant().heightScale();
        poseStack.scale(w, h, w);
    }
}
