/** Which keys are held, by the client's key code (96..99 turn and tilt the camera). */
public class KeyboardState {

    static boolean[] keysPressed = new boolean[128];
}
