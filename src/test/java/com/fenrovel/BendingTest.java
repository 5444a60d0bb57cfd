package com.fenrovel;

import static com.fenrovel.Worlds.chat;
import static com.fenrovel.Worlds.join;
import static com.fenrovel.Worlds.tick;
import static com.fenrovel.Worlds.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fractalbending.core.FractalBendingCore;
import com.fractalbending.core.storage.BendingUserStore;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class BendingTest {

    @Test
    void eachElementProjectsOnlyInItsPlace() { Worlds.launch(BendingTest.class, "elements"); }

    @Test
    void bendingIsOffWhileProjected() { Worlds.launch(BendingTest.class, "disabled"); }

    private static int players;

    /** Whether a new player of that element at (x, y, 0.5) may project; else the last thing they were told. */
    private static String project(MinecraftServer server, String element, double x, double y) {
        ServerPlayer player = join(server, "Player" + players++, x, y, 0.5);
        FractalBendingCore.user(player).element(element);
        type(player, "/astral project");
        List<String> chat = chat(player);
        return player.level() == FenroVel.getAstralLevel(server) ? "projected" : chat.get(chat.size() - 1);
    }

    static void elements() {
        MinecraftServer server = new MinecraftServer();
        assertEquals("You must choose a bending element before astral projecting.", project(server, null, 0.5, 30));
        assertEquals("projected", project(server, "earth", 0.5, 41.9));
        assertEquals("Earthbenders can only astral project below y=42.", project(server, "earth", 0.5, 42));
        assertEquals("Airbenders can only astral project in mountain biomes.", project(server, "air", 0.5, 70));
        assertEquals("Waterbenders can only astral project in cold or ocean biomes.", project(server, "water", 0.5, 70));
        assertEquals("Firebenders can only astral project within 6 blocks of a campfire or fire source.", project(server, "fire", 0.5, 70));

        server.overworld().setBlockAndUpdate(new BlockPos(106, 70, 0), Blocks.SOUL_CAMPFIRE.defaultBlockState());
        assertEquals("projected", project(server, "fire", 100.5, 70));
        assertEquals("Firebenders can only astral project within 6 blocks of a campfire or fire source.", project(server, "fire", 99.5, 70));

        server.overworld().setBiome(new Holder<>(new Biome(0.1f), Set.of()));
        assertEquals("projected", project(server, "water", 0.5, 70));
        server.overworld().setBiome(new Holder<>(new Biome(0.8f), Set.of(BiomeTags.IS_OCEAN)));
        assertEquals("projected", project(server, "water", 0.5, 70));
        server.overworld().setBiome(new Holder<>(new Biome(0.8f), Set.of(BiomeTags.IS_MOUNTAIN)));
        assertEquals("projected", project(server, "air", 0.5, 70));
    }

    static void disabled() {
        MinecraftServer server = new MinecraftServer();
        ServerPlayer alice = join(server, "Alice", 0.5, 30.0, 0.5);
        type(alice, "/astral project");
        assertFalse(FractalBendingCore.user(alice).bendingEnabled());
        assertEquals(1, BendingUserStore.dirtyMarks());
        assertTrue(chat(alice).contains("Bending has been disabled in the Astral dimension."));

        alice.teleportTo(0.5, 30.0, 10.5);
        tick(server, 1);
        alice.teleportTo(0.5, 30.0, 0.5);
        tick(server, 1);
        assertTrue(FractalBendingCore.user(alice).bendingEnabled());
        assertEquals(2, BendingUserStore.dirtyMarks());
        assertTrue(chat(alice).contains("Bending has been restored."));
    }
}
