/**
 * Definition of an animation sequence, decoded from an opcode stream and kept in objectCache by id.
 * frameIds and secondaryFrameIds pack a frame set id in the high 16 bits and a frame id in the low
 * 16 bits; the apply* methods below unpack them the same way.
 */
public class ObjectDefinition extends CacheNode {
	static final int DEFAULT_ARG = 2;
	static final int DEFAULT_COLOUR = 69;
	public static FileStore configArchive;
	public static FileStore frameArchive;
	public static FileStore frameBaseArchive;
	public static final int DEFAULT_PRIORITY = 47;
	public static final int DEFAULT_SEED = 154;
	public static LruCache objectCache = new LruCache(64);
	public static LruCache frameSetCache = new LruCache(100);
	public int resetMode;
	public int ambientLight;
	public int loopOffset;
	public int scaleY;
	public int slot5Item;
	public int maxLoops;
	public int[] frameLengths;
	public int slot3Item;
	public int replayMode;
	public int[] frameIds;
	int[] secondaryFrameIds;
	public int[] extraIds;
	public boolean blocksPath;
	int[] blendMask;

	/**
	 * Fills ambientLight and resetMode when decoding left them at the marker this method checks for.
	 * The fallback depends on whether opcode 3 supplied blendMask, so it must run after all opcodes
	 * have been read.
	 */
	void applyDefaults() {
		if (-1 == -373194149 * this.ambientLight) {
			if (null != this.blendMask) {
				this.ambientLight = 742006792;
			} else {
				this.ambientLight = 0;
			}
		}

		if (2029136867 * this.resetMode == -1) {
			if (null != this.blendMask) {
				this.resetMode = 1389735215;
			} else {
				this.resetMode = 0;
			}
		}

	}

	/**
	 * Every field gets its starting value here. A field whose opcode never appears in the stream
	 * keeps this value, and the array fields stay null.
	 */
	ObjectDefinition() {
		try {
			this.loopOffset = 980127401;
			this.blocksPath = false;
			this.scaleY = -2131072241;
			this.slot5Item = 847082451;
			this.slot3Item = 1354044211;
			this.maxLoops = 1352590181;
			this.ambientLight = -1195105747;
			this.resetMode = -914911691;
			this.replayMode = 213500738;
		} catch (RuntimeException e) {
			throw client.wrapException(e, "ag.<init>(" + ')');
		}
	}

	/**
	 * Reads the payload of one opcode and stores it. The caller has already read the opcode byte
	 * and stops on 0 itself. An opcode not handled here reads nothing, so the next byte in the
	 * buffer is then taken as the following opcode. Each guard test fires only when guard is 1;
	 * the callers in this class pass -33, -81 and -7.
	 */
	void decodeField(PacketBuffer buffer, int opcode, byte guard) {
		try {
			if (1 == opcode) {
				if (guard == 1) {
					throw new IllegalStateException();
				}

				// Opcode 1 payload is an unsigned short count followed by three runs of count
				// shorts, in this order: frame lengths, low halves of frameIds, high halves of
				// frameIds. A count of 0 leaves both arrays empty, not null.
				int count = buffer.readUnsignedShort((byte) 125);
				this.frameLengths = new int[count];

				int index;
				for (index = 0; index < count; ++index) {
					if (guard == 1) {
						return;
					}

					this.frameLengths[index] = buffer.readUnsignedShort((byte) 29);
				}

				// Worked example: count 2, low halves 0x0003 and 0x0010, high halves 0x0001 and
				// 0x0002 give frameIds 0x00010003 and 0x00020010.
				this.frameIds = new int[count];
				for (index = 0; index < count; ++index) {
					if (guard == 1) {
						throw new IllegalStateException();
					}

					this.frameIds[index] = buffer.readUnsignedShort((byte) 22);
				}

				for (index = 0; index < count; ++index) {
					if (guard == 1) {
						throw new IllegalStateException();
					}

					// The high half is shifted into bits 16 to 31 and added to the low half
					// already stored, so the low-half loop has to run first. A high half of 65535
					// makes the packed int negative, and the signed ref >> 16 used by the apply
					// methods then gives -1.
					this.frameIds[index] = (buffer.readUnsignedShort((byte) 41) << 16) + this.frameIds[index];
				}
			} else if (2 == opcode) {
				if (guard == 1) {
					throw new IllegalStateException();
				}

				// A single unsigned short, stored after multiplying by a constant, like the other
				// scalar fields.
				this.loopOffset = buffer.readUnsignedShort((byte) 117) * -980127401;
			} else if (opcode == 3) {
				if (guard == 1) {
					throw new IllegalStateException();
				}

				// A length byte of 0 still allocates one slot, which then holds only the 9999999
				// entry.
				int length = buffer.readUnsignedByte(-1716897381);
				this.blendMask = new int[length + 1];

				for (int index = 0; index < length; ++index) {
					if (guard == 1) {
						throw new IllegalStateException();
					}

					this.blendMask[index] = buffer.readUnsignedByte(-1716897381);
				}

				// Example: length 2 with bytes 4 and 9 gives [4, 9, 9999999]. The appended entry
				// always sits one past the last byte read.
				this.blendMask[length] = 9999999;
			} else if (opcode == 4) {
				if (guard == 1) {
					throw new IllegalStateException();
				}

				// This opcode has no payload; its presence alone sets the flag.
				this.blocksPath = true;
			} else if (5 == opcode) {
				if (guard == 1) {
					throw new IllegalStateException();
				}

				// Opcodes 5 and 8 through 11 each read one unsigned byte; 6 and 7 read an unsigned
				// short.
				this.scaleY = buffer.readUnsignedByte(-1716897381) * 432779011;
			} else if (6 == opcode) {
				this.slot5Item = buffer.readUnsignedShort((byte) 34) * -847082451;
			} else if (7 == opcode) {
				this.slot3Item = buffer.readUnsignedShort((byte) 96) * -1354044211;
			} else if (8 == opcode) {
				if (guard == 1) {
					throw new IllegalStateException();
				}

				this.maxLoops = buffer.readUnsignedByte(-1716897381) * -73104489;
			} else if (9 == opcode) {
				if (guard == 1) {
					throw new IllegalStateException();
				}

				this.ambientLight = buffer.readUnsignedByte(-1716897381) * 1195105747;
			} else if (opcode == 10) {
				this.resetMode = buffer.readUnsignedByte(-1716897381) * 914911691;
			} else if (11 == opcode) {
				if (guard == 1) {
					throw new IllegalStateException();
				}

				this.replayMode = buffer.readUnsignedByte(-1716897381) * -2040733279;
			} else if (12 == opcode) {
				if (guard == 1) {
					throw new IllegalStateException();
				}

				// Opcode 12 uses the same split layout as opcode 1, with a byte count instead of a
				// short and no frame lengths. Its entries line up by index with frameIds.
				int count = buffer.readUnsignedByte(-1716897381);
				this.secondaryFrameIds = new int[count];

				int index;
				for (index = 0; index < count; ++index) {
					if (guard == 1) {
						throw new IllegalStateException();
					}

					// Low halves first, then high halves, the same split used for frameIds under
					// opcode 1.
					this.secondaryFrameIds[index] = buffer.readUnsignedShort((byte) 88);
				}

				for (index = 0; index < count; ++index) {
					if (guard == 1) {
						throw new IllegalStateException();
					}

					this.secondaryFrameIds[index] = (buffer.readUnsignedShort((byte) 64) << 16) + this.secondaryFrameIds[index];
				}
			} else if (opcode == 13) {
				if (guard == 1) {
					throw new IllegalStateException();
				}

				// The count is one byte, so at most 255 entries. Each is a full 4-byte int from
				// readInt, not split into halves.
				int count = buffer.readUnsignedByte(-1716897381);
				this.extraIds = new int[count];

				for (int index = 0; index < count; ++index) {
					if (guard == 1) {
						throw new IllegalStateException();
					}

					this.extraIds[index] = buffer.readInt((byte) -83);
				}
			}
		} catch (RuntimeException e) {
			// Any runtime failure is rethrown through client.wrapException with a tag string, so
			// callers see the wrapped exception rather than the original one.
			throw client.wrapException(e, "ag.a(" + ')');
		}
	}

	/**
	 * Picks a coordinate by the low two bits of rotation: 0 returns x, 1 returns y, 2 returns 7 -
	 * x and 3 returns 7 - y, so inputs from 0 to 7 map back into 0 to 7. Rotation 4 acts as 0 and
	 * 6 as 2. Example: x 2, y 5, rotation 6 gives turns 2 and the result 5. A guard of -912982065
	 * or lower throws on every path except turns 3.
	 */
	public static int rotatedCoord(int x, int y, int rotation, int guard) {
		try {
			int turns = rotation & 3;
			if (turns == 0) {
				if (guard <= -912982065) {
					throw new IllegalStateException();
				}

				return x;
			} else if (1 == turns) {
				if (guard <= -912982065) {
					throw new IllegalStateException();
				}

				return y;
			} else if (turns == 2) {
				if (guard <= -912982065) {
					throw new IllegalStateException();
				}

				return 7 - x;
			} else {
				return 7 - y;
			}
		} catch (RuntimeException e) {
			throw client.wrapException(e, "ag.i(" + ')');
		}
	}

	/**
	 * Returns a copy of model with frameIds[frame] applied. An out-of-range frame throws, and the
	 * exception is wrapped. The original model is never passed to applyFrame, only a copy.
	 */
	public Model3 applyOverlayTo(Model3 model, int frame, short guard) {
		try {
			// Example: a ref of 0x00050012 gives frame set 5 (ref >> 16) and frame 18 (ref &
			// 0xffff).
			int ref = this.frameIds[frame];
			FrameSet frames = WidgetDefinition.loadFrameSet(ref >> 16, (short) 31675);
			int frameId = ref & 0xffff;
			// A frame set that WidgetDefinition.loadFrameSet cannot return yet gives an unanimated
			// copy(true), so the caller gets a new model either way.
			if (null == frames) {
				// The guard throws when it is 448 or more; the callers in this class pass negative
				// shorts.
				if (guard >= 448) {
					throw new IllegalStateException();
				}

				return model.copy(true);
			} else {
				boolean flag;
				if (!frames.changesAlpha(frameId, 839947559)) {
					if (guard >= 448) {
						throw new IllegalStateException();
					}

					flag = true;
				} else {
					flag = false;
				}

				// The copy flag is true exactly when changesAlpha returns false for this frame.
				Model3 result = model.copy(flag);
				result.applyFrame(frames, frameId);
				return result;
			}
		} catch (RuntimeException e) {
			throw client.wrapException(e, "ag.q(" + ')');
		}
	}

	/**
	 * Like applyOverlayTo, but the copy is turned by rotation & 3 quarter turns before the frame
	 * is applied and by the complementary amount after it. The two turns add up to a full turn (1
	 * + 3, 2 + 2, 3 + 1), so the frame's effect is applied along the rotated axes while the model
	 * ends in its starting orientation. A guard of 0 or more throws.
	 */
	Model3 applyOverlayRotated(Model3 model, int frame, int rotation, byte guard) {
		try {
			int ref = this.frameIds[frame];
			FrameSet frames = WidgetDefinition.loadFrameSet(ref >> 16, (short) 6747);
			int frameId = ref & 0xffff;
			if (null == frames) {
				if (guard >= 0) {
					throw new IllegalStateException();
				}

				return model.copy(true);
			} else {
				Model3 result = model.copy(!frames.changesAlpha(frameId, 542177329));
				// Example: rotation 5 gives turns 1, so rotate90 runs now and rotate270 after
				// applyFrame; turns 0 skips both rotations.
				int turns = rotation & 3;
				if (1 == turns) {
					result.rotate90();
				} else if (turns == 2) {
					if (guard >= 0) {
						throw new IllegalStateException();
					}

					result.rotate180();
				} else if (turns == 3) {
					if (guard >= 0) {
						throw new IllegalStateException();
					}

					result.rotate270();
				}

				// The frame has to be applied between the two rotations; applying it after the
				// second turn would use the unrotated axes.
				result.applyFrame(frames, frameId);
				if (1 == turns) {
					if (guard >= 0) {
						throw new IllegalStateException();
					}

					result.rotate270();
				} else if (2 == turns) {
					result.rotate180();
				} else if (turns == 3) {
					if (guard >= 0) {
						throw new IllegalStateException();
					}

					result.rotate90();
				}

				return result;
			}
		} catch (RuntimeException e) {
			throw client.wrapException(e, "ag.b(" + ')');
		}
	}

	// Returns the cached frame set, or loads it once all of its frames and their bases are available.
	static FrameSet loadFrameSet(int id) {
		// A cache hit returns at once without reading either archive.
		FrameSet cached = (FrameSet) frameSetCache.getAndPromote(id);
		if (cached != null) {
			return cached;
		} else {
			FileStore frames = ObjectDefinition.frameArchive;
			FileStore bases = frameBaseArchive;
			// Stays 1 only when every frame file and the base file each one names could be read.
			int complete = 1;
			// An empty list of file ids leaves complete at 1, so a FrameSet is built from no frame
			// files.
			int[] fileIds = frames.getFileIds(id, (byte) 34);

			for (int index = 0; index < fileIds.length; ++index) {
				byte[] data = frames.readFile(id, fileIds[index], -1591970283);
				if (null == data) {
					complete = 0;
				} else if (bases.readFile((data[0] & 0xff) << 8 | data[1] & 0xff, 0, -727287393) == null) {
					complete = 0;
				}
			}

			FrameSet loaded;
			// An incomplete set returns null without being built, so the caller gets null until
			// every file is present.
			if (complete == 0) {
				loaded = null;
			} else {
				try {
					// Any exception from the constructor, checked or not, is swallowed and treated
					// like missing data.
					loaded = new FrameSet(frames, bases, id, false);
				} catch (Exception e) {
					loaded = null;
				}
			}

			// Only a built set is cached. A null result is never stored, so the next call for the
			// same id checks the archives again.
			if (null != loaded) {
				frameSetCache.putNode(loaded, id);
			}

			return loaded;
		}
	}

	/**
	 * Builds one model from this definition's frame and another definition's frame. If this frame
	 * set is not loaded, it falls back to other.applyOverlayTo with otherFrame. If only the other
	 * set is missing, this frame is applied alone. If both are present, a single applyFrameBlend
	 * call combines them using this.blendMask. A guard of -2029062035 throws.
	 */
	public Model3 blendWithOther(Model3 model, int frame, ObjectDefinition other, int otherFrame, int guard) {
		try {
			int ref = this.frameIds[frame];
			FrameSet frames = WidgetDefinition.loadFrameSet(ref >> 16, (short) 14209);
			int frameId = ref & 0xffff;
			if (null == frames) {
				// The short guard passed here is negative, below the 448 at which applyOverlayTo
				// throws.
				return other.applyOverlayTo(model, otherFrame, (short) -9960);
			} else {
				int otherRef = other.frameIds[otherFrame];
				FrameSet otherFrames = WidgetDefinition.loadFrameSet(otherRef >> 16, (short) 9973);
				int otherFrameId = otherRef & 0xffff;
				if (otherFrames == null) {
					if (guard == -2029062035) {
						throw new IllegalStateException();
					} else {
						boolean flag;
						if (!frames.changesAlpha(frameId, 1842843747)) {
							if (guard == -2029062035) {
								throw new IllegalStateException();
							}

							flag = true;
						} else {
							flag = false;
						}

						Model3 result = model.copy(flag);
						result.applyFrame(frames, frameId);
						return result;
					}
				} else {
					// The copy flag is the AND of both tests: true only when neither frame changes
					// alpha.
					boolean primaryFlag = !frames.changesAlpha(frameId, 1084222777);
					boolean secondaryFlag;
					if (!otherFrames.changesAlpha(otherFrameId, 1022516386)) {
						if (guard == -2029062035) {
							throw new IllegalStateException();
						}

						secondaryFlag = true;
					} else {
						secondaryFlag = false;
					}

					boolean flag = primaryFlag & secondaryFlag;
					Model3 result = model.copy(flag);
					// this.blendMask is passed as it stands and stays null if opcode 3 was never
					// decoded.
					result.applyFrameBlend(frames, frameId, otherFrames, otherFrameId, this.blendMask);
					return result;
				}
			}
		} catch (RuntimeException e) {
			throw client.wrapException(e, "ag.d(" + ')');
		}
	}

	/**
	 * Applies frameIds[frame] and, when present, the matching secondaryFrameIds entry on top of
	 * it.
	 */
	public Model3 applyOverlayPair(Model3 model, int frame, int guard) {
		try {
			int ref = this.frameIds[frame];
			FrameSet frames = WidgetDefinition.loadFrameSet(ref >> 16, (short) 31993);
			int frameId = ref & 0xffff;
			// Here and below, a guard of -1486696327 or lower throws at each check.
			if (frames == null) {
				if (guard <= -1486696327) {
					throw new IllegalStateException();
				} else {
					return model.copy(true);
				}
			} else {
				FrameSet secondaryFrames = null;
				int secondaryFrameId = 0;
				// The secondary reference is used only if opcode 12 was decoded and has an entry
				// at this index. The two arrays can differ in length, so a frame past the end of
				// secondaryFrameIds gets the primary frame alone.
				if (this.secondaryFrameIds != null) {
					if (guard <= -1486696327) {
						throw new IllegalStateException();
					}

					if (frame < this.secondaryFrameIds.length) {
						if (guard <= -1486696327) {
							throw new IllegalStateException();
						}

						int secondaryRef = this.secondaryFrameIds[frame];
						secondaryFrames = WidgetDefinition.loadFrameSet(secondaryRef >> 16, (short) 4440);
						secondaryFrameId = secondaryRef & 0xffff;
					}
				}

				if (secondaryFrames != null) {
					if (guard <= -1486696327) {
						throw new IllegalStateException();
					} else if (65535 != secondaryFrameId) {
						boolean primaryFlag;
						if (!frames.changesAlpha(frameId, 616777725)) {
							if (guard <= -1486696327) {
								throw new IllegalStateException();
							}

							primaryFlag = true;
						} else {
							primaryFlag = false;
						}

						boolean secondaryFlag;
						if (!secondaryFrames.changesAlpha(secondaryFrameId, 1189076440)) {
							if (guard <= -1486696327) {
								throw new IllegalStateException();
							}

							secondaryFlag = true;
						} else {
							secondaryFlag = false;
						}

						// Both frames go onto one copy, primary first, so the secondary frame is
						// applied on top of the primary result.
						boolean flag = primaryFlag & secondaryFlag;
						Model3 result = model.copy(flag);
						result.applyFrame(frames, frameId);
						result.applyFrame(secondaryFrames, secondaryFrameId);
						return result;
					} else {
						if (guard <= -1486696327) {
							throw new IllegalStateException();
						}

						boolean flag;
						if (!frames.changesAlpha(frameId, 1701818356)) {
							if (guard <= -1486696327) {
								throw new IllegalStateException();
							}

							flag = true;
						} else {
							flag = false;
						}

						Model3 result = model.copy(flag);
						result.applyFrame(frames, frameId);
						return result;
					}
				} else {
					boolean flag;
					if (!frames.changesAlpha(frameId, 1701818356)) {
						if (guard <= -1486696327) {
							throw new IllegalStateException();
						}

						flag = true;
					} else {
						flag = false;
					}

					Model3 result = model.copy(flag);
					result.applyFrame(frames, frameId);
					return result;
				}
			}
		} catch (RuntimeException e) {
			throw client.wrapException(e, "ag.m(" + ')');
		}
	}

	/**
	 * Same single-frame path as applyOverlayTo, but the model is copied with copyAlternate instead
	 * of copy, and a missing frame set returns copyAlternate(true). A guard of -1703113166 throws.
	 */
	Model3 applyWallOverlay(Model3 model, int frame, int guard) {
		try {
			int ref = this.frameIds[frame];
			FrameSet frames = WidgetDefinition.loadFrameSet(ref >> 16, (short) 22912);
			int frameId = ref & 0xffff;
			if (frames == null) {
				return model.copyAlternate(true);
			} else {
				boolean flag;
				if (!frames.changesAlpha(frameId, 1721497097)) {
					if (guard == -1703113166) {
						throw new IllegalStateException();
					}

					flag = true;
				} else {
					flag = false;
				}

				Model3 result = model.copyAlternate(flag);
				result.applyFrame(frames, frameId);
				return result;
			}
		} catch (RuntimeException e) {
			throw client.wrapException(e, "ag.u(" + ')');
		}
	}

	/**
	 * Reads opcodes until a 0 byte, which is consumed. Each non-zero opcode's payload goes through
	 * decodeField with guard -33, which never matches decodeField's guard value of 1.
	 */
	void decodeFields(PacketBuffer buffer) {
		while (true) {
			int opcode = buffer.readUnsignedByte(-1716897381);
			if (0 == opcode) {
				return;
			}

			this.decodeField(buffer, opcode, (byte) -33);
		}
	}

	/**
	 * Same loop as decodeFields, passing guard -81 to decodeField.
	 */
	void decodeFieldsRetry(PacketBuffer buffer) {
		while (true) {
			int opcode = buffer.readUnsignedByte(-1716897381);
			if (0 == opcode) {
				return;
			}

			this.decodeField(buffer, opcode, (byte) -81);
		}
	}

	/**
	 * Reads one opcode's payload with the same layout as decodeField, but with no guard checks and
	 * no wrapping, so a failed read surfaces as the raw exception. The caller reads the opcode and
	 * has to stop on 0 itself.
	 */
	void decodeRev2(PacketBuffer buffer, int opcode) {
		if (1 == opcode) {
			// Same three runs as opcode 1 in decodeField: frame lengths, then the low halves of
			// frameIds, then the high halves.
			int count = buffer.readUnsignedShort((byte) 117);
			this.frameLengths = new int[count];

			int index;
			for (index = 0; index < count; ++index) {
				this.frameLengths[index] = buffer.readUnsignedShort((byte) 33);
			}

			this.frameIds = new int[count];
			for (index = 0; index < count; ++index) {
				this.frameIds[index] = buffer.readUnsignedShort((byte) 62);
			}

			for (index = 0; index < count; ++index) {
				this.frameIds[index] = (buffer.readUnsignedShort((byte) 49) << 16) + this.frameIds[index];
			}
		} else if (2 == opcode) {
			this.loopOffset = buffer.readUnsignedShort((byte) 124) * -980127401;
		} else if (opcode == 3) {
			int length = buffer.readUnsignedByte(-1716897381);
			// One extra slot is allocated for the 9999999 entry stored after the loop.
			this.blendMask = new int[length + 1];

			for (int index = 0; index < length; ++index) {
				this.blendMask[index] = buffer.readUnsignedByte(-1716897381);
			}

			this.blendMask[length] = 9999999;
		} else if (opcode == 4) {
			this.blocksPath = true;
		} else if (5 == opcode) {
			this.scaleY = buffer.readUnsignedByte(-1716897381) * 432779011;
		} else if (6 == opcode) {
			this.slot5Item = buffer.readUnsignedShort((byte) 127) * -847082451;
		} else if (7 == opcode) {
			this.slot3Item = buffer.readUnsignedShort((byte) 99) * -1354044211;
		} else if (8 == opcode) {
			this.maxLoops = buffer.readUnsignedByte(-1716897381) * -73104489;
		} else if (9 == opcode) {
			this.ambientLight = buffer.readUnsignedByte(-1716897381) * 1195105747;
		} else if (opcode == 10) {
			this.resetMode = buffer.readUnsignedByte(-1716897381) * 914911691;
		} else if (11 == opcode) {
			this.replayMode = buffer.readUnsignedByte(-1716897381) * -2040733279;
		} else if (12 == opcode) {
			int count = buffer.readUnsignedByte(-1716897381);
			this.secondaryFrameIds = new int[count];

			int index;
			for (index = 0; index < count; ++index) {
				this.secondaryFrameIds[index] = buffer.readUnsignedShort((byte) 103);
			}

			for (index = 0; index < count; ++index) {
				this.secondaryFrameIds[index] = (buffer.readUnsignedShort((byte) 126) << 16) + this.secondaryFrameIds[index];
			}
		} else if (opcode == 13) {
			int count = buffer.readUnsignedByte(-1716897381);
			this.extraIds = new int[count];

			for (int index = 0; index < count; ++index) {
				this.extraIds[index] = buffer.readInt((byte) -11);
			}
		}
	}

	/**
	 * Decodes the same opcodes in the same layout as decodeRev2; only the byte arguments passed to
	 * the buffer reads differ.
	 */
	void decodeRev3(PacketBuffer buffer, int opcode) {
		if (1 == opcode) {
			int count = buffer.readUnsignedShort((byte) 100);
			this.frameLengths = new int[count];

			int index;
			for (index = 0; index < count; ++index) {
				this.frameLengths[index] = buffer.readUnsignedShort((byte) 55);
			}

			this.frameIds = new int[count];
			for (index = 0; index < count; ++index) {
				this.frameIds[index] = buffer.readUnsignedShort((byte) 119);
			}

			for (index = 0; index < count; ++index) {
				// The high half is added onto the already stored low half, so the loops must keep
				// this order.
				this.frameIds[index] = (buffer.readUnsignedShort((byte) 108) << 16) + this.frameIds[index];
			}
		} else if (2 == opcode) {
			this.loopOffset = buffer.readUnsignedShort((byte) 19) * -980127401;
		} else if (opcode == 3) {
			int length = buffer.readUnsignedByte(-1716897381);
			this.blendMask = new int[length + 1];

			for (int index = 0; index < length; ++index) {
				this.blendMask[index] = buffer.readUnsignedByte(-1716897381);
			}

			this.blendMask[length] = 9999999;
		} else if (opcode == 4) {
			this.blocksPath = true;
		} else if (5 == opcode) {
			this.scaleY = buffer.readUnsignedByte(-1716897381) * 432779011;
		} else if (6 == opcode) {
			this.slot5Item = buffer.readUnsignedShort((byte) 96) * -847082451;
		} else if (7 == opcode) {
			this.slot3Item = buffer.readUnsignedShort((byte) 38) * -1354044211;
		} else if (8 == opcode) {
			this.maxLoops = buffer.readUnsignedByte(-1716897381) * -73104489;
		} else if (9 == opcode) {
			this.ambientLight = buffer.readUnsignedByte(-1716897381) * 1195105747;
		} else if (opcode == 10) {
			this.resetMode = buffer.readUnsignedByte(-1716897381) * 914911691;
		} else if (11 == opcode) {
			this.replayMode = buffer.readUnsignedByte(-1716897381) * -2040733279;
		} else if (12 == opcode) {
			int count = buffer.readUnsignedByte(-1716897381);
			this.secondaryFrameIds = new int[count];

			int index;
			for (index = 0; index < count; ++index) {
				this.secondaryFrameIds[index] = buffer.readUnsignedShort((byte) 92);
			}

			for (index = 0; index < count; ++index) {
				this.secondaryFrameIds[index] = (buffer.readUnsignedShort((byte) 61) << 16) + this.secondaryFrameIds[index];
			}
		} else if (opcode == 13) {
			int count = buffer.readUnsignedByte(-1716897381);
			this.extraIds = new int[count];

			for (int index = 0; index < count; ++index) {
				this.extraIds[index] = buffer.readInt((byte) -118);
			}
		}
	}

	/**
	 * Same marker test as applyDefaults, but with blendMask present it stores the same pair of
	 * values that resetFallbacks uses. It also reads blendMask, so it belongs after all opcodes
	 * are decoded.
	 */
	void applyDefaultsSecondary() {
		if (-1 == -373194149 * this.ambientLight) {
			if (null != this.blendMask) {
				this.ambientLight = -1904755802;
			} else {
				this.ambientLight = 0;
			}
		}

		if (2029136867 * this.resetMode == -1) {
			if (null != this.blendMask) {
				this.resetMode = 1829823382;
			} else {
				this.resetMode = 0;
			}
		}

	}

	/**
	 * Single-frame path on a copyAlternate copy with no guard; a frame set that is not loaded
	 * gives copyAlternate(true). The frame set id is the high 16 bits of frameIds[frame].
	 */
	Model3 applySimpleOverlay(Model3 model, int frame) {
		int ref = this.frameIds[frame];
		FrameSet frames = WidgetDefinition.loadFrameSet(ref >> 16, (short) 3033);
		int frameId = ref & 0xc4670041;
		if (frames == null) {
			return model.copyAlternate(true);
		} else {
			boolean flag = !frames.changesAlpha(frameId, 530373043);
			Model3 result = model.copyAlternate(flag);
			result.applyFrame(frames, frameId);
			return result;
		}
	}

	/**
	 * Another unguarded decoder with the same opcode layout as decodeField; the opcode comes from
	 * the caller.
	 */
	void decodeRev4(PacketBuffer buffer, int opcode) {
		if (1 == opcode) {
			int count = buffer.readUnsignedShort((byte) 59);
			this.frameLengths = new int[count];

			int index;
			for (index = 0; index < count; ++index) {
				this.frameLengths[index] = buffer.readUnsignedShort((byte) 79);
			}

			this.frameIds = new int[count];
			for (index = 0; index < count; ++index) {
				this.frameIds[index] = buffer.readUnsignedShort((byte) 88);
			}

			for (index = 0; index < count; ++index) {
				this.frameIds[index] = (buffer.readUnsignedShort((byte) 37) << 16) + this.frameIds[index];
			}
		} else if (2 == opcode) {
			this.loopOffset = buffer.readUnsignedShort((byte) 20) * -980127401;
		} else if (opcode == 3) {
			int length = buffer.readUnsignedByte(-1716897381);
			this.blendMask = new int[length + 1];

			for (int index = 0; index < length; ++index) {
				this.blendMask[index] = buffer.readUnsignedByte(-1716897381);
			}

			// The 9999999 entry is appended after the bytes read, so blendMask is always one
			// longer than the length byte.
			this.blendMask[length] = 9999999;
		} else if (opcode == 4) {
			this.blocksPath = true;
		} else if (5 == opcode) {
			this.scaleY = buffer.readUnsignedByte(-1716897381) * 432779011;
		} else if (6 == opcode) {
			this.slot5Item = buffer.readUnsignedShort((byte) 25) * -847082451;
		} else if (7 == opcode) {
			this.slot3Item = buffer.readUnsignedShort((byte) 54) * -1354044211;
		} else if (8 == opcode) {
			this.maxLoops = buffer.readUnsignedByte(-1716897381) * -73104489;
		} else if (9 == opcode) {
			this.ambientLight = buffer.readUnsignedByte(-1716897381) * 1195105747;
		} else if (opcode == 10) {
			this.resetMode = buffer.readUnsignedByte(-1716897381) * 914911691;
		} else if (11 == opcode) {
			this.replayMode = buffer.readUnsignedByte(-1716897381) * -2040733279;
		} else if (12 == opcode) {
			int count = buffer.readUnsignedByte(-1716897381);
			this.secondaryFrameIds = new int[count];

			int index;
			for (index = 0; index < count; ++index) {
				this.secondaryFrameIds[index] = buffer.readUnsignedShort((byte) 102);
			}

			for (index = 0; index < count; ++index) {
				this.secondaryFrameIds[index] = (buffer.readUnsignedShort((byte) 72) << 16) + this.secondaryFrameIds[index];
			}
		} else if (opcode == 13) {
			int count = buffer.readUnsignedByte(-1716897381);
			this.extraIds = new int[count];

			for (int index = 0; index < count; ++index) {
				this.extraIds[index] = buffer.readInt((byte) -6);
			}
		}
	}

	/**
	 * Same opcode layout again as decodeRev2 through decodeRev4, unguarded and unwrapped.
	 */
	void decodeRev5(PacketBuffer buffer, int opcode) {
		if (1 == opcode) {
			int count = buffer.readUnsignedShort((byte) 50);
			this.frameLengths = new int[count];

			int index;
			for (index = 0; index < count; ++index) {
				this.frameLengths[index] = buffer.readUnsignedShort((byte) 64);
			}

			this.frameIds = new int[count];
			for (index = 0; index < count; ++index) {
				this.frameIds[index] = buffer.readUnsignedShort((byte) 123);
			}

			for (index = 0; index < count; ++index) {
				// Packs high half into bits 16 to 31 over the low half read in the previous loop.
				this.frameIds[index] = (buffer.readUnsignedShort((byte) 62) << 16) + this.frameIds[index];
			}
		} else if (2 == opcode) {
			this.loopOffset = buffer.readUnsignedShort((byte) 92) * -980127401;
		} else if (opcode == 3) {
			int length = buffer.readUnsignedByte(-1716897381);
			this.blendMask = new int[length + 1];

			for (int index = 0; index < length; ++index) {
				this.blendMask[index] = buffer.readUnsignedByte(-1716897381);
			}

			this.blendMask[length] = 9999999;
		} else if (opcode == 4) {
			this.blocksPath = true;
		} else if (5 == opcode) {
			this.scaleY = buffer.readUnsignedByte(-1716897381) * 432779011;
		} else if (6 == opcode) {
			this.slot5Item = buffer.readUnsignedShort((byte) 53) * -847082451;
		} else if (7 == opcode) {
			this.slot3Item = buffer.readUnsignedShort((byte) 19) * -1354044211;
		} else if (8 == opcode) {
			this.maxLoops = buffer.readUnsignedByte(-1716897381) * -73104489;
		} else if (9 == opcode) {
			this.ambientLight = buffer.readUnsignedByte(-1716897381) * 1195105747;
		} else if (opcode == 10) {
			this.resetMode = buffer.readUnsignedByte(-1716897381) * 914911691;
		} else if (11 == opcode) {
			this.replayMode = buffer.readUnsignedByte(-1716897381) * -2040733279;
		} else if (12 == opcode) {
			int count = buffer.readUnsignedByte(-1716897381);
			this.secondaryFrameIds = new int[count];

			int index;
			for (index = 0; index < count; ++index) {
				this.secondaryFrameIds[index] = buffer.readUnsignedShort((byte) 27);
			}

			for (index = 0; index < count; ++index) {
				this.secondaryFrameIds[index] = (buffer.readUnsignedShort((byte) 68) << 16) + this.secondaryFrameIds[index];
			}
		} else if (opcode == 13) {
			int count = buffer.readUnsignedByte(-1716897381);
			this.extraIds = new int[count];

			for (int index = 0; index < count; ++index) {
				this.extraIds[index] = buffer.readInt((byte) -4);
			}
		}
	}

	/**
	 * Unguarded version of the paired path: a secondary frame is looked up only when opcode 12
	 * supplied an entry at this index.
	 */
	public Model3 applyOverlayPairedAlt(Model3 model, int frame) {
		int ref = this.frameIds[frame];
		FrameSet frames = WidgetDefinition.loadFrameSet(ref >> 16, (short) 18910);
		int frameId = ref & 0xffff;
		if (frames == null) {
			return model.copy(true);
		} else {
			FrameSet secondaryFrames = null;
			int secondaryFrameId = 0;
			if (this.secondaryFrameIds != null && frame < this.secondaryFrameIds.length) {
				int secondaryRef = this.secondaryFrameIds[frame];
				secondaryFrames = WidgetDefinition.loadFrameSet(secondaryRef >> 16, (short) 12278);
				secondaryFrameId = secondaryRef & 0x6186aefd;
			}

			// The secondary frame is applied only when its frame set loaded; otherwise only the
			// primary frame is used.
			if (secondaryFrames != null && 65535 != secondaryFrameId) {
				boolean primaryAlpha = frames.changesAlpha(frameId, 1751858471);
				boolean secondaryAlpha = secondaryFrames.changesAlpha(secondaryFrameId, 1169085641);
				// True only when neither frame changes alphas, which matches the primaryFlag &
				// secondaryFlag test used in applyOverlayPair.
				boolean flag = !primaryAlpha & !secondaryAlpha;
				Model3 result = model.copy(flag);
				result.applyFrame(frames, frameId);
				result.applyFrame(secondaryFrames, secondaryFrameId);
				return result;
			} else {
				boolean flag = !frames.changesAlpha(frameId, 1414367251);
				Model3 result = model.copy(flag);
				result.applyFrame(frames, frameId);
				return result;
			}
		}
	}

	/**
	 * Same three-way choice as blendWithOther without guard checks; no rotate call is made here.
	 */
	public Model3 blendWithOtherRotated(Model3 model, int frame, ObjectDefinition other, int otherFrame) {
		int ref = this.frameIds[frame];
		FrameSet frames = WidgetDefinition.loadFrameSet(ref >> 16, (short) 20245);
		int frameId = ref & 0xffff;
		if (null == frames) {
			return other.applyOverlayTo(model, otherFrame, (short) -8678);
		} else {
			int otherRef = other.frameIds[otherFrame];
			FrameSet otherFrames = WidgetDefinition.loadFrameSet(otherRef >> 16, (short) 30301);
			int otherFrameId = otherRef & 0xffff;
			if (otherFrames == null) {
				boolean flag = !frames.changesAlpha(frameId, 1478543382);
				Model3 result = model.copy(flag);
				result.applyFrame(frames, frameId);
				return result;
			} else {
				// Both changesAlpha calls always run, because & does not short-circuit.
				boolean flag = !frames.changesAlpha(frameId, 1596134458) & !otherFrames.changesAlpha(otherFrameId, 2028256515);
				Model3 result = model.copy(flag);
				result.applyFrameBlend(frames, frameId, otherFrames, otherFrameId, this.blendMask);
				return result;
			}
		}
	}

	/**
	 * Applies a single frame from frameIds[frame] to a plain copy, with no secondary frame and no
	 * rotation.
	 */
	public Model3 applyOverlayR(Model3 model, int frame) {
		int ref = this.frameIds[frame];
		FrameSet frames = WidgetDefinition.loadFrameSet(ref >> 16, (short) 22165);
		int frameId = ref & 0xffff;
		// A frame set that is not loaded yet gives copy(true), a new model with no frame applied.
		if (null == frames) {
			return model.copy(true);
		} else {
			boolean flag = !frames.changesAlpha(frameId, 1685263234);
			Model3 result = model.copy(flag);
			result.applyFrame(frames, frameId);
			return result;
		}
	}

	/**
	 * Same steps as applyOverlayR: one frame from frameIds[frame] on a copy, or copy(true) when
	 * the frame set is not loaded.
	 */
	public Model3 applyOverlayW(Model3 model, int frame) {
		int ref = this.frameIds[frame];
		FrameSet frames = WidgetDefinition.loadFrameSet(ref >> 16, (short) 27380);
		int frameId = ref & 0xffff;
		if (null == frames) {
			return model.copy(true);
		} else {
			boolean flag = !frames.changesAlpha(frameId, 1247841154);
			Model3 result = model.copy(flag);
			result.applyFrame(frames, frameId);
			return result;
		}
	}

	/**
	 * Unguarded form of applyOverlayRotated: rotate by rotation & 3 quarter turns, apply the
	 * frame, then rotate by the complementary amount. Example: rotation 2 turns 180 both before
	 * and after.
	 */
	Model3 applyOverlayRotatedX(Model3 model, int frame, int rotation) {
		int ref = this.frameIds[frame];
		FrameSet frames = WidgetDefinition.loadFrameSet(ref >> 16, (short) 991);
		int frameId = ref & 0xffff;
		if (null == frames) {
			return model.copy(true);
		} else {
			Model3 result = model.copy(!frames.changesAlpha(frameId, 1571560776));
			int turns = rotation & 3;
			if (1 == turns) {
				result.rotate90();
			} else if (turns == 2) {
				result.rotate180();
			} else if (turns == 3) {
				result.rotate270();
			}

			result.applyFrame(frames, frameId);
			if (1 == turns) {
				result.rotate270();
			} else if (2 == turns) {
				result.rotate180();
			} else if (turns == 3) {
				result.rotate90();
			}

			return result;
		}
	}

	/**
	 * Pairs frameIds[frame] with secondaryFrameIds[frame] when that entry exists and its frame set
	 * loads, otherwise applies the primary frame alone; no guard checks.
	 */
	public Model3 applyOverlayPaired(Model3 model, int frame) {
		int ref = this.frameIds[frame];
		FrameSet frames = WidgetDefinition.loadFrameSet(ref >> 16, (short) 10483);
		int frameId = ref & 0x821eb0ca;
		if (frames == null) {
			return model.copy(true);
		} else {
			FrameSet secondaryFrames = null;
			int secondaryFrameId = 0;
			if (this.secondaryFrameIds != null && frame < this.secondaryFrameIds.length) {
				int secondaryRef = this.secondaryFrameIds[frame];
				secondaryFrames = WidgetDefinition.loadFrameSet(secondaryRef >> 16, (short) 19871);
				secondaryFrameId = secondaryRef & 0xffff;
			}

			if (secondaryFrames != null && -808621587 != secondaryFrameId) {
				boolean primaryAlpha = frames.changesAlpha(frameId, 686534872);
				boolean secondaryAlpha = secondaryFrames.changesAlpha(secondaryFrameId, 2100811840);
				boolean flag = !primaryAlpha & !secondaryAlpha;
				Model3 result = model.copy(flag);
				result.applyFrame(frames, frameId);
				result.applyFrame(secondaryFrames, secondaryFrameId);
				return result;
			} else {
				boolean flag = !frames.changesAlpha(frameId, 952546861);
				Model3 result = model.copy(flag);
				result.applyFrame(frames, frameId);
				return result;
			}
		}
	}

	/**
	 * Single frame on a copyAlternate copy, the same steps as applyWallOverlay without its guard.
	 */
	Model3 applyShadowOverlay(Model3 model, int frame) {
		int ref = this.frameIds[frame];
		FrameSet frames = WidgetDefinition.loadFrameSet(ref >> 16, (short) 24717);
		int frameId = ref & 0xffff;
		if (frames == null) {
			return model.copyAlternate(true);
		} else {
			boolean flag = !frames.changesAlpha(frameId, 2020361168);
			Model3 result = model.copyAlternate(flag);
			result.applyFrame(frames, frameId);
			return result;
		}
	}

	/**
	 * Same opcode layout as decodeRev2; an opcode it does not handle reads no bytes.
	 */
	void decodeRev6(PacketBuffer buffer, int opcode) {
		if (1 == opcode) {
			int count = buffer.readUnsignedShort((byte) 106);
			this.frameLengths = new int[count];

			int index;
			for (index = 0; index < count; ++index) {
				this.frameLengths[index] = buffer.readUnsignedShort((byte) 72);
			}

			this.frameIds = new int[count];
			for (index = 0; index < count; ++index) {
				this.frameIds[index] = buffer.readUnsignedShort((byte) 90);
			}

			for (index = 0; index < count; ++index) {
				this.frameIds[index] = (buffer.readUnsignedShort((byte) 41) << 16) + this.frameIds[index];
			}
		} else if (2 == opcode) {
			this.loopOffset = buffer.readUnsignedShort((byte) 46) * -980127401;
		} else if (opcode == 3) {
			// A length of 0 gives a one-element blendMask holding only 9999999.
			int length = buffer.readUnsignedByte(-1716897381);
			this.blendMask = new int[length + 1];

			for (int index = 0; index < length; ++index) {
				this.blendMask[index] = buffer.readUnsignedByte(-1716897381);
			}

			this.blendMask[length] = 9999999;
		} else if (opcode == 4) {
			this.blocksPath = true;
		} else if (5 == opcode) {
			this.scaleY = buffer.readUnsignedByte(-1716897381) * 432779011;
		} else if (6 == opcode) {
			this.slot5Item = buffer.readUnsignedShort((byte) 102) * -847082451;
		} else if (7 == opcode) {
			this.slot3Item = buffer.readUnsignedShort((byte) 17) * -1354044211;
		} else if (8 == opcode) {
			this.maxLoops = buffer.readUnsignedByte(-1716897381) * -73104489;
		} else if (9 == opcode) {
			this.ambientLight = buffer.readUnsignedByte(-1716897381) * 1195105747;
		} else if (opcode == 10) {
			this.resetMode = buffer.readUnsignedByte(-1716897381) * 914911691;
		} else if (11 == opcode) {
			this.replayMode = buffer.readUnsignedByte(-1716897381) * -2040733279;
		} else if (12 == opcode) {
			int count = buffer.readUnsignedByte(-1716897381);
			this.secondaryFrameIds = new int[count];

			int index;
			for (index = 0; index < count; ++index) {
				this.secondaryFrameIds[index] = buffer.readUnsignedShort((byte) 101);
			}

			for (index = 0; index < count; ++index) {
				this.secondaryFrameIds[index] = (buffer.readUnsignedShort((byte) 28) << 16) + this.secondaryFrameIds[index];
			}
		} else if (opcode == 13) {
			int count = buffer.readUnsignedByte(-1716897381);
			this.extraIds = new int[count];

			for (int index = 0; index < count; ++index) {
				this.extraIds[index] = buffer.readInt((byte) -61);
			}
		}
	}

	/**
	 * Three-way choice as in blendWithOther: other's frame alone if this set is missing, this
	 * frame alone if other's set is missing, otherwise a blend using this.blendMask.
	 */
	public Model3 blendWithOtherAlt(Model3 model, int frame, ObjectDefinition other, int otherFrame) {
		int ref = this.frameIds[frame];
		FrameSet frames = WidgetDefinition.loadFrameSet(ref >> 16, (short) 18094);
		int frameId = ref & 0x97cabb15;
		if (null == frames) {
			return other.applyOverlayTo(model, otherFrame, (short) -15637);
		} else {
			int otherRef = other.frameIds[otherFrame];
			FrameSet otherFrames = WidgetDefinition.loadFrameSet(otherRef >> 16, (short) 21670);
			int otherFrameId = otherRef & 0xffff;
			if (otherFrames == null) {
				boolean flag = !frames.changesAlpha(frameId, 2017471521);
				Model3 result = model.copy(flag);
				result.applyFrame(frames, frameId);
				return result;
			} else {
				boolean flag = !frames.changesAlpha(frameId, 699626098) & !otherFrames.changesAlpha(otherFrameId, 1193640128);
				Model3 result = model.copy(flag);
				result.applyFrameBlend(frames, frameId, otherFrames, otherFrameId, this.blendMask);
				return result;
			}
		}
	}

	/**
	 * Same structure as blendWithOtherAlt. When both sets load, the result comes from one
	 * applyFrameBlend call that takes this definition's blendMask, never other's.
	 */
	public Model3 blendWithOtherMirror(Model3 model, int frame, ObjectDefinition other, int otherFrame) {
		int ref = this.frameIds[frame];
		FrameSet frames = WidgetDefinition.loadFrameSet(ref >> 16, (short) 28187);
		int frameId = ref & 0xffff;
		if (null == frames) {
			return other.applyOverlayTo(model, otherFrame, (short) -29548);
		} else {
			int otherRef = other.frameIds[otherFrame];
			FrameSet otherFrames = WidgetDefinition.loadFrameSet(otherRef >> 16, (short) 2477);
			int otherFrameId = otherRef & 0xffff;
			if (otherFrames == null) {
				boolean flag = !frames.changesAlpha(frameId, 1151957359);
				Model3 result = model.copy(flag);
				result.applyFrame(frames, frameId);
				return result;
			} else {
				boolean flag = !frames.changesAlpha(frameId, 783978772) & !otherFrames.changesAlpha(otherFrameId, 1775223184);
				Model3 result = model.copy(flag);
				result.applyFrameBlend(frames, frameId, otherFrames, otherFrameId, this.blendMask);
				return result;
			}
		}
	}

	/**
	 * Same three-way choice again. The other definition must have decoded opcode 1, because
	 * other.frameIds is indexed without a null check.
	 */
	public Model3 blendWithOtherMasked(Model3 model, int frame, ObjectDefinition other, int otherFrame) {
		int ref = this.frameIds[frame];
		FrameSet frames = WidgetDefinition.loadFrameSet(ref >> 16, (short) 20965);
		int frameId = ref & 0xffff;
		if (null == frames) {
			return other.applyOverlayTo(model, otherFrame, (short) -9638);
		} else {
			int otherRef = other.frameIds[otherFrame];
			FrameSet otherFrames = WidgetDefinition.loadFrameSet(otherRef >> 16, (short) 15042);
			int otherFrameId = otherRef & 0x5976ecf3;
			if (otherFrames == null) {
				boolean flag = !frames.changesAlpha(frameId, 1394198789);
				Model3 result = model.copy(flag);
				result.applyFrame(frames, frameId);
				return result;
			} else {
				boolean flag = !frames.changesAlpha(frameId, 1754331438) & !otherFrames.changesAlpha(otherFrameId, 2100805594);
				Model3 result = model.copy(flag);
				result.applyFrameBlend(frames, frameId, otherFrames, otherFrameId, this.blendMask);
				return result;
			}
		}
	}

	/**
	 * Returns the cached definition, or builds one from file id in group 12 of configArchive and
	 * caches it.
	 */
	public static ObjectDefinition loadObject(int id) {
		ObjectDefinition definition = (ObjectDefinition) objectCache.getAndPromote(id);
		if (null != definition) {
			return definition;
		} else {
			byte[] data = ObjectDefinition.configArchive.readFile(12, id, -2096748086);
			definition = new ObjectDefinition();
			// Missing data is not an error: the definition keeps its constructor values and is
			// still cached, so later calls return that default object without reading the archive
			// again.
			if (null != data) {
				// Guard 98 is above 0, which decode requires.
				definition.decode(new PacketBuffer(data), (byte) 98);
			}

			// Defaults are filled only after the whole stream is decoded, because they depend on
			// whether opcode 3 set blendMask. The argument -2142503253 is not the value at which
			// resetFallbacks stops.
			definition.resetFallbacks(-2142503253);
			// Stored under the same id used for the lookup, so the next call with this id is a
			// cache hit.
			objectCache.putNode(definition, id);
			return definition;
		}
	}

	/**
	 * loadObject for the callers that pass a guard byte (animation lookups in Actor, PlacedObject,
	 * AnimationSequence, Projectile, HslColor, ArrayUtil); the guard is not used.
	 */
	public static ObjectDefinition loadObject(int id, byte guard) {
		return loadObject(id);
	}

	/**
	 * Same fallbacks as applyDefaultsSecondary, with wrapping. A guard of -1304943573 throws or
	 * returns before any field is stored.
	 */
	void resetFallbacks(int guard) {
		try {
			if (-1 == -373194149 * this.ambientLight) {
				if (guard == -1304943573) {
					throw new IllegalStateException();
				}

				if (null != this.blendMask) {
					if (guard == -1304943573) {
						return;
					}

					this.ambientLight = -1904755802;
				} else {
					this.ambientLight = 0;
				}
			}

			if (2029136867 * this.resetMode == -1) {
				if (guard == -1304943573) {
					return;
				}

				if (null != this.blendMask) {
					this.resetMode = 1829823382;
				} else {
					this.resetMode = 0;
				}
			}

		} catch (RuntimeException e) {
			throw client.wrapException(e, "ag.l(" + ')');
		}
	}

	/**
	 * Another unguarded copy of the paired path; a secondary low half of 65535 again means the
	 * primary frame is used alone.
	 */
	public Model3 applyOverlayPairedAltB(Model3 model, int frame) {
		int ref = this.frameIds[frame];
		FrameSet frames = WidgetDefinition.loadFrameSet(ref >> 16, (short) 19299);
		int frameId = ref & 0xffff;
		if (frames == null) {
			return model.copy(true);
		} else {
			FrameSet secondaryFrames = null;
			int secondaryFrameId = 0;
			if (this.secondaryFrameIds != null && frame < this.secondaryFrameIds.length) {
				int secondaryRef = this.secondaryFrameIds[frame];
				secondaryFrames = WidgetDefinition.loadFrameSet(secondaryRef >> 16, (short) 8034);
				secondaryFrameId = secondaryRef & 0xffff;
			}

			if (secondaryFrames != null && 65535 != secondaryFrameId) {
				boolean primaryAlpha = frames.changesAlpha(frameId, 681690182);
				boolean secondaryAlpha = secondaryFrames.changesAlpha(secondaryFrameId, 1542242145);
				boolean flag = !primaryAlpha & !secondaryAlpha;
				Model3 result = model.copy(flag);
				result.applyFrame(frames, frameId);
				result.applyFrame(secondaryFrames, secondaryFrameId);
				return result;
			} else {
				boolean flag = !frames.changesAlpha(frameId, 2012096108);
				Model3 result = model.copy(flag);
				result.applyFrame(frames, frameId);
				return result;
			}
		}
	}

	/**
	 * Same opcode layout as decodeField, unguarded; the caller handles the 0 terminator.
	 */
	void decodeRev7(PacketBuffer buffer, int opcode) {
		if (1 == opcode) {
			int count = buffer.readUnsignedShort((byte) 124);
			this.frameLengths = new int[count];

			int index;
			for (index = 0; index < count; ++index) {
				this.frameLengths[index] = buffer.readUnsignedShort((byte) 118);
			}

			this.frameIds = new int[count];
			for (index = 0; index < count; ++index) {
				this.frameIds[index] = buffer.readUnsignedShort((byte) 117);
			}

			for (index = 0; index < count; ++index) {
				// Example: high half 2 over low half 0x0010 gives 0x00020010.
				this.frameIds[index] = (buffer.readUnsignedShort((byte) 48) << 16) + this.frameIds[index];
			}
		} else if (2 == opcode) {
			this.loopOffset = buffer.readUnsignedShort((byte) 68) * -980127401;
		} else if (opcode == 3) {
			int length = buffer.readUnsignedByte(-1716897381);
			this.blendMask = new int[length + 1];

			for (int index = 0; index < length; ++index) {
				this.blendMask[index] = buffer.readUnsignedByte(-1716897381);
			}

			this.blendMask[length] = 9999999;
		} else if (opcode == 4) {
			this.blocksPath = true;
		} else if (5 == opcode) {
			this.scaleY = buffer.readUnsignedByte(-1716897381) * 432779011;
		} else if (6 == opcode) {
			this.slot5Item = buffer.readUnsignedShort((byte) 91) * -847082451;
		} else if (7 == opcode) {
			this.slot3Item = buffer.readUnsignedShort((byte) 82) * -1354044211;
		} else if (8 == opcode) {
			this.maxLoops = buffer.readUnsignedByte(-1716897381) * -73104489;
		} else if (9 == opcode) {
			this.ambientLight = buffer.readUnsignedByte(-1716897381) * 1195105747;
		} else if (opcode == 10) {
			this.resetMode = buffer.readUnsignedByte(-1716897381) * 914911691;
		} else if (11 == opcode) {
			this.replayMode = buffer.readUnsignedByte(-1716897381) * -2040733279;
		} else if (12 == opcode) {
			int count = buffer.readUnsignedByte(-1716897381);
			this.secondaryFrameIds = new int[count];

			int index;
			for (index = 0; index < count; ++index) {
				this.secondaryFrameIds[index] = buffer.readUnsignedShort((byte) 74);
			}

			for (index = 0; index < count; ++index) {
				this.secondaryFrameIds[index] = (buffer.readUnsignedShort((byte) 39) << 16) + this.secondaryFrameIds[index];
			}
		} else if (opcode == 13) {
			int count = buffer.readUnsignedByte(-1716897381);
			this.extraIds = new int[count];

			for (int index = 0; index < count; ++index) {
				this.extraIds[index] = buffer.readInt((byte) -22);
			}
		}
	}

	// Handles the zone update packets: temporary player objects, ground items, object animations,
	// projectiles, graphics, object spawns and removals, and area sounds.
	static final void handleServerOpcode(int guard) {
		// Reads client.packetBuffer according to client.packetOpcode, compared after multiplying
		// it by -1665136759. At most one branch matches; most end with return and the rest fall
		// through tests that cannot match. Tile positions come from one byte: bits 4 to 6 add to
		// the region base x and bits 0 to 2 to base y, so 0x35 gives offsets 3 and 5. The guard
		// must be -406404806, or the checks throw or return.
		try {
			if (-1665136759 * client.packetOpcode == 7) {
				if (guard != -406404806) {
					throw new IllegalStateException();
				}

				// Each read advances the buffer, so this order fixes which bytes each variable
				// gets even though the values are used in another order.
				byte maxYOffset = client.packetBuffer.readByteNegated(-263715552);
				int playerIndex = client.packetBuffer.readUnsignedShort((byte) 65);
				byte minXOffset = client.packetBuffer.readByteNeg128((byte) 2);
				int packed = client.packetBuffer.readByteSub128((byte) 1);
				// The packed byte holds type in its high six bits and rotation in the low two: 43
				// gives type 10 and rotation 3. typeToLayer then maps the type to a scene layer.
				int type = packed >> 2;
				int rotation = packed & 3;
				int layer = client.typeToLayer[type];
				int endDelay = client.packetBuffer.readUnsignedShort((byte) 111);
				int position = client.packetBuffer.readByteSub128((byte) 1);
				int x = -1222042769 * MapRegion.baseX + (position >> 4 & 7);
				int y = RegionBase.baseY * 1025965525 + (position & 7);
				int startDelay = client.packetBuffer.readShortSub128((byte) -84);
				byte maxXOffset = client.packetBuffer.readByteRaw(-585955378);
				int objectId = client.packetBuffer.readUnsignedShort((byte) 23);
				byte minYOffset = client.packetBuffer.readByteNegated(-500996443);
				Checksums player;
				// The local player is looked up through GameState.localPlayer rather than the
				// players array.
				if (playerIndex == 1491562695 * client.localPlayerIndex) {
					if (guard != -406404806) {
						throw new IllegalStateException();
					}

					player = GameState.localPlayer;
				} else {
					player = client.players[playerIndex];
				}

				// A null player entry means the packet is consumed with no effect.
				if (player != null) {
					if (guard != -406404806) {
						throw new IllegalStateException();
					}

					Model objectDefinition = GameState.loadModel(objectId, (byte) 40);
					int sizeX;
					int sizeY;
					// Rotations 1 and 3 swap the footprint axes, so a 2 by 1 object becomes 1 by
					// 2.
					if (rotation != 1) {
						if (guard != -406404806) {
							throw new IllegalStateException();
						}

						if (rotation != 3) {
							sizeX = objectDefinition.sizeX * 599975757;
							sizeY = objectDefinition.sizeY * 2041125445;
						} else {
							if (guard != -406404806) {
								throw new IllegalStateException();
							}

							sizeX = 2041125445 * objectDefinition.sizeY;
							sizeY = 599975757 * objectDefinition.sizeX;
						}
					} else {
						sizeX = 2041125445 * objectDefinition.sizeY;
						sizeY = 599975757 * objectDefinition.sizeX;
					}

					// Tiles for the height sample: size 1 gives x and x + 1, size 2 gives x + 1
					// for both, size 3 gives x + 1 and x + 2.
					int minX = (sizeX >> 1) + x;
					int maxX = (sizeX + 1 >> 1) + x;
					int minY = (sizeY >> 1) + y;
					int maxY = (1 + sizeY >> 1) + y;
					int[][] heights = TileHeights.heights[GameUtils.plane * -641568475];
					// The four corner heights are summed and shifted right by 2, giving their
					// average.
					int height = heights[minX][maxY] + (heights[minX][minY] + heights[maxX][minY]) + heights[maxX][maxY] >> 2;
					// Centre in fine units is x << 7 plus sizeX << 6: tile 10 with size 2 gives
					// 1280 + 128 = 1408, and y is computed the same way.
					Model3 objectModel = objectDefinition.buildModel(type, rotation, heights, (sizeX << 6) + (x << 7), height, (sizeY << 6) + (y << 7), (byte) 7);
					if (null != objectModel) {
						if (guard != -406404806) {
							throw new IllegalStateException();
						}

						// The change is queued on the same plane, tile and layer with object id
						// -1, and both delays are one higher than sent.
						ObjectChanges.queue(-641568475 * GameUtils.plane, x, y, layer, -1, 0, 0, 1 + startDelay, 1 + endDelay, (short) -32493);
						// Start and end cycles are the current game cycle plus each delay, stored
						// after multiplying by constants.
						player.objectStartCycle = -926462645 * (1392918005 * client.gameCycle + startDelay);
						player.objectEndCycle = (endDelay + client.gameCycle * 1392918005) * -1893845431;
						player.objectModel = objectModel;
						player.objectX = x * -1571140736 + 1361913280 * sizeX;
						player.objectY = -1308308544 * sizeY + y * 1678350208;
						player.objectHeight = height * -1551705771;
						// The offsets arrive unordered, so each pair is swapped when needed to
						// keep min at or below max: 3 and -1 become -1 and 3.
						if (minXOffset > maxXOffset) {
							if (guard != -406404806) {
								throw new IllegalStateException();
							}

							byte swap = minXOffset;
							minXOffset = maxXOffset;
							maxXOffset = swap;
						}

						if (minYOffset > maxYOffset) {
							if (guard != -406404806) {
								throw new IllegalStateException();
							}

							byte swap = minYOffset;
							minYOffset = maxYOffset;
							maxYOffset = swap;
						}

						// The bounds are absolute tiles: base tile plus each offset.
						player.objectMinX = (x + minXOffset) * -3401955;
						player.objectMaxX = (x + maxXOffset) * 542363509;
						player.objectMinY = (y + minYOffset) * 1641161049;
						player.objectMaxY = (maxYOffset + y) * 1048940515;
					}
				}
			}

			// Adds a ground item. Both coordinates must be from 0 to SCENE_SIZE - 1; outside that
			// range the payload is read and dropped.
			if (211 == client.packetOpcode * -1665136759) {
				if (guard != -406404806) {
					throw new IllegalStateException();
				}

				int position = client.packetBuffer.readByteSub128((byte) 1);
				int x = (position >> 4 & 7) + MapRegion.baseX * -1222042769;
				int y = 1025965525 * RegionBase.baseY + (position & 7);
				int quantity = client.packetBuffer.readShortSub128((byte) -22);
				int itemId = client.packetBuffer.readShortSub128((byte) -8);
				if (x >= 0) {
					if (guard != -406404806) {
						throw new IllegalStateException();
					}

					if (y >= 0 && x < RegionData.SCENE_SIZE) {
						if (guard != -406404806) {
							throw new IllegalStateException();
						}

						if (y < RegionData.SCENE_SIZE) {
							GroundItem2 item = new GroundItem2();
							item.id = 990275851 * itemId;
							item.amount = quantity * -2000477481;
							// A tile's deque is created on first use, and each new item is
							// appended at its end.
							if (client.groundItems[-641568475 * GameUtils.plane][x][y] == null) {
								if (guard != -406404806) {
									throw new IllegalStateException();
								}

								client.groundItems[GameUtils.plane * -641568475][x][y] = new NodeDeque();
							}

							client.groundItems[GameUtils.plane * -641568475][x][y].addLast(item);
							// The tile is refreshed after the deque changes.
							MapRegion.refreshGroundItems(x, y, 1565945159);
						}
					}
				}

				return;
			}

			// Changes the amount of one item on a tile. Only the first item whose id and old
			// amount both match is updated; others with the same id are left alone. A tile with
			// items but no match is still refreshed.
			if (client.packetOpcode * -1665136759 == 32) {
				int position = client.packetBuffer.readUnsignedByte(-1716897381);
				int x = MapRegion.baseX * -1222042769 + (position >> 4 & 7);
				int y = (position & 7) + 1025965525 * RegionBase.baseY;
				int itemId = client.packetBuffer.readUnsignedShort((byte) 79);
				int oldQuantity = client.packetBuffer.readUnsignedShort((byte) 75);
				int newQuantity = client.packetBuffer.readUnsignedShort((byte) 33);
				if (x >= 0) {
					if (guard != -406404806) {
						throw new IllegalStateException();
					}

					if (y >= 0) {
						if (guard != -406404806) {
							return;
						}

						if (x < RegionData.SCENE_SIZE) {
							if (guard != -406404806) {
								throw new IllegalStateException();
							}

							if (y < RegionData.SCENE_SIZE) {
								if (guard != -406404806) {
									throw new IllegalStateException();
								}

								NodeDeque pile = client.groundItems[GameUtils.plane * -641568475][x][y];
								if (pile != null) {
									for (GroundItem2 item = (GroundItem2) pile.firstElement(); item != null; item = (GroundItem2) pile.nextElement()) {
										// itemId is masked to its low 15 bits before comparing, so
										// 0x8005 matches id 5.
										if (item.id * 1958746787 == (itemId & 0x7fff)) {
											if (guard != -406404806) {
												return;
											}

											if (oldQuantity == item.amount * -863047449) {
												item.amount = newQuantity * -2000477481;
												break;
											}
										}
									}

									MapRegion.refreshGroundItems(x, y, -413672793);
									return;
								}
							}
						}
					}
				}

				return;
			}

			// Attaches an animation to objects already in the scene. In this branch both
			// coordinates must be below 103 rather than SCENE_SIZE.
			if (-1665136759 * client.packetOpcode == 20) {
				if (guard != -406404806) {
					throw new IllegalStateException();
				}

				int packed = client.packetBuffer.readUnsignedByte(-1716897381);
				int type = packed >> 2;
				int rotation = packed & 3;
				int layer = client.typeToLayer[type];
				int animationId = client.packetBuffer.readShortMixed((byte) -38);
				int position = client.packetBuffer.readUnsignedByte(-1716897381);
				int x = -1222042769 * MapRegion.baseX + (position >> 4 & 7);
				int y = RegionBase.baseY * 1025965525 + (position & 7);
				if (x >= 0) {
					if (guard != -406404806) {
						throw new IllegalStateException();
					}

					if (y >= 0) {
						if (guard != -406404806) {
							throw new IllegalStateException();
						}

						if (x < 103) {
							if (guard != -406404806) {
								throw new IllegalStateException();
							}

							if (y < 103) {
								if (guard != -406404806) {
									return;
								}

								if (layer == 0) {
									if (guard != -406404806) {
										throw new IllegalStateException();
									}

									CollisionDecal boundary = client.scene.getCollisionDecal(GameUtils.plane * -641568475, x, y);
									if (boundary != null) {
										// The object id is the tag's stored value shifted right by
										// 14 and masked to 15 bits.
										int id = 22966019 * boundary.tag >> 14 & 0x7fff;
										// Type 2 sets two renderables: the first with rotation +
										// 4, the second with (rotation + 1) & 3. Rotation 3 gives
										// 7 and 0.
										if (2 == type) {
											boundary.renderable = new PlacedObject(id, 2, 4 + rotation, -641568475 * GameUtils.plane, x, y, animationId, false, boundary.renderable);
											boundary.renderable2 = new PlacedObject(id, 2, 1 + rotation & 3, GameUtils.plane * -641568475, x, y, animationId, false, boundary.renderable2);
										} else {
											boundary.renderable = new PlacedObject(id, type, rotation, GameUtils.plane * -641568475, x, y, animationId, false, boundary.renderable);
										}
									}
								}

								// Decoration layer: types 4 and 5 fall through to type 4 with the
								// plain rotation; types 6 and 8 use rotation + 4, type 7 uses 4 +
								// ((rotation + 2) & 3), and type 8 also sets renderable2 with that
								// second value. Any other type leaves the decoration unchanged.
								decorBlock: {
									if (1 == layer) {
										if (guard != -406404806) {
											return;
										}

										Decal decoration = client.scene.getDecal(GameUtils.plane * -641568475, x, y);
										if (decoration != null) {
											int id = decoration.tag * -511209223 >> 14 & 0x7fff;
											if (4 != type) {
												if (guard != -406404806) {
													throw new IllegalStateException();
												}

												if (5 != type) {
													if (type == 6) {
														if (guard != -406404806) {
															return;
														}

														decoration.renderable = new PlacedObject(id, 4, rotation + 4, -641568475 * GameUtils.plane, x, y, animationId, false, decoration.renderable);
														break decorBlock;
													}

													if (7 == type) {
														if (guard != -406404806) {
															return;
														}

														decoration.renderable = new PlacedObject(id, 4, 4 + (rotation + 2 & 3), -641568475 * GameUtils.plane, x, y, animationId, false, decoration.renderable);
														break decorBlock;
													}

													if (type == 8) {
														if (guard != -406404806) {
															return;
														}

														decoration.renderable = new PlacedObject(id, 4, rotation + 4, -641568475 * GameUtils.plane, x, y, animationId, false, decoration.renderable);
														decoration.renderable2 = new PlacedObject(id, 4, 4 + (rotation + 2 & 3), GameUtils.plane * -641568475, x, y, animationId, false, decoration.renderable2);
													}

													break decorBlock;
												}

												if (guard != -406404806) {
													return;
												}
											}

											decoration.renderable = new PlacedObject(id, 4, rotation, -641568475 * GameUtils.plane, x, y, animationId, false, decoration.renderable);
										}
									}
								}

								if (2 == layer) {
									Wall wall = client.scene.getWall(GameUtils.plane * -641568475, x, y);
									// Type 11 is placed as type 10 on the wall layer.
									if (11 == type) {
										if (guard != -406404806) {
											throw new IllegalStateException();
										}

										type = 10;
									}

									if (null != wall) {
										if (guard != -406404806) {
											throw new IllegalStateException();
										}

										wall.renderable = new PlacedObject(wall.tag * -124308269 >> 14 & 0x7fff, type, rotation, GameUtils.plane * -641568475, x, y, animationId, false, wall.renderable);
									}
								}

								if (layer == 3) {
									if (guard != -406404806) {
										throw new IllegalStateException();
									}

									FloorDecoration floor = client.scene.getFloorDecoration(GameUtils.plane * -641568475, x, y);
									if (floor != null) {
										if (guard != -406404806) {
											throw new IllegalStateException();
										}

										// Floor decorations always get type 22, whatever type was
										// sent.
										floor.renderable = new PlacedObject(-1666216555 * floor.tag >> 14 & 0x7fff, 22, rotation, GameUtils.plane * -641568475, x, y, animationId, false, floor.renderable);
									}
								}
							}
						}
					}
				}

				return;
			}

			// Spawns a projectile. The end tile is the start tile plus two signed byte offsets,
			// and both tiles must lie inside the scene. The two height bytes are multiplied by 4.
			if (-1665136759 * client.packetOpcode == 242) {
				if (guard != -406404806) {
					throw new IllegalStateException();
				}

				int position = client.packetBuffer.readUnsignedByte(-1716897381);
				int startX = (position >> 4 & 7) + -1222042769 * MapRegion.baseX;
				int startY = RegionBase.baseY * 1025965525 + (position & 7);
				int endX = startX + client.packetBuffer.readByteRaw(-2132873839);
				int endY = startY + client.packetBuffer.readByteRaw(-1756765319);
				int targetIndex = client.packetBuffer.readShort(-1499992457);
				int graphicId = client.packetBuffer.readUnsignedShort((byte) 28);
				int startHeight = client.packetBuffer.readUnsignedByte(-1716897381) * 4;
				int endHeight = client.packetBuffer.readUnsignedByte(-1716897381) * 4;
				int startCycle = client.packetBuffer.readUnsignedShort((byte) 114);
				int endCycle = client.packetBuffer.readUnsignedShort((byte) 60);
				int slope = client.packetBuffer.readUnsignedByte(-1716897381);
				int startDistance = client.packetBuffer.readUnsignedByte(-1716897381);
				if (startX >= 0) {
					if (guard != -406404806) {
						throw new IllegalStateException();
					}

					if (startY >= 0) {
						if (guard != -406404806) {
							throw new IllegalStateException();
						}

						if (startX < RegionData.SCENE_SIZE) {
							if (guard != -406404806) {
								throw new IllegalStateException();
							}

							if (startY < RegionData.SCENE_SIZE && endX >= 0) {
								if (guard != -406404806) {
									throw new IllegalStateException();
								}

								if (endY >= 0) {
									if (guard != -406404806) {
										throw new IllegalStateException();
									}

									if (endX < RegionData.SCENE_SIZE) {
										if (guard != -406404806) {
											return;
										}

										if (endY < RegionData.SCENE_SIZE) {
											if (guard != -406404806) {
												throw new IllegalStateException();
											}

											// Graphic id 65535 creates no projectile, though the
											// whole payload has already been read.
											if (graphicId != 65535) {
												if (guard != -406404806) {
													throw new IllegalStateException();
												}

												// Tile centres in fine units: tile * 128 + 64, so
												// tile 5 gives 704.
												int startFineX = startX * 128 + 64;
												int startFineY = 64 + startY * 128;
												int endFineX = 128 * endX + 64;
												int endFineY = 128 * endY + 64;
												// Each height is the interpolated ground height at
												// that point minus the sent offset; both cycles are
												// relative to the current game cycle.
												Projectile projectile = new Projectile(graphicId, -641568475 * GameUtils.plane, startFineX, startFineY, GameCanvas.interpolateHeight(startFineX, startFineY, GameUtils.plane * -641568475, 48255006) - startHeight, startCycle + client.gameCycle * 1392918005, endCycle + 1392918005 * client.gameCycle, slope, startDistance, targetIndex, endHeight);
												// initTrajectory gets the end point and the same
												// absolute start cycle that the constructor
												// received.
												projectile.initTrajectory(endFineX, endFineY, GameCanvas.interpolateHeight(endFineX, endFineY, GameUtils.plane * -641568475, 318395187) - endHeight, client.gameCycle * 1392918005 + startCycle, 2038336626);
												client.projectiles.addLast(projectile);
											}
										}
									}
								}
							}
						}
					}
				}

				return;
			}

			// Adds a ground item like opcode 211, but reads an owner index first; an item owned by
			// the local player is not added.
			if (15 == -1665136759 * client.packetOpcode) {
				if (guard != -406404806) {
					return;
				}

				int ownerIndex = client.packetBuffer.readShortMixed((byte) -25);
				int quantity = client.packetBuffer.readUnsignedShort((byte) 22);
				int position = client.packetBuffer.readByteSub128((byte) 1);
				int x = (position >> 4 & 7) + -1222042769 * MapRegion.baseX;
				int y = (position & 7) + RegionBase.baseY * 1025965525;
				int itemId = client.packetBuffer.readShortMixed((byte) 30);
				if (x >= 0 && y >= 0) {
					if (guard != -406404806) {
						throw new IllegalStateException();
					}

					if (x < RegionData.SCENE_SIZE) {
						if (guard != -406404806) {
							return;
						}

						if (y < RegionData.SCENE_SIZE) {
							if (guard != -406404806) {
								return;
							}

							if (ownerIndex != client.localPlayerIndex * 1491562695) {
								GroundItem2 item = new GroundItem2();
								item.id = 990275851 * itemId;
								item.amount = -2000477481 * quantity;
								if (null == client.groundItems[GameUtils.plane * -641568475][x][y]) {
									if (guard != -406404806) {
										throw new IllegalStateException();
									}

									client.groundItems[GameUtils.plane * -641568475][x][y] = new NodeDeque();
								}

								client.groundItems[-641568475 * GameUtils.plane][x][y].addLast(item);
								MapRegion.refreshGroundItems(x, y, 394482217);
							}
						}
					}
				}

				return;
			}

			// Spawns a graphic at a tile centre, heightOffset below the interpolated ground value,
			// passing delay and the current cycle to AnimationSequence.
			if (-1665136759 * client.packetOpcode == 78) {
				int position = client.packetBuffer.readUnsignedByte(-1716897381);
				int x = (position >> 4 & 7) + -1222042769 * MapRegion.baseX;
				int y = RegionBase.baseY * 1025965525 + (position & 7);
				int graphicId = client.packetBuffer.readUnsignedShort((byte) 81);
				int heightOffset = client.packetBuffer.readUnsignedByte(-1716897381);
				int delay = client.packetBuffer.readUnsignedShort((byte) 95);
				if (x >= 0) {
					if (guard != -406404806) {
						throw new IllegalStateException();
					}

					if (y >= 0) {
						if (guard != -406404806) {
							throw new IllegalStateException();
						}

						if (x < RegionData.SCENE_SIZE) {
							if (guard != -406404806) {
								throw new IllegalStateException();
							}

							if (y < RegionData.SCENE_SIZE) {
								int fineX = 64 + x * 128;
								int fineY = 64 + y * 128;
								AnimationSequence graphic = new AnimationSequence(graphicId, GameUtils.plane * -641568475, fineX, fineY, GameCanvas.interpolateHeight(fineX, fineY, GameUtils.plane * -641568475, 94086612) - heightOffset, delay, client.gameCycle * 1392918005);
								client.graphicsObjects.addLast(graphic);
							}
						}
					}
				}

				return;
			}

			// Queues a change with object id -1 for the tile's layer, with start 0 and end -1;
			// opcode 56 below passes a real object id instead.
			if (100 == -1665136759 * client.packetOpcode) {
				int packed = client.packetBuffer.readByteSub128((byte) 1);
				int type = packed >> 2;
				int rotation = packed & 3;
				int layer = client.typeToLayer[type];
				int position = client.packetBuffer.readByteSub128((byte) 1);
				int x = (position >> 4 & 7) + -1222042769 * MapRegion.baseX;
				int y = RegionBase.baseY * 1025965525 + (position & 7);
				if (x >= 0) {
					if (guard != -406404806) {
						throw new IllegalStateException();
					}

					if (y >= 0 && (x < RegionData.SCENE_SIZE && y < RegionData.SCENE_SIZE)) {
						if (guard != -406404806) {
							throw new IllegalStateException();
						}

						ObjectChanges.queue(-641568475 * GameUtils.plane, x, y, layer, -1, type, rotation, 0, -1, (short) -5770);
					}
				}

				return;
			}

			// Same queueing as opcode 100 but with the object id read from the packet; the type
			// byte here is read with readUnsignedByteNeg.
			if (56 == client.packetOpcode * -1665136759) {
				if (guard != -406404806) {
					throw new IllegalStateException();
				}

				int packed = client.packetBuffer.readUnsignedByteNeg((byte) 83);
				int type = packed >> 2;
				int rotation = packed & 3;
				int layer = client.typeToLayer[type];
				int position = client.packetBuffer.readByteSub128((byte) 1);
				int x = (position >> 4 & 7) + -1222042769 * MapRegion.baseX;
				int y = (position & 7) + RegionBase.baseY * 1025965525;
				int objectId = client.packetBuffer.readUnsignedShort((byte) 125);
				if (x >= 0) {
					if (guard != -406404806) {
						throw new IllegalStateException();
					}

					if (y >= 0) {
						if (guard != -406404806) {
							throw new IllegalStateException();
						}

						if (x < RegionData.SCENE_SIZE) {
							if (guard != -406404806) {
								throw new IllegalStateException();
							}

							if (y < RegionData.SCENE_SIZE) {
								ObjectChanges.queue(GameUtils.plane * -641568475, x, y, layer, objectId, type, rotation, 0, -1, (short) -8590);
							}
						}
					}
				}

				return;
			}

			// Queues an area sound. The packed byte gives radius from bits 4 to 7 and loop count
			// from bits 0 to 2: 0x35 gives radius 3 and 5 loops.
			if (client.packetOpcode * -1665136759 == 108) {
				int position = client.packetBuffer.readUnsignedByte(-1716897381);
				int x = -1222042769 * MapRegion.baseX + (position >> 4 & 7);
				int y = 1025965525 * RegionBase.baseY + (position & 7);
				int soundId = client.packetBuffer.readUnsignedShort((byte) 19);
				int packed = client.packetBuffer.readUnsignedByte(-1716897381);
				int radius = packed >> 4 & 0xf;
				int loops = packed & 7;
				int delay = client.packetBuffer.readUnsignedByte(-1716897381);
				if (x >= 0) {
					if (guard != -406404806) {
						throw new IllegalStateException();
					}

					if (y >= 0) {
						if (guard != -406404806) {
							throw new IllegalStateException();
						}

						if (x < RegionData.SCENE_SIZE) {
							if (guard != -406404806) {
								throw new IllegalStateException();
							}

							if (y < RegionData.SCENE_SIZE) {
								if (guard != -406404806) {
									throw new IllegalStateException();
								}

								// The local player's first walking queue entry must lie within
								// radius + 1 tiles on both axes, a square rather than a circle.
								int range = 1 + radius;
								if (GameState.localPlayer.walkingQueueX[0] >= x - range) {
									if (guard != -406404806) {
										throw new IllegalStateException();
									}

									if (GameState.localPlayer.walkingQueueX[0] <= range + x) {
										if (guard != -406404806) {
											throw new IllegalStateException();
										}

										if (GameState.localPlayer.walkingQueueY[0] >= y - range) {
											if (guard != -406404806) {
												return;
											}

											if (GameState.localPlayer.walkingQueueY[0] <= range + y) {
												if (guard != -406404806) {
													throw new IllegalStateException();
												}

												// Nothing is queued when the sound effect volume is
												// 0, loops is 0, or 50 sounds are already waiting.
												if (client.soundEffectVolume * -923359661 != 0) {
													if (guard != -406404806) {
														throw new IllegalStateException();
													}

													if (loops > 0) {
														if (guard != -406404806) {
															throw new IllegalStateException();
														}

														if (-2142849223 * client.soundEffectCount < 50) {
															if (guard != -406404806) {
																throw new IllegalStateException();
															}

															client.soundEffectIds[-2142849223 * client.soundEffectCount] = soundId;
															client.soundEffectLoops[-2142849223 * client.soundEffectCount] = loops;
															client.soundEffectDelays[client.soundEffectCount * -2142849223] = delay;
															client.soundEffects[-2142849223 * client.soundEffectCount] = null;
															// Location packs x from bit 16 up, y in bits 8 to 15
															// and radius in the low bits: x 10, y 20, radius 3
															// give 0x0A1403.
															client.soundLocations[-2142849223 * client.soundEffectCount] = (y << 8) + (x << 16) + radius;
															client.soundEffectCount -= 1987508471;
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}

			// Removes the first item with the given id from the tile. A deque left empty is
			// replaced by null, so a later add creates a new one.
			if (251 == client.packetOpcode * -1665136759) {
				if (guard != -406404806) {
					throw new IllegalStateException();
				}

				int position = client.packetBuffer.readByteSub128((byte) 1);
				int x = (position >> 4 & 7) + -1222042769 * MapRegion.baseX;
				int y = RegionBase.baseY * 1025965525 + (position & 7);
				// The id is read with readUnsignedShortLE and, like opcode 32, compared after
				// masking to 15 bits.
				int itemId = client.packetBuffer.readUnsignedShortLE((byte) 95);
				if (x >= 0) {
					if (guard != -406404806) {
						return;
					}

					if (y >= 0) {
						if (guard != -406404806) {
							throw new IllegalStateException();
						}

						if (x < RegionData.SCENE_SIZE) {
							if (guard != -406404806) {
								throw new IllegalStateException();
							}

							if (y < RegionData.SCENE_SIZE) {
								if (guard != -406404806) {
									throw new IllegalStateException();
								}

								NodeDeque pile = client.groundItems[-641568475 * GameUtils.plane][x][y];
								if (null != pile) {
									for (GroundItem2 item = (GroundItem2) pile.firstElement(); item != null; item = (GroundItem2) pile.nextElement()) {
										if (guard != -406404806) {
											throw new IllegalStateException();
										}

										if (item.id * 1958746787 == (itemId & 0x7fff)) {
											if (guard != -406404806) {
												throw new IllegalStateException();
											}

											item.unlink();
											break;
										}
									}

									if (pile.firstElement() == null) {
										if (guard != -406404806) {
											return;
										}

										client.groundItems[-641568475 * GameUtils.plane][x][y] = null;
									}

									MapRegion.refreshGroundItems(x, y, 1246838561);
									return;
								}
							}
						}
					}
				}

				return;
			}

		} catch (RuntimeException e) {
			throw client.wrapException(e, "ag.at(" + ')');
		}
	}

	/**
	 * Walks WorldObjectSpawn.spawnList from first to last and calls applyDefinition on each entry
	 * with a non-null definition; entries without one are skipped.
	 */
	static void flushPendingUpdates(int guard) {
		try {
			for (WorldObjectSpawn spawn = (WorldObjectSpawn) WorldObjectSpawn.spawnList.firstElement(); spawn != null; spawn = (WorldObjectSpawn) WorldObjectSpawn.spawnList.nextElement()) {
				if (spawn.definition != null) {
					spawn.applyDefinition(2118162684);
				}
			}

		} catch (RuntimeException e) {
			throw client.wrapException(e, "ag.p(" + ')');
		}
	}

	/**
	 * Decodes opcodes until the 0 terminator. The guard must be above 0 or reaching the terminator
	 * throws, though every opcode before it has already been applied. Fields are stored as read,
	 * so a repeated opcode replaces the earlier value.
	 */
	void decode(PacketBuffer buffer, byte guard) {
		try {
			while (true) {
				int opcode = buffer.readUnsignedByte(-1716897381);
				if (0 == opcode) {
					if (guard <= 0) {
						throw new IllegalStateException();
					}

					return;
				}

				this.decodeField(buffer, opcode, (byte) -7);
			}
		} catch (RuntimeException e) {
			throw client.wrapException(e, "ag.p(" + ')');
		}
	}

	/**
	 * Builds a new array of nine Band constants in a fixed order on each call, so a caller can
	 * change its copy without affecting other callers.
	 */
	public static Band[] getLayerTypes(int guard) {
		try {
			return new Band[]{Band.THREE, Band.SIX, Band.FIVE, Band.TWO, Band.NINE, Band.FOUR, Band.ONE, Band.EIGHT, Band.SEVEN};
		} catch (RuntimeException e) {
			throw client.wrapException(e, "ag.i(" + ')');
		}
	}
}
