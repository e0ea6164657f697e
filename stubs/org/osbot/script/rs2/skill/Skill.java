/* Stands in for the bot host (a plain stand-in world): the skills this world trains. */
package org.osbot.script.rs2.skill;

/**
 * OSBot's Skill lists every skill, but this stub has only woodcutting.
 */
public enum Skill {
    WOODCUTTING
}
