/**
 * A sound of up to ten tracks, read from a buffer, each rendered by SoundTrack and mixed into
 * signed 8-bit samples at 22050 Hz. The constructor reads a presence byte for each slot, adjusts
 * the offset before SoundTrack reads, and then reads the loop start and end in milliseconds.
 * trimLeadingSilence shifts all timing earlier. toSoundClip and toSoundLoop wrap the mixed bytes
 * with loop bounds converted to sample positions.
 */
public class SoundEffect {

	/**
	 * Slots left null are skipped by every method.
	 */
	SoundTrack[] tracks = new SoundTrack[10];

	int loopStart;

	int loopEnd;

	SoundEffect(PacketBuffer buffer) {
		for (int i = 0; i < 10; ++i) {
			if (buffer.readUnsignedByte(-1716897381) != 0) {
				buffer.offset -= 779756201;
				tracks[i] = new SoundTrack();
				tracks[i].readFrom(buffer);
			}
		}

		// Read after all ten slots, so the data holds the tracks first, then the loop start and
		// end.
		loopStart = buffer.readUnsignedShort((byte) 95);
		loopEnd = buffer.readUnsignedShort((byte) 123);
	}

	public final int trimLeadingSilence() {
		// Takes the earliest start, in 20 ms steps, over the tracks and the loop start when
		// loopEnd > loopStart. For example, starts 45 and 100 give 2, so 40 ms is removed and the
		// starts become 5 and 60.
		int minStart = 9999999;

		for (int i = 0; i < 10; ++i) {
			if (tracks[i] != null && tracks[i].start / 20 < minStart) {
				minStart = tracks[i].start / 20;
			}
		}

		if (loopEnd > loopStart && loopStart / 20 < minStart) {
			minStart = loopStart / 20;
		}

		// With no tracks and no loop the initial value is left unchanged, and a result of 0 means
		// there is nothing to trim; both cases return 0.
		if (minStart != 9999999 && minStart != 0) {
			for (int i = 0; i < 10; ++i) {
				if (tracks[i] != null) {
					tracks[i].start -= minStart * 20;
				}
			}

			if (loopEnd > loopStart) {
				loopStart -= minStart * 20;
				loopEnd -= minStart * 20;
			}

			return minStart;
		} else {
			return 0;
		}
	}

	public SampleBuffer toSoundClip() {
		// Loop bounds go from milliseconds to sample indices, so loopStart 500 gives
		// 22050*500/1000 = 11025.
		return new SampleBuffer(sampleRate, toPcmBytes(), sampleRate * loopStart / 1000, sampleRate * loopEnd / 1000);
	}

	public SampleBuffer toSoundLoop() {
		return new SampleBuffer(sampleRate, toPcmBytes(), sampleRate * loopStart / 1000, sampleRate * loopEnd / 1000);
	}

	final byte[] toPcmBytes() {
		// The mix length in milliseconds is the latest track end, so a track starting at 100 with
		// length 400 gives 500 ms, which becomes 11025 bytes.
		int totalLength = 0;

		for (int i = 0; i < 10; ++i) {
			if (tracks[i] != null && tracks[i].length + tracks[i].start > totalLength) {
				totalLength = tracks[i].length + tracks[i].start;
			}
		}

		if (totalLength == 0) {
			return new byte[0];
		} else {
			// floor(a)+floor(b) never exceeds floor(a+b), so start plus trackLength always fits
			// inside this buffer.
			byte[] buffer = new byte[sampleRate * totalLength / 1000];

			for (int i = 0; i < 10; ++i) {
				if (tracks[i] != null) {
					int trackLength = sampleRate * tracks[i].length / 1000;
					int start = tracks[i].start * sampleRate / 1000;
					int[] samples = tracks[i].renderSamples(trackLength, tracks[i].length);

					for (int j = 0; j < trackLength; ++j) {
						// Each sample is shifted right by 8 and added to what earlier tracks wrote
						// at that position.
						int sample = buffer[j + start] + (samples[j] >> 8);
						// clamp to the signed byte range
						if ((sample + 128 & -256) != 0) {
							sample = sample >> 31 ^ 127;
						}

						buffer[j + start] = (byte) sample;
					}
				}
			}

			return buffer;
		}
	}

	/**
	 * Mixes in the same way as toPcmBytes.
	 */
	final byte[] mixTracks() {
		int totalLength = 0;

		for (int i = 0; i < 10; ++i) {
			if (tracks[i] != null && tracks[i].length + tracks[i].start > totalLength) {
				totalLength = tracks[i].length + tracks[i].start;
			}
		}

		if (totalLength == 0) {
			return new byte[0];
		} else {
			byte[] buffer = new byte[sampleRate * totalLength / 1000];

			for (int i = 0; i < 10; ++i) {
				if (tracks[i] != null) {
					int trackLength = tracks[i].length * sampleRate / 1000;
					int start = tracks[i].start * sampleRate / 1000;
					int[] samples = tracks[i].renderSamples(trackLength, tracks[i].length);

					for (int j = 0; j < trackLength; ++j) {
						int sample = buffer[j + start] + (samples[j] >> 8);
						if ((sample + 128 & -256) != 0) {
							sample = sample >> 31 ^ 127;
						}

						buffer[j + start] = (byte) sample;
					}
				}
			}

			return buffer;
		}
	}

	public static SoundEffect loadSoundEffect(FileStore root, int group, int file) {
		byte[] data = root.readFile(group, file, -2056232335);
		// A missing file gives null rather than a SoundEffect; the three loaders below do the
		// same.
		return data == null ? null : new SoundEffect(new PacketBuffer(data));
	}

	public static SoundEffect loadSoundEffectSecond(FileStore archive, int group, int file) {
		byte[] data = archive.readFile(group, file, -2126983452);
		return data == null ? null : new SoundEffect(new PacketBuffer(data));
	}

	public static SoundEffect loadSoundEffectAlt(FileStore store, int group, int file) {
		byte[] data = store.readFile(group, file, -2134582150);
		return data == null ? null : new SoundEffect(new PacketBuffer(data));
	}

	public static SoundEffect loadSoundEffectThird(FileStore store, int group, int file) {
		byte[] data = store.readFile(group, file, -2119217538);
		return data == null ? null : new SoundEffect(new PacketBuffer(data));
	}

	/**
	 * Mixes in the same way as toPcmBytes.
	 */
	final byte[] toPcmBytesCopy() {
		int totalLength = 0;

		for (int i = 0; i < 10; ++i) {
			if (tracks[i] != null && tracks[i].length + tracks[i].start > totalLength) {
				totalLength = tracks[i].length + tracks[i].start;
			}
		}

		if (totalLength == 0) {
			return new byte[0];
		} else {
			byte[] buffer = new byte[sampleRate * totalLength / 1000];

			for (int i = 0; i < 10; ++i) {
				if (tracks[i] != null) {
					int trackLength = sampleRate * tracks[i].length / 1000;
					int start = tracks[i].start * sampleRate / 1000;
					int[] samples = tracks[i].renderSamples(trackLength, tracks[i].length);

					for (int j = 0; j < trackLength; ++j) {
						int sample = buffer[j + start] + (samples[j] >> 8);
						if ((sample + 128 & -256) != 0) {
							sample = sample >> 31 ^ 127;
						}

						buffer[j + start] = (byte) sample;
					}
				}
			}

			return buffer;
		}
	}

	static final int sampleRate = 22050;

}
