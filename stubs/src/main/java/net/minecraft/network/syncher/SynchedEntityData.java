// Stand-in for Minecraft's SynchedEntityData: the data an entity keeps in sync with clients; the mod's entities define none.
package net.minecraft.network.syncher;

public class SynchedEntityData {
    public static class Builder {
        public SynchedEntityData build() { return new SynchedEntityData(); }
    }
}
