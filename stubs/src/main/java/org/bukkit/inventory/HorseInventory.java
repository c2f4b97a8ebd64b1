// Stand-in for the Bukkit API: a horse's saddle and armor slots.
package org.bukkit.inventory;

public class HorseInventory extends Inventory {
    public HorseInventory() {
        super(2, "Horse");
    }

    public void setSaddle(ItemStack saddle) { setItem(0, saddle); }
    public void setArmor(ItemStack armor) { setItem(1, armor); }
}
