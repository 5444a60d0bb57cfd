// Stand-in for Minecraft's CommandSourceStack: who runs a command, as which entity, on which server.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final CommandSource source;
    private final Entity entity;
    private final MinecraftServer server;

    public CommandSourceStack(CommandSource source, Entity entity, MinecraftServer server) {
        this.source = source;
        this.entity = entity;
        this.server = server;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public Entity getEntity() { return entity; }

    public MinecraftServer getServer() { return server; }

    public void sendSystemMessage(Component message) { source.sendSystemMessage(message); }

    /**
     * The message is forwarded unchanged; Minecraft's sendFailure styles it red and drops it for
     * silent sources.
     */
    public void sendFailure(Component message) { source.sendSystemMessage(message); }
}
