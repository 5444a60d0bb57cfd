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

    /** Reads the effect's passes; each target must be declared and each shader of a mod must exist. */
    private static void load(Identifier id) throws Exception {
        JsonObject effect;
        try (InputStream in = resource("assets/" + id.getNamespace() + "/post_effect/" + id.getPath() + ".json")) {
            effect = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        JsonObject targets = effect.getAsJsonObject("targets");
        for (JsonElement element : effect.getAsJsonArray("passes")) {
            JsonObject pass = element.getAsJsonObject();
            requireShader(pass.get("vertex_shader").getAsString(), ".vsh");
            requireShader(pass.get("fragment_shader").getAsString(), ".fsh");
            requireTarget(targets, pass.get("output").getAsString());
            for (JsonElement input : pass.getAsJsonArray("inputs")) requireTarget(targets, input.getAsJsonObject().get("target").getAsString());
        }
    }

    private static void requireShader(String name, String extension) throws Exception {
        Identifier shader = Identifier.parse(name);
        if (shader.getNamespace().equals("minecraft")) return;
        resource("assets/" + shader.getNamespace() + "/shaders/" + shader.getPath() + extension).close();
    }

    private static void requireTarget(JsonObject targets, String target) {
        if (!target.equals("minecraft:main") && !targets.has(target)) throw new IllegalArgumentException("unknown target " + target);
    }

    private static InputStream resource(String path) throws Exception {
        InputStream in = GameRenderer.class.getClassLoader().getResourceAsStream(path);
        if (in == null) throw new java.io.FileNotFoundException(path);
        return in;
    }
}
