/* Stands in for the bot host (a plain stand-in world): an item, by name and id. */
package org.osbot.script.rs2.model;

public final class Item {

    public final String name;
    public final int id;

    public Item(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
