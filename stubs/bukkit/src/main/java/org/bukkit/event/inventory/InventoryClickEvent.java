// Stand-in for the Bukkit API: a click on a slot of an open inventory.
package org.bukkit.event.inventory;

import org.bukkit.event.Cancellable;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent implements Cancellable {
    private final Inventory inventory;
    private final int rawSlot;
    private ItemStack currentItem;
    private boolean cancelled;

    public InventoryClickEvent(Inventory inventory, int rawSlot, ItemStack currentItem) {
        this.inventory = inventory;
        this.rawSlot = rawSlot;
        this.currentItem = currentItem;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public ItemStack getCurrentItem() {
        return currentItem;
    }

    /**
     * Only this event's field changes here, while Bukkit's puts the item into the clicked slot.
     */
    public void setCurrentItem(ItemStack item) {
        currentItem = item;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
