// Stand-in for Minecraft's BiomeTags: the biome tags the mod asks about.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.biome.Biome;

public class BiomeTags {
    public static final TagKey<Biome> IS_MOUNTAIN = new TagKey<>(Identifier.parse("is_mountain"));
    public static final TagKey<Biome> IS_OCEAN = new TagKey<>(Identifier.parse("is_ocean"));
}
