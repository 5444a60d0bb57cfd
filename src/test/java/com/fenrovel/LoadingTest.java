package com.fenrovel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenrovel.entity.AstralEntities;
import com.fenrovel.mixin.GameRendererAccessor;

import java.util.Arrays;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import org.junit.jupiter.api.Test;

class LoadingTest {

    @Test
    void modLoadsThroughTheLauncher() {
        Worlds.launch(LoadingTest.class, "loads");
    }

    static void loads() {
        assertEquals(AstralEntities.FRACTAL, BuiltInRegistries.ENTITY_TYPE.getValue(AstralEntities.FRACTAL_KEY.identifier()));
        assertEquals(AstralEntities.PLAYER_LIGHT, BuiltInRegistries.ENTITY_TYPE.getValue(AstralEntities.PLAYER_LIGHT_KEY.identifier()));
        assertEquals(AstralEntities.MEDITATING_BODY, BuiltInRegistries.ENTITY_TYPE.getValue(AstralEntities.MEDITATING_BODY_KEY.identifier()));
        assertNotNull(EntityRendererRegistry.get(AstralEntities.MEDITATING_BODY));

        MinecraftServer server = new MinecraftServer();
        assertNotNull(FenroVel.getAstralLevel(server));
        var parse = server.getCommands().getDispatcher().parse("astral project", server.createCommandSourceStack());
        assertTrue(parse.getRemaining().isEmpty());
        assertNotNull(parse.getContext().getCommand());

        assertTrue(hasHandler(Commands.class, "fenrovel$blockPrefixed"));
        assertTrue(hasHandler(Commands.class, "fenrovel$blockPerform"));
        assertTrue(hasHandler(ServerLevel.class, "fenrovel$cancelCustomSpawners"));
        assertTrue(GameRendererAccessor.class.isAssignableFrom(GameRenderer.class));
    }

    private static boolean hasHandler(Class<?> target, String handler) {
        return Arrays.stream(target.getDeclaredMethods()).anyMatch(m -> m.getName().endsWith(handler));
    }
}
