// Stand-in for the Bukkit API: a class that has event handlers.
package org.bukkit.event;

public interface Listener {
}
