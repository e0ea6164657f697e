/* Stands in for the bot host (a plain stand-in world): a script that draws over the game canvas. */
package org.osbot.script;

import java.awt.Graphics;

public interface Painter {

    void onPaint(Graphics g);
}
