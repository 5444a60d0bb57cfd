package com.fenrovel;

import static com.fenrovel.Worlds.bodies;
import static com.fenrovel.Worlds.chat;
import static com.fenrovel.Worlds.join;
import static com.fenrovel.Worlds.tick;
import static com.fenrovel.Worlds.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenrovel.body.BodyManager;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class PossessionTest {

    @Test
    void possessAndReclaim() { Worlds.launch(PossessionTest.class, "reclaim"); }

    @Test
    void beaconWardsPossession() { Worlds.launch(PossessionTest.class, "ward"); }

    @Test
    void possessionEndsWhenTheOwnerLeaves() { Worlds.launch(PossessionTest.class, "ownerLeaves"); }

    @Test
    void possessionEndsWhenThePossessorDisconnects() { Worlds.launch(PossessionTest.class, "possessorLeaves"); }

    @Test
    void possessionEndsWhenTheOwnerDisconnects() { Worlds.launch(PossessionTest.class, "ownerDisconnects"); }

    /** Alice (creative, a diamond) and Bob (adventure, a stick) project; Alice roams to Bob's anchor. */
    private static ServerPlayer[] touchBobsAnchor(MinecraftServer server) {
        ServerPlayer alice = join(server, "Alice", 0.5, 30.0, 0.5);
        ServerPlayer bob = join(server, "Bob", 100.5, 30.0, 0.5);
        alice.setGameMode(GameType.CREATIVE);
        bob.setGameMode(GameType.ADVENTURE);
        alice.getInventory().setItem(0, new ItemStack(new Item("diamond"), 1));
        bob.getInventory().setItem(0, new ItemStack(new Item("stick"), 1));
        type(alice, "/astral project");
        type(bob, "/astral project");
        alice.teleportTo(20.5, 30.0, 0.5);
        bob.teleportTo(50.5, 30.0, 0.5);
        tick(server, 1);
        alice.teleportTo(101.5, 30.0, 0.5);
        tick(server, 1);
        return new ServerPlayer[] {alice, bob};
    }

    private static String item(ServerPlayer player) { return player.getInventory().getItem(0).item().name(); }

    private static String skin(ServerPlayer player) {
        return player.getGameProfile().properties().get("textures").iterator().next().value();
    }

    static void reclaim() {
        MinecraftServer server = new MinecraftServer();
        ServerPlayer[] players = touchBobsAnchor(server);
        ServerPlayer alice = players[0], bob = players[1];
        assertEquals("stick", item(alice));
        assertEquals("diamond", item(bob));
        assertEquals("Bob-skin", skin(alice));
        assertEquals("Alice-skin", skin(bob));
        assertEquals(Level.OVERWORLD, alice.level().dimension());
        assertEquals("(100.5, 30.0, 0.5)", alice.position().toString());
        assertEquals(GameType.CREATIVE, alice.gameMode());
        assertTrue(chat(alice).contains("You have possessed Bob's body!"));
        assertTrue(chat(bob).contains("Alice has possessed your body! Return to reclaim it."));
        assertTrue(bob.connection.sentPackets().stream().anyMatch(p -> p instanceof ClientboundPlayerInfoRemovePacket));
        assertTrue(bob.connection.sentPackets().stream().anyMatch(p -> p instanceof ClientboundPlayerInfoUpdatePacket));
        assertTrue(bodies(server.overworld()).isEmpty());

        ServerPlayer carol = join(server, "Carol", -20.5, 30.0, 0.5);
        type(carol, "/astral project");
        carol.teleportTo(1.5, 30.0, 0.5);
        tick(server, 5);
        assertEquals(FenroVel.ASTRAL_LEVEL_KEY, carol.level().dimension());
        alice.teleportTo(110.5, 30.0, 0.5);
        bob.teleportTo(111.5, 30.0, 0.5);
        tick(server, 1);
        assertEquals("diamond", item(alice));
        assertEquals("Alice-skin", skin(alice));
        assertEquals(Level.OVERWORLD, bob.level().dimension());
        assertEquals("(110.5, 30.0, 0.5)", bob.position().toString());
        assertEquals(GameType.ADVENTURE, bob.gameMode());
        assertEquals("(0.5, 30.0, 0.5)", alice.position().toString());
        assertEquals(GameType.CREATIVE, alice.gameMode());
        assertTrue(chat(alice).contains("Your possession has ended. You have been returned to your own body."));
        assertTrue(chat(bob).contains("You have reclaimed your body!"));
        assertFalse(BodyManager.hasBody(alice.getUUID()) || BodyManager.hasBody(bob.getUUID()));
    }

    static void ward() {
        MinecraftServer server = new MinecraftServer();
        server.overworld().setBlockAndUpdate(new BlockPos(103, 31, 2), Blocks.BEACON.defaultBlockState());
        ServerPlayer[] players = touchBobsAnchor(server);
        assertEquals(FenroVel.ASTRAL_LEVEL_KEY, players[0].level().dimension());
        assertEquals("diamond", item(players[0]));
        assertTrue(chat(players[0]).contains("A beacon's ward prevents possession here."));
    }

    static void ownerLeaves() {
        MinecraftServer server = new MinecraftServer();
        ServerPlayer[] players = touchBobsAnchor(server);
        ServerPlayer alice = players[0], bob = players[1];
        bob.teleport(new TeleportTransition(server.overworld(), bob.position(), Vec3.ZERO, 0, 0, Set.of(), TeleportTransition.DO_NOTHING));
        tick(server, 1);
        assertEquals("diamond", item(alice));
        assertEquals("(0.5, 30.0, 0.5)", alice.position().toString());
        assertEquals(GameType.CREATIVE, alice.gameMode());
        assertTrue(chat(alice).contains("The possession has ended."));
        assertTrue(chat(bob).contains("Your body is no longer possessed."));
    }

    static void possessorLeaves() {
        MinecraftServer server = new MinecraftServer();
        ServerPlayer[] players = touchBobsAnchor(server);
        server.getPlayerList().remove(players[0]);
        tick(server, 1);
        assertTrue(chat(players[1]).contains("Your body is no longer possessed."));
        assertEquals(1, bodies(server.overworld()).size());
        tick(server, 1);
        assertFalse(BodyManager.hasBody(players[0].getUUID()));
    }

    static void ownerDisconnects() {
        MinecraftServer server = new MinecraftServer();
        ServerPlayer[] players = touchBobsAnchor(server);
        server.getPlayerList().remove(players[1]);
        tick(server, 1);
        assertEquals("(0.5, 30.0, 0.5)", players[0].position().toString());
        assertTrue(chat(players[0]).contains("The possession has ended."));
    }
}
