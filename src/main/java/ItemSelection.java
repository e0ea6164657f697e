/**
 * The inventory item selected for "use with": its slot (read * 1979323895) and the id of the
 * widget holding it (read * 507553431).
 */
public class ItemSelection {

    /**
     * selectItem stores both values scaled, and putSelection reads them back.
     */
    static int slot;
    static int widgetId;
}
