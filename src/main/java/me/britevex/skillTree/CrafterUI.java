/*
 * Builds a 54-slot chest menu that shows forgeable items according to the player's crafter level
 * from SkillManager, and rebuilds those same items from a string tag to hand to a player. Each
 * menu item and each rebuilt item comes from createCraftableItem, which names the stack, writes
 * its lore and stores its tag in the item's persistent data under customKey. giveCustomItemByTag
 * maps a tag to its material, name and ability text, and giveOrDrop puts the result in the
 * inventory or drops whatever does not fit.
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

public class CrafterUI {

    /**
     * Title of every menu built by openGUI; as a public constant it is the exact string, colour
     * codes included, to compare against when checking whether an open view is this menu.
     */
    public static final String CRAFT_GUI_NAME = "§e§lThe Crafter's Forge";
    /**
     * Shared by every item this class builds, so a tag written for a menu entry and one written by
     * giveCustomItemByTag sit under the same key.
     */
    private static final NamespacedKey customKey = new NamespacedKey("skilltree", "custom_item");

    public static void openGUI(Player player, SkillManager manager) {
        // A null holder means the inventory is not tied to any block or entity; 54 slots is six
        // rows of nine.
        Inventory inv = Bukkit.createInventory(null, 54, CRAFT_GUI_NAME);
        // A player with no crafter entry reads as level 0, which unlocks nothing, so their menu is
        // only background panes.
        int crafterLvl = manager.getCrafterLevel(player.getUniqueId());

        // One pane stack fills every slot first, then unlocked items overwrite their own slots and
        // the rest stay as filler; the single-space name hides the default item name on hover.
        ItemStack bg = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta bgMeta = bg.getItemMeta();
        if (bgMeta != null) {
            bgMeta.setDisplayName(" ");
            bg.setItemMeta(bgMeta);
        }
        for (int i = 0; i < 54; i++) inv.setItem(i, bg);

        // Tier 1 items
        if (crafterLvl >= 1) {
            // Slots follow a nine-wide grid: 10, 11 and 12 are columns 1 to 3 of row 1, and each
            // later tier moves down one row (19, 28, 37, 46). Checks are cumulative, so a level 5
            // player sees exactly the five items unlocked at levels 1 to 5.
            inv.setItem(10, createCraftableItem(Material.GOLDEN_SWORD, "§bSwiftness Blade", "swiftness_blade", "Attacks grant permanent Speed II.", "§eRequires: 1x Iron Sword, 4x Sugar"));
        }
        if (crafterLvl >= 2) {
            inv.setItem(11, createCraftableItem(Material.GOLDEN_PICKAXE, "§bSmelter Pickaxe", "smelter_pickaxe", "Automatically smelts mined Iron & Gold.", "§eRequires: 1x Iron Pickaxe, 4x Coal"));
        }
        if (crafterLvl >= 3) {
            inv.setItem(12, createCraftableItem(Material.GOLDEN_SHOVEL, "§bPathmaker Shovel", "pathmaker_shovel", "Flattens ground blocks into paths (3x3).", "§eRequires: 1x Iron Shovel, 4x Wheat"));
        }

        // Tier 2 items
        if (crafterLvl >= 4) {
            inv.setItem(19, createCraftableItem(Material.DIAMOND_SWORD, "§5Vampiric Saber", "vampiric_saber", "Steals life force (Heals 1 HP on hit).", "§eRequires: 1x Diamond Sword, 4x Redstone"));
        }
        if (crafterLvl >= 5) {
            inv.setItem(20, createCraftableItem(Material.DIAMOND_PICKAXE, "§5Haste Pickaxe", "haste_pickaxe", "Grants passive Haste II when held.", "§eRequires: 1x Diamond Pickaxe, 4x Amethyst"));
        }
        if (crafterLvl >= 6) {
            inv.setItem(21, createCraftableItem(Material.DIAMOND_SHOVEL, "§5Sonic Shovel", "sonic_shovel", "Instantly destroys ground in a 3x3 radius.", "§eRequires: 1x Diamond Shovel, 4x Gunpowder"));
        }

        // Tier 3 items
        if (crafterLvl >= 7) {
            inv.setItem(28, createCraftableItem(Material.NETHERITE_SWORD, "§c§lMjolnir's Edge", "mjolnirs_edge", "Strikes targets with real lightning!", "§eRequires: 1x Netherite Sword, 1x Nether Star"));
        }
        if (crafterLvl >= 8) {
            inv.setItem(29, createCraftableItem(Material.NETHERITE_PICKAXE, "§c§lVein Pickaxe", "vein_pickaxe", "Chains block-breaking across entire ore veins.", "§eRequires: 1x Netherite Pickaxe, 1x Nether Star"));
        }
        if (crafterLvl >= 9) {
            inv.setItem(30, createCraftableItem(Material.NETHERITE_SHOVEL, "§c§lVoid Shovel", "void_shovel", "Teleports dug block drops directly to you.", "§eRequires: 1x Netherite Shovel, 1x Nether Star"));
        }

        // Tier 4 items
        if (crafterLvl >= 10) {
            inv.setItem(37, createCraftableItem(Material.IRON_BOOTS, "§f§lFeatherweight Boots", "featherweight_boots", "Completely negates any fall damage.", "§eRequires: 1x Iron Boots, 4x Feathers"));
        }
        if (crafterLvl >= 11) {
            inv.setItem(38, createCraftableItem(Material.DIAMOND_CHESTPLATE, "§d§lRejuvenation Plate", "rejuvenation_plate", "Grants permanent Health Regeneration I.", "§eRequires: 1x Diamond Chestplate, 4x Golden Apples"));
        }
        if (crafterLvl >= 12) {
            inv.setItem(39, createCraftableItem(Material.NETHERITE_HELMET, "§6§lTitan Helmet", "titan_helmet", "Complete immunity to fire and lava damage.", "§eRequires: 1x Netherite Helmet, 4x Obsidian"));
        }

        // Tier 5 items
        if (crafterLvl >= 13) {
            // Levels 13 to 15 fill row 5; 15 is also the cap in upgradeCrafter, so a player at the
            // cap sees all fifteen items.
            inv.setItem(46, createCraftableItem(Material.NETHERITE_SCRAP, "§b§lMagnet Ring", "magnet_ring", "Sucks nearby drops directly to your location.", "§eRequires: 1x Gold Ingot, 4x Redstone Blocks"));
        }
        if (crafterLvl >= 14) {
            inv.setItem(47, createCraftableItem(Material.NETHERITE_HOE, "§2§lAuto-Planter", "auto_planter", "Plants a 3x3 layout of seeds on soil click.", "§eRequires: 1x Diamond Hoe, 4x Wheat Seeds"));
        }
        if (crafterLvl >= 15) {
            inv.setItem(48, createCraftableItem(Material.NETHERITE_BLOCK, "§4§lThe Quarry Core", "quarry_core", "Obliterates a 5x5x5 block crater on click.", "§eRequires: 1x Netherite Block, 4x Diamonds"));
        }

        // The inventory is built fresh on every call, so the menu always reflects the player's
        // current level.
        player.openInventory(inv);
    }

    /**
     * Lore is five lines in order: a blank, the ability text, another blank, the cost line and the
     * click prompt. If the item has no meta, the stack is returned as a plain item with no name,
     * lore or tag.
     */
    private static ItemStack createCraftableItem(Material mat, String name, String tag, String ability, String cost) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            List<String> lore = new ArrayList<>();
            lore.add(" ");
            lore.add("§aAbility: " + ability);
            lore.add(" ");
            lore.add(cost);
            lore.add("§e▶ Click to Forge This Item!");
            meta.setLore(lore);
            // The tag string identifies the item later independently of its display name or
            // material.
            meta.getPersistentDataContainer().set(customKey, PersistentDataType.STRING, tag);
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Returns true and hands over one item when the tag matches a known case, false otherwise; a
     * null tag throws NullPointerException from the string switch. Arguments match the menu
     * entries except the cost, which is an empty string, so the rebuilt item's fourth lore line is
     * empty while the click prompt remains.
     */
    public static boolean giveCustomItemByTag(Player player, String tag) {
        ItemStack item = null;

        // Rebuild the item from the same definitions used in the forge menu
        switch (tag) {
            case "swiftness_blade": item = createCraftableItem(Material.GOLDEN_SWORD, "§bSwiftness Blade", "swiftness_blade", "Attacks grant permanent Speed II.", ""); break;
            case "smelter_pickaxe": item = createCraftableItem(Material.GOLDEN_PICKAXE, "§bSmelter Pickaxe", "smelter_pickaxe", "Automatically smelts mined Iron & Gold.", ""); break;
            case "pathmaker_shovel": item = createCraftableItem(Material.GOLDEN_SHOVEL, "§bPathmaker Shovel", "pathmaker_shovel", "Flattens ground blocks into paths (3x3).", ""); break;
            case "vampiric_saber": item = createCraftableItem(Material.DIAMOND_SWORD, "§5Vampiric Saber", "vampiric_saber", "Steals life force (Heals 1 HP on hit).", ""); break;
            case "haste_pickaxe": item = createCraftableItem(Material.DIAMOND_PICKAXE, "§5Haste Pickaxe", "haste_pickaxe", "Grants passive Haste II when held.", ""); break;
            case "sonic_shovel": item = createCraftableItem(Material.DIAMOND_SHOVEL, "§5Sonic Shovel", "sonic_shovel", "Instantly destroys ground in a 3x3 radius.", ""); break;
            case "mjolnirs_edge": item = createCraftableItem(Material.NETHERITE_SWORD, "§c§lMjolnir's Edge", "mjolnirs_edge", "Strikes targets with real lightning!", ""); break;
            case "vein_pickaxe": item = createCraftableItem(Material.NETHERITE_PICKAXE, "§c§lVein Pickaxe", "vein_pickaxe", "Chains block-breaking across entire ore veins.", ""); break;
            case "void_shovel": item = createCraftableItem(Material.NETHERITE_SHOVEL, "§c§lVoid Shovel", "void_shovel", "Teleports dug block drops directly to you.", ""); break;
            case "featherweight_boots": item = createCraftableItem(Material.IRON_BOOTS, "§f§lFeatherweight Boots", "featherweight_boots", "Completely negates any fall damage.", ""); break;
            case "rejuvenation_plate": item = createCraftableItem(Material.DIAMOND_CHESTPLATE, "§d§lRejuvenation Plate", "rejuvenation_plate", "Grants permanent Health Regeneration I.", ""); break;
            case "titan_helmet": item = createCraftableItem(Material.NETHERITE_HELMET, "§6§lTitan Helmet", "titan_helmet", "Complete immunity to fire and lava damage.", ""); break;
            case "magnet_ring": item = createCraftableItem(Material.NETHERITE_SCRAP, "§b§lMagnet Ring", "magnet_ring", "Sucks nearby drops directly to your location.", ""); break;
            case "auto_planter": item = createCraftableItem(Material.NETHERITE_HOE, "§2§lAuto-Planter", "auto_planter", "Plants a 3x3 layout of seeds on soil click.", ""); break;
            case "quarry_core": item = createCraftableItem(Material.NETHERITE_BLOCK, "§4§lThe Quarry Core", "quarry_core", "Obliterates a 5x5x5 block crater on click.", ""); break;
        }

        // An unknown tag leaves item null, so nothing is given.
        if (item != null) {
            giveOrDrop(player, item);
            return true;
        }
        return false;
    }

    /**
     * addItem returns the stacks that did not fit, keyed by argument index; each is dropped at the
     * player's location, so the item is not lost when the inventory is full.
     */
    public static void giveOrDrop(Player player, ItemStack item) {
        player.getInventory().addItem(item).values().forEach(left -> player.getWorld().dropItemNaturally(player.getLocation(), left));
    }
}
