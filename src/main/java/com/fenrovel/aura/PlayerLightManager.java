/*
 * Keeps one light entity in the astral level for each overworld player who has no body recorded by
 * BodyManager. Every tenth tick it collects those players and discards lights whose player has
 * left that group. It then moves the remaining lights to their players and spawns new ones where a
 * light is missing or removed. The static map from player UUID to light is the only record of
 * spawned lights, and clearAll empties it when the server stops.
 */
package com.fenrovel.aura;

import com.fenrovel.FenroVel;
import com.fenrovel.body.BodyManager;
import com.fenrovel.entity.AstralEntities;
import com.fenrovel.entity.PlayerLightEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PlayerLightManager {
    /**
     * Shared across ticks, keyed by player UUID, with at most one light per player.
     */
    private static final Map<UUID, PlayerLightEntity> activeLights = new HashMap<>();
    private static int tickCounter = 0;

    public static void tick(MinecraftServer server) {
        // The counter advances before the level checks, so the ten-tick cadence counts every
        // server tick, including ticks with no astral level.
        tickCounter++;

        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        if (overworld == null) return;

        ServerLevel astralLevel = FenroVel.getAstralLevel(server);
        if (astralLevel == null) return;

        // Only run every 10 ticks
        if (tickCounter % 10 != 0) return;

        // Find NON-PROJECTED players (people without body entities)
        Map<UUID, ServerPlayer> nonProjectingPlayers = new HashMap<>();
        // Only overworld players are collected, so a player in any other dimension loses their
        // light in the cleanup loop below.
        for (ServerPlayer player : overworld.players()) {
            if (!BodyManager.hasBody(player.getUUID())) {
                nonProjectingPlayers.put(player.getUUID(), player);
            }
        }

        // Clean up lights for players no longer in the overworld or now projecting
        Map<UUID, PlayerLightEntity> toRemove = new HashMap<>();
        for (Map.Entry<UUID, PlayerLightEntity> entry : activeLights.entrySet()) {
            if (!nonProjectingPlayers.containsKey(entry.getKey())) {
                entry.getValue().discard();
                // Keys are gathered here and removed afterwards, because removing from
                // activeLights while iterating its entrySet would throw
                // ConcurrentModificationException.
                toRemove.put(entry.getKey(), entry.getValue());
            }
        }
        for (UUID key : toRemove.keySet()) {
            activeLights.remove(key);
        }

        // Spawn or update lights for non-projected players
        for (Map.Entry<UUID, ServerPlayer> entry : nonProjectingPlayers.entrySet()) {
            UUID uuid = entry.getKey();
            ServerPlayer player = entry.getValue();

            PlayerLightEntity light = activeLights.get(uuid);
            // A light can be removed outside this class, so the map entry alone does not prove the
            // entity still exists.
            if (light != null && !light.isRemoved()) {
                // Keep the light at the player's position
                Vec3 pos = player.position();
                // Overworld coordinates are copied one-to-one into the astral level: a player at
                // (10, 64, -5) gets a light at (10, 64, -5) there.
                light.setPos(pos.x, pos.y, pos.z);
                continue;
            }

            // Clean up dead entry
            if (light != null) {
                activeLights.remove(uuid);
            }

            // Spawn new light entity
            light = AstralEntities.PLAYER_LIGHT.create(astralLevel, EntitySpawnReason.COMMAND);
            if (light == null) continue;

            // The link and position are set before addFreshEntity so the entity enters the world
            // already placed and tied to its player.
            light.setLinkedPlayer(uuid);
            Vec3 pos = player.position();
            light.setPos(pos.x, pos.y, pos.z);
            astralLevel.addFreshEntity(light);
            activeLights.put(uuid, light);
        }
    }

    /**
     * Lights already removed are skipped, and then the map is cleared.
     */
    public static void clearAll() {
        for (PlayerLightEntity light : activeLights.values()) {
            if (!light.isRemoved()) {
                light.discard();
            }
        }
        activeLights.clear();
    }
}
