// Stand-in for the Bukkit API: a wolf.
package org.bukkit.entity;

public class Wolf extends Tameable {
}
