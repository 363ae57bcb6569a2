// Stand-in for the Bukkit API: the base of a plugin; the server that loads it gives it its name.
package org.bukkit.plugin.java;

import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    String name;

    @Override
    public String getName() {
        return name;
    }

    public Logger getLogger() {
        return Logger.getLogger(name);
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
