// Stand-in for Minecraft's Relative: the relative parts of a teleport.
package net.minecraft.world.entity;

public enum Relative {
    X, Y, Z, Y_ROT, X_ROT
}
