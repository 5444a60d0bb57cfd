// Stand-in for Minecraft's SubmitNodeCollector: takes geometry a renderer submits, recording its vertices per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.renderer.rendertype.RenderType;

public class SubmitNodeCollector {
    private final Map<RenderType, VertexConsumer> buffers = new LinkedHashMap<>();

    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        // The callback runs at once here, whereas Minecraft's collector queues submissions and
        // draws them later in the frame.
        renderer.render(poseStack.last(), buffers.computeIfAbsent(renderType, t -> new VertexConsumer()));
    }

    public Map<RenderType, VertexConsumer> buffers() { return buffers; }

    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }
}
