/*
 * Sets up the mod when it loads. It registers three entity types in the built-in entity registry
 * and adds a command through command registration. It then hooks four managers to the end of every
 * server tick and empties the player-light tracking when the server stops. The shared keys let
 * other classes find the astral dimension by the fenrovel:the_astral id.
 */
package com.fenrovel;

import com.fenrovel.aura.PlayerLightManager;
import com.fenrovel.aura.StructureAuraManager;
import com.fenrovel.body.BodyManager;
import com.fenrovel.command.AstralCommand;
import com.fenrovel.entity.AstralEntities;
import com.fenrovel.entity.FractalSpawner;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FenroVel implements ModInitializer {
    public static final String MOD_ID = "fenrovel";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * getAstralLevel resolves this key on each call, and the result is null when the server has no
     * such level loaded, so every caller checks it before use.
     */
    public static final ResourceKey<Level> ASTRAL_LEVEL_KEY =
            ResourceKey.create(Registries.DIMENSION,
                    Identifier.parse("fenrovel:the_astral"));

    public static final Identifier GREYSCALE_EFFECT_ID =
            Identifier.parse("fenrovel:greyscale");

    @Override
    public void onInitialize() {
        LOGGER.info("Initializing Astral Realm - The mirror dimension.");

        Registry.register(BuiltInRegistries.ENTITY_TYPE,
                AstralEntities.FRACTAL_KEY.identifier(),
                AstralEntities.FRACTAL);

        Registry.register(BuiltInRegistries.ENTITY_TYPE,
                AstralEntities.PLAYER_LIGHT_KEY.identifier(),
                AstralEntities.PLAYER_LIGHT);

        Registry.register(BuiltInRegistries.ENTITY_TYPE,
                AstralEntities.MEDITATING_BODY_KEY.identifier(),
                AstralEntities.MEDITATING_BODY);

        // The lambda ignores registry access and environment, so the command is added whatever the
        // server environment.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                AstralCommand.register(dispatcher)
        );

        // These handlers run in the order they are registered, so BodyManager has ticked before
        // PlayerLightManager reads BodyManager.hasBody in the same tick.
        ServerTickEvents.END_SERVER_TICK.register(BodyManager::tick);
        ServerTickEvents.END_SERVER_TICK.register(FractalSpawner::tick);
        ServerTickEvents.END_SERVER_TICK.register(StructureAuraManager::tick);
        ServerTickEvents.END_SERVER_TICK.register(PlayerLightManager::tick);
        // The light map is static and outlives any one server, so it is emptied here before a
        // later server in the same process can see old entities.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> PlayerLightManager.clearAll());
    }

    public static ServerLevel getAstralLevel(MinecraftServer server) {
        return server.getLevel(ASTRAL_LEVEL_KEY);
    }
}
