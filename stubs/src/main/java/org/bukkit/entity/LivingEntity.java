// Stand-in for the Bukkit API: an entity with health and potion effects.
package org.bukkit.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {
    public final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private double health = 20;

    public double getHealth() { return health; }
    /**
     * This is fixed at 20 here, while in Bukkit it varies by entity.
     */
    public double getMaxHealth() { return 20; }
    public void setHealth(double health) { this.health = health; }
    public void damage(double amount) { health = Math.max(0, health - amount); }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.type(), effect);
        return true;
    }
}
