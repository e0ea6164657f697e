/* Stands in for the bot host (a plain stand-in world): the player's 28 inventory slots. */
package org.osbot.script.rs2.ui;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.osbot.script.Client;
import org.osbot.script.rs2.model.GroundItem;
import org.osbot.script.rs2.model.Item;

public final class Inventory {

    public static final int SLOTS = 28;
    private final Client client;
    /* Slot by slot, filled from the first. */
    public final List<Item> items = new CopyOnWriteArrayList<>();

    public Inventory(Client client) {
        this.client = client;
    }

    public boolean add(Item item) {
        return !isFull() && items.add(item);
    }

    public boolean contains(String name) {
        return getItemForName(name) != null;
    }

    public Item getItemForName(String name) {
        for (Item item : items) {
            if (item.name.equals(name)) {
                return item;
            }
        }
        return null;
    }

    public boolean isFull() {
        return items.size() >= SLOTS;
    }

    public boolean dropAllForNames(String[] names) {
        boolean dropped = false;
        for (Item item : items) {
            if (Arrays.asList(names).contains(item.name)) {
                dropped |= drop(item);
            }
        }
        return dropped;
    }

    public boolean dropAllExcept(int[] ids) {
        boolean dropped = false;
        for (Item item : items) {
            if (!Client.has(ids, item.id)) {
                dropped |= drop(item);
            }
        }
        return dropped;
    }

    /* Eating uses the item up; dropping leaves it on the player's tile. */
    public boolean interactWithName(String name, String action) {
        Item item = getItemForName(name);
        if (item == null) {
            return false;
        }
        if (action.equals("Drop")) {
            return drop(item);
        }
        // Any action other than Drop or Eat only clicks and returns false here, while OSBot's
        // version uses whatever action the item's menu offers.
        client.click();
        return action.equals("Eat") && items.remove(item);
    }

    private boolean drop(Item item) {
        client.click();
        client.groundItems.add(new GroundItem(client, item, client.player.position));
        return items.remove(item);
    }
}
