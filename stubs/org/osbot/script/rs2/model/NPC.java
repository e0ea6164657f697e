/* Stands in for the bot host (a plain stand-in world): a non-player character standing on a tile. */
package org.osbot.script.rs2.model;

import org.osbot.script.rs2.map.Position;

public final class NPC implements Character {

    public final int id;
    public final Position position;

    public NPC(int id, Position position) {
        this.id = id;
        this.position = position;
    }

    public int getId() {
        return id;
    }

    public Position getPosition() {
        return position;
    }
}
