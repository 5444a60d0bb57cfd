/*
 * Exposes GameRenderer's setPostEffect through a generated invoker, so a post-processing effect
 * can be applied by identifier.
 */
package com.fenrovel.mixin;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(GameRenderer.class)
public interface GameRendererAccessor {

    @Invoker("setPostEffect")
    void fenrovel$setPostEffect(Identifier effect);
}
