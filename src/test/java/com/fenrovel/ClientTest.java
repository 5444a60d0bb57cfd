package com.fenrovel;

import static com.fenrovel.Worlds.join;
import static com.fenrovel.Worlds.tick;
import static com.fenrovel.Worlds.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenrovel.entity.FractalEntity;
import com.fenrovel.entity.MeditatingBodyEntity;
import com.fenrovel.entity.PlayerLightEntity;
import com.fenrovel.mixin.GameRendererAccessor;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.Test;

class ClientTest {

    @Test
    void greyscaleAndRenderers() { Worlds.launch(ClientTest.class, "client"); }

    private static List<VertexConsumer.Vertex> vertices(Map<Entity, SubmitNodeCollector> frame, Class<?> type) {
        return frame.entrySet().stream().filter(e -> type.isInstance(e.getKey()))
                .flatMap(e -> e.getValue().buffers().values().stream()).flatMap(b -> b.vertices().stream()).toList();
    }

    static void client() {
        MinecraftServer server = new MinecraftServer();
        ServerPlayer alice = join(server, "Alice", 0.5, 30.0, 0.5);
        ServerPlayer bob = join(server, "Bob", 8.5, 30.0, 0.5);
        Minecraft client = new Minecraft(server, alice.getUUID());
        client.tick();
        assertNull(client.gameRenderer.currentPostEffect());

        type(alice, "/astral project");
        tick(server, 31);
        client.tick();
        assertEquals(FenroVel.GREYSCALE_EFFECT_ID, client.gameRenderer.currentPostEffect());
        Map<Entity, SubmitNodeCollector> frame = client.renderFrame(0.5f);
        List<VertexConsumer.Vertex> beam = vertices(frame, PlayerLightEntity.class);
        assertEquals(16, beam.size());
        assertTrue(beam.stream().allMatch(v -> v.light == 15728880 && (v.color & 0xFFFFFF) == 0xFF0000));
        assertEquals(24, vertices(frame, FractalEntity.class).size());

        type(bob, "/astral project");
        alice.teleportTo(0.5, 30.0, 10.5);
        tick(server, 1);
        alice.teleportTo(0.5, 30.0, 0.5);
        tick(server, 1);
        client.tick();
        assertNull(client.gameRenderer.currentPostEffect());
        assertEquals(48, vertices(client.renderFrame(0.0f), MeditatingBodyEntity.class).size());

        GameRendererAccessor accessor = (GameRendererAccessor) client.gameRenderer;
        accessor.fenrovel$setPostEffect(FenroVel.GREYSCALE_EFFECT_ID);
        client.tick();
        assertEquals(FenroVel.GREYSCALE_EFFECT_ID, client.gameRenderer.currentPostEffect());
        accessor.fenrovel$setPostEffect(Identifier.parse("fenrovel:missing"));
        assertNull(client.gameRenderer.currentPostEffect());
    }
}
