// Stand-in for the Bukkit API: the base class of a plug-in, handed its server, logger and commands.
package org.bukkit.plugin.java;

import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;

public abstract class JavaPlugin {
    private Server server;
    private Logger logger;
    private Map<String, PluginCommand> commands;

    public void init(Server server, Logger logger, Map<String, PluginCommand> commands) {
        this.server = server;
        this.logger = logger;
        this.commands = commands;
    }

    public Server getServer() { return server; }
    public Logger getLogger() { return logger; }
    public PluginCommand getCommand(String name) { return commands.get(name); }

    public void onEnable() { }
    public void onDisable() { }
}
