/*
 * Adds the /astral project command, which sends a player into the astral dimension only after a
 * chain of checks passes. The checks stop at the first failure, and most of them tell the player
 * why. A per-element location rule comes from bending classes found by reflection. When those
 * classes cannot be loaded or called, projection is allowed and the bending toggles do nothing.
 * enableBending is the public counterpart that turns bending back on.
 */
package com.fenrovel.command;

import com.fenrovel.FenroVel;
import com.fenrovel.body.BodyManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.lang.reflect.Method;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class AstralCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("astral")
                        .then(Commands.literal("project")
                                .executes(AstralCommand::executeEnter)
                        )
        );
    }

    /**
     * Returns 1 only when the player is sent to the astral dimension, otherwise 0.
     * getPlayerOrException throws when the source is not a player.
     */
    private static int executeEnter(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        ServerPlayer player = source.getPlayerOrException();

        if (player.level().dimension().equals(FenroVel.ASTRAL_LEVEL_KEY)) {
            source.sendSystemMessage(Component.literal("You are already in the Astral dimension.").withStyle(ChatFormatting.YELLOW));
            return 0;
        }

        // Stops a second projection while a body for this player is still tracked.
        if (BodyManager.hasBody(player.getUUID())) {
            source.sendSystemMessage(Component.literal("Your spirit is already wandering the Astral.").withStyle(ChatFormatting.YELLOW));
            return 0;
        }

        MinecraftServer server = source.getServer();
        // Ends silently with 0, without telling the player.
        if (server == null) {
            return 0;
        }

        ServerLevel astralLevel = FenroVel.getAstralLevel(server);
        if (astralLevel == null) {
            source.sendSystemMessage(Component.literal("The Astral dimension does not exist.").withStyle(ChatFormatting.RED));
            return 0;
        }

        // The element check runs last, after every cheaper check has passed, and sends its own
        // failure message.
        if (!checkBendingConditions(player)) {
            return 0;
        }

        // Bending is switched off before the player is moved into the astral dimension.
        disableBending(player);
        BodyManager.enterAstral(player, astralLevel);
        return 1;
    }

    /**
     * Any exception in the reflective lookup, invocation or String cast is caught and yields true,
     * so projection is allowed whenever the bending classes cannot be used.
     */
    private static boolean checkBendingConditions(ServerPlayer player) {
        try {
            Class<?> coreClass = Class.forName("com.fractalbending.core.FractalBendingCore");
            Class<?> userClass = Class.forName("com.fractalbending.core.model.BendingUser");

            Method userMethod = coreClass.getMethod("user", ServerPlayer.class);
            Object user = userMethod.invoke(null, player);

            Method elementMethod = userClass.getMethod("element");
            String element = (String) elementMethod.invoke(user);

            // A player with no element or an empty one is refused instead of allowed.
            if (element == null || element.isEmpty()) {
                player.sendSystemMessage(Component.literal("You must choose a bending element before astral projecting.").withStyle(ChatFormatting.RED));
                return false;
            }

            // Only these four elements add a location rule; any other element string passes
            // unchecked.
            return switch (element) {
                case "air" -> checkAirConditions(player);
                case "water" -> checkWaterConditions(player);
                case "earth" -> checkEarthConditions(player);
                case "fire" -> checkFireConditions(player);
                default -> true;
            };
        } catch (Exception e) {
            FenroVel.LOGGER.debug("Fractal Bending not present, allowing astral projection.");
            return true;
        }
    }

    private static boolean checkAirConditions(ServerPlayer player) {
        Holder<Biome> biomeHolder = player.level().getBiome(player.blockPosition());

        // The biome at the player's block position must carry the mountain tag.
        if (biomeHolder.is(BiomeTags.IS_MOUNTAIN)) {
            return true;
        }

        player.sendSystemMessage(Component.literal("Airbenders can only astral project in mountain biomes.").withStyle(ChatFormatting.RED));
        return false;
    }

    private static boolean checkWaterConditions(ServerPlayer player) {
        Holder<Biome> biomeHolder = player.level().getBiome(player.blockPosition());

        boolean isOcean = biomeHolder.is(BiomeTags.IS_OCEAN);
        // The comparison is strict: a base temperature of 0.0 counts as cold, but exactly 0.2 does
        // not.
        boolean isCold = biomeHolder.value().getBaseTemperature() < 0.2f;

        if (isOcean || isCold) {
            return true;
        }

        player.sendSystemMessage(Component.literal("Waterbenders can only astral project in cold or ocean biomes.").withStyle(ChatFormatting.RED));
        return false;
    }

    private static boolean checkEarthConditions(ServerPlayer player) {
        // Strict as well: a Y of 41.9 passes, while 42.0 and above fail.
        if (player.getY() < 42.0) {
            return true;
        }

        player.sendSystemMessage(Component.literal("Earthbenders can only astral project below y=42.").withStyle(ChatFormatting.RED));
        return false;
    }

    private static boolean checkFireConditions(ServerPlayer player) {
        if (isNearFireSource(player, 6)) {
            return true;
        }

        player.sendSystemMessage(Component.literal("Firebenders can only astral project within 6 blocks of a campfire or fire source.").withStyle(ChatFormatting.RED));
        return false;
    }

    /**
     * Searches a sphere of the given radius around the player's block and returns on the first
     * matching block. With range 6 that is a 13 × 13 × 13 cube, 2197 offsets, where only those
     * with squared distance at most 36 are read.
     */
    private static boolean isNearFireSource(ServerPlayer player, int range) {
        BlockPos origin = player.blockPosition();
        ServerLevel level = player.level();

        for (int x = -range; x <= range; x++) {
            for (int y = -range; y <= range; y++) {
                for (int z = -range; z <= range; z++) {
                    // Keeps the search inside the sphere: offset (4, 4, 2) gives 16 + 16 + 4 = 36
                    // and is checked, while (5, 4, 0) gives 41 and is skipped.
                    if (x * x + y * y + z * z <= range * range) {
                        BlockState state = level.getBlockState(origin.offset(x, y, z));
                        // Campfires, soul campfires, fire, soul fire and lava all count, whether
                        // or not the campfire is lit.
                        if (state.is(Blocks.CAMPFIRE) || state.is(Blocks.SOUL_CAMPFIRE) ||
                                state.is(Blocks.FIRE) || state.is(Blocks.SOUL_FIRE) ||
                                state.is(Blocks.LAVA)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Uses the same reflective lookup as the condition check, then turns bending off and saves the
     * change. Any exception is caught and only logged at debug level.
     */
    private static void disableBending(ServerPlayer player) {
        try {
            Class<?> coreClass = Class.forName("com.fractalbending.core.FractalBendingCore");
            Class<?> userClass = Class.forName("com.fractalbending.core.model.BendingUser");
            Class<?> storeClass = Class.forName("com.fractalbending.core.storage.BendingUserStore");

            Method userMethod = coreClass.getMethod("user", ServerPlayer.class);
            Object user = userMethod.invoke(null, player);

            Method bendingEnabledMethod = userClass.getMethod("bendingEnabled", boolean.class);
            bendingEnabledMethod.invoke(user, false);

            // markDirty is called as a static method, so the changed flag is flagged to the store
            // for saving.
            Method markDirtyMethod = storeClass.getMethod("markDirty");
            markDirtyMethod.invoke(null);

            // Sent only when every reflective call before it succeeded; if a later call fails, the
            // earlier changes stay in place and no message is sent.
            player.sendSystemMessage(Component.literal("Bending has been disabled in the Astral dimension.").withStyle(ChatFormatting.AQUA));
        } catch (Exception e) {
            FenroVel.LOGGER.debug("Fractal Bending not present, skipping bending disable.");
        }
    }

    /**
     * Mirrors disableBending but passes true and sends a restore message, with the same behavior
     * on failure.
     */
    public static void enableBending(ServerPlayer player) {
        try {
            Class<?> coreClass = Class.forName("com.fractalbending.core.FractalBendingCore");
            Class<?> userClass = Class.forName("com.fractalbending.core.model.BendingUser");
            Class<?> storeClass = Class.forName("com.fractalbending.core.storage.BendingUserStore");

            Method userMethod = coreClass.getMethod("user", ServerPlayer.class);
            Object user = userMethod.invoke(null, player);

            Method bendingEnabledMethod = userClass.getMethod("bendingEnabled", boolean.class);
            bendingEnabledMethod.invoke(user, true);

            Method markDirtyMethod = storeClass.getMethod("markDirty");
            markDirtyMethod.invoke(null);

            player.sendSystemMessage(Component.literal("Bending has been restored.").withStyle(ChatFormatting.AQUA));
        } catch (Exception e) {
            FenroVel.LOGGER.debug("Fractal Bending not present, skipping bending enable.");
        }
    }
}
