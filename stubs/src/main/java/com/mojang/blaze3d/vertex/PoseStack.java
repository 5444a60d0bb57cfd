// Stand-in for Blaze3D's PoseStack: the translation applied to the vertices of an entity.
package com.mojang.blaze3d.vertex;

public class PoseStack {
    private Pose last = new Pose(0, 0, 0);

    public Pose last() { return last; }

    public void translate(double x, double y, double z) { last = new Pose(last.x + (float) x, last.y + (float) y, last.z + (float) z); }

    public record Pose(float x, float y, float z) {
        public float[] transform(float vx, float vy, float vz) { return new float[] {x + vx, y + vy, z + vz}; }
    }
}
