/* Stands in for the bot host (a plain stand-in world): the tab that logs the player out. */
package org.osbot.script.rs2.ui;

import org.osbot.script.Client;

public final class LogoutTab {

    private final Client client;

    public LogoutTab(Client client) {
        this.client = client;
    }

    public boolean logOut() {
        client.click();
        client.loggedIn = false;
        client.openInterfaces.clear();
        return true;
    }
}
