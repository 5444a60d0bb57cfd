/*
 * Draws each FractalEntity as three nested pairs of crossed, translucent diamonds that spin, pulse
 * and shift hue over time. extractRenderState copies the entity's tick count plus partial tick,
 * its offsets and its scale into a FractalRenderState. submit then gives the collector a callback
 * that builds every vertex from that state alone.
 */
package com.fenrovel.client;

import com.fenrovel.entity.FractalEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.awt.Color;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;

public class FractalRenderer extends EntityRenderer<FractalEntity, FractalRenderer.FractalRenderState> {

    private static final Identifier TEXTURE = Identifier.parse("minecraft:textures/entity/beacon_beam.png");
    private static final RenderType RENDER_TYPE = RenderTypes.entityTranslucent(TEXTURE);
    /**
     * Each level halves the size, so with 3 levels the innermost diamond is a quarter the size of
     * the outer one.
     */
    private static final int LEVELS = 3;

    public FractalRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.0f;
    }

    @Override
    public FractalRenderState createRenderState() {
        return new FractalRenderState();
    }

    @Override
    public void extractRenderState(FractalEntity entity, FractalRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // The partial tick makes time continuous, so the animation moves every frame instead of
        // once per tick.
        state.tickCount = entity.tickCount + partialTick;
        state.phase = entity.getPhaseOffset();
        state.hue = entity.getHueOffset();
        state.scale = entity.getScale();
    }

    @Override
    public void submit(FractalRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState cameraRenderState) {
        collector.submitCustomGeometry(poseStack, RENDER_TYPE, (pose, consumer) -> buildFractal(pose, consumer, state));
    }

    @Override
    protected int getBlockLightLevel(FractalEntity entity, BlockPos pos) {
        return 15;
    }

    // Nested crossed diamonds, each level half the size of the one before and spinning faster
    private static void buildFractal(PoseStack.Pose pose, VertexConsumer consumer, FractalRenderState state) {
        // Time grows by 0.05 per tick; at tick 10 with phase 0, time is 0.5 and pulse is 0.8 + 0.2
        // sin 1.0 ≈ 0.968, and pulse always stays within 0.6 to 1.0.
        float time = state.tickCount * 0.05f + state.phase;
        float pulse = 0.8f + 0.2f * (float) Math.sin(time * 2.0f);
        // The hue turns 2 degrees per tick, a full cycle every 180 ticks; a hue offset of 90 at
        // tick 45 gives 180 / 360 = 0.5.
        float hue = ((state.hue + state.tickCount * 2.0f) % 360.0f) / 360.0f;
        // Alpha follows the pulse from 96 to 160; a pulse of 0.968 gives 154.
        int alpha = ((int) (160 * pulse)) & 0xFF;
        // HSBtoRGB returns an opaque colour, so its top byte is masked off before the pulsing
        // alpha goes in.
        int color = (alpha << 24) | (Color.HSBtoRGB(hue, 0.8f, 1.0f) & 0xFFFFFF);

        float size = 0.3f * state.scale * pulse;
        float centerY = 0.15f;
        for (int level = 0; level < LEVELS; level++) {
            // Level n spins n + 1 times as fast, so the innermost diamond turns three times as
            // fast as the outer one.
            float angle = time * (level + 1);
            for (int plane = 0; plane < 2; plane++) {
                float a = angle + plane * (float) (Math.PI / 2);
                float dx = (float) Math.cos(a) * size;
                float dz = (float) Math.sin(a) * size;
                // (-dz, dx) / size is the unit horizontal normal of the quad, because (dx, dz) has
                // length size.
                float nx = -dz / size;
                float nz = dx / size;

                // The corners go left, bottom, right, top, forming one quad in a vertical plane
                // through the centre; each corner samples the midpoint of the matching texture
                // edge.
                vertex(pose, consumer, -dx, centerY, -dz, 0.0f, 0.5f, color, nx, nz);
                vertex(pose, consumer, 0.0f, centerY - size, 0.0f, 0.5f, 1.0f, color, nx, nz);
                vertex(pose, consumer, dx, centerY, dz, 1.0f, 0.5f, color, nx, nz);
                vertex(pose, consumer, 0.0f, centerY + size, 0.0f, 0.5f, 0.0f, color, nx, nz);
            }
            size *= 0.5f;
        }
    }

    private static void vertex(PoseStack.Pose pose, VertexConsumer consumer, float x, float y, float z,
                               float u, float v, int color, float nx, float nz) {
        consumer.addVertex(pose, x, y, z)
            .setColor(color)
            .setUv(u, v)
            .setOverlay(OverlayTexture.NO_OVERLAY)
            .setLight(15728880)
            .setNormal(pose, nx, 0.0f, nz);
    }

    public static class FractalRenderState extends EntityRenderState {
        public float tickCount;
        public float phase;
        public float hue;
        public float scale;
    }
}
