// Stand-in for Minecraft's CommandBuildContext: the registry access handed to command registration; the mod uses none.
package net.minecraft.commands;

public class CommandBuildContext {
}
