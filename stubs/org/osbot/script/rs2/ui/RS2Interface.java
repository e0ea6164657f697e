/* Stands in for the bot host (a plain stand-in world): an interface by id, valid while it is open. */
package org.osbot.script.rs2.ui;

import org.osbot.script.Client;

public final class RS2Interface {

    private final Client client;
    private final int id;

    public RS2Interface(Client client, int id) {
        this.client = client;
        this.id = id;
    }

    public boolean isValid() {
        return client.openInterfaces.contains(id);
    }

    public RS2InterfaceChild getChild(int index) {
        return new RS2InterfaceChild(client, id, index);
    }
}
