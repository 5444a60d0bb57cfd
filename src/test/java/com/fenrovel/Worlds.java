package com.fenrovel;

import com.fractalbending.core.FractalBendingCore;
import com.fenrovel.entity.MeditatingBodyEntity;
import com.google.common.collect.ImmutableMultimap;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.authlib.properties.PropertyMap;

import java.util.List;
import java.util.UUID;

import net.fabricmc.loader.launch.Launcher;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

/** The host's part for the tests: players joined to a server, typed commands, ticks. Runs inside the launcher. */
public final class Worlds {

    /** Runs the static method of the test class in a fresh launch: mod loaded, mixins applied. */
    public static void launch(Class<?> test, String method) {
        Launcher.run(test.getName(), method);
    }

    /** A player with a skin who bends earth: below y 42 they may project. */
    public static ServerPlayer join(MinecraftServer server, String name, double x, double y, double z) {
        // The id is derived from the name, so one name always gives the same UUID.
        ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name,
                new PropertyMap(ImmutableMultimap.of("textures", new Property("textures", name + "-skin", null)))));
        player.setPos(x, y, z);
        FractalBendingCore.user(player).element("earth");
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    public static void type(ServerPlayer player, String command) {
        // Uses the player's own command source, so replies land in their chat. A leading slash may
        // be given or left off.
        player.getServer().getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
    }

    public static void tick(MinecraftServer server, int ticks) {
        // Runs on the calling thread. Zero or negative ticks run none.
        for (int i = 0; i < ticks; i++) server.tickServer();
    }

    public static <T extends Entity> List<T> all(ServerLevel level, Class<T> type) {
        // A box of ±10,000,000 blocks across and ±1,000 up and down stands for the level. Entities
        // outside it are not returned.
        return level.getEntitiesOfClass(type, new AABB(-1e7, -1e3, -1e7, 1e7, 1e3, 1e7));
    }

    public static List<MeditatingBodyEntity> bodies(ServerLevel level) {
        return all(level, MeditatingBodyEntity.class);
    }

    public static List<String> chat(ServerPlayer player) {
        // Plain text with siblings appended. Colours are dropped.
        return player.chatMessages().stream().map(Component::getString).toList();
    }
}
