/*
 * Handles player events for the skill tree: opening its four menus, routing clicks inside them,
 * and running the effects of the items and potions those menus produce. The swap-hand key and
 * sneak-clicks open the menus. Clicks in a menu, identified only by its view title, either spend
 * skill points or consume inventory items to create a tagged item or spawn a companion. Created
 * items carry a string tag in their persistent data, and the armour, tool, damage, block-break and
 * splash listeners look up that tag to decide which effect to apply. Every listener reads and
 * writes skill state only through the shared SkillManager, and skill XP comes from melee damage
 * dealt and from the blocks in the break table.
 */
package me.britevex.skillTree;

import java.util.Collection;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Horse;
import org.bukkit.entity.IronGolem;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Wolf;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class SkillListener implements Listener {

    /**
     * Source of skill points, per-skill levels and custom XP; every level check and upgrade in
     * this class goes through it.
     */
    private final SkillManager skillManager;
    /**
     * Tag key for forged gear, read from Crafter menu templates and later from worn or held items;
     * a template without a string under this key is ignored when clicked.
     */
    private final NamespacedKey customKey = new NamespacedKey("skilltree", "custom_item");
    /**
     * Tag key for Alchemist templates and brewed splash potions; onPotionSplash reads it back from
     * the thrown item.
     */
    private final NamespacedKey potionKey = new NamespacedKey("skilltree", "custom_potion");
    /**
     * Read only from Beastmaster menu items; summoned animals get a custom name but no tag.
     */
    private final NamespacedKey beastKey = new NamespacedKey("skilltree", "custom_beast");
    private final Random random = new Random();

    public SkillListener(SkillManager skillManager) {
        this.skillManager = skillManager;
    }

    @EventHandler
    public void onSwapHand(PlayerSwapHandItemsEvent event) {
        Player player = event.getPlayer();
        // Cancelled unconditionally, so the swap key never moves items between hands while this
        // listener is registered.
        event.setCancelled(true);

        if (player.isSneaking() && skillManager.getCrafterLevel(player.getUniqueId()) >= 1) {
            CrafterUI.openGUI(player, skillManager);
            player.playSound(player.getLocation(), Sound.BLOCK_ANVIL_USE, 1.0f, 1.0f);
        } else {
            SkillTreeUI.openGUI(player, skillManager);
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_CHIME, 1.0f, 1.2f);
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack hand = player.getInventory().getItemInMainHand();

        // Only the two right-click actions count here, so pressure-plate PHYSICAL actions never
        // open a menu.
        if (player.isSneaking() && (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK)) {
            if (hand.getType() == Material.GLASS_BOTTLE && skillManager.getAlchemistLevel(player.getUniqueId()) >= 1) {
                // Cancelling stops the vanilla use of the held bottle or bone, so opening the menu
                // does not also trigger the item's normal right-click.
                event.setCancelled(true);
                AlchemistUI.openGUI(player, skillManager);
                player.playSound(player.getLocation(), Sound.BLOCK_BREWING_STAND_BREW, 1.0f, 1.0f);
            } else if (hand.getType() == Material.BONE && skillManager.getBeastmasterLevel(player.getUniqueId()) >= 1) {
                event.setCancelled(true);
                BeastmasterUI.openGUI(player, skillManager);
                player.playSound(player.getLocation(), Sound.ENTITY_WOLF_AMBIENT, 1.0f, 1.2f);
            }
        } else if (player.isSneaking() && skillManager.getCrafterLevel(player.getUniqueId()) >= 1 && event.getAction().name().contains("LEFT")) {
            CrafterUI.openGUI(player, skillManager);
            player.playSound(player.getLocation(), Sound.BLOCK_ANVIL_USE, 1.0f, 1.0f);
        }
    }

    // --- MASTER INVENTORY CLICK ROUTER ---
    @EventHandler
    public void onMasterInventoryClick(InventoryClickEvent event) {
        // Menus are recognised purely by their title string, so the four title constants must
        // differ from each other and from any other inventory title.
        String title = event.getView().getTitle();

        if (title.equals(SkillTreeUI.GUI_NAME) || title.equals(CrafterUI.CRAFT_GUI_NAME) ||
            title.equals(AlchemistUI.ALCHEMIST_GUI_NAME) || title.equals(BeastmasterUI.BEAST_GUI_NAME)) {

            // PREVENT EXPLOIT: Shift-clicking items from player inventory into GUI
            if (event.getClick() == ClickType.SHIFT_LEFT || event.getClick() == ClickType.SHIFT_RIGHT) {
                // No return here: a shift-click on a button in the top inventory is cancelled but
                // still falls through to the handler below, while one in the player's inventory
                // stops at the next ownership check.
                event.setCancelled(true);
            }

            // PREVENT EXPLOIT: Top inventory held item revolving/swapping
            if (event.getClick() == ClickType.NUMBER_KEY) {
                event.setCancelled(true);
                return;
            }

            // Cancel all clicks inside the top inventory if not in the player's inventory
            if (event.getClickedInventory() == event.getWhoClicked().getInventory()) {
                // Clicks in the player's own inventory stay allowed so items can be rearranged
                // while a menu is open. A click outside the window has no clicked inventory, so it
                // fails this test and is cancelled below.
                return;
            }
            event.setCancelled(true);

            ItemStack clicked = event.getCurrentItem();
            // An empty slot or a click outside the window gives nothing to act on.
            if (clicked == null || clicked.getType() == Material.AIR) return;
            Player player = (Player) event.getWhoClicked();

            // The title is tested again to pick the handler for the menu that was clicked.
            if (title.equals(SkillTreeUI.GUI_NAME)) {
                handleSkillTreeClick(player, clicked);
            } else if (title.equals(CrafterUI.CRAFT_GUI_NAME)) {
                handleCrafterClick(player, clicked);
            } else if (title.equals(AlchemistUI.ALCHEMIST_GUI_NAME)) {
                handleAlchemistClick(player, clicked);
            } else if (title.equals(BeastmasterUI.BEAST_GUI_NAME)) {
                handleBeastmasterClick(player, clicked);
            }
        }
    }

    /**
     * The clicked icon's material chooses the skill, and each successful upgrade costs exactly one
     * point. Alchemist and Beastmaster cap at level 3, Crafter at 15. The point total is read once
     * before any change, and one click upgrades at most one skill.
     */
    private void handleSkillTreeClick(Player player, ItemStack clicked) {
        UUID uuid = player.getUniqueId();
        int points = skillManager.getPoints(uuid);
        Material type = clicked.getType();
        boolean upgraded = false;

        // Example: with 2 points and Alchemist already at 3, clicking the brewing stand upgrades
        // nothing, keeps both points and plays the refusal sound.
        if (points >= 1) {
            if (type == Material.BREWING_STAND) {
                if (skillManager.getAlchemistLevel(uuid) < 3) {
                    skillManager.upgradeAlchemist(uuid);
                    skillManager.takePoints(uuid, 1);
                    upgraded = true;
                }
            } else if (type == Material.BONE) {
                if (skillManager.getBeastmasterLevel(uuid) < 3) {
                    skillManager.upgradeBeastmaster(uuid);
                    skillManager.takePoints(uuid, 1);
                    upgraded = true;
                }
            } else if (type == Material.CRAFTING_TABLE) {
                if (skillManager.getCrafterLevel(uuid) < 15) {
                    skillManager.upgradeCrafter(uuid);
                    skillManager.takePoints(uuid, 1);
                    upgraded = true;
                }
            }
        }

        if (upgraded) {
            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.2f);
            // Reopening rebuilds the menu so the new level and point total are shown.
            SkillTreeUI.openGUI(player, skillManager); // Refresh UI
        } else if (type == Material.BREWING_STAND || type == Material.BONE || type == Material.CRAFTING_TABLE) {
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
        }
    }

    /**
     * The clicked template supplies the recipe tag; forgeItem checks and consumes the ingredients
     * and hands over the result. Items without a tag, such as fillers, are ignored silently.
     */
    private void handleCrafterClick(Player player, ItemStack clicked) {
        ItemMeta meta = clicked.getItemMeta();
        if (meta == null || !meta.getPersistentDataContainer().has(customKey, PersistentDataType.STRING)) return;
        String tag = meta.getPersistentDataContainer().get(customKey, PersistentDataType.STRING);

        // forgeItem also returns false for a tag it has no recipe for, which produces the same
        // missing-ingredients message.
        if (forgeItem(player, tag, clicked)) {
            player.playSound(player.getLocation(), Sound.BLOCK_ANVIL_USE, 1.0f, 1.4f);
            player.spawnParticle(Particle.HAPPY_VILLAGER, player.getLocation().add(0, 1, 0), 10, 0.5, 0.5, 0.5, 0.1);
            player.sendMessage("§aSuccessfully forged " + meta.getDisplayName() + "!");
            // Reopening refreshes the menu after the player's inventory has changed.
            CrafterUI.openGUI(player, skillManager); // Refresh Crafter GUI
        } else {
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            player.sendMessage("§cYou don't have the required crafting ingredients!");
        }
    }

    /**
     * Works like the Crafter handler, but reads potionKey and passes the tag to brewPotion.
     */
    private void handleAlchemistClick(Player player, ItemStack clicked) {
        ItemMeta meta = clicked.getItemMeta();
        if (meta == null || !meta.getPersistentDataContainer().has(potionKey, PersistentDataType.STRING)) return;
        String tag = meta.getPersistentDataContainer().get(potionKey, PersistentDataType.STRING);

        if (brewPotion(player, tag, clicked)) {
            player.playSound(player.getLocation(), Sound.BLOCK_BREWING_STAND_BREW, 1.0f, 1.5f);
            player.spawnParticle(Particle.WITCH, player.getLocation().add(0, 1, 0), 15, 0.5, 0.5, 0.5, 0.1);
            player.sendMessage("§dSuccessfully brewed " + meta.getDisplayName() + "!");
            AlchemistUI.openGUI(player, skillManager); // Refresh Alchemist GUI
        } else {
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            player.sendMessage("§cYou don't have the required potion ingredients!");
        }
    }

    /**
     * Uses beastKey and summonPet. Unlike the other two menus it closes the inventory on success,
     * so the player sees the new companion instead of a refreshed menu.
     */
    private void handleBeastmasterClick(Player player, ItemStack clicked) {
        ItemMeta meta = clicked.getItemMeta();
        if (meta == null || !meta.getPersistentDataContainer().has(beastKey, PersistentDataType.STRING)) return;
        String tag = meta.getPersistentDataContainer().get(beastKey, PersistentDataType.STRING);

        if (summonPet(player, tag)) {
            player.playSound(player.getLocation(), Sound.ENTITY_HORSE_ARMOR, 1.0f, 1.2f);
            player.sendMessage("§aSuccessfully summoned your " + meta.getDisplayName() + "!");
            player.closeInventory();
        } else {
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            player.sendMessage("§cYou don't have the materials required to summon this companion!");
        }
    }

    // --- PASSIVE ARMOR LISTENERS ---
    @EventHandler
    public void onPlayerDamage(EntityDamageEvent event) {
        // Each check below reads one armour slot on its own, so boots and helmet effects can both
        // apply to the same player.
        if (!(event.getEntity() instanceof Player player)) return;

        // Featherweight Boots
        ItemStack boots = player.getInventory().getBoots();
        if (boots != null && boots.getItemMeta() != null) {
            ItemMeta m = boots.getItemMeta();
            if (m.getPersistentDataContainer().has(customKey, PersistentDataType.STRING)) {
                String tag = m.getPersistentDataContainer().get(customKey, PersistentDataType.STRING);
                // Calling equals on the constant handles a null tag. Only FALL damage is
                // cancelled; other damage still goes through.
                if ("featherweight_boots".equals(tag) && event.getCause() == EntityDamageEvent.DamageCause.FALL) {
                    event.setCancelled(true);
                    player.playSound(player.getLocation(), Sound.ENTITY_WIND_CHARGE_WIND_BURST, 1.0f, 1.5f);
                }
            }
        }

        // Titan Helmet
        ItemStack helmet = player.getInventory().getHelmet();
        if (helmet != null && helmet.getItemMeta() != null) {
            ItemMeta m = helmet.getItemMeta();
            if (m.getPersistentDataContainer().has(customKey, PersistentDataType.STRING)) {
                String tag = m.getPersistentDataContainer().get(customKey, PersistentDataType.STRING);
                // Only FIRE and LAVA causes are cancelled, and clearing fire ticks on each such
                // hit puts the player out, so burning stops while they stand in fire or lava.
                if ("titan_helmet".equals(tag) && (event.getCause() == EntityDamageEvent.DamageCause.FIRE || event.getCause() == EntityDamageEvent.DamageCause.LAVA)) {
                    event.setCancelled(true);
                    player.setFireTicks(0);
                }
            }
        }
    }

    // --- ACCESSORIES & ARMOR TICKER ---
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        // Runs on every move event, including turning the head, so each effect lasts 40 ticks (2
        // seconds) and keeps being renewed only while the player keeps moving.
        Player player = event.getPlayer();

        // Haste Pickaxe
        ItemStack hand = player.getInventory().getItemInMainHand();
        // The material check comes first, so the haste effect needs both a diamond pickaxe and the
        // tag. forgeItem gives the result its template's material, so the template must be a
        // diamond pickaxe.
        if (hand.getType() == Material.DIAMOND_PICKAXE && hand.getItemMeta() != null) {
            ItemMeta m = hand.getItemMeta();
            if (m.getPersistentDataContainer().has(customKey, PersistentDataType.STRING) && "haste_pickaxe".equals(m.getPersistentDataContainer().get(customKey, PersistentDataType.STRING))) {
                // Amplifier 1 is Haste II. The two false flags mark the effect as non-ambient and
                // hide its particles.
                player.addPotionEffect(new PotionEffect(PotionEffectType.HASTE, 40, 1, false, false));
            }
        }

        // Rejuvenation Plate
        ItemStack chest = player.getInventory().getChestplate();
        if (chest != null && chest.getItemMeta() != null) {
            ItemMeta m = chest.getItemMeta();
            if (m.getPersistentDataContainer().has(customKey, PersistentDataType.STRING) && "rejuvenation_plate".equals(m.getPersistentDataContainer().get(customKey, PersistentDataType.STRING))) {
                // Amplifier 0 is Regeneration I, reapplied just like the pickaxe effect.
                player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 40, 0, false, false));
            }
        }

        // Magnet Ring
        if (hand.getType() == Material.NETHERITE_SCRAP && hand.getItemMeta() != null) {
            ItemMeta m = hand.getItemMeta();
            if (m.getPersistentDataContainer().has(customKey, PersistentDataType.STRING) && "magnet_ring".equals(m.getPersistentDataContainer().get(customKey, PersistentDataType.STRING))) {
                // The search box reaches 8 blocks horizontally and 4 vertically in each direction
                // from the player.
                for (Entity entity : player.getNearbyEntities(8, 4, 8)) {
                    if (entity instanceof Item) {
                        Location loc = player.getLocation().add(0, 0.5, 0);
                        // Each item gets a velocity of length 0.5 pointing at a spot half a block
                        // above the player's feet, and this is set again on every move event until
                        // it arrives.
                        entity.setVelocity(loc.toVector().subtract(entity.getLocation().toVector()).normalize().multiply(0.5));
                    }
                }
            }
        }
    }

    // --- TOOLS INTERACTIVE LISTENERS ---
    @EventHandler
    public void onToolInteract(PlayerInteractEvent event) {
        // PlayerInteractEvent fires once per hand; keeping only HAND means each click acts once,
        // using the main-hand item read below.
        if (event.getHand() != EquipmentSlot.HAND) return;
        Player player = event.getPlayer();
        ItemStack hand = player.getInventory().getItemInMainHand();
        if (hand == null || hand.getItemMeta() == null) return;
        ItemMeta m = hand.getItemMeta();
        // Only items carrying a string under customKey have tool powers.
        if (!m.getPersistentDataContainer().has(customKey, PersistentDataType.STRING)) return;
        String tag = m.getPersistentDataContainer().get(customKey, PersistentDataType.STRING);

        // Auto-Planter
        if ("auto_planter".equals(tag) && event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            Block clicked = event.getClickedBlock();
            if (clicked != null && clicked.getType() == Material.FARMLAND) {
                // The cost is a fixed 9 seeds per use, one per cell of the 3x3 area, taken before
                // planting however many cells are actually free.
                if (player.getInventory().containsAtLeast(new ItemStack(Material.WHEAT_SEEDS), 9)) {
                    removeInventoryItem(player.getInventory(), Material.WHEAT_SEEDS, 9);
                    // Walks the 3x3 square at the clicked block's height centred on it. Wheat is
                    // placed only above farmland that has air on top.
                    for (int x = -1; x <= 1; x++) {
                        for (int z = -1; z <= 1; z++) {
                            Block b = clicked.getRelative(x, 0, z);
                            Block plant = b.getRelative(0, 1, 0);
                            if (b.getType() == Material.FARMLAND && plant.getType() == Material.AIR) {
                                plant.setType(Material.WHEAT);
                            }
                        }
                    }
                    player.playSound(player.getLocation(), Sound.ITEM_CROP_PLANT, 1.0f, 1.2f);
                } else {
                    player.sendMessage("§cYou need at least 9 wheat seeds to multi-plant!");
                }
            }
        }

        // Pathmaker Shovel
        if ("pathmaker_shovel".equals(tag) && event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            Block clicked = event.getClickedBlock();
            if (clicked != null) {
                for (int x = -1; x <= 1; x++) {
                    for (int z = -1; z <= 1; z++) {
                        Block b = clicked.getRelative(x, 0, z);
                        if (b.getType() == Material.GRASS_BLOCK || b.getType() == Material.DIRT) {
                            b.setType(Material.DIRT_PATH);
                        }
                    }
                }
                player.playSound(player.getLocation(), Sound.ITEM_SHOVEL_FLATTEN, 1.0f, 1.0f);
            }
        }

        // Quarry Core AOE Mining
        if ("quarry_core".equals(tag) && event.getAction() == Action.LEFT_CLICK_BLOCK) {
            Block clicked = event.getClickedBlock();
            if (clicked != null) {
                // Cancelling stops vanilla mining of the clicked block; it is broken by the loop
                // instead.
                event.setCancelled(true);
                Location loc = clicked.getLocation();
                // A radius of 2 gives a 5x5x5 cube of 125 positions, the clicked block included.
                // Air, bedrock and barriers are skipped.
                int radius = 2;
                for (int x = -radius; x <= radius; x++) {
                    for (int y = -radius; y <= radius; y++) {
                        for (int z = -radius; z <= radius; z++) {
                            Block target = clicked.getRelative(x, y, z);
                            if (target.getType() != Material.AIR && target.getType() != Material.BEDROCK && target.getType() != Material.BARRIER) {
                                // Drops are worked out as if mined with the held item.
                                // breakNaturally does not raise BlockBreakEvent, so these blocks
                                // give no skill XP.
                                target.breakNaturally(hand);
                            }
                        }
                    }
                }
                loc.getWorld().spawnParticle(Particle.EXPLOSION_EMITTER, loc, 3, 1, 1, 1, 0.1);
                loc.getWorld().playSound(loc, Sound.ENTITY_GENERIC_EXPLODE, 1.0f, 0.8f);
            }
        }
    }

    // --- POTION MECH-EFFECTS ---
    @EventHandler
    public void onPotionSplash(PotionSplashEvent event) {
        // Splash potions are recognised only by the potionKey tag on the thrown item; untagged
        // potions are left to vanilla.
        ItemStack potion = event.getPotion().getItem();
        ItemMeta meta = potion.getItemMeta();
        if (meta == null || !meta.getPersistentDataContainer().has(potionKey, PersistentDataType.STRING)) return;
        String tag = meta.getPersistentDataContainer().get(potionKey, PersistentDataType.STRING);

        // The vampiric effect needs a living thrower to heal, so a potion thrown by a dispenser or
        // other non-living source does nothing for that tag.
        LivingEntity shooter = event.getPotion().getShooter() instanceof LivingEntity ? (LivingEntity) event.getPotion().getShooter() : null;

        // The tag's effect is applied once to each affected entity.
        for (LivingEntity entity : event.getAffectedEntities()) {
            if ("dragons_breath".equals(tag)) {
                entity.setFireTicks(100); // 5 seconds of fire
            } else if ("gravity_distortion".equals(tag)) {
                // Amplifier 2 is Levitation III.
                entity.addPotionEffect(new PotionEffect(PotionEffectType.LEVITATION, 60, 2)); // 3 seconds of levitation
            } else if ("vampiric_elixir".equals(tag) && shooter != null) {
                // Example: hitting three entities deals 4 damage (2 hearts) to each and heals the
                // thrower 2 health per entity, 6 in total, capped at maximum health.
                entity.damage(4.0);
                shooter.setHealth(Math.min(shooter.getMaxHealth(), shooter.getHealth() + 2.0));
            }
        }
    }

    // --- INTERNAL ITEMS VERIFICATION & FORGING ---
    private boolean forgeItem(Player player, String tag, ItemStack recipeTemplate) {
        Inventory inv = player.getInventory();
        Material baseTool;
        Material ingredient;
        int ingAmt;

        switch (tag) {
            case "swiftness_blade": baseTool = Material.IRON_SWORD; ingredient = Material.SUGAR; ingAmt = 4; break;
            case "smelter_pickaxe": baseTool = Material.IRON_PICKAXE; ingredient = Material.COAL; ingAmt = 4; break;
            case "pathmaker_shovel": baseTool = Material.IRON_SHOVEL; ingredient = Material.WHEAT; ingAmt = 4; break;
            case "vampiric_saber": baseTool = Material.DIAMOND_SWORD; ingredient = Material.REDSTONE; ingAmt = 4; break;
            case "haste_pickaxe": baseTool = Material.DIAMOND_PICKAXE; ingredient = Material.AMETHYST_SHARD; ingAmt = 4; break;
            case "sonic_shovel": baseTool = Material.DIAMOND_SHOVEL; ingredient = Material.GUNPOWDER; ingAmt = 4; break;
            case "mjolnirs_edge": baseTool = Material.NETHERITE_SWORD; ingredient = Material.NETHER_STAR; ingAmt = 1; break;
            case "vein_pickaxe": baseTool = Material.NETHERITE_PICKAXE; ingredient = Material.NETHER_STAR; ingAmt = 1; break;
            case "void_shovel": baseTool = Material.NETHERITE_SHOVEL; ingredient = Material.NETHER_STAR; ingAmt = 1; break;
            case "featherweight_boots": baseTool = Material.IRON_BOOTS; ingredient = Material.FEATHER; ingAmt = 4; break;
            case "rejuvenation_plate": baseTool = Material.DIAMOND_CHESTPLATE; ingredient = Material.GOLDEN_APPLE; ingAmt = 4; break;
            case "titan_helmet": baseTool = Material.NETHERITE_HELMET; ingredient = Material.OBSIDIAN; ingAmt = 4; break;
            case "magnet_ring": baseTool = Material.GOLD_INGOT; ingredient = Material.REDSTONE_BLOCK; ingAmt = 4; break;
            case "auto_planter": baseTool = Material.DIAMOND_HOE; ingredient = Material.WHEAT_SEEDS; ingAmt = 4; break;
            case "quarry_core": baseTool = Material.NETHERITE_BLOCK; ingredient = Material.DIAMOND; ingAmt = 4; break;
            default: return false;
        }

        // Both checks come before any removal, so a failed forge consumes nothing.
        if (inv.contains(baseTool) && inv.containsAtLeast(new ItemStack(ingredient), ingAmt)) {
            removeInventoryItem(inv, baseTool, 1);
            removeInventoryItem(inv, ingredient, ingAmt);

            // A fresh stack is built from the template, so nothing on the consumed base item, such
            // as enchantments or damage, carries over.
            ItemStack forged = new ItemStack(recipeTemplate.getType());
            ItemMeta m = forged.getItemMeta();
            if (m != null) {
                // The template's meta is known to be present because handleCrafterClick already
                // read the tag from it.
                m.setDisplayName(recipeTemplate.getItemMeta().getDisplayName());
                m.setLore(recipeTemplate.getItemMeta().getLore());
                // Writing the tag is what lets the passive, tool, damage and block-break listeners
                // recognise the forged item.
                m.getPersistentDataContainer().set(customKey, PersistentDataType.STRING, tag);
                forged.setItemMeta(m);
            }
            CrafterUI.giveOrDrop(player, forged);
            return true;
        }
        return false;
    }

    /**
     * Removes up to amount items of one material, walking the stacks in slot order. A larger stack
     * is reduced and the walk ends; a smaller or equal one is removed and its count subtracted.
     * Example: taking 4 sugar from stacks of 3 and 5 removes the 3 and lowers the 5 to 4. If too
     * few exist it removes what it finds and returns quietly, so callers check containsAtLeast
     * first.
     */
    private void removeInventoryItem(Inventory inv, Material type, int amount) {
        for (ItemStack item : inv.getContents()) {
            if (item != null && item.getType() == type) {
                int count = item.getAmount();
                if (count > amount) {
                    item.setAmount(count - amount);
                    return;
                } else {
                    inv.removeItem(item);
                    amount -= count;
                    if (amount <= 0) return;
                }
            }
        }
    }

    /**
     * Consumes one glass bottle plus the tag's ingredient and always gives a splash potion,
     * whatever the template's material, named after the template and tagged under potionKey so
     * onPotionSplash can find it. An unknown tag returns false.
     */
    private boolean brewPotion(Player player, String tag, ItemStack template) {
        Inventory inv = player.getInventory();
        Material ingredient;
        int amt;

        switch (tag) {
            case "dragons_breath": ingredient = Material.BLAZE_POWDER; amt = 4; break;
            case "gravity_distortion": ingredient = Material.PHANTOM_MEMBRANE; amt = 4; break;
            case "vampiric_elixir": ingredient = Material.NETHER_STAR; amt = 1; break;
            default: return false;
        }

        // As in forgeItem, everything is checked before anything is removed.
        if (inv.contains(Material.GLASS_BOTTLE) && inv.containsAtLeast(new ItemStack(ingredient), amt)) {
            removeInventoryItem(inv, Material.GLASS_BOTTLE, 1);
            removeInventoryItem(inv, ingredient, amt);

            ItemStack brewed = new ItemStack(Material.SPLASH_POTION);
            ItemMeta m = brewed.getItemMeta();
            if (m != null) {
                m.setDisplayName(template.getItemMeta().getDisplayName());
                m.setLore(template.getItemMeta().getLore());
                m.getPersistentDataContainer().set(potionKey, PersistentDataType.STRING, tag);
                brewed.setItemMeta(m);
            }
            CrafterUI.giveOrDrop(player, brewed);
            return true;
        }
        return false;
    }

    /**
     * Each tag has its own cost, and the companion spawns at the player's feet. A missing material
     * or an unknown tag returns false and leaves the inventory unchanged.
     */
    private boolean summonPet(Player player, String tag) {
        Inventory inv = player.getInventory();
        if ("summon_wolf".equals(tag)) {
            if (inv.containsAtLeast(new ItemStack(Material.BONE), 4) && inv.containsAtLeast(new ItemStack(Material.BEEF), 2)) {
                removeInventoryItem(inv, Material.BONE, 4);
                removeInventoryItem(inv, Material.BEEF, 2);

                // The wolf is tamed and owned by the player.
                Wolf wolf = (Wolf) player.getWorld().spawnEntity(player.getLocation(), EntityType.WOLF);
                wolf.setTamed(true);
                wolf.setOwner(player);
                wolf.setCustomName("§6" + player.getName() + "'s War Hound");
                wolf.setCustomNameVisible(true);
                return true;
            }
        } else if ("summon_steed".equals(tag)) {
            if (inv.contains(Material.SADDLE) && inv.containsAtLeast(new ItemStack(Material.IRON_INGOT), 4)) {
                removeInventoryItem(inv, Material.SADDLE, 1);
                removeInventoryItem(inv, Material.IRON_INGOT, 4);

                Horse horse = (Horse) player.getWorld().spawnEntity(player.getLocation(), EntityType.HORSE);
                // The saddle and iron horse armour put on the horse are new items; the consumed
                // saddle and ingots only pay for the summon, and no horse armour is taken from the
                // player.
                horse.getInventory().setSaddle(new ItemStack(Material.SADDLE));
                horse.getInventory().setArmor(new ItemStack(Material.IRON_HORSE_ARMOR));
                horse.setTamed(true);
                horse.setOwner(player);
                horse.setCustomName("§b" + player.getName() + "'s Armored Steed");
                horse.setCustomNameVisible(true);
                return true;
            }
        } else if ("summon_golem".equals(tag)) {
            if (inv.containsAtLeast(new ItemStack(Material.IRON_BLOCK), 4) && inv.contains(Material.CARVED_PUMPKIN)) {
                removeInventoryItem(inv, Material.IRON_BLOCK, 4);
                removeInventoryItem(inv, Material.CARVED_PUMPKIN, 1);

                // Unlike the wolf and horse, the golem gets only a custom name, with no tamed
                // state or owner set.
                IronGolem golem = (IronGolem) player.getWorld().spawnEntity(player.getLocation(), EntityType.IRON_GOLEM);
                golem.setCustomName("§c§l" + player.getName() + "'s Defender");
                golem.setCustomNameVisible(true);
                return true;
            }
        }
        return false;
    }

    // --- DAMAGE/XP LISTENER ---
    @EventHandler
    public void onDealDamage(EntityDamageByEntityEvent event) {
        // Only direct hits by a player count, since a projectile's damager is the projectile
        // itself.
        if (!(event.getDamager() instanceof Player player)) return;
        if (!(event.getEntity() instanceof LivingEntity target)) return;

        // --- CUSTOM GLOBAL SYSTEM XP ---
        double heartsDealt = event.getFinalDamage() / 2.0;
        // XP is the final damage in hearts, rounded to one decimal. Example: 5.55 damage is 2.775
        // hearts, which becomes 2.8 XP; 0.15 damage is 0.075 hearts, which is below the threshold
        // and gives none.
        if (heartsDealt > 0.1) {
            double xpGained = Math.round(heartsDealt * 10.0) / 10.0;
            skillManager.addCustomXp(player.getUniqueId(), xpGained, player);
        }

        // XP has already been granted above, so an empty hand still earns it and only skips the
        // weapon effects.
        ItemStack hand = player.getInventory().getItemInMainHand();
        if (hand.getType() == Material.AIR || hand.getItemMeta() == null) return;
        ItemMeta meta = hand.getItemMeta();
        if (!meta.getPersistentDataContainer().has(customKey, PersistentDataType.STRING)) return;
        String tag = meta.getPersistentDataContainer().get(customKey, PersistentDataType.STRING);

        if ("swiftness_blade".equals(tag)) {
            // Amplifier 1 is Speed II, lasting 100 ticks (5 seconds) and applied again on every
            // hit.
            player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 100, 1));
        } else if ("vampiric_saber".equals(tag)) {
            player.setHealth(Math.min(player.getMaxHealth(), player.getHealth() + 1.0)); // 0.5 hearts recover
            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_HURT_SWEET_BERRY_BUSH, 0.5f, 1.5f);
        } else if ("mjolnirs_edge".equals(tag)) {
            // Calls down real lightning at the target on every hit made with the tagged sword.
            target.getWorld().strikeLightning(target.getLocation());
        }
    }

    // --- BLOCK BREAK LISTENER ---
    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        Block block = event.getBlock();
        Material blockType = block.getType();
        UUID uuid = player.getUniqueId();

        // XP Mapping
        double xpReward = 0;

        // Ores
        if (blockType == Material.DIAMOND_ORE || blockType == Material.DEEPSLATE_DIAMOND_ORE) {
            xpReward = 15.0;
        } else if (blockType == Material.EMERALD_ORE || blockType == Material.DEEPSLATE_EMERALD_ORE) {
            xpReward = 12.0;
        } else if (blockType == Material.ANCIENT_DEBRIS) {
            xpReward = 20.0;
        } else if (blockType == Material.GOLD_ORE || blockType == Material.DEEPSLATE_GOLD_ORE || blockType == Material.NETHER_GOLD_ORE) {
            xpReward = 8.0;
        } else if (blockType == Material.IRON_ORE || blockType == Material.DEEPSLATE_IRON_ORE) {
            xpReward = 6.0;
        } else if (blockType == Material.COAL_ORE || blockType == Material.DEEPSLATE_COAL_ORE) {
            xpReward = 4.0;
        } else if (blockType == Material.COPPER_ORE || blockType == Material.DEEPSLATE_COPPER_ORE || blockType == Material.NETHER_QUARTZ_ORE) {
            xpReward = 3.0;
        }
        // Mundane Blocks
        else if (blockType == Material.STONE || blockType == Material.COBBLESTONE || blockType == Material.DEEPSLATE || blockType == Material.COBBLED_DEEPSLATE) {
            xpReward = 0.5;
        } else if (blockType == Material.DIRT || blockType == Material.GRASS_BLOCK) {
            xpReward = 0.5;
        }

        // XP comes from the broken block alone, before any tool check, so it is awarded whatever
        // the player is holding.
        if (xpReward > 0) {
            skillManager.addCustomXp(uuid, xpReward, player);
        }

        // Skill Powers Check
        ItemStack hand = player.getInventory().getItemInMainHand();
        // An empty hand has no meta, which ends the method here.
        if (hand.getItemMeta() == null) return;
        ItemMeta meta = hand.getItemMeta();
        if (!meta.getPersistentDataContainer().has(customKey, PersistentDataType.STRING)) return;
        String tag = meta.getPersistentDataContainer().get(customKey, PersistentDataType.STRING);

        // Only iron and gold ores are smelted: vanilla drops are turned off and exactly one ingot
        // is dropped instead, whatever the tool's enchantments.
        if ("smelter_pickaxe".equals(tag)) {
            if (blockType == Material.IRON_ORE || blockType == Material.DEEPSLATE_IRON_ORE) {
                event.setDropItems(false);
                block.getWorld().dropItemNaturally(block.getLocation(), new ItemStack(Material.IRON_INGOT));
            } else if (blockType == Material.GOLD_ORE || blockType == Material.DEEPSLATE_GOLD_ORE) {
                event.setDropItems(false);
                block.getWorld().dropItemNaturally(block.getLocation(), new ItemStack(Material.GOLD_INGOT));
            }
        }

        if ("sonic_shovel".equals(tag)) {
            // Breaks dirt, sand and gravel in the 3x3x3 cube around the mined block, dropping
            // items as if mined with the held tool.
            for (int x = -1; x <= 1; x++) {
                for (int y = -1; y <= 1; y++) {
                    for (int z = -1; z <= 1; z++) {
                        Block target = block.getRelative(x, y, z);
                        if (target.getType() == Material.DIRT || target.getType() == Material.SAND || target.getType() == Material.GRAVEL) {
                            target.breakNaturally(hand);
                        }
                    }
                }
            }
        }

        if ("void_shovel".equals(tag)) {
            // Drops are collected before the block is cleared, since they depend on the block
            // still being in place. They are then passed to giveOrDrop instead of falling on the
            // ground.
            Collection<ItemStack> drops = block.getDrops(hand);
            event.setDropItems(false);
            block.setType(Material.AIR);
            for (ItemStack drop : drops) {
                CrafterUI.giveOrDrop(player, drop);
            }
        }

        // Starts the chain at depth 0 from the mined block, limited to the mined block's own
        // material.
        if ("vein_pickaxe".equals(tag) && isOre(blockType)) {
            mineVein(block, blockType, hand, 0);
        }
    }

    private boolean isOre(Material type) {
        String name = type.name();
        // Matches any material whose enum name contains ORE, such as DEEPSLATE_IRON_ORE or
        // NETHER_QUARTZ_ORE, plus amethyst clusters.
        return name.contains("ORE") || type == Material.AMETHYST_CLUSTER;
    }

    private void mineVein(Block block, Material type, ItemStack tool, int depth) {
        // Depth counts steps from the first block, not blocks broken. Example: in a straight line
        // of 20 ores mined from one end, depths 0 to 16 break 17 blocks and the last 3 remain.
        if (depth > 16) return;
        // At depth 0 the event's own block still has the ore type, so it is broken here too. A
        // broken block becomes air and stops any later call from breaking it again.
        if (block.getType() == type) {
            block.breakNaturally(tool);
            // Propagate breaking to neighboring blocks (simulating chain mining)
            for (int x = -1; x <= 1; x++) {
                for (int y = -1; y <= 1; y++) {
                    for (int z = -1; z <= 1; z++) {
                        mineVein(block.getRelative(x, y, z), type, tool, depth + 1);
                    }
                }
            }
        }
    }
}
