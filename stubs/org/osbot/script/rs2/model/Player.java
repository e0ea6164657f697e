/* Stands in for the bot host (a plain stand-in world): the player, moved by the world's ticks. */
package org.osbot.script.rs2.model;

import org.osbot.script.rs2.map.Position;

public final class Player implements Character {

    public Position position = new Position(0, 0, 0);
    /* The tile the player walks toward, one tile a tick (two when running); null when standing. */
    public Position destination;
    /* What the player walks up to, and what it does there. */
    public Object target;
    public String action;
    /* The object or character the player is turned to. */
    public Object facing;
    public int animation = -1, runEnergy = 100;
    public boolean running;
    public NPC attacker;

    public Position getPosition() {
        return position;
    }

    public boolean isMoving() {
        return destination != null;
    }

    public boolean isUnderAttack() {
        return attacker != null;
    }

    public boolean isAnimating() {
        return animation != -1;
    }

    public int getAnimation() {
        return animation;
    }

    public boolean isFacing(NPC npc) {
        return facing == npc;
    }

    public Character getFacing() {
        return facing instanceof Character ? (Character) facing : null;
    }
}
