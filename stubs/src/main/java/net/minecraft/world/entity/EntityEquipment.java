// Stand-in for Minecraft's EntityEquipment: the armour and off-hand slots of an entity.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.world.item.ItemStack;

public class EntityEquipment {
    public enum Slot { HEAD, CHEST, LEGS, FEET, OFFHAND }

    private final Map<Slot, ItemStack> items = new EnumMap<>(Slot.class);

    public void setAll(EntityEquipment other) {
        items.clear();
        items.putAll(other.items);
    }
}
