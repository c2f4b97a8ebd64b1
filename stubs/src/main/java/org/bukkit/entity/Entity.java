// Stand-in for the Bukkit API: an entity living in the world.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public class Entity {
    public int id;
    public World world;
    public Location location;
    public Vector velocity = new Vector(0, 0, 0);
    public String customName;
    public int fireTicks;

    public World getWorld() { return world; }
    public Location getLocation() { return location.clone(); }
    public void setVelocity(Vector velocity) { this.velocity = velocity; }
    public void setCustomName(String name) { customName = name; }
    /**
     * This does nothing here, while Bukkit records whether the name is shown.
     */
    public void setCustomNameVisible(boolean visible) { }
    public void setFireTicks(int ticks) { fireTicks = ticks; }

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> near = new ArrayList<>();
        for (Entity other : world.entities) {
            if (other != this && Math.abs(other.location.getX() - location.getX()) <= x
                    && Math.abs(other.location.getY() - location.getY()) <= y
                    && Math.abs(other.location.getZ() - location.getZ()) <= z) {
                near.add(other);
            }
        }
        return near;
    }
}
