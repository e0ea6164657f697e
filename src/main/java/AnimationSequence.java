/*
 * Tracks one animated object placed at a plane, x, y and height, with a start cycle, and steps it
 * through the frames of a frame set loaded in the constructor. The tick, tickChecked, skipFrames
 * and stepFrames methods advance the shared frameIndex and elapsed fields and set finished once
 * the last frame has passed. The model getters read frameIndex to fetch the current frame's model
 * from the sequence definition. Static helpers create a Logger back buffer with a fallback, and
 * set shared Viewport and Model fields.
 */
import java.awt.Component;

public final class AnimationSequence extends Animable {
	int plane;
	int y;
	static final int LEVEL_CAP = 58;
	int x;
	/**
	 * Frame timing table: frameLengths gives each frame's duration and frameIds.length gives the
	 * frame count. It stays null when the definition has no frame set, and finished then starts
	 * true, so the tick methods never read it.
	 */
	ObjectDefinition frameSet;
	int height;
	int startCycle;
	int frameIndex;
	int elapsed;
	/**
	 * Once true, the tick methods return at once and the model getters request frame -1 instead of
	 * the current frame.
	 */
	boolean finished;
	int animationId;
	public static final int FLAG_REVERSE = 512;
	public static final int FLAG_LOOP = 1024;

	/**
	 * Adds ticks to the elapsed count. While that count exceeds the current frame's length, it
	 * subtracts that length and moves to the next frame, and running past the last frame sets
	 * finished. E.g. with lengths 4 and 3 and 5 elapsed, 5 > 4 leaves 1 on the second frame, and 1
	 * does not exceed 3, so the loop stops. Because the test is strict, a count equal to the
	 * length stays on the frame.
	 */
	final void tick(int ticks) {
		if (finished) {
			return;
		}
		elapsed += -112586073 * ticks;
		while (
				elapsed * 903771415
						> frameSet.frameLengths[frameIndex * -1597318959]) {
			elapsed -= -112586073
					* frameSet.frameLengths[frameIndex * -1597318959];
			frameIndex += 830767153;
			if (frameIndex * -1597318959
					>= frameSet.frameIds.length) {
				finished = true;
				break;
			}
		}
	}

	/**
	 * Same advance as tick, but guard must be above 16. At 16 or below, any check it reaches
	 * throws IllegalStateException, which is wrapped with the tag s.i.
	 */
	final void tickChecked(int ticks, byte guard) {
		try {
			if (finished) {
				if (guard <= 16) {
					throw new IllegalStateException();
				}
				return;
			}
			elapsed += -112586073 * ticks;
			while (elapsed * 903771415
					> frameSet.frameLengths[frameIndex
					* -1597318959]) {
				if (guard <= 16) {
					throw new IllegalStateException();
				}
				elapsed -= -112586073
						* frameSet.frameLengths[frameIndex * -1597318959];
				frameIndex += 830767153;
				if (frameIndex * -1597318959
						< frameSet.frameIds.length) {
					continue;
				}
				if (guard <= 16) {
					throw new IllegalStateException();
				}
				finished = true;
				break;
			}
		} catch (RuntimeException e) {
			throw client.wrapException(e,
					new StringBuilder().append("s.i(").append(')')
							.toString());
		}
	}

	/**
	 * Same frame advance as tick, with frames counted as ticks.
	 */
	final void skipFrames(int frames) {
		if (finished) {
			return;
		}
		elapsed += -112586073 * frames;
		while (elapsed * 903771415
				> frameSet.frameLengths[frameIndex
				* -1597318959]) {
			elapsed -= -112586073
					* frameSet.frameLengths[frameIndex * -1597318959];
			frameIndex += 830767153;
			if (frameIndex * -1597318959
					>= frameSet.frameIds.length) {
				finished = true;
				break;
			}
		}
	}

	/**
	 * Looks up the definition for animationId on every call and asks for the current frame's
	 * model, or frame -1 once finished. A null model is passed through as null.
	 */
	@Override
	protected final Model3 getModelSecondary() {
		SpriteDefinition3 spriteDef = ArrayUtil
				.loadDefinition(1373952879 * animationId, 587809676);
		Model3 model;
		if (!finished) {
			model = spriteDef.getFrameModel(-1597318959 * frameIndex, (short) -2326);
		} else {
			model = spriteDef.getFrameModel(-1, (short) -18524);
		}
		if (model == null) {
			return null;
		}
		return model;
	}

	/**
	 * Same lookup as getModelSecondary; only the short second argument differs.
	 */
	@Override
	protected final Model3 getModelTertiary() {
		SpriteDefinition3 spriteDef = ArrayUtil
				.loadDefinition(1373952879 * animationId, 643736689);
		Model3 model;
		if (!finished) {
			model = spriteDef.getFrameModel(-1597318959 * frameIndex, (short) 14713);
		} else {
			model = spriteDef.getFrameModel(-1, (short) 2667);
		}
		if (model == null) {
			return null;
		}
		return model;
	}

	/**
	 * Any Throwable from building or initializing a DefaultLogger, errors included, switches to a
	 * FallbackLogger with the same size and component. Only a RuntimeException from the fallback
	 * reaches the outer catch and is wrapped.
	 */
	public static Logger createBackBuffer(int width, int height, Component component, int guard) {
		try {
			try {
				Logger logger = new DefaultLogger();
				logger.initialize(width, height, component, -2105847895);
				return logger;
			} catch (Throwable e) {
				Logger logger = new FallbackLogger();
				logger.initialize(width, height, component,
						196620283);
				return logger;
			}
		} catch (RuntimeException e) {
			throw client.wrapException(e,
					new StringBuilder().append("s.ax(").append(')')
							.toString());
		}
	}

	/**
	 * Same frame advance as tick, with frames counted as ticks.
	 */
	final void stepFrames(int frames) {
		if (finished) {
			return;
		}
		elapsed += -112586073 * frames;
		while (elapsed * 903771415
				> frameSet.frameLengths[frameIndex
				* -1597318959]) {
			elapsed -= -112586073
					* frameSet.frameLengths[frameIndex * -1597318959];
			frameIndex += 830767153;
			if (frameIndex * -1597318959
					>= frameSet.frameIds.length) {
				finished = true;
				break;
			}
		}
	}

	/**
	 * Like getModelPrimary, but while the sequence is unfinished guard must exceed 1195494635.
	 * Otherwise IllegalStateException is thrown and wrapped with the tag s.p.
	 */
	@Override
	protected final Model3 getModel(int guard) {
		try {
			SpriteDefinition3 spriteDef = ArrayUtil.loadDefinition(
					1373952879 * this.animationId,
					971176595);
			Model3 model;
			if (!finished) {
				if (guard <= 1195494635) {
					throw new IllegalStateException();
				}
				model = spriteDef
						.getFrameModel(
								-1597318959
										* frameIndex,
								(short) 7675);
			} else {
				model = spriteDef.getFrameModel(-1, (short) -2315);
			}
			if (model == null) {
				return null;
			}
			return model;
		} catch (RuntimeException e) {
			throw client.wrapException(e,
					new StringBuilder().append("s.p(").append(')')
							.toString());
		}
	}

	/**
	 * Writes limit, multiplied by a fixed factor, into the shared static Viewport.limit, so the
	 * change is seen by every reader of that field.
	 */
	public static void setLimit(int limit, int guard) {
		try {
			Viewport.limit = 2086569549 * limit;
		} catch (RuntimeException e) {
			throw client.wrapException(e,
					new StringBuilder().append("s.a(").append(')')
							.toString());
		}
	}

	/**
	 * Replaces the stores and flag held in Model's static fields; every later user of those fields
	 * sees the new values.
	 */
	public static void setTargets(FileStore configs, FileStore models, boolean flag, int guard) {
		try {
			Model.configStore = configs;
			Model.modelStore = models;
			Model.flag = flag;
		} catch (RuntimeException e) {
			throw client.wrapException(e,
					new StringBuilder().append("s.i(").append(')')
							.toString());
		}
	}

	/**
	 * The start cycle is the sum of delay and cycle.
	 */
	AnimationSequence(int animId, int plane, int x, int y,
	                  int height, int delay, int cycle) {
		// Resets frame progress first, then loads the definition for animId. A frameSetId of -1
		// leaves the sequence finished with no frame set, so the tick methods do nothing and the
		// getters ask for frame -1.
		try {
			frameIndex = 0;
			elapsed = 0;
			finished = false;
			this.animationId = 600499087 * animId;
			this.plane = plane * 223213897;
			this.x = x * 64595815;
			this.y = -1247901903 * y;
			this.height = -912765403 * height;
			startCycle = (delay + cycle) * 1506462697;
			int frameSetId = ArrayUtil
					.loadDefinition(this.animationId * 1373952879, 1920322900).frameSetId * -1260756965;
			if (-1 != frameSetId) {
				finished = false;
				frameSet = ObjectDefinition.loadObject(frameSetId,
						(byte) 121);
			} else {
				finished = true;
			}
		} catch (RuntimeException e) {
			throw client.wrapException(e,
					new StringBuilder().append("s.<init>(").append(')')
							.toString());
		}
	}

	/**
	 * Same lookup as getModelSecondary, without a guard argument.
	 */
	@Override
	protected final Model3 getModelPrimary() {
		SpriteDefinition3 spriteDef = ArrayUtil
				.loadDefinition(1373952879 * animationId, 842334907);
		Model3 model;
		if (!finished) {
			model = spriteDef.getFrameModel(-1597318959 * frameIndex, (short) 2005);
		} else {
			model = spriteDef.getFrameModel(-1, (short) -7923);
		}
		if (model == null) {
			return null;
		}
		return model;
	}
}
