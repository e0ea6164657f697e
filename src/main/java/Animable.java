/*
 * Base for scene objects drawn through a model. Subclasses override getModel, and each of the
 * three render methods fetches that model, copies its renderFlags into this object and draws it at
 * the given position. Each then passes this object and the model, which may be null, to an
 * external callback.
 */
import org.osbot.accessor.XAnimable;

public abstract class Animable extends CacheNode implements XAnimable {

	protected Model3 getModelPrimary() {
		return null;
	}

	protected Model3 getModelSecondary() {
		return null;
	}

	protected Model3 getModelTertiary() {
		return null;
	}

	/**
	 * Returns null here, so a subclass that does not override it draws nothing, but the callback
	 * at the end of each render method still runs, with a null model.
	 */
	protected Model3 getModel(int guard) {
		return null;
	}

	protected Animable() {
		this.renderFlags = -2068698968;
	}

	void renderAtPositionDefault(int orientation, int pitchSin, int pitchCos, int yawSin, int yawCos, int x, int y, int z, int tag) {
		Model3 model = getModel(2001750300);
		if (null != model) {
			// renderFlags keeps the last drawn model's value; with a null model it keeps its
			// previous value, which starts as the constructor's.
			this.renderFlags = model.renderFlags * 1;
			model.renderAtPosition(orientation, pitchSin, pitchCos, yawSin, yawCos, x, y, z, tag);
		}

		org.osbot.cb.c8(this, model);
	}

	void renderAtPositionLater(int orientation, int pitchSin, int pitchCos, int yawSin, int yawCos, int x, int y, int z, int tag) {
		Model3 model = getModel(1230257105);
		if (null != model) {
			this.renderFlags = model.renderFlags * 1;
			model.renderAtPosition(orientation, pitchSin, pitchCos, yawSin, yawCos, x, y, z, tag);
		}

		org.osbot.cb.c8(this, model);
	}

	void renderAtPosition(int orientation, int pitchSin, int pitchCos, int yawSin, int yawCos, int x, int y, int z, int tag) {
		try {
			Model3 model = getModel(1510396258);
			if (null != model) {
				this.renderFlags = model.renderFlags * 1;
				model.renderAtPosition(orientation, pitchSin, pitchCos, yawSin, yawCos, x, y, z, tag);
			}

			org.osbot.cb.c8(this, model);
		} catch (RuntimeException e) {
			throw client.wrapError(e, "cv.w(" + ')');
		}
	}

	public int renderFlags;

	public static final int ANIMABLE_CONST = 130;

	public static final int ANIMABLE_CONST_2 = 123;
}
