/* Stands in for the bot host (a plain stand-in world): the bank, open while the player stays at it. */
package org.osbot.script.rs2.ui;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.osbot.script.Client;
import org.osbot.script.rs2.model.Item;

public final class Bank {

    private final Client client;
    public boolean open;
    /* Banked items: name to amount. */
    public final Map<String, Integer> items = new ConcurrentHashMap<>();

    public Bank(Client client) {
        this.client = client;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean depositAllExcept(int[] ids) {
        if (!open) {
            return false;
        }
        client.click();
        for (Item item : client.inventory.items) {
            if (!Client.has(ids, item.id)) {
                deposit(item);
            }
        }
        return true;
    }

    public void deposit(Item item) {
        if (client.inventory.items.remove(item)) {
            items.merge(item.name, 1, Integer::sum);
        }
    }
}
