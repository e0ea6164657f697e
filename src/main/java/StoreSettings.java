/**
 * A holder for the store id alone, kept in multiplied form.
 */
public class StoreSettings {

    /**
     * The store id in the cache folder names; read as storeId * 1958466237.
     */
    static int storeId;
}
