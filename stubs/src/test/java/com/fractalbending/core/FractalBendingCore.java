// Stand-in for the Fractal Bending mod's core: the bending user of each player.
package com.fractalbending.core;

import com.fractalbending.core.model.BendingUser;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;

public final class FractalBendingCore {
    private static final Map<UUID, BendingUser> USERS = new HashMap<>();

    public static BendingUser user(ServerPlayer player) {
        return USERS.computeIfAbsent(player.getUUID(), id -> new BendingUser());
    }
}
