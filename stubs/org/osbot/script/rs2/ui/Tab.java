/* Stands in for the bot host (a plain stand-in world): the side tabs of the game screen. */
package org.osbot.script.rs2.ui;

/**
 * OSBot's Tab names every side tab, but this stub has only the inventory.
 */
public enum Tab {
    INVENTORY
}
