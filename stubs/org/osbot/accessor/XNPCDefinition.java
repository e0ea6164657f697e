/* Stand-in for the bot host's accessor interface: the host reads the running client through it. */
package org.osbot.accessor;

public interface XNPCDefinition {
    int[] getModelIds();

    String getName();

    String[] getActions();

    int getCombatLevel();

    int[] getTransformIds();

    int getId();
}
