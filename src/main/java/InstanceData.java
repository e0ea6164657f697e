/**
 * Instanced-region state: the chunk count passed to the instance builder (read * -2009385699).
 */
public class InstanceData {

    /**
     * Stored scaled: multiply by -2009385699 to read the count.
     */
    static int chunkCount;
}
