/* Stands in for the bot host (a plain stand-in world): a tile on a plane. */
package org.osbot.script.rs2.map;

public final class Position {

    public final int x, y, plane;

    public Position(int x, int y, int plane) {
        this.x = x;
        this.y = y;
        this.plane = plane;
    }

    /* Steps between two tiles (diagonal steps count one); a tile on another plane is far away. */
    public int distance(Position other) {
        if (other.plane != plane) {
            return 1000;
        }
        return Math.max(Math.abs(other.x - x), Math.abs(other.y - y));
    }

    public String toString() {
        return x + "," + y + "," + plane;
    }
}
