/* Stand-in for the bot host's hook class: the client calls these as it decodes and renders. */
package org.osbot;

public final class cb {

    /* Called after an NPC type is decoded; the host keeps nothing here. */
    public static void c2(Object definition) {
    }

    /* Called when an NPC type picks its transform index. */
    public static void c9(Object definition, int index) {
    }

    /* Called after a renderable is drawn with its model (which may be null). */
    public static void c8(Object renderable, Object model) {
    }

    /* Loads a class by name through the given loader, as the host's reflection handler does. */
    public static Class a2(String name, ClassLoader loader) throws ClassNotFoundException {
        return Class.forName(name, false, loader);
    }
}
