/*
 * Lets spell visuals take over cloud rendering in LevelRenderer.renderClouds. A redirect wraps the
 * single drawWithShader call for the vanilla cloud buffer and drops it while SpellVisualCache says
 * vanilla clouds should be hidden. An inject at the method's return then hands the same pose
 * stack, matrices, partial tick and camera position to CloudVortexRenderer. Vortex clouds are
 * therefore drawn after the vanilla step, whether vanilla clouds were drawn or not.
 */
package cn.jaltatro.fatepath.mixin;

import cn.jaltatro.fatepath.client.spell.CloudVortexRenderer;
import cn.jaltatro.fatepath.client.spell.SpellVisualCache;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexBuffer;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public class LevelRendererCloudMixin {

    /**
     * Only the final draw call is conditional; everything else renderClouds does before it still
     * runs each frame.
     */
    @Redirect(
            method = "renderClouds",
            at = @At(value = "INVOKE",
                    target = "Lcom/mojang/blaze3d/vertex/VertexBuffer;drawWithShader(Lorg/joml/Matrix4f;Lorg/joml/Matrix4f;Lnet/minecraft/client/renderer/ShaderInstance;)V")
    )
    private void fatepath$skipVanillaCloudDraw(VertexBuffer instance, Matrix4f pose, Matrix4f projection, ShaderInstance shader) {
        if (!SpellVisualCache.shouldHideVanillaClouds()) {
            instance.drawWithShader(pose, projection, shader);
        }
    }

    /**
     * RETURN injects at every return point of renderClouds, so the vortex render follows whichever
     * path the method exits through.
     */
    @Inject(
            method = "renderClouds",
            at = @At("RETURN")
    )
    private void fatepath$renderVortexClouds(
            PoseStack poseStack, Matrix4f modelViewMatrix, Matrix4f projectionMatrix,
            float partialTick, double camX, double camY, double camZ, CallbackInfo ci) {
        CloudVortexRenderer.render(poseStack, modelViewMatrix, projectionMatrix, partialTick, camX, camY, camZ);
    }
}
