// Stand-in for the Bukkit API: a horse with its saddle and armor slots.
package org.bukkit.entity;

import org.bukkit.inventory.HorseInventory;

public class Horse extends Tameable {
    private final HorseInventory inventory = new HorseInventory();

    public HorseInventory getInventory() { return inventory; }
}
