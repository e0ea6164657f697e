/* Stands in for the bot host (a plain stand-in world): an item lying on a tile. */
package org.osbot.script.rs2.model;

import org.osbot.script.Client;
import org.osbot.script.rs2.map.Position;

public final class GroundItem {

    private final Client client;
    public final Item item;
    public final Position position;

    public GroundItem(Client client, Item item, Position position) {
        this.client = client;
        this.item = item;
        this.position = position;
    }

    public Position getPosition() {
        return position;
    }

    public boolean isVisible() {
        return client.isVisible(position);
    }

    public boolean interact(String action) {
        return action.equals("Take") && client.interact(this, position, action, 0);
    }
}
