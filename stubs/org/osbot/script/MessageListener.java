/* Stands in for the bot host (a plain stand-in world): a script that is told each chat line. */
package org.osbot.script;

public interface MessageListener {

    void onMessage(String message);
}
