package com.fenrovel;

import static com.fenrovel.Worlds.all;
import static com.fenrovel.Worlds.join;
import static com.fenrovel.Worlds.tick;
import static com.fenrovel.Worlds.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenrovel.entity.AstralEntities;
import com.fenrovel.entity.FractalEntity;
import com.fenrovel.entity.PlayerLightEntity;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class AstralSightsTest {

    @Test
    void fractalsSpawnDriftAndSave() { Worlds.launch(AstralSightsTest.class, "fractals"); }

    @Test
    void structureAurasShowToAstralPlayers() { Worlds.launch(AstralSightsTest.class, "auras"); }

    @Test
    void unprojectedPlayersStandAsLights() { Worlds.launch(AstralSightsTest.class, "lights"); }

    static void fractals() {
        MinecraftServer server = new MinecraftServer();
        ServerLevel astral = FenroVel.getAstralLevel(server);
        type(join(server, "Alice", 0.5, 30.0, 0.5), "/astral project");
        tick(server, 30);
        assertTrue(all(astral, FractalEntity.class).isEmpty());
        tick(server, 1);
        FractalEntity fractal = all(astral, FractalEntity.class).get(0);
        double distance = Math.hypot(fractal.getX() - 0.5, fractal.getZ() - 0.5);
        assertTrue(distance >= 24 && distance <= 128 && fractal.getY() >= 60 && fractal.getY() <= 120);

        Vec3 before = fractal.position();
        tick(server, 1);
        assertTrue(before.distanceTo(fractal.position()) > 0);
        ValueOutput saved = new ValueOutput();
        fractal.saveWithoutId(saved);
        FractalEntity loaded = AstralEntities.FRACTAL.create(astral, EntitySpawnReason.COMMAND);
        loaded.load(new ValueInput(saved.values()));
        assertEquals(fractal.getPhaseOffset(), loaded.getPhaseOffset());
        assertEquals(fractal.getHueOffset(), loaded.getHueOffset());
        assertEquals(fractal.getScale(), loaded.getScale());

        fractal.discard();
        for (int i = 0; i < 39; i++) {
            FractalEntity extra = AstralEntities.FRACTAL.create(astral, EntitySpawnReason.COMMAND);
            extra.setPos(i, 80.0, 0.5);
            astral.addFreshEntity(extra);
        }
        tick(server, 31);
        assertEquals(39, all(astral, FractalEntity.class).size());
    }

    static void auras() {
        MinecraftServer server = new MinecraftServer();
        ServerLevel astral = FenroVel.getAstralLevel(server);
        server.overworld().getChunk(2, 3, ChunkStatus.FULL, true).setStartForStructure(new Structure("village"),
                new StructureStart(new Structure("village"), new ChunkPos(2, 3), List.of(new BoundingBox(32, 60, 48, 47, 80, 63))));
        server.overworld().getChunk(2, 3, ChunkStatus.FULL, true).setStartForStructure(new Structure("failed"),
                new StructureStart(new Structure("failed"), new ChunkPos(2, 3), List.of()));
        ServerPlayer alice = join(server, "Alice", 0.5, 30.0, 0.5);
        tick(server, 120);
        assertTrue(astral.sentParticles().stream().noneMatch(p -> p.type() == ParticleTypes.SOUL_FIRE_FLAME));
        assertTrue(astral.playedSounds().isEmpty());

        type(alice, "/astral project");
        tick(server, 79);
        assertTrue(astral.sentParticles().stream().noneMatch(p -> p.viewer() == alice));
        tick(server, 1);
        assertEquals(24, astral.sentParticles().stream().filter(p -> p.viewer() == alice
                && p.type() == ParticleTypes.SOUL_FIRE_FLAME && Math.abs(p.x() - 40.5) <= 3.5).count());
        assertTrue(astral.sentParticles().stream().anyMatch(p -> p.viewer() == alice && p.type() == ParticleTypes.END_ROD));
        assertTrue(astral.sentParticles().stream().anyMatch(p -> p.viewer() == alice && p.type() == ParticleTypes.SMOKE));
        tick(server, 40);
        ServerLevel.PlayedSound sound = astral.playedSounds().get(0);
        assertEquals(List.of(40.5, 70.5, 56.5), List.of(sound.x(), sound.y(), sound.z()));
    }

    static void lights() {
        MinecraftServer server = new MinecraftServer();
        ServerLevel astral = FenroVel.getAstralLevel(server);
        ServerPlayer alice = join(server, "Alice", 0.5, 30.0, 0.5);
        ServerPlayer bob = join(server, "Bob", 40.5, 30.0, 0.5);
        tick(server, 10);
        assertEquals(2, all(astral, PlayerLightEntity.class).size());
        bob.teleportTo(60.5, 31.0, 2.5);
        type(alice, "/astral project");
        tick(server, 10);
        PlayerLightEntity light = all(astral, PlayerLightEntity.class).get(0);
        assertEquals(1, all(astral, PlayerLightEntity.class).size());
        assertEquals(bob.getUUID(), light.getLinkedPlayer());
        assertEquals(bob.position().toString(), light.position().toString());

        light.hurtServer(astral, new DamageSource(null), 1.0f);
        assertFalse(light.isRemoved());
        assertNull(bob.getEffect(MobEffects.SLOWNESS));
        light.hurtServer(astral, new DamageSource(alice), 1.0f);
        assertTrue(light.isRemoved());
        assertEquals(1, bob.getEffect(MobEffects.SLOWNESS).getAmplifier());
        assertEquals(100, bob.getEffect(MobEffects.SLOWNESS).getDuration());

        tick(server, 10);
        assertEquals(1, all(astral, PlayerLightEntity.class).size());
        server.stopServer();
        assertTrue(all(astral, PlayerLightEntity.class).isEmpty());
    }
}
