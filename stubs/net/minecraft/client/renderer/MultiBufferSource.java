// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource: only what Fatepath calls. Buffers count vertices per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> pending = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return pending.computeIfAbsent(type, t -> new BufferBuilder(VertexFormat.Mode.QUADS, DefaultVertexFormat.NEW_ENTITY));
        }

        /**
         * Both endBatch overloads only discard buffers here; Minecraft draws their pending
         * vertices first.
         */
        public void endBatch(RenderType type) {
            pending.remove(type);
        }

        public void endBatch() {
            pending.clear();
        }
    }
}
