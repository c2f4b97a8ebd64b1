// Stand-in for the Bukkit API: the entity types that SkillTree spawns.
package org.bukkit.entity;

public enum EntityType {
    HORSE, IRON_GOLEM, WOLF
}
