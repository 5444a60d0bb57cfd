/*
 * Runs a scripted session from start to finish. It builds a server, places two players in the
 * overworld and joins a client that follows the first player. That player sends two commands, then
 * server and client tick in lockstep for 40 rounds. Finally it prints each player's dimension,
 * position, game mode and messages, each level's entities, the client's post effect and the
 * vertices each entity drew on the client.
 */
package com.fenrovel.example;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * The host's part and no more: a server and a client with the mod loaded, two players in the overworld,
 * one of whom types /astral project and then a blocked command. Run it through the launcher (see README).
 */
public class AstralExample {

    public static void main(String[] args) {
        // Must be created only after the mod's entrypoints have run, since the constructor fires
        // command registration; the launcher runs them before calling main.
        MinecraftServer server = new MinecraftServer();
        ServerPlayer alice = join(server, "Alice", 100.5, 64.0, -20.5);
        ServerPlayer bob = join(server, "Bob", 140.5, 70.0, 12.5);
        Minecraft client = new Minecraft(server, alice.getUUID());

        System.out.println("> Alice: /astral project");
        // performPrefixedCommand strips the leading slash, and a syntax error is sent back to the
        // source as a red message instead of being thrown.
        server.getCommands().performPrefixedCommand(alice.createCommandSourceStack(), "/astral project");
        System.out.println("> Alice: /home");
        server.getCommands().performPrefixedCommand(alice.createCommandSourceStack(), "/home");

        for (int tick = 0; tick < 40; tick++) {
            // The server ticks first, so each client tick mirrors the state that server tick just
            // produced.
            server.tickServer();
            client.tick();
        }

        for (ServerPlayer player : new ServerPlayer[] {alice, bob}) {
            System.out.println(player.getName().getString() + " is in " + player.level().dimension().identifier()
                    + " at " + player.position() + " in " + player.gameMode());
            player.chatMessages().forEach(m -> System.out.println("  chat: " + m.getString()));
            player.actionBarMessages().forEach(m -> System.out.println("  action bar: " + m.getString()));
        }
        for (ServerLevel level : server.getAllLevels()) {
            System.out.println("Level " + level.dimension().identifier() + " (forced chunks " + level.getForceLoadedChunks() + "):");
            for (Entity entity : level.getAllEntities()) {
                System.out.println("  " + entity.getType() + " \"" + entity.getName().getString() + "\" at " + entity.position());
            }
        }
        System.out.println("Alice's screen effect: " + client.gameRenderer.currentPostEffect());
        // The map is empty if the client has no level, and each entity's count sums the vertices
        // over all of its render types.
        client.renderFrame(0.0f).forEach((entity, collector) -> System.out.println("  rendered " + entity.getType() + ": "
                + collector.buffers().values().stream().mapToInt(b -> b.vertices().size()).sum() + " vertices"));
    }

    private static ServerPlayer join(MinecraftServer server, String name, double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(server, server.overworld(),
                new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        player.setPos(x, y, z);
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }
}
