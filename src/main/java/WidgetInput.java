/**
 * Mouse hover over interface components.
 */
public class WidgetInput {

	/** The tooltip component hovered in the previous call, to tell a new hover from a held one. */
	private static WidgetDefinition lastTooltip;

	/**
	 * Called by HslColor.drawWidgets for each component under the mouse (x, y relative to the
	 * component), parents before children, so the innermost one wins. For an old-layout
	 * component it records the hovered component: the component itself, or the one its hover
	 * redirect (hoverRedirect, read times 36764259; -1 none) names in the same group. A tooltip
	 * component (type 8) becomes WidgetState.tooltipWidget; its timer (client.tooltipTimer) starts
	 * at 0 when it is newly hovered and counts up to client.tooltipDelay while it stays hovered,
	 * and the box is drawn once they are equal. New-layout components react through their
	 * scripts instead. The frame clears WidgetState before drawing. Every component hovered also
	 * adds its menu options (MenuChoice.hoverWidget). The guard is ignored.
	 */
	static void handleHover(WidgetDefinition widget, int x, int y, int guard) {
		// Runs before the layout test, so new-layout components still add their options.
		MenuChoice.hoverWidget(widget, x, y);
		if (widget.newFormat) {
			return;
		}
		int redirect = widget.hoverRedirect * 36764259;
		if (redirect == -1) {
			WidgetState.hoveredWidget = widget;
		} else {
			// Keeps the group half of the plain id and puts the redirect in the child half: id
			// 0x00120005 with redirect 3 looks up 0x00120003.
			int group = widget.widgetId * 1927800497 & 0xFFFF0000;
			WidgetState.hoveredWidget = WidgetDefinition.lookupWidget(group | redirect);
		}
		if (widget.type * 1043504333 == 8) {
			WidgetState.tooltipWidget = widget;
			// Identity test: hovering a different tooltip component restarts the timer at 0.
			if (widget != lastTooltip) {
				lastTooltip = widget;
				client.tooltipTimer = 0;
			} else if (client.tooltipTimer * 1818804263 < client.tooltipDelay * 1876863555) {
				client.tooltipTimer += 600092567;
			}
		}
	}
}
