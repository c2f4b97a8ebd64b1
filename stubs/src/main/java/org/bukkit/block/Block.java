// Stand-in for the Bukkit API: one block of the world.
package org.bukkit.block;

import java.util.Collection;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public Location getLocation() { return new Location(world, x, y, z); }
    public Material getType() { return world.blocks.getOrDefault(List.of(x, y, z), Material.AIR); }

    public void setType(Material type) {
        if (type == Material.AIR) world.blocks.remove(List.of(x, y, z));
        else world.blocks.put(List.of(x, y, z), type);
    }

    public Block getRelative(int dx, int dy, int dz) {
        return new Block(world, x + dx, y + dy, z + dz);
    }

    public Collection<ItemStack> getDrops(ItemStack tool) {
        // The tool is ignored here, while Bukkit's drops depend on the tool.
        return getType() == Material.AIR ? List.of() : List.of(new ItemStack(getType()));
    }

    public boolean breakNaturally(ItemStack tool) {
        Collection<ItemStack> drops = getDrops(tool);
        for (ItemStack drop : drops) world.dropItemNaturally(getLocation(), drop);
        setType(Material.AIR);
        return !drops.isEmpty();
    }
}
