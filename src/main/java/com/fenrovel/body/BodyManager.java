package com.fenrovel.body;

import com.fenrovel.FenroVel;
import com.fenrovel.command.AstralCommand;
import com.fenrovel.entity.AstralEntities;
import com.fenrovel.entity.MeditatingBodyEntity;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.authlib.properties.PropertyMap;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityEquipment;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BeaconBlock;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

/**
 * Manages astral bodies — the physical anchor points in the overworld
 * where players' bodies rest while they explore the astral plane.
 *
 * <ul>
 *   <li>Roaming back within {@value #RETURN_RADIUS} blocks of the body → return to body</li>
 *   <li>Roaming {@value #RETURN_RADIUS}–{@value #MAX_ROAM_DISTANCE} blocks → free roam</li>
 *   <li>Roaming beyond {@value #MAX_ROAM_DISTANCE} blocks → cannot go further</li>
 *   <li>Meditating entity killed → player dies</li>
 * </ul>
 */
public class BodyManager {

    /**
     * Keyed by the owner's UUID. An entry lives from enterAstral until the owner returns, dies,
     * disconnects, or leaves the astral level without possessing.
     */
    private static final Map<UUID, AstralBody> bodies = new HashMap<>();

    /**
     * All radius checks compare squared horizontal distance (3² = 9); the player's own y is
     * substituted for the anchor's.
     */
    private static final double RETURN_RADIUS = 3.0;
    private static final double MAX_ROAM_DISTANCE = 800.0;

    private static int tickCounter = 0;

    /**
     * The anchor is taken before the teleport. The astral teleport keeps the same coordinates, so
     * astral positions are compared directly against body.pos. A second call replaces the stored
     * body.
     */
    public static void enterAstral(ServerPlayer player, ServerLevel astralLevel) {
        UUID uuid = player.getUUID();
        GameType previousMode = player.gameMode();

        Vec3 pos = player.position();
        AstralBody body = new AstralBody(pos, previousMode);
        bodies.put(uuid, body);

        // Spawn meditating entity in the real world
        ServerLevel overworldLevel = astralLevel.getServer().getLevel(Level.OVERWORLD);
        if (overworldLevel != null) {
            // The entity is spawned while the player still stands at pos, before the teleport.
            spawnMeditatingEntity(overworldLevel, player, body);
        }

        player.teleport(new TeleportTransition(
                astralLevel, pos, Vec3.ZERO,
                player.getYRot(), player.getXRot(),
                Set.of(), TeleportTransition.DO_NOTHING
        ));
        player.setGameMode(GameType.SPECTATOR);

        player.sendSystemMessage(
                Component.literal("Your body remains at the beacon of light. Return to it to come back.")
                        .withStyle(ChatFormatting.GRAY)
        );

        BlockPos blockPos = BlockPos.containing(pos);
        player.sendSystemMessage(
                Component.literal("Body location: " + blockPos.getX() + ", " + blockPos.getY() + ", " + blockPos.getZ())
                        .withStyle(ChatFormatting.GOLD)
        );
    }

    /**
     * Meant to run once per server tick. The 20 and 10 modulo checks below assume 20 ticks per
     * second.
     */
    public static void tick(MinecraftServer server) {
        tickCounter++;
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        if (overworld == null) return;

        ServerLevel astralLevel = FenroVel.getAstralLevel(server);
        if (astralLevel == null) return;

        // Process each tracked body
        Map<UUID, AstralBody> bodiesCopy = new HashMap<>(bodies);
        for (var entry : bodiesCopy.entrySet()) {
            UUID uuid = entry.getKey();
            AstralBody body = entry.getValue();
            ServerPlayer player = server.getPlayerList().getPlayer(uuid);

            // End the possession before cleanup, because endPossession reads body.possessedBy to
            // find the possessor and restore items and skins.
            if (player == null || player.hasDisconnected()) {
                if (body.possessedBy != null) endPossession(server, overworld, uuid, body, null);
                cleanupBodyEntity(body);
                bodies.remove(uuid);
                continue;
            }

            // Handle possessed (re-embodied) players
            if (body.possessedBy != null) {
                updatePossession(server, overworld, uuid, body, player);
                continue;
            }

            // Normal astral body tracking (not possessed yet)
            if (!player.level().dimension().equals(FenroVel.ASTRAL_LEVEL_KEY)) {
                // An owner who is possessing someone else is in the overworld. Their entry is kept
                // so reclaimBody or endPossession can send them back to its pos.
                if (isPossessing(uuid)) continue; // their own body waits for them while they possess another
                cleanupBodyEntity(body);
                bodies.remove(uuid);
                continue;
            }

            // Meditating entity killed → full body death
            if (body.meditatingEntity != null && body.meditatingEntity.wasKilled()) {
                // Return first, so the kill happens in the overworld at the body's position and in
                // the previous game mode, not in spectator in the astral level.
                returnToBody(player, overworld, body);
                player.kill(overworld);
                bodies.remove(uuid);
                continue;
            }

            Vec3 playerPos = player.position();
            double distSq = playerPos.distanceToSqr(
                    body.pos.x, playerPos.y, body.pos.z
            );

            // Enforce max roam distance (XZ plane)
            double dx = playerPos.x - body.pos.x;
            double dz = playerPos.z - body.pos.z;
            double horizontalDistSq = dx * dx + dz * dz;
            if (horizontalDistSq > MAX_ROAM_DISTANCE * MAX_ROAM_DISTANCE) {
                // Warn once per excursion past the edge. The flag resets as soon as the player is
                // back inside.
                if (!body.warnedMaxRange) {
                    body.warnedMaxRange = true;
                    player.sendSystemMessage(
                            Component.literal("You have reached the edge of your astral reach. You cannot go further.")
                                    .withStyle(ChatFormatting.RED)
                    );
                }
                // Push player back inside max range
                double angle = Math.atan2(dz, dx);
                double clampedX = body.pos.x + Math.cos(angle) * MAX_ROAM_DISTANCE;
                double clampedZ = body.pos.z + Math.sin(angle) * MAX_ROAM_DISTANCE;
                player.teleportTo(clampedX, playerPos.y, clampedZ);
                // Skip the return and possession checks this tick, since the player was just
                // moved.
                continue;
            } else {
                body.warnedMaxRange = false;
            }

            // The player starts at distance 0 from their own anchor, so without this flag they
            // would return on the very first tick; they must first leave the radius and then come
            // back inside it.
            if (!body.hasMovedAway) {
                if (distSq > RETURN_RADIUS * RETURN_RADIUS) {
                    body.hasMovedAway = true;
                }
                continue;
            } else if (distSq <= RETURN_RADIUS * RETURN_RADIUS) {
                returnToBody(player, overworld, body);
                bodies.remove(uuid);
                continue;
            }

            // Possession check: touch another player's body anchor (same 3-block radius)
            for (var otherEntry : bodies.entrySet()) {
                UUID otherUuid = otherEntry.getKey();
                if (otherUuid.equals(uuid)) continue;
                AstralBody otherBody = otherEntry.getValue();
                // A body owned by someone who is possessing another body cannot be taken, so
                // chains of possession never form.
                if (otherBody.possessedBy != null || isPossessing(otherUuid)) continue; // already possessed, or its owner possesses another

                double otherDistSq = playerPos.distanceToSqr(
                        otherBody.pos.x, playerPos.y, otherBody.pos.z
                );
                if (otherDistSq <= RETURN_RADIUS * RETURN_RADIUS) {
                    // Beacon protection check (40 block radius)
                    if (isNearBeacon(overworld, otherBody.pos, 40)) {
                        player.sendSystemMessage(Component.literal("A beacon's ward prevents possession here.")
                                .withStyle(ChatFormatting.RED));
                        // The break stops other nearby anchors from being tried this tick. The
                        // message repeats on each tick the player stays in range.
                        break;
                    }
                    possessBody(server, overworld, player, otherUuid, otherBody);
                    break;
                }
            }
        }

        // Drop bodies of players who went offline and show direction hints to the rest
        // (bodies map may have already had entries removed, so iterate a fresh copy)
        for (var cleanupEntry : new HashMap<>(bodies).entrySet()) {
            UUID cleanupUuid = cleanupEntry.getKey();
            AstralBody cleanupBody = cleanupEntry.getValue();
            ServerPlayer cleanupPlayer = server.getPlayerList().getPlayer(cleanupUuid);
            if (cleanupPlayer == null || cleanupPlayer.hasDisconnected()) {
                if (cleanupBody.possessedBy != null) {
                    endPossession(server, overworld, cleanupUuid, cleanupBody, null);
                }
                cleanupBodyEntity(cleanupBody);
                bodies.remove(cleanupUuid);
                continue;
            }
            if (!cleanupPlayer.level().dimension().equals(FenroVel.ASTRAL_LEVEL_KEY)) continue;
            if (cleanupBody.possessedBy != null) continue;

            // Show direction + distance action bar every second
            if (tickCounter % 20 == 0) {
                sendDirectionActionBar(cleanupPlayer, cleanupBody);
            }
        }

        // Beacon light effects in astral realm
        if (tickCounter % 10 == 0) {
            spawnBeaconParticles(astralLevel);
        }
    }

    /**
     * Sends an action bar message telling the player which direction to go
     * to find their body, with an arrow and distance.
     */
    private static void sendDirectionActionBar(ServerPlayer player, AstralBody body) {
        Vec3 playerPos = player.position();
        double dx = body.pos.x - playerPos.x;
        double dz = body.pos.z - playerPos.z;
        double horizontalDist = Math.sqrt(dx * dx + dz * dz);
        // Under one block the bearing swings wildly, so no hint is shown.
        if (horizontalDist < 1.0) return; // already there

        // Angle from player to body in world-space degrees
        // Minecraft: 0° = +Z (south), 90° = -X (west), -90° = +X (east), ±180° = -Z (north)
        float yaw = player.getYRot();
        // atan2(-dx, dz) matches the yaw convention. A body due east (dx = 10, dz = 0) gives
        // atan2(-10, 0) = -90°, which is east.
        double angleToBody = Math.toDegrees(Math.atan2(-dx, dz));

        // Relative angle (-180 to +180), where 0 = directly in front
        double relativeAngle = angleToBody - yaw;
        while (relativeAngle > 180) relativeAngle -= 360;
        while (relativeAngle < -180) relativeAngle += 360;

        // Determine arrow direction
        String arrow;
        // The arrows cover 45° sectors centred on 0, 45, 90 and 135 degrees. A positive relative
        // angle means the body lies to the player's right.
        double absAngle = Math.abs(relativeAngle);
        if (absAngle < 22.5) arrow = "↑";
        else if (absAngle < 67.5) arrow = relativeAngle > 0 ? "↗" : "↖";
        else if (absAngle < 112.5) arrow = relativeAngle > 0 ? "→" : "←";
        else if (absAngle < 157.5) arrow = relativeAngle > 0 ? "↘" : "↙";
        else arrow = "↓";

        Component msg = Component.literal(arrow + " ").withStyle(ChatFormatting.AQUA)
                .append(Component.literal(Math.round(horizontalDist) + " blocks to body")
                        .withStyle(ChatFormatting.GRAY));

        // The true flag sends the text to the action bar, not to chat.
        player.sendSystemMessage(msg, true);
    }

    /**
     * Possess another player's body: swap inventories and skins, teleport.
     */
    private static void possessBody(MinecraftServer server, ServerLevel overworld,
                                     ServerPlayer possessor, UUID targetUuid, AstralBody targetBody) {
        UUID possessorUuid = possessor.getUUID();
        AstralBody possessorBody = bodies.get(possessorUuid);
        // The possessor must hold a body entry, because their previous mode and return point come
        // from it.
        if (possessorBody == null) return;

        // Set before anything else, so isPossessing is true for the possessor from here on.
        targetBody.possessedBy = possessorUuid;

        // Cleanup meditating entities immediately
        cleanupBodyEntity(possessorBody);
        cleanupBodyEntity(targetBody);

        // Find the target player (might be in Astral Realm)
        ServerPlayer target = server.getPlayerList().getPlayer(targetUuid);

        // Swap inventories
        if (target != null) {
            Inventory possessorInv = possessor.getInventory();
            Inventory targetInv = target.getInventory();

            // Swap all items
            Inventory temp = new Inventory(possessor, new EntityEquipment());
            temp.replaceWith(possessorInv);
            possessorInv.replaceWith(targetInv);
            targetInv.replaceWith(temp);

            // Sync both inventories to clients
            possessor.getInventory().setChanged();
            target.getInventory().setChanged();
            possessor.inventoryMenu.broadcastChanges();
            target.inventoryMenu.broadcastChanges();
        }

        // Swap skins (both players, including target)
        if (target != null) {
            swapSkins(possessor, target);
        }

        // Teleport possessor to target's body position (in Overworld)
        possessor.teleport(new TeleportTransition(
                overworld, targetBody.pos, Vec3.ZERO,
                possessor.getYRot(), possessor.getXRot(),
                Set.of(), TeleportTransition.DO_NOTHING
        ));
        // The possessor keeps their own previous mode, not the target's.
        possessor.setGameMode(possessorBody.previousMode);

        // Refresh tab lists
        if (target != null) refreshPlayerInfo(server, possessor, target);

        String targetName = target != null ? target.getName().getString() : "Unknown";
        possessor.sendSystemMessage(
                Component.literal("You have possessed " + targetName + "'s body!")
                        .withStyle(ChatFormatting.DARK_PURPLE)
        );
        if (target != null) {
            target.sendSystemMessage(
                    Component.literal(possessor.getName().getString() + " has possessed your body! Return to reclaim it.")
                            .withStyle(ChatFormatting.DARK_PURPLE)
            );
        }
    }

    /**
     * Called each tick for a body that is currently possessed.
     * Updates the body position to the possessor's, checks for return (player proximity).
     */
    private static void updatePossession(MinecraftServer server, ServerLevel overworld,
                                          UUID targetUuid, AstralBody body,
                                          ServerPlayer target) {
        // target is the body's owner, still roaming the astral level.
        UUID possessorUuid = body.possessedBy;
        ServerPlayer possessor = server.getPlayerList().getPlayer(possessorUuid);

        if (possessor == null || possessor.hasDisconnected()) {
            endPossession(server, overworld, targetUuid, body, target);
            return;
        }

        // Update possessor position
        if (!possessor.level().dimension().equals(Level.OVERWORLD)) {
            endPossession(server, overworld, targetUuid, body, target);
            return;
        }
        // The possessed body's anchor follows the possessor, so the owner has to reach wherever
        // the possessor currently stands. This update comes before the reclaim check below.
        body.pos = possessor.position();

        // Check if the real player has left the Astral Realm
        if (!target.level().dimension().equals(FenroVel.ASTRAL_LEVEL_KEY)) {
            endPossession(server, overworld, targetUuid, body, target);
            return;
        }

        // Check if the real player has returned (within 3 blocks of their possessed body)
        Vec3 targetPos = target.position();
        double distSq = targetPos.distanceToSqr(body.pos.x, targetPos.y, body.pos.z);
        if (distSq <= RETURN_RADIUS * RETURN_RADIUS) {
            reclaimBody(server, overworld, target, body, possessor);
            return;
        }
    }

    /**
     * Reclaim the body: swap inventories back, return possessor to their body.
     */
    private static void reclaimBody(MinecraftServer server, ServerLevel overworld,
                                     ServerPlayer target, AstralBody body,
                                     ServerPlayer possessor) {
        // Swap inventories back
        Inventory possessorInv = possessor.getInventory();
        Inventory targetInv = target.getInventory();
        Inventory temp = new Inventory(target, new EntityEquipment());
        temp.replaceWith(targetInv);
        targetInv.replaceWith(possessorInv);
        possessorInv.replaceWith(temp);
        target.getInventory().setChanged();
        possessor.getInventory().setChanged();
        target.inventoryMenu.broadcastChanges();
        possessor.inventoryMenu.broadcastChanges();

        // Swap skins back (target reclaims, including possessor)
        swapSkins(possessor, target);

        // Target returns to their body
        target.teleport(new TeleportTransition(
                overworld, possessor.position(), Vec3.ZERO,
                target.getYRot(), target.getXRot(),
                Set.of(), TeleportTransition.DO_NOTHING
        ));
        target.setGameMode(body.previousMode);
        AstralCommand.enableBending(target);

        // Also return the possessor (who was in target's body)
        // They get returned to THEIR own original body
        UUID possessorUuid = possessor.getUUID();
        AstralBody possessorBody = bodies.get(possessorUuid);
        // If the possessor has no entry, they stay where they are, at the owner's position.
        if (possessorBody != null) {
            possessor.teleport(new TeleportTransition(
                    overworld, possessorBody.pos, Vec3.ZERO,
                    possessor.getYRot(), possessor.getXRot(),
                    Set.of(), TeleportTransition.DO_NOTHING
            ));
            possessor.setGameMode(possessorBody.previousMode);
            AstralCommand.enableBending(possessor);
            bodies.remove(possessorUuid);
            possessor.sendSystemMessage(
                    Component.literal("Your possession has ended. You have been returned to your own body.")
                            .withStyle(ChatFormatting.YELLOW)
            );
        }

        refreshPlayerInfo(server, possessor, target);
        target.sendSystemMessage(
                Component.literal("You have reclaimed your body!")
                        .withStyle(ChatFormatting.GREEN)
        );

        // Cleanup meditating entities (even if null)
        cleanupBodyEntity(body);
        if (possessorBody != null) cleanupBodyEntity(possessorBody);

        // Cleanup map entries
        body.possessedBy = null;
        bodies.remove(target.getUUID());
    }

    /**
     * End possession without reclaiming (e.g. disconnect or leaving the dimension).
     */
    private static void endPossession(MinecraftServer server, ServerLevel overworld,
                                       UUID targetUuid, AstralBody body,
                                       ServerPlayer target) {
        UUID possessorUuid = body.possessedBy;
        ServerPlayer possessor = server.getPlayerList().getPlayer(possessorUuid);

        // Swap inventories back (target's items return)
        if (possessor != null && !possessor.hasDisconnected() && target != null) {
            Inventory possessorInv = possessor.getInventory();
            Inventory targetInv = target.getInventory();
            Inventory temp = new Inventory(target, new EntityEquipment());
            temp.replaceWith(targetInv);
            targetInv.replaceWith(possessorInv);
            possessorInv.replaceWith(temp);
            target.getInventory().setChanged();
            possessor.getInventory().setChanged();
            target.inventoryMenu.broadcastChanges();
            possessor.inventoryMenu.broadcastChanges();

            // Swap skins back
            swapSkins(possessor, target);
        }

        // Return possessor to their own body
        if (possessor != null && !possessor.hasDisconnected()) {
            AstralBody possessorBody = bodies.get(possessorUuid);
            if (possessorBody != null) {
                cleanupBodyEntity(possessorBody);
                possessor.teleport(new TeleportTransition(
                        overworld, possessorBody.pos, Vec3.ZERO,
                        possessor.getYRot(), possessor.getXRot(),
                        Set.of(), TeleportTransition.DO_NOTHING
                ));
                possessor.setGameMode(possessorBody.previousMode);
                AstralCommand.enableBending(possessor);
                bodies.remove(possessorUuid);
            }
            possessor.sendSystemMessage(
                    Component.literal("The possession has ended.")
                            .withStyle(ChatFormatting.YELLOW)
            );
        }

        if (target != null) {
            target.sendSystemMessage(
                    Component.literal("Your body is no longer possessed.")
                            .withStyle(ChatFormatting.YELLOW)
            );
        }

        if (possessor != null && target != null) refreshPlayerInfo(server, possessor, target);

        // This must be cleared before respawning. The new meditating entity is placed at body.pos,
        // which is now the possessor's last overworld position.
        body.possessedBy = null;
        // Re-spawn meditating entity if the target is still in astral realm
        if (target != null && target.level().dimension().equals(FenroVel.ASTRAL_LEVEL_KEY)) {
            spawnMeditatingEntity(overworld, target, body);
        }
    }

    /**
     * This does not touch the map; each caller removes the entry itself.
     */
    private static void returnToBody(ServerPlayer player, ServerLevel overworld, AstralBody body) {
        // Remove meditating entity before body returns
        cleanupBodyEntity(body);

        player.teleport(new TeleportTransition(
                overworld, body.pos, Vec3.ZERO,
                player.getYRot(), player.getXRot(),
                Set.of(), TeleportTransition.DO_NOTHING
        ));
        player.setGameMode(body.previousMode);

        // Re-enable bending
        AstralCommand.enableBending(player);

        player.sendSystemMessage(
                Component.literal("You have returned to your body.")
                        .withStyle(ChatFormatting.GREEN)
        );
    }

    private static void spawnBeaconParticles(ServerLevel astralLevel) {
        for (var body : bodies.values()) {
            double x = body.pos.x;
            double z = body.pos.z;
            double y = body.pos.y;

            // Vertical light column visible from far away
            for (int dy = 0; dy < 60; dy += 2) {
                astralLevel.sendParticles(
                        ParticleTypes.END_ROD,
                        x + (Math.random() - 0.5) * 0.3,
                        y + dy,
                        z + (Math.random() - 0.5) * 0.3,
                        1, 0, 0.05, 0, 0
                );
            }
        }
    }

    public static boolean hasBody(UUID uuid) {
        return bodies.containsKey(uuid);
    }

    public static BlockPos getBodyPos(UUID uuid) {
        AstralBody body = bodies.get(uuid);
        // Null when the player has no body.
        if (body == null) return null;
        return BlockPos.containing(body.pos);
    }

    /**
     * Check if a player is currently possessing someone else's body.
     */
    public static boolean isPossessing(UUID uuid) {
        // A linear scan over all bodies. At most one body should name a given possessor.
        for (var body : bodies.values()) {
            if (uuid.equals(body.possessedBy)) return true;
        }
        return false;
    }

    /**
     * Swap skins (game profile properties) between two players.
     */
    private static void swapSkins(ServerPlayer a, ServerPlayer b) {
        // The id and name are kept and only the properties (skin textures) are exchanged. This
        // reads the current profiles, so a second call swaps them back.
        GameProfile profileA = a.getGameProfile();
        GameProfile profileB = b.getGameProfile();

        // Build new profiles with swapped properties
        Multimap<String, Property> mutableA = HashMultimap.create();
        mutableA.putAll(profileB.properties());
        PropertyMap newPropsA = new PropertyMap(mutableA);

        Multimap<String, Property> mutableB = HashMultimap.create();
        mutableB.putAll(profileA.properties());
        PropertyMap newPropsB = new PropertyMap(mutableB);

        GameProfile newProfileA = new GameProfile(
                profileA.id(), profileA.name(), newPropsA);
        GameProfile newProfileB = new GameProfile(
                profileB.id(), profileB.name(), newPropsB);

        // Swap profiles on both players
        try {
            // The field is looked up by name on Player. If the lookup fails, the error is logged
            // and not rethrown, and the profiles may be left unswapped. If it fails after the
            // first set, only one profile is replaced.
            Field field = Player.class.getDeclaredField("gameProfile");
            field.setAccessible(true);
            field.set(a, newProfileA);
            field.set(b, newProfileB);
        } catch (Exception e) {
            FenroVel.LOGGER.error("Failed to swap skins", e);
        }
    }

    private static void refreshPlayerInfo(MinecraftServer server, ServerPlayer... players) {
        // Remove by UUID
        List<UUID> ids = new ArrayList<>();
        for (ServerPlayer p : players) {
            ids.add(p.getUUID());
        }
        // Removal must come before the re-add, so clients rebuild the tab entries from the new
        // profiles.
        var removePacket = new ClientboundPlayerInfoRemovePacket(ids);
        for (ServerPlayer viewer : server.getPlayerList().getPlayers()) {
            viewer.connection.send(removePacket);
        }

        // Re-add the same entries so all clients pick up the updated profiles
        var addPacket = ClientboundPlayerInfoUpdatePacket
                .createPlayerInitializing(Arrays.asList(players));
        for (ServerPlayer viewer : server.getPlayerList().getPlayers()) {
            viewer.connection.send(addPacket);
        }

        // Resend the full player state to each affected player
        for (ServerPlayer p : players) {
            server.getPlayerList().sendAllPlayerInfo(p);
        }
    }

    /**
     * Checks if a beacon is within radius blocks of a position.
     */
    private static boolean isNearBeacon(ServerLevel overworld, Vec3 pos, int radius) {
        BlockPos origin = BlockPos.containing(pos);
        // A cube scan, with a spherical distance test per beacon below.
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    BlockPos check = origin.offset(x, y, z);
                    if (overworld.getBlockState(check).getBlock() instanceof BeaconBlock) {
                        double distSq = check.distToCenterSqr(pos);
                        // The distance is measured from the beacon's block centre to the exact
                        // anchor. With radius 40 the limit is 1600.
                        if (distSq <= radius * radius) return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Spawns a meditating body entity at the anchor point in the real world.
     * Anyone can see it. If killed, the player dies.
     */
    private static void spawnMeditatingEntity(ServerLevel overworld, ServerPlayer player, AstralBody body) {
        Vec3 pos = body.pos;
        MeditatingBodyEntity medEntity =
                AstralEntities.MEDITATING_BODY.create(
                        overworld, EntitySpawnReason.COMMAND);
        // create can return null. In that case no entity is tracked and no chunk is forced, so the
        // killed-check in tick never fires for this body.
        if (medEntity != null) {
            medEntity.setPos(pos.x, pos.y, pos.z);
            medEntity.setOwner(player.getUUID(), player.getName().getString(),
                    player.getMaxHealth());
            overworld.addFreshEntity(medEntity);
            body.meditatingEntity = medEntity;
            // Keep the chunk loaded so the body doesn't vanish
            int cx = BlockPos.containing(pos).getX() >> 4;
            int cz = BlockPos.containing(pos).getZ() >> 4;
            overworld.setChunkForced(cx, cz, true);
        }
    }

    /**
     * Removes the meditating body entity from the world.
     */
    private static void cleanupBodyEntity(AstralBody body) {
        if (body.meditatingEntity != null) {
            if (body.meditatingEntity.isAlive()) {
                body.meditatingEntity.discard();
            }
            // Unforce the chunk
            if (body.meditatingEntity.level() instanceof ServerLevel sl) {
                int cx = body.meditatingEntity.blockPosition().getX() >> 4;
                int cz = body.meditatingEntity.blockPosition().getZ() >> 4;
                sl.setChunkForced(cx, cz, false);
            }
        }
        // This always nulls the field, so calling it again, or on a body with no entity, does
        // nothing.
        body.meditatingEntity = null;
    }

    /**
     * pos is mutable because possession moves the anchor. previousMode is fixed at entry and
     * restored on every way back.
     */
    private static class AstralBody {
        Vec3 pos;
        final GameType previousMode;
        boolean hasMovedAway = false;
        boolean warnedMaxRange = false;
        /** UUID of the possessing player, or null if body is not possessed. */
        UUID possessedBy = null;
        /** The meditating body entity in the real world (null for possessed bodies). */
        MeditatingBodyEntity meditatingEntity = null;

        AstralBody(Vec3 pos, GameType previousMode) {
            this.pos = pos;
            this.previousMode = previousMode;
        }
    }
}
