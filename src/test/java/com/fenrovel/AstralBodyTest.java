package com.fenrovel;

import static com.fenrovel.Worlds.bodies;
import static com.fenrovel.Worlds.chat;
import static com.fenrovel.Worlds.join;
import static com.fenrovel.Worlds.tick;
import static com.fenrovel.Worlds.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenrovel.entity.AstralEntities;
import com.fenrovel.entity.MeditatingBodyEntity;

import java.util.List;
import java.util.Set;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class AstralBodyTest {

    @Test
    void projectLeavesTheBodyMeditating() { Worlds.launch(AstralBodyTest.class, "project"); }

    @Test
    void projectRefusals() { Worlds.launch(AstralBodyTest.class, "refusals"); }

    @Test
    void comingBackToTheBodyReturns() { Worlds.launch(AstralBodyTest.class, "returns"); }

    @Test
    void roamLimitAndDirectionHint() { Worlds.launch(AstralBodyTest.class, "roamAndHint"); }

    @Test
    void killedBodyKillsItsOwner() { Worlds.launch(AstralBodyTest.class, "bodyKilled"); }

    @Test
    void offlinePlayersLoseTheirBodies() { Worlds.launch(AstralBodyTest.class, "offline"); }

    static void project() {
        MinecraftServer server = new MinecraftServer();
        ServerPlayer alice = join(server, "Alice", 10.5, 30.0, 20.5);
        type(alice, "/astral project");

        assertEquals(FenroVel.ASTRAL_LEVEL_KEY, alice.level().dimension());
        assertEquals(GameType.SPECTATOR, alice.gameMode());
        assertEquals(10.5, alice.getX());
        assertEquals(20.5, alice.getZ());
        assertTrue(chat(alice).contains("Body location: 10, 30, 20"));
        MeditatingBodyEntity body = bodies(server.overworld()).get(0);
        assertEquals("Alice (Meditating)", body.getName().getString());
        assertEquals(alice.position().toString(), body.position().toString());
        assertEquals(Set.of(new ChunkPos(0, 1)), server.overworld().getForceLoadedChunks());
    }

    static void refusals() {
        MinecraftServer server = new MinecraftServer();
        ServerPlayer alice = join(server, "Alice", 0.5, 30.0, 0.5);
        type(alice, "/astral project");
        type(alice, "/astral project");
        assertEquals("You are already in the Astral dimension.", last(chat(alice)));

        alice.teleport(new TeleportTransition(server.overworld(), alice.position(), Vec3.ZERO, 0, 0, Set.of(), TeleportTransition.DO_NOTHING));
        type(alice, "/astral project");
        assertEquals("Your spirit is already wandering the Astral.", last(chat(alice)));

        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "/astral project");
        assertEquals("A player is required to run this command here", last(server.consoleMessages()).getString());
        assertEquals(1, bodies(server.overworld()).size());
    }

    static void returns() {
        MinecraftServer server = new MinecraftServer();
        ServerPlayer alice = join(server, "Alice", 0.5, 30.0, 0.5);
        alice.setGameMode(GameType.CREATIVE);
        type(alice, "/astral project");
        alice.teleportTo(0.5, 30.0, 2.5);
        tick(server, 2);
        assertEquals(FenroVel.ASTRAL_LEVEL_KEY, alice.level().dimension());

        alice.teleportTo(0.5, 30.0, 10.5);
        tick(server, 1);
        alice.teleportTo(2.5, 30.0, 0.5);
        tick(server, 1);
        assertEquals(Level.OVERWORLD, alice.level().dimension());
        assertEquals(GameType.CREATIVE, alice.gameMode());
        assertEquals("(0.5, 30.0, 0.5)", alice.position().toString());
        assertEquals("You have returned to your body.", last(chat(alice)));
        assertTrue(bodies(server.overworld()).isEmpty());
        assertTrue(server.overworld().getForceLoadedChunks().isEmpty());
    }

    static void roamAndHint() {
        MinecraftServer server = new MinecraftServer();
        ServerPlayer alice = join(server, "Alice", 0.5, 30.0, 0.5);
        type(alice, "/astral project");
        alice.teleportTo(600.5, 30.0, 800.5);
        tick(server, 3);
        assertEquals(1, chat(alice).stream().filter(m -> m.startsWith("You have reached the edge of your astral reach")).count());
        assertEquals(480.5, alice.getX(), 1e-6);
        assertEquals(640.5, alice.getZ(), 1e-6);

        alice.teleportTo(0.5, 30.0, 50.5);
        tick(server, 16);
        assertTrue(alice.actionBarMessages().isEmpty());
        tick(server, 1);
        alice.setYRot(180.0f);
        tick(server, 20);
        assertEquals(List.of("↓ 50 blocks to body", "↑ 50 blocks to body"),
                alice.actionBarMessages().stream().map(Component::getString).toList());
        assertFalse(chat(alice).contains("↑ 50 blocks to body"));
    }

    static void bodyKilled() {
        MinecraftServer server = new MinecraftServer();
        ServerLevel overworld = server.overworld();
        ServerPlayer alice = join(server, "Alice", 0.5, 30.0, 0.5);
        ServerPlayer bob = join(server, "Bob", 5.5, 30.0, 0.5);
        type(alice, "/astral project");
        MeditatingBodyEntity body = bodies(overworld).get(0);
        body.hurtServer(overworld, new DamageSource(bob), 5.0f);
        assertEquals(15.0f, body.getHealth());

        ValueOutput saved = new ValueOutput();
        body.saveWithoutId(saved);
        MeditatingBodyEntity loaded = AstralEntities.MEDITATING_BODY.create(overworld, EntitySpawnReason.COMMAND);
        loaded.load(new ValueInput(saved.values()));
        assertEquals(alice.getUUID(), loaded.getOwnerUuid());
        assertEquals(15.0f, loaded.getHealth());
        assertEquals(20.0f, loaded.getMaxHealth());
        assertFalse(loaded.wasKilled());

        body.hurtServer(overworld, new DamageSource(bob), 15.0f);
        assertTrue(body.isRemoved());
        tick(server, 1);
        assertEquals(Level.OVERWORLD, alice.level().dimension());
        assertTrue(alice.isDeadOrDying());
    }

    static void offline() {
        MinecraftServer server = new MinecraftServer();
        ServerPlayer alice = join(server, "Alice", 0.5, 30.0, 0.5);
        type(alice, "/astral project");
        tick(server, 10);
        assertEquals(30, FenroVel.getAstralLevel(server).sentParticles().stream()
                .filter(p -> p.type() == ParticleTypes.END_ROD && Math.abs(p.x() - 0.5) <= 0.15).count());

        server.getPlayerList().remove(alice);
        tick(server, 1);
        assertTrue(bodies(server.overworld()).isEmpty());
        assertTrue(server.overworld().getForceLoadedChunks().isEmpty());
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }
}
