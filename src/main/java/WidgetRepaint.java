/**
 * Asks for a component to be drawn again in the next frame.
 */
public class WidgetRepaint {

	/**
	 * Marks the bounds slot of the top-level component that the widget was last drawn under
	 * (widget.boundsIndex, read times 1007682789; -1 before its first draw). A null widget or
	 * one never drawn is ignored. The guard is ignored.
	 */
	static void invalidate(WidgetDefinition widget, int guard) {
		if (widget == null) {
			return;
		}
		int slot = widget.boundsIndex * 1007682789;
		// Drops -1 (never drawn) and any slot past the 100 entries.
		if (slot >= 0 && slot < client.widgetNeedsRedraw.length) {
			client.widgetNeedsRedraw[slot] = true;
		}
	}
}
