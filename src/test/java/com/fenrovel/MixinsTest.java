package com.fenrovel;

import static com.fenrovel.Worlds.chat;
import static com.fenrovel.Worlds.join;
import static com.fenrovel.Worlds.tick;
import static com.fenrovel.Worlds.type;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class MixinsTest {

    @Test
    void commandsAreBlockedInTheAstral() { Worlds.launch(MixinsTest.class, "blocked"); }

    @Test
    void noCustomSpawnersInTheAstral() { Worlds.launch(MixinsTest.class, "spawners"); }

    static void blocked() {
        MinecraftServer server = new MinecraftServer();
        Commands commands = server.getCommands();
        int[] homes = {0};
        commands.getDispatcher().register(Commands.literal("home").executes(context -> ++homes[0]));
        ServerPlayer alice = join(server, "Alice", 0.5, 30.0, 0.5);
        type(alice, "/home");
        assertEquals(1, homes[0]);

        type(alice, "/astral project");
        for (String command : List.of("/spawn", "home", "/SetHome here", "/setspawn", "/RTP", "/back", "/tpaccept Bob", "/tpa Bob")) {
            int before = chat(alice).size();
            type(alice, command);
            assertEquals(List.of("This command is blocked in the Astral dimension.", "Body location: 0, 30, 0"),
                    chat(alice).subList(before, chat(alice).size()));
        }
        commands.performCommand(commands.getDispatcher().parse("home", alice.createCommandSourceStack()), "home");
        assertEquals(1, homes[0]);
        assertEquals(List.of("This command is blocked in the Astral dimension.", "Body location: 0, 30, 0"),
                chat(alice).subList(chat(alice).size() - 2, chat(alice).size()));

        type(alice, "/astral project");
        assertEquals("You are already in the Astral dimension.", chat(alice).get(chat(alice).size() - 1));
        commands.performPrefixedCommand(server.createCommandSourceStack(), "/home");
        assertEquals(2, homes[0]);
    }

    static void spawners() {
        MinecraftServer server = new MinecraftServer();
        tick(server, 3);
        assertEquals(3, server.overworld().customSpawnerRuns());
        assertEquals(0, FenroVel.getAstralLevel(server).customSpawnerRuns());
    }
}
