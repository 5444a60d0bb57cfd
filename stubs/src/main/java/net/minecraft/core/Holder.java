// Stand-in for Minecraft's Holder: a value with the tags it is bound to.
package net.minecraft.core;

import java.util.Set;
import net.minecraft.tags.TagKey;

public record Holder<T>(T value, Set<TagKey<T>> tags) {
    public static <T> Holder<T> direct(T value) { return new Holder<>(value, Set.of()); }

    public boolean is(TagKey<T> tag) { return tags.contains(tag); }
}
