// Stand-in for the Bukkit API: the server, with its plug-in manager, world and players.
package org.bukkit;

import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class Server {
    public final World world;
    public final Map<String, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();

    public Server(PrintStream out) {
        world = new World(out);
    }

    public PluginManager getPluginManager() { return pluginManager; }

    public Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }
}
