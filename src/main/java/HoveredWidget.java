/**
 * The inventory-grid widget the mouse was last over, recorded while the menu is built.
 */
public class HoveredWidget {

    /**
     * Null until an inventory-grid widget has been hovered.
     */
    static WidgetDefinition widget;
}
