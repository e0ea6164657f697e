/**
 * Hover state of the interfaces, set by WidgetInput.handleHover while they are drawn.
 */
public class WidgetState {

	/** The component under the mouse, or the one its hover redirect names. */
	static WidgetDefinition hoveredWidget;

	/** The tooltip component (type 8) under the mouse. */
	static WidgetDefinition tooltipWidget;
}
