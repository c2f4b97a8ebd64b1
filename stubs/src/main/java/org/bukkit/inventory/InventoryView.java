// Stand-in for the Bukkit API: an inventory as one player sees it open.
package org.bukkit.inventory;

import org.bukkit.entity.Player;

public record InventoryView(Inventory top, Player player) {
    public String getTitle() { return top.title; }
}
