// Stand-in for the Bukkit API: an animal that a player can tame.
package org.bukkit.entity;

public class Tameable extends LivingEntity {
    public boolean tamed;
    public Player owner;

    public void setTamed(boolean tamed) { this.tamed = tamed; }
    public void setOwner(Player owner) { this.owner = owner; }
}
