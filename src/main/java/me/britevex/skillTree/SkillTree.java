/*
 * Bukkit plugin entry point that keeps one SkillManager for the server's lifetime: it loads player
 * skill data from players.properties in the plugin data folder on enable and saves it back to the
 * same file on disable. The same manager is passed to an event listener and used by the command
 * handler, so XP changes made by either are shared. A single onCommand routes six commands. Two
 * are admin commands gated by the skilltree.admin permission. The other four are player-only menu
 * commands, and three of those open only when the matching path level is at least 1.
 */
package me.britevex.skillTree;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class SkillTree extends JavaPlugin implements CommandExecutor {

    /**
     * Created in onEnable, so it is null until the plugin has been enabled; onDisable relies on it
     * having been set.
     */
    private SkillManager skillManager;

    @Override
    public void onEnable() {
        skillManager = new SkillManager();
        try {
            // A failed load is only logged, so enabling carries on and the listener and commands
            // are still registered.
            skillManager.load(new File(getDataFolder(), "players.properties"));
        } catch (IOException e) {
            getLogger().severe("Could not load player skills: " + e.getMessage());
        }

        // The listener receives this same instance rather than its own copy, so event-driven
        // progress and admin XP grants act on one shared state.
        getServer().getPluginManager().registerEvents(new SkillListener(skillManager), this);

        // Register Commands
        if (getCommand("skills") != null) getCommand("skills").setExecutor(this);
        // getCommand returns null when a name is not declared in plugin.yml, so each check stops
        // an undeclared command from throwing during enable.
        if (getCommand("c") != null) getCommand("c").setExecutor(this);
        if (getCommand("alchemist") != null) getCommand("alchemist").setExecutor(this);
        if (getCommand("beastmaster") != null) getCommand("beastmaster").setExecutor(this);

        // Admin commands
        if (getCommand("givexp") != null) getCommand("givexp").setExecutor(this);
        if (getCommand("giveskillitem") != null) getCommand("giveskillitem").setExecutor(this);

        getLogger().info("Skill Tree, 15-Tier Crafter, and Admin Utilities loaded!");
    }

    @Override
    public void onDisable() {
        try {
            // Writes to the same path onEnable read from, so data loaded at startup is written
            // back here at shutdown.
            skillManager.save(new File(getDataFolder(), "players.properties"));
        } catch (IOException e) {
            getLogger().severe("Could not save player skills: " + e.getMessage());
        }
        getLogger().info("Skill Tree Module disabled.");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // /givexp <player> <amount> - Admin Command
        if (command.getName().equalsIgnoreCase("givexp")) {
            // The permission is checked before the arguments, so unauthorised senders get no usage
            // hints.
            if (!sender.hasPermission("skilltree.admin")) {
                sender.sendMessage("§cYou do not have permission to use this command!");
                return true;
            }

            if (args.length < 2) {
                sender.sendMessage("§cUsage: /givexp <player> <amount>");
                return true;
            }

            // Bukkit.getPlayer resolves names only among online players, so an offline name ends
            // here with the not-found message.
            Player target = Bukkit.getPlayer(args[0]);
            if (target == null) {
                sender.sendMessage("§cPlayer not found.");
                return true;
            }

            double amount;
            try {
                // Any text that parseDouble accepts, such as "2.5", is passed to addCustomXp as it
                // is.
                amount = Double.parseDouble(args[1]);
            } catch (NumberFormatException e) {
                sender.sendMessage("§cInvalid number.");
                return true;
            }

            skillManager.addCustomXp(target.getUniqueId(), amount, target);
            sender.sendMessage("§aGave §e" + amount + " Custom XP §ato §b" + target.getName() + "§a!");
            return true;
        }

        // /giveskillitem <player> <item_tag> - Forge Admin Command
        if (command.getName().equalsIgnoreCase("giveskillitem")) {
            if (!sender.hasPermission("skilltree.admin")) {
                sender.sendMessage("§cYou do not have permission to use this command!");
                return true;
            }

            Player targetPlayer;
            String itemTag;

            // Check if using /giveskillitem <item_tag> (Give to self) or /giveskillitem <player> <item_tag>
            if (args.length == 1) {
                // A single argument means the item goes to the sender. For example,
                // "/giveskillitem Void_Shovel" from a player targets that player with the tag
                // "void_shovel". The console has no player of its own, so it must name one.
                if (!(sender instanceof Player)) {
                    sender.sendMessage("§cConsole must specify a player: /giveskillitem <player> <item_tag>");
                    return true;
                }
                targetPlayer = (Player) sender;
                itemTag = args[0].toLowerCase();
            } else if (args.length >= 2) {
                // With two or more arguments, the first is the player and the second is the tag;
                // anything after the second is ignored.
                targetPlayer = Bukkit.getPlayer(args[0]);
                if (targetPlayer == null) {
                    sender.sendMessage("§cPlayer '" + args[0] + "' not found.");
                    return true;
                }
                itemTag = args[1].toLowerCase();
            } else {
                sender.sendMessage("§cUsage: /giveskillitem <item_tag> OR /giveskillitem <player> <item_tag>");
                return true;
            }

            // Try to generate the item via CrafterUI helper
            if (CrafterUI.giveCustomItemByTag(targetPlayer, itemTag)) {
                // giveCustomItemByTag reports whether the lowercased tag matched, and a false
                // result is shown to the sender as an unknown tag.
                sender.sendMessage("§aSuccessfully gave §b" + itemTag + " §ato §e" + targetPlayer.getName() + "§a!");
            } else {
                sender.sendMessage("§cUnknown item tag: §e" + itemTag);
                sender.sendMessage("§7Try: swiftness_blade, smelter_pickaxe, void_shovel, quarry_core, magnet_ring...");
            }
            return true;
        }

        // Standard UI Commands (Only for Players)
        if (!(sender instanceof Player player)) {
            // The admin commands above return before this check, so the console can still use
            // them; every command below needs a Player.
            sender.sendMessage("Only players can use these commands!");
            return true;
        }

        if (command.getName().equalsIgnoreCase("skills")) {
            SkillTreeUI.openGUI(player, skillManager);
            return true;
        }

        if (command.getName().equalsIgnoreCase("c")) {
            // A Crafter level of 0 means the path is still locked, so the forge menu opens only
            // from level 1 up.
            if (skillManager.getCrafterLevel(player.getUniqueId()) >= 1) {
                CrafterUI.openGUI(player, skillManager);
            } else {
                player.sendMessage("§cYou must unlock the Crafter Path in your /skills menu to use this forge!");
            }
            return true;
        }

        if (command.getName().equalsIgnoreCase("alchemist")) {
            if (skillManager.getAlchemistLevel(player.getUniqueId()) >= 1) {
                AlchemistUI.openGUI(player, skillManager);
            } else {
                player.sendMessage("§cYou must unlock the Alchemist Path in your /skills menu to brew potions!");
            }
            return true;
        }

        if (command.getName().equalsIgnoreCase("beastmaster")) {
            if (skillManager.getBeastmasterLevel(player.getUniqueId()) >= 1) {
                BeastmasterUI.openGUI(player, skillManager);
            } else {
                player.sendMessage("§cYou must unlock the Beastmaster Path in your /skills menu to summon pets!");
            }
            return true;
        }

        // Returning false for an unmatched command name makes Bukkit show that command's usage
        // text.
        return false;
    }
}
