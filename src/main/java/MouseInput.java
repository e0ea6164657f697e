import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The mouse over the game canvas, fed by the canvas's mouse listeners (AWT thread). The position
 * is read times a multiplier: x as mouseX * 1803450017, y as mouseY * 622311019; both are -1 while
 * the mouse is not over the canvas. A press is kept until the game loop takes it (takeClick).
 */
public class MouseInput extends MouseAdapter {

	static int mouseX = 1006441119;
	static int mouseY = -591283779;

	/** True while a button is held. */
	static volatile boolean buttonHeld;
	/** The press not yet taken by the loop: 0 none, 1 left, 2 right; plain. */
	static int clickButton;
	static int clickX;
	static int clickY;

	static final MouseInput instance = new MouseInput();

	/** Adds the listeners to the canvas. */
	static void register(Component canvas) {
		canvas.addMouseListener(instance);
		canvas.addMouseMotionListener(instance);
	}

	static void setPosition(int x, int y) {
		// Positions are stored multiplied so the readers' multipliers give back x and y. Write the
		// position only through this method.
		mouseX = x * -1006441119;
		mouseY = y * 591283779;
	}

	/** Returns the pending press as {button, x, y} and clears it, or null when there is none. */
	static synchronized int[] takeClick() {
		// Synchronized with press, so a press is never taken twice or cleared unseen. A second
		// press before the take replaces the first.
		if (clickButton == 0) {
			return null;
		}
		int[] click = { clickButton, clickX, clickY };
		clickButton = 0;
		return click;
	}

	static synchronized void press(int button, int x, int y) {
		clickButton = button;
		clickX = x;
		clickY = y;
	}

	@Override
	public void mousePressed(MouseEvent event) {
		setPosition(event.getX(), event.getY());
		// Volatile, because the loop reads it without the lock.
		buttonHeld = true;
		// Button 3, or meta-down from a one-button mouse, counts as right (2).
		press(event.getButton() == MouseEvent.BUTTON3 || event.isMetaDown() ? 2 : 1, event.getX(), event.getY());
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		// Does not clear the pending press, so a quick press and release is still taken.
		buttonHeld = false;
	}

	@Override
	public void mouseMoved(MouseEvent event) {
		setPosition(event.getX(), event.getY());
	}

	@Override
	public void mouseDragged(MouseEvent event) {
		setPosition(event.getX(), event.getY());
	}

	@Override
	public void mouseExited(MouseEvent event) {
		// -1, -1 marks the mouse as off the canvas.
		setPosition(-1, -1);
	}

	@Override
	public void mouseEntered(MouseEvent event) {
		setPosition(event.getX(), event.getY());
	}
}
