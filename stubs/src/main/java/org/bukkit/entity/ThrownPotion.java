// Stand-in for the Bukkit API: a splash potion in flight.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public class ThrownPotion {
    private final ItemStack item;
    private final LivingEntity shooter;

    public ThrownPotion(ItemStack item, LivingEntity shooter) {
        this.item = item;
        this.shooter = shooter;
    }

    public ItemStack getItem() { return item; }
    public LivingEntity getShooter() { return shooter; }
}
