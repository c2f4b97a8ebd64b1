// Stand-in for the Bukkit API: slots of item stacks.
package org.bukkit.inventory;

import org.bukkit.Material;

public class Inventory {
    public final String title;
    private final ItemStack[] slots;

    public Inventory(int size, String title) {
        this.title = title;
        slots = new ItemStack[size];
    }

    public ItemStack getItem(int slot) { return slots[slot]; }
    public void setItem(int slot, ItemStack item) { slots[slot] = item; }
    public ItemStack[] getContents() { return slots.clone(); }

    public boolean contains(Material type) {
        for (ItemStack item : slots) {
            if (item != null && item.getType() == type) return true;
        }
        return false;
    }

    public boolean containsAtLeast(ItemStack item, int amount) {
        for (ItemStack stack : slots) {
            if (item.isSimilar(stack)) amount -= stack.getAmount();
        }
        return amount <= 0;
    }

    public void remove(ItemStack item) {
        for (int i = 0; i < slots.length; i++) {
            if (item.equals(slots[i])) slots[i] = null;
        }
    }

    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            int left = item.getAmount();
            for (int i = 0; i < slots.length && left > 0; i++) {
                if (item.isSimilar(slots[i])) {
                    int moved = Math.min(left, 64 - slots[i].getAmount());
                    slots[i].setAmount(slots[i].getAmount() + moved);
                    left -= moved;
                }
            }
            for (int i = 0; i < slots.length && left > 0; i++) {
                if (slots[i] == null) {
                    slots[i] = item.clone();
                    slots[i].setAmount(Math.min(left, 64));
                    left -= slots[i].getAmount();
                }
            }
        }
    }
}
