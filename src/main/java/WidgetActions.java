/**
 * The state tests of a component: whether it is active (its conditions hold) and whether it is
 * hidden.
 */
public class WidgetActions {

	/**
	 * True when the component has conditions and every one holds. Condition i compares the value
	 * of formula i (Projectile.evaluateParams) with conditionValue[i] by conditionType[i]:
	 * 1 equal, 2 at least, 3 at most, 4 not equal. Any other type does not hold. The guard is
	 * ignored.
	 */
	static boolean isActive(WidgetDefinition widget, byte guard) {
		// A component with no conditions is never active.
		if (widget.conditionType == null) {
			return false;
		}
		// conditionValue needs at least as many entries as conditionType.
		for (int i = 0; i < widget.conditionType.length; i++) {
			int value = Projectile.evaluateParams(widget, i, (byte) -1);
			int target = widget.conditionValue[i];
			boolean holds;
			switch (widget.conditionType[i]) {
			case 1:
				holds = value == target;
				break;
			case 2:
				holds = value >= target;
				break;
			case 3:
				holds = value <= target;
				break;
			case 4:
				holds = value != target;
				break;
			default:
				holds = false;
			}
			// The first failing condition ends the test, so later formulas are not evaluated.
			if (!holds) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when the component's hidden flag is set (both layouts decode it into
	 * hiddenUntilMouseOver). The guard is ignored.
	 */
	static boolean isHidden(WidgetDefinition widget, short guard) {
		return widget.hiddenUntilMouseOver;
	}
}
