// Stand-in for Minecraft's InventoryMenu: what the client was last sent of a player's inventory.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu {
    private final Inventory inventory;
    private final List<ItemStack> remoteSlots = new ArrayList<>();

    public InventoryMenu(Inventory inventory) { this.inventory = inventory; }

    public void broadcastChanges() {
        remoteSlots.clear();
        for (int slot = 0; slot < 36; slot++) remoteSlots.add(inventory.getItem(slot));
    }

    public List<ItemStack> getRemoteSlots() { return remoteSlots; }
}
