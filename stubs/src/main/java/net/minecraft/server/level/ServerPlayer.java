// Stand-in for Minecraft's ServerPlayer: game mode, chat and action-bar messages, connection, disconnection.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player implements CommandSource {
    private final MinecraftServer server;
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();
    private final List<Component> chat = new ArrayList<>();
    private final List<Component> actionBar = new ArrayList<>();
    private GameType gameMode = GameType.SURVIVAL;
    private boolean disconnected;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    @Override
    public ServerLevel level() { return (ServerLevel) super.level(); }

    public MinecraftServer getServer() { return server; }

    public GameType gameMode() { return gameMode; }

    public boolean setGameMode(GameType mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        return true;
    }

    @Override
    public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }

    /**
     * Messages are only kept in these lists; unlike Minecraft, nothing is sent to a client.
     */
    public void sendSystemMessage(Component message, boolean overlay) { (overlay ? actionBar : chat).add(message); }

    public List<Component> chatMessages() { return chat; }

    public List<Component> actionBarMessages() { return actionBar; }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, this, server); }

    public boolean hasDisconnected() { return disconnected; }

    public void disconnect() { disconnected = true; }
}
