// Stand-in for Minecraft's MoverType: the causes of an entity's move.
package net.minecraft.world.entity;

public enum MoverType {
    SELF, PLAYER
}
