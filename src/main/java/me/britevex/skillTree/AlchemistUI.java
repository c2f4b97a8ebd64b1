/*
 * Builds and opens a 36-slot menu that shows the brewable potions unlocked by a player's alchemist
 * level, as read from SkillManager. Every slot is first filled with a blank purple pane, and then
 * up to three splash-potion entries are placed in a column over it. Each entry carries an
 * identifier string in its persistent data container, so the item can be told apart by that tag
 * rather than by its coloured display name.
 */
package me.britevex.skillTree;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class AlchemistUI {

    public static final String ALCHEMIST_GUI_NAME = "§d§lAlchemist's Cauldron";

    public static void openGUI(Player player, SkillManager manager) {
        // The null holder and the title constant are all that mark this inventory as the cauldron
        // menu.
        Inventory inv = Bukkit.createInventory(null, 36, ALCHEMIST_GUI_NAME);
        int alchemistLvl = manager.getAlchemistLevel(player.getUniqueId());

        ItemStack bg = new ItemStack(Material.PURPLE_STAINED_GLASS_PANE);
        ItemMeta bgMeta = bg.getItemMeta();
        if (bgMeta != null) {
            bgMeta.setDisplayName(" ");
            bg.setItemMeta(bgMeta);
        }
        // One pane stack fills all 36 slots, so any slot not overwritten below, including locked
        // potions, stays as a pane.
        for (int i = 0; i < 36; i++) inv.setItem(i, bg);

        // The level checks are cumulative: level 2 shows slots 10 and 19, and level 0 or less
        // shows only panes. Slots 10, 19 and 28 are column 1 of rows 1–3 (zero-based, 9 slots per
        // row).
        if (alchemistLvl >= 1) {
            inv.setItem(10, createBrewableItem(Material.SPLASH_POTION, "§aDragon's Breath Brew", "dragons_breath",
                    "§7Launches a burning trail of flame clouds.",
                    "§eRequires: 1x Glass Bottle, 4x Blaze Powder"));
        }
        if (alchemistLvl >= 2) {
            inv.setItem(19, createBrewableItem(Material.SPLASH_POTION, "§dGravity Distortion Vial", "gravity_distortion",
                    "§7Temporarily suspends enemies in mid-air.",
                    "§eRequires: 1x Glass Bottle, 4x Phantom Membrane"));
        }
        if (alchemistLvl >= 3) {
            inv.setItem(28, createBrewableItem(Material.SPLASH_POTION, "§c§lVampiric Splash Elixir", "vampiric_elixir",
                    "§7Drains health from all hit enemies and heals you.",
                    "§eRequires: 1x Glass Bottle, 1x Nether Star"));
        }

        player.openInventory(inv);
    }

    private static ItemStack createBrewableItem(Material mat, String name, String tag, String ability, String cost) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            List<String> lore = new ArrayList<>();
            // Blank lines space out the ability line and the cost line in the tooltip.
            lore.add(" ");
            lore.add("§aAbility: " + ability);
            lore.add(" ");
            lore.add(cost);
            lore.add("§e▶ Click to Brew!");
            meta.setLore(lore);
            // Every potion uses the same key, skilltree:custom_potion, and only the stored string
            // value tells them apart.
            NamespacedKey key = new NamespacedKey("skilltree", "custom_potion");
            meta.getPersistentDataContainer().set(key, PersistentDataType.STRING, tag);
            item.setItemMeta(meta);
        }
        return item;
    }
}
