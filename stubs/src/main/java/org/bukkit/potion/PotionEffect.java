// Stand-in for the Bukkit API: a potion effect with its duration and amplifier.
package org.bukkit.potion;

public record PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles) {
    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        this(type, duration, amplifier, false, true);
    }

    @Override
    public String toString() { return type + " " + (amplifier + 1) + " for " + duration + " ticks"; }
}
