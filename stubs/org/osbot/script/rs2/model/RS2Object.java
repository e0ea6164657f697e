/* Stands in for the bot host (a plain stand-in world): a named object on a tile, used through its actions.
   Not final: the script tests whether what the player faces (a Character) is one. */
package org.osbot.script.rs2.model;

import java.util.Arrays;

import org.osbot.script.Client;
import org.osbot.script.rs2.map.Position;

public class RS2Object {

    private final Client client;
    public final String name;
    public final int id;
    public final Position position;
    public final String[] actions;
    /* A tree: the log each cut gives and its experience. */
    public Item yield;
    public int experience;
    /* A door or chest: what it becomes when opened. */
    public RS2Object opened;

    public RS2Object(Client client, String name, int id, Position position, String... actions) {
        this.client = client;
        this.name = name;
        this.id = id;
        this.position = position;
        this.actions = actions;
    }

    public int getId() {
        return id;
    }

    public Position getPosition() {
        return position;
    }

    public boolean isVisible() {
        return client.isVisible(position);
    }

    public boolean interact(String action) {
        return Arrays.asList(actions).contains(action) && client.interact(this, position, action, 1);
    }
}
