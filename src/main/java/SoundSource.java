/**
 * Base for audio sources. The four mix methods are final, so when a source is disabled it only
 * advances through skip and never produces samples.
 */
public abstract class SoundSource extends KeyedNode {

	protected SoundSource() {
	}

	protected abstract void skip(int length);

	protected abstract void fillSamples(int[] buffer, int offset, int length);

	protected abstract void skipSamples(int count);

	protected abstract int getLength();

	protected abstract int getDepth();

	protected abstract SoundSource nextSubStream();

	protected abstract SoundSource firstSubStream();

	protected abstract SoundSource headSubStream();

	protected abstract SoundSource getSibling();

	protected abstract SoundSource getChild();

	protected abstract SoundSource siblingSubStream();

	protected abstract SoundSource peerSubStream();

	protected abstract void writeSamples(int[] samples, int offset, int length);

	protected abstract void readSamples(int[] samples, int offset, int length);

	protected abstract void readSamples2(int[] samples, int offset, int length);

	protected abstract void blendSamples(int[] buffer, int offset, int length);

	/**
	 * These five getters return 255 unless a subclass overrides them.
	 */
	int getVolumeLimit() {
		return 255;
	}

	int getPan() {
		return 255;
	}

	int getGain() {
		return 255;
	}

	int getPitch() {
		return 255;
	}

	int getBalance() {
		return 255;
	}

	/**
	 * When enabled is false, skip(length) runs instead, and the samples array is left
	 * untouched. The three methods below behave the same way.
	 */
	final void mixSamples2(int[] samples, int offset, int length) {
		if (enabled) {
			writeSamples(samples, offset, length);
		} else {
			skip(length);
		}
	}

	final void mixSamples3(int[] samples, int offset, int length) {
		if (enabled) {
			writeSamples(samples, offset, length);
		} else {
			skip(length);
		}
	}

	final void mixSamples4(int[] samples, int offset, int length) {
		if (enabled) {
			writeSamples(samples, offset, length);
		} else {
			skip(length);
		}
	}

	final void mixSamples(int[] samples, int offset, int length) {
		if (enabled) {
			writeSamples(samples, offset, length);
		} else {
			skip(length);
		}
	}

	int sampleOffset;

	/**
	 * Volatile, so a change made on one thread is seen by the next mix call on another thread.
	 */
	volatile boolean enabled = true;

	SoundSource nextSource;

	SoundController controller;

}
