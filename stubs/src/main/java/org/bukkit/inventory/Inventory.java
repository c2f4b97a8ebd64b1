// Stand-in for the Bukkit API: slots of item stacks.
package org.bukkit.inventory;

import java.util.HashMap;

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
            // A null item throws here, where Bukkit returns false.
            if (item.isSimilar(stack)) amount -= stack.getAmount();
        }
        return amount <= 0;
    }

    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        HashMap<Integer, ItemStack> notRemoved = new HashMap<>();
        for (int n = 0; n < items.length; n++) {
            int left = items[n].getAmount();
            for (int i = 0; i < slots.length && left > 0; i++) {
                if (items[n].isSimilar(slots[i])) {
                    int taken = Math.min(left, slots[i].getAmount());
                    slots[i].setAmount(slots[i].getAmount() - taken);
                    if (slots[i].getAmount() == 0) slots[i] = null;
                    left -= taken;
                }
            }
            if (left > 0) notRemoved.put(n, stack(items[n], left));
        }
        return notRemoved;
    }

    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> notAdded = new HashMap<>();
        for (int n = 0; n < items.length; n++) {
            ItemStack item = items[n];
            int max = item.getType().getMaxStackSize();
            int left = item.getAmount();
            for (int i = 0; i < slots.length && left > 0; i++) {
                if (item.isSimilar(slots[i])) {
                    int moved = Math.min(left, max - slots[i].getAmount());
                    slots[i].setAmount(slots[i].getAmount() + moved);
                    left -= moved;
                }
            }
            for (int i = 0; i < slots.length && left > 0; i++) {
                if (slots[i] == null) {
                    slots[i] = stack(item, Math.min(left, max));
                    left -= slots[i].getAmount();
                }
            }
            if (left > 0) notAdded.put(n, stack(item, left));
        }
        return notAdded;
    }

    private static ItemStack stack(ItemStack item, int amount) {
        ItemStack copy = item.clone();
        copy.setAmount(amount);
        return copy;
    }
}
