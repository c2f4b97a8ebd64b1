// Plain stand-in for a Minecraft server: loads the plug-in from plugin.yml, runs its commands and fires the events of players' actions.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Tameable;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {
    public final Server server;
    public final Map<String, PluginCommand> commands = new HashMap<>();
    private final World world;
    private final PrintStream out;
    private final JavaPlugin plugin;
    private final CommandSender console;

    @SuppressWarnings("unchecked")
    public StandInServer(PrintStream out, File plugins) throws Exception {
        this.out = out;
        server = new Server(out);
        world = server.world;
        Bukkit.setServer(server);
        console = new CommandSender() {
            public void sendMessage(String message) { world.print("console", message); }
            public boolean hasPermission(String permission) { return true; }
        };
        Map<String, Object> description;
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
        declared.forEach((name, entry) -> commands.put(name, new PluginCommand(name, (String) entry.get("usage"))));
        String name = (String) description.get("name");
        Logger logger = new Logger(name, null) { };
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) { out.println("[" + name + "] " + record.getMessage()); }
            public void flush() { }
            public void close() { }
        });
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(server, logger, commands, new File(plugins, name));
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        StandInServer standIn = new StandInServer(System.out, new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            standIn.run(line);
        }
        standIn.stop();
    }

    public void stop() {
        plugin.onDisable();
    }

    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            // Input that names no console verb, plugin command or online player only prints a "?
            // cannot read" line, where a real server console answers with an unknown-command
            // message.
            if (!consoleVerb(words) && !playerVerb(server.getPlayer(words[0]), words)) out.println("? cannot read: " + line);
        } catch (RuntimeException e) {
            out.println("? cannot read: " + line + " (" + e + (e.getCause() == null ? "" : ": " + e.getCause()) + ")");
        }
    }

    private boolean consoleVerb(String[] w) {
        switch (w[0]) {
            // A joining player is always placed at 0, 64, 0 in the one world, whereas a real
            // server uses the world spawn point or the player's saved position.
            case "join" -> server.players.put(w[1].toLowerCase(), world.add(new Player(w[1]), new Location(world, 0, 64, 0)));
            case "op" -> server.getPlayer(w[1]).op = true;
            case "give" -> server.getPlayer(w[1]).getInventory().addItem(new ItemStack(Material.valueOf(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 1));
            case "setblock" -> block(w, 1).setType(Material.valueOf(w[4]));
            case "fill" -> {
                Material type = Material.valueOf(w[7]);
                for (int x = Math.min(num(w, 1), num(w, 4)); x <= Math.max(num(w, 1), num(w, 4)); x++)
                    for (int y = Math.min(num(w, 2), num(w, 5)); y <= Math.max(num(w, 2), num(w, 5)); y++)
                        for (int z = Math.min(num(w, 3), num(w, 6)); z <= Math.max(num(w, 3), num(w, 6)); z++)
                            new Block(world, x, y, z).setType(type);
            }
            case "spawn" -> out.println("#" + world.spawnEntity(new Location(world, num(w, 2), num(w, 3), num(w, 4)), EntityType.valueOf(w[1])).id);
            case "block" -> out.println(block(w, 1).getType());
            case "entities" -> {
                for (Entity entity : world.entities) if (!(entity instanceof Player)) out.println(describe(entity));
            }
            default -> {
                if (!commands.containsKey(w[0])) return false;
                commands.get(w[0]).execute(console, w[0], Arrays.copyOfRange(w, 1, w.length));
            }
        }
        return true;
    }

    private boolean playerVerb(Player player, String[] w) {
        if (player == null || w.length < 2) return false;
        PlayerInventory inv = player.getInventory();
        String name = player.getName();
        if (w[1].startsWith("/")) {
            PluginCommand command = commands.get(w[1].substring(1));
            if (command == null) player.sendMessage("Unknown command. Type \"/help\" for help.");
            else command.execute(player, w[1].substring(1), Arrays.copyOfRange(w, 2, w.length));
            return true;
        }
        switch (w[1]) {
            case "sneak" -> player.sneaking = w[2].equals("on");
            case "hold" -> {
                if (num(w, 2) < 0 || num(w, 2) > 8) return false;
                inv.heldSlot = num(w, 2);
            }
            case "wear" -> {
                ItemStack item = inv.getItem(num(w, 2));
                String type = item.getType().name();
                if (type.endsWith("_HELMET")) inv.helmet = item;
                else if (type.endsWith("_CHESTPLATE")) inv.chestplate = item;
                else if (type.endsWith("_BOOTS")) inv.boots = item;
                else return false;
                inv.setItem(num(w, 2), null);
            }
            // An uncancelled swap leaves both hands as they were, whereas a real server exchanges
            // the main-hand and off-hand items once the event is not cancelled.
            case "swap" -> fire(new PlayerSwapHandItemsEvent(player));
            case "click" -> {
                boolean own = w[2].equals("own");
                int at = own ? 3 : 2;
                String how = w.length > at + 1 ? w[at + 1] : "";
                ClickType click = how.equals("shift") ? ClickType.SHIFT_LEFT : how.equals("number") ? ClickType.NUMBER_KEY : ClickType.LEFT;
                if (player.openInventory == null || (!how.isEmpty() && click == ClickType.LEFT)) return false;
                Inventory clicked = own ? inv : player.openInventory;
                fire(new InventoryClickEvent(new InventoryView(player.openInventory, player), clicked, num(w, at), click));
            }
            case "close" -> player.closeInventory();
            case "use", "hit" -> {
                boolean onBlock = w.length > 2;
                Action action = w[1].equals("use") ? (onBlock ? Action.RIGHT_CLICK_BLOCK : Action.RIGHT_CLICK_AIR)
                        : (onBlock ? Action.LEFT_CLICK_BLOCK : Action.LEFT_CLICK_AIR);
                boolean cancelled = fire(new PlayerInteractEvent(player, action, onBlock ? block(w, 2) : null, EquipmentSlot.HAND));
                if (!cancelled && action == Action.RIGHT_CLICK_BLOCK) fire(new PlayerInteractEvent(player, action, block(w, 2), EquipmentSlot.OFF_HAND));
            }
            case "break" -> {
                Block block = block(w, 2);
                BlockBreakEvent event = new BlockBreakEvent(block, player);
                if (fire(event)) return true;
                if (event.isDropItems()) block.breakNaturally(inv.getItemInMainHand());
                else block.setType(Material.AIR);
            }
            case "attack" -> {
                LivingEntity target = (LivingEntity) world.entities.stream().filter(e -> e.id == num(w, 2)).findFirst().orElseThrow();
                // The damage is read from the input line instead of being worked out from the held
                // weapon as on a real server.
                double damage = Double.parseDouble(w[3]);
                if (!fire(new EntityDamageByEntityEvent(player, target, DamageCause.ENTITY_ATTACK, damage))) target.damage(damage);
            }
            case "hurt" -> {
                double damage = Double.parseDouble(w[3]);
                if (!fire(new EntityDamageEvent(player, DamageCause.valueOf(w[2]), damage))) player.damage(damage);
            }
            case "move" -> {
                if (!fire(new PlayerMoveEvent(player))) player.location = new Location(world, num(w, 2), num(w, 3), num(w, 4));
            }
            case "throw" -> {
                ItemStack hand = inv.getItemInMainHand();
                if (hand.getType() != Material.SPLASH_POTION) return false;
                ItemStack thrown = hand.clone();
                thrown.setAmount(1);
                if (hand.getAmount() > 1) hand.setAmount(hand.getAmount() - 1);
                else inv.setItem(inv.heldSlot, null);
                Location at = new Location(world, num(w, 2), num(w, 3), num(w, 4));
                List<LivingEntity> affected = new ArrayList<>();
                for (Entity entity : world.entities) {
                    // Every living entity within 4 blocks of the typed point is affected, the
                    // thrower included, with no per-entity intensity, unlike a real splash potion,
                    // whose effect weakens with distance from the impact.
                    if (entity instanceof LivingEntity living && entity.location.distance(at) <= 4) affected.add(living);
                }
                fire(new PotionSplashEvent(new ThrownPotion(thrown, player), affected));
            }
            case "inv" -> {
                for (int slot = 0; slot < 36; slot++) {
                    if (inv.getItem(slot) != null) out.println(name + " slot " + slot + ": " + inv.getItem(slot));
                }
                if (inv.helmet != null) out.println(name + " helmet: " + inv.helmet);
                if (inv.chestplate != null) out.println(name + " chestplate: " + inv.chestplate);
                if (inv.boots != null) out.println(name + " boots: " + inv.boots);
            }
            case "view" -> {
                if (player.openInventory == null) return false;
                Inventory open = player.openInventory;
                out.println(name + " views " + World.strip(open.title));
                for (int slot = 0; slot < open.getContents().length; slot++) {
                    ItemStack item = open.getItem(slot);
                    String title = item == null ? null : item.getItemMeta().getDisplayName();
                    if (title != null && !title.isBlank()) {
                        out.println("  " + slot + ": " + World.strip(title) + " | " + World.strip(String.join(" | ", item.getItemMeta().getLore())));
                    }
                }
            }
            case "status" -> out.println(name + ": health " + player.getHealth() + "/" + player.getMaxHealth() + " at " + player.location
                    + " sneaking " + player.sneaking + " fire " + player.fireTicks + " effects " + player.effects.values()
                    + " velocity " + player.velocity);
            default -> {
                return false;
            }
        }
        return true;
    }

    private boolean fire(Event event) {
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) out.println("(cancelled)");
        return event.isCancelled();
    }

    private String describe(Entity entity) {
        StringBuilder line = new StringBuilder("#" + entity.id + " " + entity.getClass().getSimpleName());
        if (entity.customName != null) line.append(" \"").append(World.strip(entity.customName)).append("\"");
        line.append(" at ").append(entity.location);
        if (entity instanceof LivingEntity living) line.append(" health ").append(living.getHealth()).append("/").append(living.getMaxHealth());
        if (entity instanceof Tameable tame) line.append(" tamed ").append(tame.tamed).append(" owner ").append(tame.owner == null ? "-" : tame.owner.getName());
        if (entity instanceof Horse horse) line.append(" saddle ").append(horse.getInventory().getItem(0)).append(" armor ").append(horse.getInventory().getItem(1));
        if (entity instanceof Item item) line.append(" item ").append(item.getItemStack());
        line.append(" velocity ").append(entity.velocity).append(" fire ").append(entity.fireTicks);
        if (entity instanceof LivingEntity living) line.append(" effects ").append(living.effects.values());
        return line.toString();
    }

    private Block block(String[] w, int from) {
        return new Block(world, num(w, from), num(w, from + 1), num(w, from + 2));
    }

    private static int num(String[] w, int index) {
        return Integer.parseInt(w[index]);
    }
}
