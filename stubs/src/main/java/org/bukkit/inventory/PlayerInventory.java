// Stand-in for the Bukkit API: a player's 36 slots, armor and held slot.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {
    public int heldSlot;
    /**
     * Leggings are not kept here, while Bukkit's PlayerInventory also has getLeggings and a setter
     * for each armor piece.
     */
    public ItemStack helmet, chestplate, boots;

    public PlayerInventory() {
        super(36, "Inventory");
    }

    public ItemStack getItemInMainHand() {
        ItemStack hand = getItem(heldSlot);
        return hand == null ? new ItemStack(Material.AIR) : hand;
    }

    public ItemStack getHelmet() { return helmet; }
    public ItemStack getChestplate() { return chestplate; }
    public ItemStack getBoots() { return boots; }
}
