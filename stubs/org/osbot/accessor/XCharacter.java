/* Stand-in for the bot host's accessor interface: the host reads the running client through it. */
package org.osbot.accessor;

public interface XCharacter {
    String getHeadMessage();

    int[] getWalkingQueueX();

    int[] getWalkingQueueY();

    int getAnimation();

    int getWalkingQueueSize();

    int getRotation();

    int getHeight();

    int getCharacterFacingUid();

    int[] getSplatTime();

    int[] getSplatType();

    int[] getSplatDamage();

    int getMaxHealth();

    int getHealth();

    int getCombatTime();

    int getGridX();

    int getGridY();
}
