/**
 * The mouse position over the game canvas, fed by the canvas's mouse listeners. Both are read
 * times a multiplier: x as mouseX * 1803450017, y as mouseY * 622311019. Both start at -1 (not over
 * the canvas).
 */
public class MouseInput {

	static int mouseX = 1006441119;
	static int mouseY = -591283779;
}
