/*
 * Stops a fixed set of teleport-style commands for players in the Astral dimension, on both of the
 * server's command execution paths. Each injection passes its command source and text to
 * shouldBlock, and cancels the call before the command runs if shouldBlock returns true. A blocked
 * player gets a red notice and, when BodyManager reports a body position for them, its
 * coordinates.
 */
package com.fenrovel.mixin;

import com.fenrovel.FenroVel;
import com.fenrovel.body.BodyManager;
import com.mojang.brigadier.ParseResults;

import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Commands.class)
public class CommandsMixin {

    /**
     * Matched only against the lowercased first word, so "/HOME base" and "home" both hit, but any
     * other spelling of the root does not.
     */
    private static final Set<String> BLOCKED_COMMANDS = Set.of(
            "spawn", "home", "sethome", "setspawn",
            "rtp", "back", "tpaccept", "tpa"
    );

    @Inject(method = "performPrefixedCommand", at = @At("HEAD"), cancellable = true)
    private void fenrovel$blockPrefixed(CommandSourceStack source, String command, CallbackInfo ci) {
        if (shouldBlock(source, command)) {
            ci.cancel();
        }
    }

    /**
     * Here the source comes from the parse context rather than being passed in directly.
     */
    @Inject(method = "performCommand", at = @At("HEAD"), cancellable = true)
    private void fenrovel$blockPerform(ParseResults<CommandSourceStack> parseResults, String command, CallbackInfo ci) {
        if (shouldBlock(parseResults.getContext().getSource(), command)) {
            ci.cancel();
        }
    }

    private static boolean shouldBlock(CommandSourceStack source, String command) {
        try {
            // Throws for non-player sources; the catch below then returns false, so console and
            // command-block commands always pass.
            ServerPlayer player = source.getPlayerOrException();
            if (!player.level().dimension().equals(FenroVel.ASTRAL_LEVEL_KEY)) return false;

            // Example: "/Home  x" becomes "home  x", and splitting on a space gives the root
            // "home".
            String trimmed = Commands.trimOptionalPrefix(command).trim().toLowerCase();
            String rootCommand = trimmed.split(" ")[0];

            if (BLOCKED_COMMANDS.contains(rootCommand)) {
                player.sendSystemMessage(
                        Component.literal("This command is blocked in the Astral dimension.")
                                .withStyle(ChatFormatting.RED));
                // getBodyPos can still return null after hasBody, so both checks are kept before
                // printing coordinates.
                if (BodyManager.hasBody(player.getUUID())) {
                    BlockPos bodyPos = BodyManager.getBodyPos(player.getUUID());
                    if (bodyPos != null) {
                        player.sendSystemMessage(
                                Component.literal("Body location: " + bodyPos.getX() + ", " + bodyPos.getY() + ", " + bodyPos.getZ())
                                        .withStyle(ChatFormatting.GOLD));
                    }
                }
                // Returning true makes the calling injection cancel the command.
                return true;
            }
        } catch (Exception e) {
            // console or CommandBlock
        }
        return false;
    }
}
