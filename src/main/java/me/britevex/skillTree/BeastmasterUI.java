/*
 * Builds and opens a 36-slot menu that lists the companion summons unlocked by a player's
 * beastmaster level from SkillManager. The menu is covered in green panes, and then up to three
 * spawn-egg entries are stacked in one column. Each egg stores a summon identifier under a shared
 * persistent-data key, so the item itself says which companion it stands for.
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

public class BeastmasterUI {

    public static final String BEAST_GUI_NAME = "§a§lBeastmaster's Call";

    public static void openGUI(Player player, SkillManager manager) {
        Inventory inv = Bukkit.createInventory(null, 36, BEAST_GUI_NAME);
        int beastmasterLvl = manager.getBeastmasterLevel(player.getUniqueId());

        ItemStack bg = new ItemStack(Material.GREEN_STAINED_GLASS_PANE);
        ItemMeta bgMeta = bg.getItemMeta();
        if (bgMeta != null) {
            bgMeta.setDisplayName(" ");
            bg.setItemMeta(bgMeta);
        }
        // Panes go in first so the unlocked eggs below overwrite them, and slots for locked
        // companions stay panes.
        for (int i = 0; i < 36; i++) inv.setItem(i, bg);

        // Each higher level adds one egg without removing the lower ones, so level 3 fills slots
        // 10, 19 and 28.
        if (beastmasterLvl >= 1) {
            inv.setItem(10, createBeastEgg(Material.WOLF_SPAWN_EGG, "§6Summon War Wolf", "summon_wolf",
                    "§7Summons an aggressive, tamed battle wolf.",
                    "§eCost: 4x Bones, 2x Raw Beef"));
        }
        if (beastmasterLvl >= 2) {
            inv.setItem(19, createBeastEgg(Material.HORSE_SPAWN_EGG, "§bSummon Armored Steed", "summon_steed",
                    "§7Summons a fast, pre-saddled, armored horse.",
                    "§eCost: 1x Saddle, 4x Iron Ingots"));
        }
        if (beastmasterLvl >= 3) {
            // The egg material only sets the icon: the tag "summon_golem" and the display name are
            // what name the golem.
            inv.setItem(28, createBeastEgg(Material.GOAT_SPAWN_EGG, "§c§lSummon Battle Golem", "summon_golem",
                    "§7Summons a towering Iron Golem defender.",
                    "§eCost: 4x Iron Blocks, 1x Carved Pumpkin"));
        }

        player.openInventory(inv);
    }

    private static ItemStack createBeastEgg(Material mat, String name, String tag, String ability, String cost) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            List<String> lore = new ArrayList<>();
            lore.add(" ");
            lore.add("§aCompanion: " + ability);
            lore.add(" ");
            lore.add(cost);
            lore.add("§e▶ Click to Call Pet!");
            meta.setLore(lore);
            // The custom_beast key is kept apart from custom_potion, so a beast egg and a potion
            // item never share a tag key.
            NamespacedKey key = new NamespacedKey("skilltree", "custom_beast");
            meta.getPersistentDataContainer().set(key, PersistentDataType.STRING, tag);
            item.setItemMeta(meta);
        }
        return item;
    }
}
