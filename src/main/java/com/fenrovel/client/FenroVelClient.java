/*
 * Registers renderers for three custom entity types and, at the end of each client tick, turns a
 * greyscale post effect on while the local player is in the astral dimension and off after they
 * leave. The tick handler and the effectActive flag work together so the effect is set once on
 * entry and cleared once on exit.
 */
package com.fenrovel.client;

import com.fenrovel.FenroVel;
import com.fenrovel.entity.AstralEntities;
import com.fenrovel.mixin.GameRendererAccessor;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;

public class FenroVelClient implements ClientModInitializer {

    /**
     * Set only when this class applies the greyscale effect, so the handler never clears a post
     * effect it did not set.
     */
    private boolean effectActive = false;

    @Override
    public void onInitializeClient() {
        EntityRendererRegistry.register(AstralEntities.FRACTAL, FractalRenderer::new);

        EntityRendererRegistry.register(AstralEntities.PLAYER_LIGHT, PlayerLightRenderer::new);

        EntityRendererRegistry.register(AstralEntities.MEDITATING_BODY, MeditatingBodyRenderer::new);

        ClientTickEvents.END_CLIENT_TICK.register(this::onClientTick);
    }

    private void onClientTick(Minecraft client) {
        LocalPlayer player = client.player;
        // There is no local player before joining a world, so nothing changes then.
        if (player == null) {
            return;
        }

        boolean inAstral = player.level().dimension().equals(FenroVel.ASTRAL_LEVEL_KEY);

        if (inAstral) {
            Identifier current = client.gameRenderer.currentPostEffect();
            // Skips the set when greyscale is already current, so the effect is not reloaded every
            // tick.
            if (current == null || !current.equals(FenroVel.GREYSCALE_EFFECT_ID)) {
                GameRendererAccessor accessor = (GameRendererAccessor) client.gameRenderer;
                accessor.fenrovel$setPostEffect(FenroVel.GREYSCALE_EFFECT_ID);
                effectActive = true;
            }
        } else if (effectActive) {
            client.gameRenderer.clearPostEffect();
            effectActive = false;
        }
    }
}
