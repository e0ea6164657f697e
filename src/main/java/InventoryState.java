/**
 * The item grid whose slot client.hoverItemSlot is drawn at half alpha (the slot being pointed
 * at in a highlighted grid).
 */
public class InventoryState {

	/**
	 * Only slot client.hoverItemSlot of this grid is drawn at half alpha.
	 */
	static WidgetDefinition highlightWidget;
}
