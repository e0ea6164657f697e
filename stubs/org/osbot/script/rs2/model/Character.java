/* Stands in for the bot host (a plain stand-in world): something that moves and faces things. */
package org.osbot.script.rs2.model;

import org.osbot.script.rs2.map.Position;

public interface Character {

    Position getPosition();
}
