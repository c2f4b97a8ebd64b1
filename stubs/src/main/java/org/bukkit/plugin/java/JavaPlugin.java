// Stand-in for the Bukkit API: the base class of a plug-in, handed its server, logger, commands and data folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;

public abstract class JavaPlugin {
    private Server server;
    private Logger logger;
    private Map<String, PluginCommand> commands;
    private File dataFolder;

    public void init(Server server, Logger logger, Map<String, PluginCommand> commands, File dataFolder) {
        this.server = server;
        this.logger = logger;
        this.commands = commands;
        this.dataFolder = dataFolder;
    }

    public Server getServer() { return server; }
    public Logger getLogger() { return logger; }
    public PluginCommand getCommand(String name) { return commands.get(name); }
    public File getDataFolder() { return dataFolder; }

    public void onEnable() { }
    public void onDisable() { }
}
