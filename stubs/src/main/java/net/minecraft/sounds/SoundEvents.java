// Stand-in for Minecraft's SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public class SoundEvents {
    public static final SoundEvent GENERIC_EXPLODE = new SoundEvent(Identifier.parse("entity.generic.explode"));
}
