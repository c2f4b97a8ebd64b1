// Stand-in for the Bukkit API: a player clicks a slot of an open inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
    private final InventoryView view;
    private final Inventory clicked;
    private final int slot;
    private final ClickType click;

    public InventoryClickEvent(InventoryView view, Inventory clicked, int slot, ClickType click) {
        this.view = view;
        this.clicked = clicked;
        this.slot = slot;
        this.click = click;
    }

    public InventoryView getView() { return view; }
    public Player getWhoClicked() { return view.player(); }
    public Inventory getClickedInventory() { return clicked; }
    public ClickType getClick() { return click; }
    /**
     * Throws when no inventory was clicked; Bukkit returns null for a click outside the window.
     */
    public ItemStack getCurrentItem() { return clicked.getItem(slot); }
}
