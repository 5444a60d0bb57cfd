// Stand-in for Minecraft's StructureStart: a structure's pieces in a chunk; valid when it has any.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import net.minecraft.world.level.ChunkPos;

public record StructureStart(Structure structure, ChunkPos chunkPos, List<BoundingBox> pieces) {
    public boolean isValid() { return !pieces.isEmpty(); }

    public BoundingBox getBoundingBox() { return pieces.stream().reduce(BoundingBox::encapsulate).orElseThrow(); }
}
