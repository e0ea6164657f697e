/* Stand-in for the bot host's canvas: the game canvas extends it so the host can paint over the game. */
package org.osbot.engine.canvas;

public abstract class BotCanvas extends java.awt.Canvas {
}
