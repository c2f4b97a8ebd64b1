// Stand-in for the Bukkit API: the potion effects that SkillTree gives.
package org.bukkit.potion;

/**
 * An enum of four values in this stub, whereas Bukkit's PotionEffectType is not an enum and has
 * many more types.
 */
public enum PotionEffectType {
    HASTE, LEVITATION, REGENERATION, SPEED
}
