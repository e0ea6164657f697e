public class FrameSet extends CacheNode {

	/**
	 * The first two bytes of each file are a big-endian frame base id, so 0x01 0x2C gives 300. Bases
	 * are cached in a local deque, so files that share an id load the base data once. swap
	 * chooses whether that id is the file or the group in baseStore.
	 */
	public FrameSet(FileStore store, FileStore baseStore, int group, boolean swap) {
		try {
			NodeDeque bases = new NodeDeque();
			// frames is indexed by file id, so every id must be below the file count. Slots with
			// no listed file stay null.
			frames = new Frame[store.getFileCount(group, 1497116054)];
			int[] fileIds = store.getFileIds(group, (byte) 89);

			for (int i = 0; i < fileIds.length; ++i) {
				byte[] data = store.readFile(group, fileIds[i], -2110501481);

				TextureKeys base = null;
				int baseId = (data[0] & 255) << 8 | data[1] & 255;

				// reuse an already loaded base with the same id
				for (TextureKeys it = (TextureKeys) bases.firstElement(); it != null; it = (TextureKeys) bases.nextElement()) {
					if (baseId == -89072687 * it.id) {
						base = it;
						break;
					}
				}

				if (null == base) {
					byte[] baseData;
					if (swap) {
						baseData = baseStore.readFileRaw(0, baseId, -1272771592);
					} else {
						baseData = baseStore.readFileRaw(baseId, 0, -1905653266);
					}

					base = new TextureKeys(baseId, baseData);
					bases.offerFirst(base);
				}

				frames[fileIds[i]] = new Frame(data, base);
			}
		} catch (RuntimeException e) {
			throw client.wrapError(e, "dg.<init>(" + ')');
		}
	}

	/**
	 * These four methods return whether the frame changes face alphas. A null slot throws.
	 */
	public boolean changesAlpha(int frame, int guard) {
		try {
			return frames[frame].changesAlpha;
		} catch (RuntimeException e) {
			throw client.wrapError(e, "dg.i(" + ')');
		}
	}

	public boolean changesAlpha2(int frame) {
		return frames[frame].changesAlpha;
	}

	public boolean changesAlpha3(int frame) {
		return frames[frame].changesAlpha;
	}

	public boolean changesAlpha4(int frame) {
		return frames[frame].changesAlpha;
	}

	/**
	 * The first pass clears the flag only on tiles strictly inside 1..102. The second pass decodes
	 * 4 × 64 × 64 tiles with no bounds check, in plane, x, y order, which must match the layout of
	 * data. A guard of 1 or more throws.
	 */
	static final void applyMapData(byte[] data, int baseX, int baseY, int chunkX, int chunkY, TileLayer[] layers, byte guard) {
		try {
			int plane;
			for (plane = 0; plane < 4; ++plane) {
				if (guard >= 1) {
					throw new IllegalStateException();
				}
				for (int x = 0; x < 64; ++x) {
					if (guard >= 1) {
						throw new IllegalStateException();
					}
					for (int y = 0; y < 64; ++y) {
						if (guard >= 1) {
							throw new IllegalStateException();
						}
						if (baseX + x > 0 && x + baseX < 103 && baseY + y > 0 && baseY + y < 103) {
							if (guard >= 1) {
								throw new IllegalStateException();
							}
							// clear bit 24 of the tile flags
							layers[plane].flags[x + baseX][baseY + y] &= 0xfeffffff;
						}
					}
				}
			}

			PacketBuffer buffer = new PacketBuffer(data);

			for (plane = 0; plane < 4; ++plane) {
				for (int x = 0; x < 64; ++x) {
					if (guard >= 1) {
						throw new IllegalStateException();
					}
					for (int y = 0; y < 64; ++y) {
						CameraState.decodeTile(buffer, plane, x + baseX, y + baseY, chunkX, chunkY, 0, 1558779730);
					}
				}
			}
		} catch (RuntimeException e) {
			throw client.wrapError(e, "dg.p(" + ')');
		}
	}

	static int frameCount;

	public static FileStore frameStore;

	static final int FRAME_FLAG_LIMIT = 17;

	Frame[] frames;

	static int[] mapMaskStarts;
}
