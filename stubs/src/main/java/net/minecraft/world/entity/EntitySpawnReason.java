// Stand-in for Minecraft's EntitySpawnReason: the reasons an entity is created.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    NATURAL, COMMAND, SPAWN_ITEM_USE
}
