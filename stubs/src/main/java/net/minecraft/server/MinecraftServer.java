// Stand-in for Minecraft's MinecraftServer: the overworld plus a level for each data/<ns>/dimension/<name>.json
// of a loaded mod, the player list and the commands; a tick ticks each level, then END_SERVER_TICK.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer implements CommandSource {
    private static final Logger LOGGER = LoggerFactory.getLogger("Server");
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands;
    private final List<Component> consoleMessages = new ArrayList<>();

    public MinecraftServer() {
        // Only the overworld is built in; a vanilla server also has the nether and the end.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        try {
            loadModDimensions();
        } catch (Exception e) {
            throw new IllegalStateException("Failed to load dimensions", e);
        }
        commands = new Commands(Commands.CommandSelection.INTEGRATED);
    }

    private void loadModDimensions() throws Exception {
        ClassLoader loader = getClass().getClassLoader();
        for (URL modJson : Collections.list(loader.getResources("fabric.mod.json"))) {
            String modId = readJson(modJson.openStream()).get("id").getAsString();
            // Only data/<modId>/dimension beside each fabric.mod.json is scanned, so every added
            // level's namespace is the mod id; Minecraft reads dimensions from every data pack
            // namespace.
            Path dimensions = Path.of(modJson.toURI()).resolveSibling("data/" + modId + "/dimension");
            if (!Files.isDirectory(dimensions)) continue;
            try (Stream<Path> files = Files.list(dimensions)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".json")).toList()) {
                    loadDimension(modId, file);
                }
            }
        }
    }

    private void loadDimension(String modId, Path file) throws Exception {
        String name = file.getFileName().toString().replace(".json", "");
        Identifier type = Identifier.parse(readJson(Files.newInputStream(file)).get("type").getAsString());
        Path typeFile = file.getParent().resolve("../../" + type.getNamespace() + "/dimension_type/" + type.getPath() + ".json");
        // A dimension naming an unknown type is logged and skipped here, while Minecraft treats
        // this as a registry loading error.
        if (!type.getNamespace().equals("minecraft") && !Files.exists(typeFile.normalize())) {
            LOGGER.error("Dimension {}:{} names the unknown dimension type {}", modId, name, type);
            return;
        }
        ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, Identifier.parse(modId + ":" + name));
        levels.put(key, new ServerLevel(this, key));
        LOGGER.info("Loaded dimension {}", key.identifier());
    }

    private static JsonObject readJson(InputStream in) throws Exception {
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }

    public PlayerList getPlayerList() { return playerList; }

    public Commands getCommands() { return commands; }

    public void tickServer() {
        for (ServerLevel level : levels.values()) level.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void stopServer() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        for (var player : playerList.getPlayers()) playerList.remove(player);
    }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, null, this); }

    @Override
    public void sendSystemMessage(Component message) {
        consoleMessages.add(message);
        LOGGER.info(message.getString());
    }

    public List<Component> consoleMessages() { return consoleMessages; }
}
