// Stand-in for Minecraft's client: joined to a server in the same process, it mirrors its player's level each tick,
// fires END_CLIENT_TICK, and renders each entity of its level with the renderer registered for the entity's type.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class Minecraft {
    private final MinecraftServer server;
    private final UUID playerId;
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();
    public final GameRenderer gameRenderer = new GameRenderer();
    public LocalPlayer player;
    public ClientLevel level;

    public Minecraft(MinecraftServer server, UUID playerId) {
        this.server = server;
        this.playerId = playerId;
    }

    public void tick() {
        ServerPlayer remote = server.getPlayerList().getPlayer(playerId);
        if (remote == null) {
            player = null;
            level = null;
        } else {
            if (level == null || !level.dimension().equals(remote.level().dimension())) {
                level = new ClientLevel(remote.level().dimension());
                player = new LocalPlayer(level, remote.getGameProfile());
            }
            // Entities come straight from the server level each tick, not from network packets as
            // on Minecraft's client.
            level.setEntities(remote.level().getAllEntities());
            player.setPos(remote.position());
            player.setYRot(remote.getYRot());
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Renders one frame; returns what each rendered entity submitted. */
    public Map<Entity, SubmitNodeCollector> renderFrame(float partialTick) {
        Map<Entity, SubmitNodeCollector> frame = new LinkedHashMap<>();
        if (level == null) return frame;
        CameraRenderState camera = new CameraRenderState();
        // The camera sits at the player's position itself, while Minecraft's first-person camera
        // sits at eye height.
        camera.pos = player.position();
        for (Entity entity : level.getAllEntities()) {
            EntityRenderer<Entity, EntityRenderState> renderer = rendererFor(entity.getType());
            // Entities whose type has no registered renderer are skipped here; Minecraft expects a
            // renderer for every entity type.
            if (renderer == null) continue;
            EntityRenderState state = renderer.createRenderState();
            renderer.extractRenderState(entity, state, partialTick);
            PoseStack poseStack = new PoseStack();
            poseStack.translate(state.x - camera.pos.x, state.y - camera.pos.y, state.z - camera.pos.z);
            SubmitNodeCollector collector = new SubmitNodeCollector();
            renderer.submit(state, poseStack, collector, camera);
            frame.put(entity, collector);
        }
        return frame;
    }

    @SuppressWarnings("unchecked")
    private EntityRenderer<Entity, EntityRenderState> rendererFor(EntityType<?> type) {
        EntityRendererProvider<?> provider = EntityRendererRegistry.get(type);
        if (provider == null) return null;
        return (EntityRenderer<Entity, EntityRenderState>) renderers.computeIfAbsent(type,
                t -> provider.create(new EntityRendererProvider.Context()));
    }
}
