/**
 * The hash under which a group or file name is stored in a reference table. Callers pass the name
 * already lower-cased; the cache builder must hash names the same way.
 */
public class NameHash {

    /**
     * 31 * h + c over the characters of name, the same value as String.hashCode.
     */
    static int hash(String name, short guard) {
        int hash = 0;
        for (int i = 0; i < name.length(); i++) {
            // Overflow wraps exactly as in String.hashCode. The guard is not read.
            hash = 31 * hash + name.charAt(i);
        }
        return hash;
    }
}
