/**
 * The widget whose select listener runs when a selection is pending
 * (GameLoop.processPendingSelection). Read as selectedWidgetId * 40174385.
 */
public class SelectionState {

	/**
	 * The raw field is not the widget id; read it through the multiplier.
	 */
	static int selectedWidgetId;
}
