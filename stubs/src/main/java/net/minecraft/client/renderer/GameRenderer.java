// Stand-in for Minecraft's GameRenderer: the post effect on screen, loaded from assets/<ns>/post_effect/<path>.json.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import net.minecraft.resources.Identifier;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GameRenderer {
    private static final Logger LOGGER = LoggerFactory.getLogger("GameRenderer");
    private Identifier postEffectId;

    public Identifier currentPostEffect() { return postEffectId; }

    public void clearPostEffect() { postEffectId = null; }

    private void setPostEffect(Identifier id) {
        postEffectId = null;
        try {
            load(id);
            postEffectId = id;
        } catch (Exception e) {
            LOGGER.warn("Failed to load post effect {}: {}", id, e.getMessage());
        }
    }

    /** Reads the effect's passes; each fragment shader of a mod must exist (vanilla's are the game's). */
    private static void load(Identifier id) throws Exception {
        JsonObject effect;
        try (InputStream in = resource("assets/" + id.getNamespace() + "/post_effect/" + id.getPath() + ".json")) {
            effect = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        // This only checks that fragment shader files exist; Minecraft also compiles every pass's
        // shaders and fails the effect if one does not compile.
        for (JsonElement pass : effect.getAsJsonArray("passes")) {
            Identifier shader = Identifier.parse(pass.getAsJsonObject().get("fragment_shader").getAsString());
            if (!shader.getNamespace().equals("minecraft")) {
                resource("assets/" + shader.getNamespace() + "/shaders/" + shader.getPath() + ".fsh").close();
            }
        }
    }

    private static InputStream resource(String path) throws Exception {
        InputStream in = GameRenderer.class.getClassLoader().getResourceAsStream(path);
        if (in == null) throw new java.io.FileNotFoundException(path);
        return in;
    }
}
