// Stand-in for Minecraft's ServerLevel: ticks its entities and custom spawners, keeps chunks with their
// structure starts and forced chunks, and records the particles and sounds it is asked to send.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Map<ChunkPos, ChunkAccess> chunks = new HashMap<>();
    private final Set<ChunkPos> forcedChunks = new HashSet<>();
    private final List<SentParticles> particles = new ArrayList<>();
    private final List<PlayedSound> sounds = new ArrayList<>();
    private int customSpawnerRuns;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    /**
     * Runs each entity's own tick and counts one spawner run; unlike Minecraft it does no chunk,
     * weather, time or block ticking.
     */
    public void tick() {
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) entity.tick();
        }
        tickCustomSpawners(true);
    }

    /**
     * Only counts the call and ignores spawnEnemies; Minecraft runs each custom spawner here.
     */
    public void tickCustomSpawners(boolean spawnEnemies) { customSpawnerRuns++; }

    public int customSpawnerRuns() { return customSpawnerRuns; }

    public List<ServerPlayer> players() { return getPlayers(p -> true); }

    public List<ServerPlayer> getPlayers(Predicate<? super ServerPlayer> filter) {
        return entities.stream().filter(e -> e instanceof ServerPlayer).map(e -> (ServerPlayer) e).filter(filter).toList();
    }

    /**
     * The status is ignored, so nothing is loaded or generated; with create false only chunks made
     * earlier by this method are found.
     */
    public ChunkAccess getChunk(int x, int z, ChunkStatus status, boolean create) {
        ChunkPos pos = new ChunkPos(x, z);
        return create ? chunks.computeIfAbsent(pos, ChunkAccess::new) : chunks.get(pos);
    }

    public boolean setChunkForced(int x, int z, boolean forced) {
        return forced ? forcedChunks.add(new ChunkPos(x, z)) : forcedChunks.remove(new ChunkPos(x, z));
    }

    public Set<ChunkPos> getForceLoadedChunks() { return forcedChunks; }

    /**
     * Spread and speed are ignored, and the result counts every player in the level; Minecraft
     * counts only players near enough to receive the particles.
     */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        particles.add(new SentParticles(null, type, x, y, z, count));
        return players().size();
    }

    /**
     * Always true; Minecraft returns false when the viewer is too far away.
     */
    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer viewer, T type, boolean overrideLimiter, boolean alwaysShow,
                                                             double x, double y, double z, int count,
                                                             double xDist, double yDist, double zDist, double speed) {
        particles.add(new SentParticles(viewer, type, x, y, z, count));
        return true;
    }

    /**
     * Records only the sound and position, ignoring except, source, volume and pitch.
     */
    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new PlayedSound(sound, x, y, z));
    }

    public List<SentParticles> sentParticles() { return particles; }

    public List<PlayedSound> playedSounds() { return sounds; }

    /** Particles sent to one viewer, or to every player of the level when viewer is null. */
    public record SentParticles(ServerPlayer viewer, ParticleOptions type, double x, double y, double z, int count) {
    }

    public record PlayedSound(SoundEvent sound, double x, double y, double z) {
    }
}
