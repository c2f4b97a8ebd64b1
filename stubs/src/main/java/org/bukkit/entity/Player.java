// Stand-in for the Bukkit API: an online player.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

public class Player extends LivingEntity implements CommandSender {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    public boolean op;
    public boolean sneaking;
    public Inventory openInventory;

    public Player(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)); }
    public PlayerInventory getInventory() { return inventory; }
    public boolean isSneaking() { return sneaking; }

    @Override
    public void sendMessage(String message) { world.print(name, message); }

    /**
     * Only the op flag decides, whatever the permission; Bukkit also consults permission defaults
     * and attachments.
     */
    @Override
    public boolean hasPermission(String permission) { return op; }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
        world.print(name, "opens " + inventory.title);
    }

    /**
     * Fires no close event, unlike Bukkit.
     */
    public void closeInventory() { openInventory = null; }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        world.print(name, "sound " + sound);
    }

    public void spawnParticle(Particle particle, Location location, int count, double dx, double dy, double dz, double speed) {
        world.print(name, "particle " + particle);
    }
}
