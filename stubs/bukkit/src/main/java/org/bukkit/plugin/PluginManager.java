// Stand-in for the Bukkit API: registers listeners and calls their event handlers.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
    void registerEvents(Listener listener, Plugin plugin);

    void callEvent(Object event);
}
