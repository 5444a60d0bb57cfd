// Stand-in for Blaze3D's VertexConsumer: records the vertices it is given instead of drawing them.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class VertexConsumer {
    private final List<Vertex> vertices = new ArrayList<>();

    public List<Vertex> vertices() { return vertices; }

    private Vertex current() { return vertices.get(vertices.size() - 1); }

    public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        float[] p = pose.transform(x, y, z);
        vertices.add(new Vertex(p[0], p[1], p[2]));
        return this;
    }

    public VertexConsumer setColor(int argb) {
        current().color = argb;
        return this;
    }

    public VertexConsumer setUv(float u, float v) {
        current().u = u;
        current().v = v;
        return this;
    }

    public VertexConsumer setOverlay(int overlay) {
        current().overlay = overlay;
        return this;
    }

    public VertexConsumer setLight(int light) {
        current().light = light;
        return this;
    }

    /**
     * The pose is ignored here, so the normal is stored as given; Blaze3D's VertexConsumer
     * transforms it by the pose's normal matrix.
     */
    public VertexConsumer setNormal(PoseStack.Pose pose, float nx, float ny, float nz) {
        current().normal = new float[] {nx, ny, nz};
        return this;
    }

    public static class Vertex {
        public final float x, y, z;
        public int color, overlay, light;
        public float u, v;
        public float[] normal;

        Vertex(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }
}
