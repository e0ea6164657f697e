import org.apache.commons.rng.core.source32.ISAACRandom;

/**
 * The seeded key generator behind KeyedBuffer: each keyed byte written or read is mixed with the
 * next value. Both ends seed it with the same ints at login, so their streams stay in step. The
 * generator is ISAAC (commons-rng-core).
 */
public class KeyStream extends ISAACRandom {

	KeyStream(int[] seed) {
		// Both ends must pass identical seeds, or their keyed bytes stop matching.
		super(seed);
	}

	/**
	 * The next key of the stream. The guard is ignored.
	 */
	int nextKey(int guard) {
		// Each call advances the stream, so both ends must draw keys in the same order.
		return next();
	}

	/**
	 * Projects the scene point (x, y), height units above the ground, into the viewport:
	 * client.drawX/drawY get its screen position relative to the viewport, or -1 each when the
	 * point lies outside the scene or too close to (or behind) the camera. The camera is the
	 * frame's (ViewState.cameraX, Depth.cameraY, Elevation.cameraZ, Tilt.cameraPitch,
	 * Region.cameraYaw); the projection divides by depth with a scale of 512 around
	 * Rasterizer3D's centre. The guard is ignored.
	 */
	static void projectToScreen(int x, int y, int height, int guard) {
		// At 128 units a tile, 128..13056 is tiles 1..102. This keeps the height lookup inside the
		// 104-tile scene.
		if (x >= 128 && y >= 128 && x <= 13056 && y <= 13056) {
			int z = GameCanvas.interpolateHeight(x, y, GameUtils.plane * -641568475, 0) - height;
			x -= ViewState.cameraX * 952487425;
			y -= Depth.cameraY * 2089328449;
			z -= Elevation.cameraZ * -354738449;
			int pitch = Tilt.cameraPitch * -792252477 & 2047;
			int yaw = Region.cameraYaw * -1329716993 & 2047;
			int pitchSine = Rasterizer3D.SINE[pitch];
			int pitchCosine = Rasterizer3D.COSINE[pitch];
			int yawSine = Rasterizer3D.SINE[yaw];
			int yawCosine = Rasterizer3D.COSINE[yaw];
			// Turn by the yaw about the vertical axis, then by the pitch; y is then the depth.
			int rotated = y * yawSine + x * yawCosine >> 16;
			y = y * yawCosine - x * yawSine >> 16;
			x = rotated;
			rotated = z * pitchCosine - y * pitchSine >> 16;
			y = z * pitchSine + y * pitchCosine >> 16;
			z = rotated;
			// Points under 50 units deep are rejected. This also keeps the division away from zero
			// and negative depths.
			if (y >= 50) {
				client.drawX = (Rasterizer3D.centerX + (x << 9) / y) * -656711337;
				client.drawY = (Rasterizer3D.centerY + (z << 9) / y) * 715332327;
				return;
			}
		}
		// These are the stored forms of -1: the negated write multipliers.
		client.drawX = 656711337;
		client.drawY = -715332327;
	}
}
