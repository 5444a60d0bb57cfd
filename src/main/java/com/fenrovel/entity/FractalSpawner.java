/*
 * On every 31st call, and only while FenroVel.getAstralLevel returns a level, tries to add one
 * fractal near each player in that level. A player is skipped if the box around them already holds
 * 39 fractals, so each player gets at most one spawn per cycle.
 */
package com.fenrovel.entity;

import com.fenrovel.FenroVel;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.phys.AABB;

public class FractalSpawner {

    private static final int MAX_PER_AREA = 39;
    private static final double SPAWN_RADIUS = 128.0;
    private static final int SPAWN_INTERVAL = 31;

    /**
     * This counter is static and never saved. It starts at 0 on each launch and only advances on
     * calls where the level exists.
     */
    private static int tickCounter = 0;

    public static void tick(MinecraftServer server) {
        ServerLevel astralLevel = FenroVel.getAstralLevel(server);
        if (astralLevel == null) return;

        tickCounter++;
        if (tickCounter % SPAWN_INTERVAL != 0) return;


        astralLevel.getPlayers(player -> true).forEach(player -> {

            // ofSize takes full widths, which gives a 256-block cube centred on the player. The
            // boxes of nearby players overlap, so they count the same fractals.
            AABB area = AABB.ofSize(player.position(), SPAWN_RADIUS * 2, SPAWN_RADIUS * 2, SPAWN_RADIUS * 2);
            List<FractalEntity> existing = astralLevel.getEntitiesOfClass(FractalEntity.class, area);

            if (existing.size() >= MAX_PER_AREA) return;

            // Pick a random point on a ring around the player, at a random height
            double angle = Math.random() * Math.PI * 2;
            // The horizontal distance is 24 to 128 blocks. The height is absolute, from y 60 to y
            // 120.
            double dist = 24 + Math.random() * (SPAWN_RADIUS - 24);
            double x = player.getX() + Math.cos(angle) * dist;
            double z = player.getZ() + Math.sin(angle) * dist;
            double y = 60 + Math.random() * 60;

            FractalEntity fractal = AstralEntities.FRACTAL.create(astralLevel, EntitySpawnReason.NATURAL);
            if (fractal != null) {
                fractal.setPos(x, y, z);
                astralLevel.addFreshEntity(fractal);
            }
        });
    }
}
