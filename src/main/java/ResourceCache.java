/**
 * Holds the update-server requests, and the chat message history.
 */
public class ResourceCache {

    /**
     * Every request, keyed (archive << 16) + group.
     */
    static LongHashTable entries = new LongHashTable(4096);

    /**
     * The requests not yet sent.
     */
    static NodeRing queue = new NodeRing();

    static final int MESSAGE_LIMIT = 100;

    /**
     * The latest messages first: type, sender name and text.
     */
    static int[] messageTypes = new int[MESSAGE_LIMIT];
    static String[] messageNames = new String[MESSAGE_LIMIT];
    static String[] messageTexts = new String[MESSAGE_LIMIT];
    static int messageCount = 0;

    /**
     * Adds a chat message at the top of the history; the oldest one drops off when it is full.
     */
    static void addMessage(int type, String name, String text, int guard) {
        // The loop runs from the bottom up so each slot moves down one without being overwritten
        // first. Slot 99, the oldest, is lost and slot 0 is freed.
        for (int i = MESSAGE_LIMIT - 1; i > 0; i--) {
            messageTypes[i] = messageTypes[i - 1];
            messageNames[i] = messageNames[i - 1];
            messageTexts[i] = messageTexts[i - 1];
        }
        messageTypes[0] = type;
        messageNames[0] = name;
        messageTexts[0] = text;
        // The count stops at 100, the number of slots that hold a message.
        if (messageCount < MESSAGE_LIMIT) {
            messageCount++;
        }
    }
}
