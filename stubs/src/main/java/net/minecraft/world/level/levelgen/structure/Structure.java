// Stand-in for Minecraft's Structure: a kind of structure, by name.
package net.minecraft.world.level.levelgen.structure;

public record Structure(String name) {
}
