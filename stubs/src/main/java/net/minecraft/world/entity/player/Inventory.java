// Stand-in for Minecraft's Inventory: a player's 36 slots and their equipment.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.world.entity.EntityEquipment;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final ItemStack[] items = new ItemStack[36];
    private final EntityEquipment equipment;

    public Inventory(Player player, EntityEquipment equipment) {
        this.equipment = equipment;
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public ItemStack getItem(int slot) { return items[slot]; }

    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }

    public EntityEquipment getEquipment() { return equipment; }

    public void replaceWith(Inventory other) {
        System.arraycopy(other.items, 0, items, 0, items.length);
        equipment.setAll(other.equipment);
    }

    /**
     * Empty here, while Minecraft's increments a change counter.
     */
    public void setChanged() { }
}
