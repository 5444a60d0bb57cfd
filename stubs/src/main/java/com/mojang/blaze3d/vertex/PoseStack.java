// Stand-in for Blaze3D's PoseStack: a stack of translations and scales (no rotations) applied to vertices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() { poses.push(new Pose(0, 0, 0, 1)); }

    public Pose last() { return poses.peek(); }

    public void pushPose() { poses.push(last()); }

    public void popPose() { poses.pop(); }

    public void translate(double x, double y, double z) {
        Pose p = poses.pop();
        poses.push(new Pose(p.x + (float) x * p.scale, p.y + (float) y * p.scale, p.z + (float) z * p.scale, p.scale));
    }

    public void scale(float factor) {
        Pose p = poses.pop();
        poses.push(new Pose(p.x, p.y, p.z, p.scale * factor));
    }

    /** A translation then a uniform scale. */
    public record Pose(float x, float y, float z, float scale) {
        public float[] transform(float vx, float vy, float vz) {
            return new float[] {x + vx * scale, y + vy * scale, z + vz * scale};
        }
    }
}
