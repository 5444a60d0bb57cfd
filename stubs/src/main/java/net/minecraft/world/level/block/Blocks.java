// Stand-in for Minecraft's Blocks: the blocks the mod looks for, and air.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block AIR = new Block("air");
    public static final Block BEACON = new BeaconBlock();
    public static final Block CAMPFIRE = new Block("campfire");
    public static final Block SOUL_CAMPFIRE = new Block("soul_campfire");
    public static final Block FIRE = new Block("fire");
    public static final Block SOUL_FIRE = new Block("soul_fire");
    public static final Block LAVA = new Block("lava");
}
