// Stand-in for the Bukkit API: the one world, holding its blocks and entities.
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Horse;
import org.bukkit.entity.IronGolem;
import org.bukkit.entity.Item;
import org.bukkit.entity.Wolf;
import org.bukkit.inventory.ItemStack;

public class World {
    public final Map<List<Integer>, Material> blocks = new HashMap<>();
    public final List<Entity> entities = new ArrayList<>();
    private final PrintStream out;
    private int lastId;

    public World(PrintStream out) {
        this.out = out;
    }

    public void print(String who, String text) {
        out.println("[" + who + "] " + strip(text));
    }

    public static String strip(String text) {
        return text.replaceAll("§.", "");
    }

    public <T extends Entity> T add(T entity, Location location) {
        entity.location = location.clone();
        entity.world = this;
        if (!(entity instanceof org.bukkit.entity.Player)) entity.id = ++lastId;
        entities.add(entity);
        return entity;
    }

    public Entity spawnEntity(Location location, EntityType type) {
        return switch (type) {
            case WOLF -> add(new Wolf(), location);
            case HORSE -> add(new Horse(), location);
            case IRON_GOLEM -> add(new IronGolem(), location);
        };
    }

    public Item dropItemNaturally(Location location, ItemStack item) {
        // Bukkit lands a naturally dropped item at a small random offset, but this stub places it
        // exactly at the given location.
        return add(new Item(item.clone()), location);
    }

    public void strikeLightning(Location location) {
        // This only prints a line, while Bukkit spawns a real lightning strike.
        print("world", "lightning at " + location);
    }

    public void spawnParticle(Particle particle, Location location, int count, double dx, double dy, double dz, double speed) {
        print("world", "particle " + particle);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        print("world", "sound " + sound);
    }
}
