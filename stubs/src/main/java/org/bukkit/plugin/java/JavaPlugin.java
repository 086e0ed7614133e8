// Stand-in for the Bukkit server API, not the real server: only the members TeamKingdom calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * A plugin's main class. It is set up from its plugin.yml before its own field initialisers run:
 * data folder plugins/NAME under the server's folder, commands, logger and config.
 */
public class JavaPlugin implements CommandExecutor {
    private static FileConfiguration loading;

    private final Server server = Bukkit.getServer();
    private final File dataFolder;
    private final File configFile;
    private final List<Command> commands = new ArrayList<>();
    private final Logger logger = Logger.getAnonymousLogger();
    private FileConfiguration config;
    private boolean enabled;

    /** Reads plugin.yml from loader and makes its main class. */
    public static JavaPlugin load(ClassLoader loader) throws Exception {
        loading = new FileConfiguration();
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            loading.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        return (JavaPlugin) Class.forName(loading.getString("main"), true, loader).getDeclaredConstructor().newInstance();
    }

    public JavaPlugin() {
        dataFolder = new File(server.getWorldContainer(), "plugins/" + loading.getString("name"));
        configFile = new File(dataFolder, "config.yml");
        for (String name : loading.getConfigurationSection("commands").getKeys(false)) {
            commands.add(new Command(name, loading.getStringList("commands." + name + ".aliases"), this));
        }
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                server.print("[log] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Marks the plugin enabled or not, then calls onEnable or onDisable. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            onEnable();
        } else {
            onDisable();
        }
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    /** The command of plugin.yml named, or aliased, label; null when there is none. */
    public Command getCommand(String label) {
        return commands.stream().filter(command -> command.answersTo(label)).findFirst().orElse(null);
    }

    public InputStream getResource(String name) {
        return getClass().getClassLoader().getResourceAsStream(name);
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Reads config.yml from the data folder, with the jar's config.yml for absent values. */
    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(configFile);
        try (InputStream in = getResource("config.yml")) {
            if (in != null) {
                FileConfiguration defaults = new FileConfiguration();
                defaults.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                config.setDefaults(defaults);
            }
        } catch (IOException e) {
            logger.severe("Cannot read the bundled config.yml: " + e);
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            logger.severe("Cannot save " + configFile + ": " + e);
        }
    }

    /** Writes the jar's config.yml into the data folder, unless a config.yml is there already. */
    public void saveDefaultConfig() {
        if (!configFile.exists()) {
            try (InputStream in = getResource("config.yml")) {
                dataFolder.mkdirs();
                Files.copy(in, configFile.toPath());
            } catch (IOException e) {
                logger.severe("Cannot write " + configFile + ": " + e);
            }
        }
    }
}
