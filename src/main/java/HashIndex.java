import java.util.HashMap;
import java.util.Map;

/**
 * Maps name hashes to the array index holding them, so a name lookup gives a group or file id.
 * When two entries share a hash, the lower index wins.
 */
public class HashIndex {

    final Map<Integer, Integer> indexes = new HashMap<>();

    public HashIndex(int[] hashes) {
        for (int index = 0; index < hashes.length; index++) {
            // putIfAbsent keeps the first index stored for a hash, which is how the lower index
            // wins.
            indexes.putIfAbsent(hashes[index], index);
        }
    }

    /**
     * The index whose hash is the given one, or -1 when none is.
     */
    public int lookup(int hash) {
        Integer index = indexes.get(hash);
        return index == null ? -1 : index;
    }
}
