/* Stands in for the bot host (a plain stand-in world): a child of an interface; in the deposit box, child n is inventory slot n. */
package org.osbot.script.rs2.ui;

import org.osbot.script.Client;
import org.osbot.script.rs2.model.Item;

public final class RS2InterfaceChild {

    private final Client client;
    private final int parent, index;

    public RS2InterfaceChild(Client client, int parent, int index) {
        this.client = client;
        this.parent = parent;
        this.index = index;
    }

    public boolean isVisible() {
        return client.openInterfaces.contains(parent)
                && (parent != Client.DEPOSIT_BOX || index < client.inventory.items.size());
    }

    /* Moves the mouse onto the child. */
    public boolean hover() {
        if (!isVisible()) {
            return false;
        }
        client.click();
        client.hovered = parent + ":" + index;
        return true;
    }

    public boolean interact() {
        return interact(null);
    }

    /* Clicks the child; "Deposit All" on a deposit box slot banks every item named as the one in that slot. */
    public boolean interact(String action) {
        if (!hover()) {
            return false;
        }
        if (parent == Client.DEPOSIT_BOX && "Deposit All".equals(action)) {
            String name = client.inventory.items.get(index).name;
            for (Item item : client.inventory.items) {
                if (item.name.equals(name)) {
                    client.bank.deposit(item);
                }
            }
        }
        return true;
    }
}
