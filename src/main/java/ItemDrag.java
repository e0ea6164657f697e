/**
 * The item grid an item is being dragged in; client.dragItemSlot is the dragged slot.
 */
public class ItemDrag {

	/**
	 * Null when no item is being dragged. updateItemDrag clears it on release.
	 */
	static WidgetDefinition dragWidget;
}
