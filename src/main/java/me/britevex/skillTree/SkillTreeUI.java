/*
 * Builds a 27-slot chest menu showing one player's custom level progress and three upgradeable
 * skill paths, then opens it for that player. openGUI reads points, path levels, level and XP from
 * the SkillManager, frames the menu with glass panes, and fills the remaining slots with items
 * built by createItem and createSkillItem. getProgressBar turns the XP ratio into a ten-block
 * colored bar for the profile item. The menu title is kept in a public constant.
 */
package me.britevex.skillTree;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SkillTreeUI {

    public static final String GUI_NAME = "§6§lCharacter Skill Tree";

    public static void openGUI(Player player, SkillManager manager) {
        Inventory inv = Bukkit.createInventory(null, 27, GUI_NAME);

        ItemStack border = createItem(Material.LIGHT_GRAY_STAINED_GLASS_PANE, " ");
        for (int i = 0; i < 27; i++) {
            // Borders cover the top row (0-8), the bottom row (18-26) and both ends of the middle
            // row, so slot 9 (9 % 9 == 0) is a pane while 10-16 stay open for content.
            if (i < 9 || i > 17 || (i % 9 == 0) || (i % 9 == 8)) {
                inv.setItem(i, border);
            }
        }

        int points = manager.getPoints(player.getUniqueId());
        int alchemistLvl = manager.getAlchemistLevel(player.getUniqueId());
        int beastmasterLvl = manager.getBeastmasterLevel(player.getUniqueId());
        int crafterLvl = manager.getCrafterLevel(player.getUniqueId());

        int level = manager.getCustomLevel(player.getUniqueId());
        double xp = manager.getCustomXp(player.getUniqueId());
        double needed = manager.getXpNeeded(level);

        String progressBar = getProgressBar(xp, needed);

        ItemStack profileNode = createItem(Material.NETHER_STAR, "§d§lYour Leveling Core",
                "§7Custom level metrics for " + player.getName(), " ",
                "§eCurrent Level: §6" + level,
                "§eXP: §b" + xp + " §7/ §b" + needed + " §7xp",
                "§f" + progressBar, " ",
                "§eUnspent Skill Points: §a" + points);
        // Slot 4 sits in the top row, so the profile item replaces the border pane placed there.
        inv.setItem(4, profileNode);

        // Slots 11, 13 and 15 lie inside the open middle row; the fourth argument is each path's
        // maximum level.
        inv.setItem(11, createSkillItem(Material.BREWING_STAND, "§d§lAlchemist Path", alchemistLvl, 3, "Unlocks custom cauldron recipes.", points));
        inv.setItem(13, createSkillItem(Material.BONE, "§a§lBeastmaster Path", beastmasterLvl, 3, "Unlocks summoning companion pets.", points));
        inv.setItem(15, createSkillItem(Material.CRAFTING_TABLE, "§e§lCrafter Path", crafterLvl, 15, "Unlocks the custom Forge UI.", points));

        player.openInventory(inv);
    }

    private static String getProgressBar(double xp, double needed) {
        int barLength = 10;
        double percentage = xp / needed;
        // The cast truncates, so xp 45 and needed 100 give 0.45 * 10 = 4.5, which becomes 4 filled
        // blocks, and the label reads 45%.
        int activeBlocks = (int) (percentage * barLength);

        StringBuilder bar = new StringBuilder("§a");
        for (int i = 0; i < barLength; i++) {
            // The color switches from green to gray at the first unfilled block; when activeBlocks
            // is 10 or more no switch happens and every block stays green.
            if (i == activeBlocks) bar.append("§7");
            bar.append("■");
        }
        return bar.toString() + " §e" + (int) (percentage * 100) + "%";
    }

    private static ItemStack createItem(Material material, String name, String... loreLines) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        // Attributes are set only when the item has metadata; otherwise the bare item is returned.
        if (meta != null) {
            meta.setDisplayName(name);
            List<String> lore = new ArrayList<>();
            for (String line : loreLines) lore.add(line);
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }

    private static ItemStack createSkillItem(Material material, String name, int currentLvl, int maxLvl, String desc, int points) {
        List<String> lore = new ArrayList<>();
        lore.add("§7Description: " + desc);
        lore.add(" ");
        lore.add("§7Current Level: §a" + currentLvl + " §7/ §e" + maxLvl);

        // A maxed path shows only the max banner; otherwise the lore shows the one-point cost and
        // an upgrade prompt, or a warning when points is zero or less.
        if (currentLvl >= maxLvl) {
            lore.add("§a§lMAX LEVEL REACHED");
        } else {
            lore.add("§7Next Upgrade Cost: §e1 Point");
            if (points > 0) {
                lore.add(" ");
                lore.add("§e▶ Click to upgrade this path!");
            } else {
                lore.add(" ");
                lore.add("§c❌ You have 0 Skill Points");
            }
        }

        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }
}
