/*
 * Shows astral players effects at structures found in the matching overworld chunks, but only
 * while at least one player is in the astral level. Every 100 ticks it rebuilds a list of
 * structure centers. It does this by reading structure starts in a 33×33 chunk square of the
 * overworld around each astral player's chunk. Every 120 ticks it plays an explosion sound at each
 * listed center. Every 5 ticks it sends each astral player particles around each center. The list
 * is static state shared by the scan and both effects, so the effects always use the most recent
 * scan.
 */
package com.fenrovel.aura;

import com.fenrovel.FenroVel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureAuraManager {
    /**
     * A radius of 16 makes dx and dz each run from -16 to 16, which is 33 chunks per axis and 1089
     * chunk lookups per astral player per scan.
     */
    private static final int SCAN_RADIUS_CHUNKS = 16;
    private static final int PARTICLE_INTERVAL = 5;
    /**
     * On a tick such as 600, the scan, sound and particles all fire together; the scan runs first,
     * so that tick's effects already use the new list.
     */
    private static final int SCAN_INTERVAL = 100;
    private static final int SOUND_INTERVAL = 120;

    private static int tickCounter = 0;
    private static final List<BlockPos> knownStructurePositions = new ArrayList<>();

    public static void tick(MinecraftServer server) {
        tickCounter++;

        // Get overworld and astral level
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        if (overworld == null) return;
        ServerLevel astralLevel = FenroVel.getAstralLevel(server);
        if (astralLevel == null) return;

        // No players in astral -> no effects
        if (astralLevel.players().isEmpty()) return;

        // Periodically scan for structures
        if (tickCounter % SCAN_INTERVAL == 0) {
            scanForStructures(overworld, astralLevel);
        }

        // Occasional explosion sound at each known structure
        if (tickCounter % SOUND_INTERVAL == 0) {
            for (BlockPos pos : knownStructurePositions) {
                // Passing null as the player sends the sound to every nearby listener, at volume
                // 0.5 and pitch 0.6, centred on the block.
                astralLevel.playSound(null,
                        pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                        SoundEvents.GENERIC_EXPLODE, SoundSource.BLOCKS, 0.5f, 0.6f);
            }
        }

        // Spawn decorative particles near each known structure
        if (tickCounter % PARTICLE_INTERVAL != 0) return;
        for (ServerPlayer player : astralLevel.players()) {
            for (BlockPos pos : knownStructurePositions) {
                spawnAuraParticles(astralLevel, player, pos);
            }
        }
    }

    private static void scanForStructures(ServerLevel overworld, ServerLevel astralLevel) {
        // Clearing first means a scan that finds nothing leaves the list empty. Centers are
        // appended without deduplication, so two players whose squares overlap add a shared
        // structure once each.
        knownStructurePositions.clear();

        for (ServerPlayer player : astralLevel.players()) {
            ChunkPos playerChunk = player.chunkPosition();

            FenroVel.LOGGER.info("Scanning for structures around astral player at chunk [{}, {}]",
                    playerChunk.x(), playerChunk.z());

            for (int dx = -SCAN_RADIUS_CHUNKS; dx <= SCAN_RADIUS_CHUNKS; dx++) {
                for (int dz = -SCAN_RADIUS_CHUNKS; dz <= SCAN_RADIUS_CHUNKS; dz++) {
                    int cx = playerChunk.x() + dx;
                    int cz = playerChunk.z() + dz;

                    // Get the matching overworld chunk
                    ChunkAccess chunk;
                    try {
                        // Asking for the chunk at the STRUCTURE_STARTS status with load set to
                        // true can load chunks, or generate them up to that stage, even if no
                        // player has visited them.
                        chunk = overworld.getChunk(cx, cz, ChunkStatus.STRUCTURE_STARTS, true);
                    } catch (Exception e) {
                        // A failed lookup is logged and skipped so one chunk cannot stop the rest
                        // of the scan.
                        FenroVel.LOGGER.warn("Failed to load chunk [{}, {}] for structures: {}",
                                cx, cz, e.getMessage());
                        continue;
                    }
                    if (chunk == null) continue;
                    // Access structures
                    Map<Structure, StructureStart> starts = chunk.getAllStarts();
                    if (starts.isEmpty()) continue;
                    for (StructureStart start : starts.values()) {
                        if (!start.isValid()) continue;

                        // Position found!
                        BlockPos center = start.getBoundingBox().getCenter();
                        knownStructurePositions.add(center);
                        FenroVel.LOGGER.info("Structure aura found at [{}, {}, {}] in chunk [{}, {}]",
                                center.getX(), center.getY(), center.getZ(),
                                center.getX() >> 4, center.getZ() >> 4);
                    }
                }
            }
        }

        FenroVel.LOGGER.info("Structure aura scan complete: {} structures found near {} astral players",
                knownStructurePositions.size(), astralLevel.players().size());
    }

    private static void spawnAuraParticles(ServerLevel astralLevel, ServerPlayer viewer, BlockPos structurePos) {
        double x = structurePos.getX() + 0.5;
        // The height comes from the viewer, not the structure, so the effects appear around the
        // player's own level; x and z are offset by 0.5 to centre on the block.
        double y = viewer.getY();
        double z = structurePos.getZ() + 0.5;


        // Places 24 flames 15 degrees apart, each at a random radius from 2.0 up to 3.5 and a
        // random height up to 8 blocks above the viewer.
        for (int i = 0; i < 24; i++) {
            double angle = 2 * Math.PI * i / 24.0;
            double radius = 2.0 + Math.random() * 1.5;
            double px = x + Math.cos(angle) * radius;
            double pz = z + Math.sin(angle) * radius;
            // This overload sends the particle only to the given viewer, so each astral player
            // gets their own copy of the aura.
            astralLevel.sendParticles(viewer, ParticleTypes.SOUL_FIRE_FLAME,
                    false, false, px, y + Math.random() * 8.0, pz,
                    1, 0, 0.05, 0, 0.01);
        }

        // Adds six end-rod particles 2 blocks above the viewer's height, spread by 0.5, 1.0 and
        // 0.5 on the x, y and z axes.
        astralLevel.sendParticles(viewer, ParticleTypes.END_ROD,
                false, false, x, y + 2.0, z,
                6, 0.5, 1.0, 0.5, 0.03);

        // Adds 12 smoke particles at random angles, at a radius from 0.5 up to 3.0 and a height up
        // to 10 blocks above the viewer.
        for (int i = 0; i < 12; i++) {
            double angle = Math.random() * 2 * Math.PI;
            double radius = 0.5 + Math.random() * 2.5;
            astralLevel.sendParticles(viewer, ParticleTypes.SMOKE,
                    false, false,
                    x + Math.cos(angle) * radius, y + Math.random() * 10,
                    z + Math.sin(angle) * radius,
                    1, 0, 0.03, 0, 0.01);
        }

    }
}
