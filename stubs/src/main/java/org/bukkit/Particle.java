// Stand-in for the Bukkit API: the particles that SkillTree shows.
package org.bukkit;

public enum Particle {
    EXPLOSION_EMITTER, HAPPY_VILLAGER, WITCH
}
