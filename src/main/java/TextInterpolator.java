/**
 * Fills the value tags of an old-layout component's text.
 */
public class TextInterpolator {

	/**
	 * Replaces every "%1" .. "%5" in text by the value of the component's formula 0 .. 4
	 * (Projectile.evaluateParams). A formula that is missing (-2) or fails (-1) gives "*". A null
	 * text stays null. The guard is ignored.
	 */
	static String interpolate(String text, WidgetDefinition widget, byte guard) {
		if (text == null) {
			return null;
		}
		for (int n = 1; n <= 5; n++) {
			String tag = "%" + n;
			int at = text.indexOf(tag);
			// A tag absent from the text never evaluates its formula.
			if (at == -1) {
				continue;
			}
			int value = Projectile.evaluateParams(widget, n - 1, (byte) -1);
			String shown = value == -1 || value == -2 ? "*" : Integer.toString(value);
			while (at != -1) {
				text = text.substring(0, at) + shown + text.substring(at + tag.length());
				// The search resumes after the inserted value: "%1/%1" with value 7 becomes "7/7".
				at = text.indexOf(tag, at + shown.length());
			}
		}
		return text;
	}
}
