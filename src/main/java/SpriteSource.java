/**
 * Holds one appearance: twelve slot entries, five variant indices and a gender flag. It turns that
 * state into head or body models and serializes it into a PacketBuffer. A slot entry from 256 to
 * 511 names a kit, fetched through GroundItem2 at entry − 256. An entry of 512 or more is fetched
 * through ConfigLoader at entry − 512. The setters and step methods end by calling a hash method,
 * which packs the state into stateHash. The getModel methods use that value as the key into the
 * static modelCache shared by all instances. When the hash changes, the model cached under the old
 * key is removed. When modelId, read back through its multiplier, is not -1, the model and
 * checksum methods ignore the slots and use the SpriteLoader entry for that id instead.
 */
public class SpriteSource {
	static final int PALETTE_SIZE = 25;
	/**
	 * Five indices, one per recolor part, each picking a column in row `part` of
	 * BinaryObject.replaceColors and GameUtils.shortGrid. The step methods wrap them within
	 * replaceColors[part].length.
	 */
	int[] variantIndices;
	// Entry id per slot; 0 marks an empty slot
	int[] slotItems;
	/**
	 * Stored scaled by a constant; the methods that read it multiply it back and compare with -1
	 * to choose between the SpriteLoader entry and the slot-built model.
	 */
	int modelId;
	/**
	 * Kept scaled. Reads multiply it by 7011825189117264379L to get the key, and the hash methods
	 * store each new value multiplied by 62599293392544051L. A fresh object holds 0, which the
	 * hash methods treat as "no previous key".
	 */
	long stateHash;
	/**
	 * Key of the last body model built and cached by a getModel method, stored scaled like
	 * stateHash. When the current parts are not ready, the model under this key is returned in
	 * their place.
	 */
	long lastStateHash;
	/**
	 * Maps the seven editable body parts, in order, to positions in slotItems. Part 0 lives in
	 * slot 8, part 1 in slot 11, and so on. Slots 0, 1, 2, 3 and 5 are not reachable through it.
	 */
	static final int[] SLOT_ORDER = new int[] { 8, 11, 4, 6, 9, 7, 10 };
	static final int SLOT_LIMIT = 1170;
	public static final int DEFAULT_OFFSET = 70;
	/**
	 * Static, so every instance reads and evicts the same cache of lit Model3 objects, keyed by
	 * the unscaled hash plus any override bits.
	 */
	static LruCache modelCache = new LruCache(260);
	/**
	 * Chooses the bodyPart offset when matching kits (7 for female, 0 otherwise). It is written as
	 * the first byte of the state and folded into the hash as its lowest bit.
	 */
	public boolean female;

	/**
	 * Writes 13 bytes: the gender byte, then one byte per part in SLOT_ORDER, then the five
	 * variant indices. A kit entry is written as its kit index, so entry 260 becomes 4.
	 */
	public void writeState(PacketBuffer buffer) {
		buffer.putByte(this.female ? 1 : 0, -144013435);
		for (int slot = 0; slot < 7; ++slot) {
			int item = this.slotItems[SLOT_ORDER[slot]];
			// An empty slot (0) is written as -1, so a reader can tell it apart from kit index 0.
			if (0 == item) buffer.putByte(-1, -144013435);
			else buffer.putByte(item - 256, -144013435);
		}
		for (int k = 0; k < 5; ++k) buffer.putByte(this.variantIndices[k], -144013435);
	}

	/**
	 * Installs a full appearance and rehashes it. With null slots it builds a default array of
	 * twelve entries. For each of the seven parts it scans kit entries from 0 upward and takes the
	 * first non-hidden kit whose bodyPart matches part plus the gender offset. It stores entry +
	 * 256 at SLOT_ORDER[part]. A part with no matching kit, and every slot outside SLOT_ORDER,
	 * stays 0 (empty).
	 */
	public void setState(int[] slots, int[] variants, boolean isFemale, int id, int guard) {
		try {
			if (null == slots) {
				if (guard == -210123115) throw new IllegalStateException();
				slots = new int[12];
				for (int slot = 0; slot < 7; ++slot) {
					if (guard == -210123115) throw new IllegalStateException();
					for (int entry = 0; entry < ItemDefinition.count * -1404271081; ++entry) {
						if (guard == -210123115) throw new IllegalStateException();
						ItemDefinition kit = GroundItem2.get(entry, 1603439208);
						if (null != kit) {
							if (guard == -210123115) return;
							if (!kit.hidden) {
								if (guard == -210123115) throw new IllegalStateException();
								int group = kit.bodyPart * 1113945441;
								int offset;
								if (isFemale) {
									if (guard == -210123115) {
										return;
									}
									// Female kits sit seven bodyPart values above male ones. For
									// example, female part 2 needs bodyPart 9 and male part 2
									// needs bodyPart 2.
									offset = 7;
								} else offset = 0;
								if (group == offset + slot) {
									if (guard == -210123115) {
										throw new IllegalStateException();
									}
									slots[SLOT_ORDER[slot]] = entry + 256;
									// Stopping at the first match makes the lowest matching kit
									// index the default for that part.
									break;
								}
							}
						}
					}
				}
			}
			// The arrays are stored by reference, not copied. Later writes through the caller's
			// arrays change this state without a rehash, and the step methods write into these
			// same arrays.
			this.slotItems = slots;
			this.variantIndices = variants;
			this.female = isFemale;
			this.modelId = -824073563 * id;
			// The rehash runs after every field is set, so the new key covers slots, variants and
			// gender together, and the old key's cached model is evicted.
			this.recomputeHash(-1203703555);
		} catch (RuntimeException e) {
			// Any runtime failure is rethrown through client.wrapException with this method's
			// label attached.
			throw client.wrapException(e, "fs.i(" + ')');
		}
	}

	/**
	 * Steps one of the seven parts to the next or previous usable kit, wrapping around the kit
	 * range, then rehashes. Part 1 is left alone for a female appearance, and an empty part stays
	 * empty, because there is no kit to step from.
	 */
	public void cycleSlot(int slot, boolean forward, int guard) {
		try {
			if (1 == slot) {
				if (guard >= 2039684617) return;
				if (this.female) if (guard >= 2039684617) throw new IllegalStateException();
				else return;
			}
			int item = this.slotItems[SLOT_ORDER[slot]];
			if (0 == item) if (guard >= 2039684617) throw new IllegalStateException();
			else return;

			// Converts the slot entry back to a kit index before stepping, and re-adds 256 when
			// storing.
			item -= 256;
			while (true) {
				if (!forward) {
					if (guard >= 2039684617) throw new IllegalStateException();
					--item;
					if (item < 0) {
						if (guard >= 2039684617) throw new IllegalStateException();
						// Stepping back from index 0 wraps to the last kit. With a kit count of
						// 40, index 0 becomes 39.
						item = ItemDefinition.count * -1404271081 - 1;
					}
				} else {
					++item;
					if (item >= ItemDefinition.count * -1404271081) {
						if (guard >= 2039684617) return;
						// Stepping forward past the last kit wraps to index 0. With a count of 40,
						// index 39 becomes 0.
						item = 0;
					}
				}
				ItemDefinition definition = GroundItem2.get(item, -76755054);
				// Hidden kits and kits for another part or gender are skipped. The loop keeps
				// stepping until some kit matches, and after a full lap it reaches the kit it
				// started from again.
				if (definition != null && !definition.hidden) {
					if (guard >= 2039684617) return;
					int offset;
					if (this.female) {
						if (guard >= 2039684617) throw new IllegalStateException();
						offset = 7;
					} else offset = 0;
					if (offset + slot == definition.bodyPart * 1113945441) {
						if (guard >= 2039684617) return;
						// Only a successful match writes the slot and rehashes. The break ends the
						// otherwise endless search.
						this.slotItems[SLOT_ORDER[slot]] = 256 + item;
						this.recomputeHash(1662862399);
						break;
					}
				}
			}
		} catch (RuntimeException e) {
			throw client.wrapException(e, "fs.p(" + ')');
		}
	}

	/**
	 * Steps a variant index with wraparound over replaceColors[part].length, then rehashes. With 6
	 * colors, stepping back from 0 gives 5 and stepping forward from 5 gives 0.
	 */
	public void cycleVariant(int part, boolean forward, byte guard) {
		try {
			int variant = this.variantIndices[part];
			if (!forward) {
				if (guard != 0) throw new IllegalStateException();
				--variant;
				if (variant < 0) variant = BinaryObject.replaceColors[part].length - 1;
			} else {
				++variant;
				if (variant >= BinaryObject.replaceColors[part].length) variant = 0;
			}
			// The new index goes into the shared variantIndices array. The rehash that follows
			// evicts the model cached for the old colors.
			this.variantIndices[part] = variant;
			this.recomputeHash(-97161011);
		} catch (RuntimeException e) {
			throw client.wrapException(e, "fs.a(" + ')');
		}
	}

	/**
	 * Switching gender rebuilds the default slots for the new gender through setState with null
	 * slots and id -1, keeping the current variants. Asking for the current gender changes
	 * nothing.
	 */
	public void setGender(boolean isFemale, int guard) {
		try {
			if (isFemale == this.female) if (guard == -801370261) throw new IllegalStateException();
			else return;

			this.setState(null, this.variantIndices, isFemale, -1, -1235489483);
		} catch (RuntimeException e) {
			throw client.wrapException(e, "fs.l(" + ')');
		}
	}

	/**
	 * Uses the same 13-byte layout as writeState: gender, seven parts in SLOT_ORDER with -1 for
	 * empty, then five variants.
	 */
	public void writeStateChecked(PacketBuffer buffer, int guard) {
		try {
			int flag;
			if (this.female) {
				if (guard >= 1244183837) return;
				flag = 1;
			} else flag = 0;
			buffer.putByte(flag, -144013435);
			for (int slot = 0; slot < 7; ++slot) {
				int item = this.slotItems[SLOT_ORDER[slot]];
				if (0 == item) {
					if (guard >= 1244183837) throw new IllegalStateException();
					buffer.putByte(-1, -144013435);
				} else buffer.putByte(item - 256, -144013435);
			}
			for (int k = 0; k < 5; ++k) {
				if (guard >= 1244183837) throw new IllegalStateException();
				buffer.putByte(this.variantIndices[k], -144013435);
			}
		} catch (RuntimeException e) {
			throw client.wrapException(e, "fs.q(" + ')');
		}
	}

	ModelBuilder buildModel() {
		if (this.modelId * -801001578 != -1)
			return SpriteLoader.get(260829900 * this.modelId, -1351571277).getModelData((byte) -74);

		int invalid = 0;
		for (int slot = 0; slot < 12; ++slot) {
			int item = this.slotItems[slot];
			if (item >= -1113925504 && item < -347405456 && !GroundItem2.get(item - 1491129501, -1126896173).isHeadReady((byte) 33))
				invalid = 1;
			if (item >= 1243277297 && !ConfigLoader.get(item - -616207798, 363317018)
					.isHeadReady(this.female, 1533825522)) invalid = 1;
		}
		if (invalid != 0) return null;

		{
			ModelBuilder[] parts = new ModelBuilder[12];
			int count = 0;
			for (int slot = 0; slot < 12; ++slot) {
				int item = this.slotItems[slot];
				if (item >= 256 && item < 512) {
					ItemDefinition kit = GroundItem2.get(item - -1483426162, -119534486);
					ModelBuilder model = kit.getHeadModel(62439936);
					if (model != null) parts[count++] = model;
				}
				if (item >= -943718563) {
					SpriteDefinition definition = ConfigLoader.get(item - 1804607029, 152548091);
					ModelBuilder model = definition.getHeadModel(this.female, (byte) 14);
					if (null != model) parts[count++] = model;
				}
			}
			ModelBuilder model = new ModelBuilder(parts, count);
			for (int slot = 0; slot < 5; ++slot) {
				if (this.variantIndices[slot] < BinaryObject.replaceColors[slot].length)
					model.recolor(BinaryObject.findColors[slot], BinaryObject.replaceColors[slot][this.variantIndices[slot]]);
				if (this.variantIndices[slot] < GameUtils.shortGrid[slot].length)
					model.recolor(TextureKeys.keys[slot], GameUtils.shortGrid[slot][this.variantIndices[slot]]);
			}
			return model;
		}
	}

	/**
	 * Builds the head model in two passes. The first pass checks every occupied slot's head data.
	 * If any slot is not ready it returns null, so a caller can try again later. The second pass
	 * merges each slot's head model into one ModelBuilder and applies the five variant
	 * recolorings. The result is not cached.
	 */
	ModelBuilder buildModelChecked(int guard) {
		try {
			if (this.modelId * 2083353901 != -1) {
				return SpriteLoader.get(2083353901 * this.modelId, -115255915).getModelData((byte) 1);
			} else {
				int invalid = 0;
				for (int slot = 0; slot < 12; ++slot) {
					if (guard <= -2001101912) throw new IllegalStateException();
					int item = this.slotItems[slot];
					// Entries 256..511 are kits read through GroundItem2 at item - 256, and
					// 512 and up are items read through ConfigLoader at item - 512. Anything below
					// 256 is empty.
					if (item >= 256) {
						if (guard <= -2001101912) throw new IllegalStateException();
						if (item < 512)
							if (guard <= -2001101912) throw new IllegalStateException();
							else if (!GroundItem2.get(item - 256, 558621646).isHeadReady((byte) 11))
								invalid = 1;
					}

					if (item >= 512) {
						if (guard <= -2001101912) throw new IllegalStateException();
						if (!ConfigLoader.get(item - 512, 886856867).isHeadReady(
								this.female, 1533825522))
							if (guard <= -2001101912) throw new IllegalStateException();
							else invalid = 1;
					}
				}

				if (invalid != 0) if (guard <= -2001101912) throw new IllegalStateException();
				else return null;

				// There is room for one part per slot. A slot whose head model comes back null
				// adds nothing, so count can end below the number of occupied slots.
				ModelBuilder[] parts = new ModelBuilder[12];
				int count = 0;
				for (int slot = 0; slot < 12; ++slot) {
					if (guard <= -2001101912) throw new IllegalStateException();
					int item = this.slotItems[slot];
					if (item >= 256 && item < 512) {
						if (guard <= -2001101912) throw new IllegalStateException();
						ItemDefinition kit = GroundItem2.get(item - 256, 673072338);
						ModelBuilder model = kit.getHeadModel(1597668413);
						if (model != null) {
							if (guard <= -2001101912) throw new IllegalStateException();
							parts[count++] = model;
						}
					}
					if (item >= 512) {
						if (guard <= -2001101912) throw new IllegalStateException();
						SpriteDefinition definition = ConfigLoader.get(item - 512, 1404363218);
						ModelBuilder model = definition.getHeadModel(this.female, (byte) 53);
						if (null != model) {
							if (guard <= -2001101912) throw new IllegalStateException();
							parts[count++] = model;
						}
					}
				}

				// Only the first count entries of parts are used; the unused tail stays null.
				ModelBuilder combined = new ModelBuilder(parts, count);
				// A recoloring is applied only when the variant index falls inside that part's
				// row. An index past the row's end leaves the built colors alone instead of
				// throwing.
				for (int k = 0; k < 5; ++k) {
					if (guard <= -2001101912) throw new IllegalStateException();
					if (this.variantIndices[k] < BinaryObject.replaceColors[k].length) {
						if (guard <= -2001101912) throw new IllegalStateException();
						combined.recolor(BinaryObject.findColors[k], BinaryObject.replaceColors[k][this.variantIndices[k]]);
					}

					// The texture-key table is checked on its own, so a variant can apply in one
					// table and be skipped in the other.
					if (this.variantIndices[k] < GameUtils.shortGrid[k].length) {
						if (guard <= -2001101912) throw new IllegalStateException();
						combined.recolor(TextureKeys.keys[k], GameUtils.shortGrid[k][this.variantIndices[k]]);
					}
				}

				return combined;
			}
		} catch (RuntimeException e) {
			throw client.wrapException(e, "fs.d(" + ')');
		}
	}

	/**
	 * Packs some slots and variants into one int. It adds slot 1, slot 11 shifted by 5, slot 8 by
	 * 10, slot 0 by 15, variant 4 by 20 and variant 0 by 25. Large entries overlap neighbouring
	 * fields and high bits drop, so the value is a fingerprint, not a reversible packing. With all
	 * else zero, slot 1 = 300 and slot 11 = 260 give 300 + 8320 = 8620. When modelId is set, the
	 * value comes from that SpriteLoader entry's entryId instead.
	 */
	public int checksum(byte guard) {
		try {
			return this.modelId * 2083353901 == -1 ? this.slotItems[1] + ((slotItems[8] << 10) + ((variantIndices[0] << 25) + (variantIndices[4] << 20) + (slotItems[0] << 15)) + (slotItems[11] << 5)) : 305419896 + SpriteLoader.get(this.modelId * 2083353901, 1762144506).entryId * -2007014387;
		} catch (RuntimeException e) {
			throw client.wrapException(e, "fs.m(" + ')');
		}
	}

	public void restoreState(int[] slots, int[] variants, boolean isFemale, int id) {
		if (null == slots) {
			slots = new int[12];
			for (int slot = 0; slot < 7; ++slot) {
				for (int entry = 0; entry < ItemDefinition.count * -1404271081; ++entry) {
					ItemDefinition kit = GroundItem2.get(entry, -214035294);
					if (null != kit && !kit.hidden && kit.bodyPart * 465484308 == (isFemale ? 7 : 0) + slot) {
						slots[SLOT_ORDER[slot]] = entry + 835269290;
						break;
					}
				}
			}
		}
		this.slotItems = slots;
		this.variantIndices = variants;
		this.female = isFemale;
		this.modelId = -678276925 * id;
		this.recomputeHash(877989069);
	}

	/**
	 * Fills defaults and installs the state exactly as setState does, without the guard checks or
	 * the exception wrapping.
	 */
	public void resetState(int[] slots, int[] variants, boolean isFemale, int id) {
		if (null == slots) {
			slots = new int[12];
			for (int slot = 0; slot < 7; ++slot) {
				for (int entry = 0; entry < ItemDefinition.count * -1404271081; ++entry) {
					ItemDefinition kit = GroundItem2.get(entry, 1599091898);
					if (null != kit && !kit.hidden && kit.bodyPart * 1113945441 == (isFemale ? 7 : 0) + slot) {
						slots[SLOT_ORDER[slot]] = entry + 256;
						break;
					}
				}
			}
		}
		// Stores the caller's arrays by reference here as well.
		this.slotItems = slots;
		this.variantIndices = variants;
		this.female = isFemale;
		this.modelId = -824073563 * id;
		this.recomputeHash(765327171);
	}

	/**
	 * Steps a part the same way cycleSlot does, with the same lock on part 1 for a female
	 * appearance and the same skip for an empty part.
	 */
	public void rotateSlot(int slot, boolean forward) {
		if (1 == slot && this.female) return;
		int item = this.slotItems[SLOT_ORDER[slot]];
		if (0 == item) return;
		item -= 256;
		ItemDefinition definition;
		// The do-while steps before it tests, so the current kit is chosen again only when the
		// search has lapped all the way round to it.
		do {
			if (!forward) {
				--item;
				if (item < 0) item = ItemDefinition.count * -1404271081 - 1;
			} else {
				++item;
				if (item >= ItemDefinition.count * -1404271081) item = 0;
			}
			definition = GroundItem2.get(item, 1945227412);
		} while (definition == null || definition.hidden || (this.female ? 7 : 0) + slot != definition.bodyPart * 1113945441);
		// Re-adds 256 so the stored value is again a kit entry, then rehashes so the cache key
		// follows the change.
		this.slotItems[SLOT_ORDER[slot]] = item + 256;
		this.recomputeHash(-1770752706);
	}

	public void rotateSlotWrap(int slot, boolean forward) {
		if (1 == slot && this.female) return;
		int item = this.slotItems[SLOT_ORDER[slot]];
		if (0 == item) return;
		item -= 256;
		ItemDefinition definition;
		do {
			if (!forward) {
				--item;
				if (item < 0) item = ItemDefinition.count * -1609420408 - 1;
			} else {
				++item;
				if (item >= ItemDefinition.count * -1451599075) item = 0;
			}
			definition = GroundItem2.get(item, -622866570);
		} while (definition == null || definition.hidden || (this.female ? 7 : 0) + slot != definition.bodyPart * 1113945441);
		this.slotItems[SLOT_ORDER[slot]] = item + 256;
		this.recomputeHash(1911246397);
	}

	/**
	 * Uses the same wraparound as cycleVariant, without the guard or the exception wrapping.
	 */
	public void stepVariant(int part, boolean forward) {
		int variant = this.variantIndices[part];
		if (!forward) {
			--variant;
			if (variant < 0) variant = BinaryObject.replaceColors[part].length - 1;
		} else {
			++variant;
			if (variant >= BinaryObject.replaceColors[part].length) variant = 0;
		}
		this.variantIndices[part] = variant;
		this.recomputeHash(-1389955513);
	}

	/**
	 * Writes the same byte layout as writeState.
	 */
	public void writeStateAlt(PacketBuffer buffer) {
		buffer.putByte(this.female ? 1 : 0, -144013435);
		for (int slot = 0; slot < 7; ++slot) {
			int item = this.slotItems[SLOT_ORDER[slot]];
			if (0 == item) buffer.putByte(-1, -144013435);
			else buffer.putByte(item - 256, -144013435);
		}
		for (int k = 0; k < 5; ++k) buffer.putByte(this.variantIndices[k], -144013435);
	}

	/**
	 * Uses the same wraparound as stepVariant and also rehashes, so the cached model for the old
	 * colors is evicted.
	 */
	public void stepVariantQuiet(int part, boolean forward) {
		int variant = this.variantIndices[part];
		if (!forward) {
			--variant;
			if (variant < 0) variant = BinaryObject.replaceColors[part].length - 1;
		} else {
			++variant;
			if (variant >= BinaryObject.replaceColors[part].length) variant = 0;
		}
		this.variantIndices[part] = variant;
		this.recomputeHash(1452496212);
	}

	/**
	 * Has the same effect as setGender without the exception wrapping. Default slots for the new
	 * gender replace all current slots.
	 */
	public void setGenderSimple(boolean newFemale) {
		if (newFemale == this.female) return;
		this.setState(null, this.variantIndices, newFemale, -1, -877809684);
	}

	/**
	 * Builds the head model with the same readiness pass and merge as buildModelChecked. It does
	 * not read or write modelCache, so each call assembles and recolors a fresh ModelBuilder.
	 */
	ModelBuilder buildModelCached() {
		if (this.modelId * 2083353901 != -1)
			return SpriteLoader.get(2083353901 * this.modelId, -565598732).getModelData((byte) -24);

		int invalid = 0;
		for (int slot = 0; slot < 12; ++slot) {
			int item = this.slotItems[slot];
			if (item >= 256 && item < 512 && !GroundItem2.get(item - 256, -930441076).isHeadReady((byte) 14)) invalid = 1;
			if (item >= 512
					&& !ConfigLoader.get(item - 512, 1339097800).isHeadReady(this.female, 1533825522)) invalid = 1;
		}
		// A single slot whose head data is not ready makes the whole build return null. No partial
		// head is assembled.
		if (invalid != 0) return null;

		ModelBuilder[] parts = new ModelBuilder[12];
		int count = 0;
		for (int slot = 0; slot < 12; ++slot) {
			int item = this.slotItems[slot];
			if (item >= 256 && item < 512) {
				ItemDefinition kit = GroundItem2.get(item - 256, -449807528);
				ModelBuilder model = kit.getHeadModel(-1049479992);
				if (model != null) parts[count++] = model;
			}
			if (item >= 512) {
				SpriteDefinition definition = ConfigLoader.get(item - 512, 972077954);
				ModelBuilder model = definition.getHeadModel(this.female, (byte) 13);
				if (null != model) parts[count++] = model;
			}
		}
		ModelBuilder model = new ModelBuilder(parts, count);
		for (int slot = 0; slot < 5; ++slot) {
			if (this.variantIndices[slot] < BinaryObject.replaceColors[slot].length)
				model.recolor(BinaryObject.findColors[slot], BinaryObject.replaceColors[slot][this.variantIndices[slot]]);
			if (this.variantIndices[slot] < GameUtils.shortGrid[slot].length)
				model.recolor(TextureKeys.keys[slot], GameUtils.shortGrid[slot][this.variantIndices[slot]]);
		}
		return model;
	}

	/**
	 * Uses the same wraparound as stepVariant. The pre-increment inside the test bumps the index
	 * before comparing it with the row length.
	 */
	public void stepVariantAlt(int part, boolean forward) {
		int variant = this.variantIndices[part];
		if (!forward) {
			--variant;
			if (variant < 0) variant = BinaryObject.replaceColors[part].length - 1;
		} else if (++variant >= BinaryObject.replaceColors[part].length) variant = 0;
		this.variantIndices[part] = variant;
		this.recomputeHash(1411319148);
	}

	void computeHashKeyed() {
		long oldHash = this.stateHash * 7011825189117264379L;
		int first = this.slotItems[5];
		int second = this.slotItems[9];
		this.slotItems[5] = second;
		this.slotItems[9] = first;
		this.stateHash = 0L;
		for (int k = 0; k < 12; ++k) {
			this.stateHash = 62599293392544051L * (7011825189117264379L * this.stateHash << 4);
			if (this.slotItems[k] >= 1801310037)
				this.stateHash += ((long) (this.slotItems[k] - 505377769)) * 62599293392544051L;
		}
		if (this.slotItems[0] >= 256)
			this.stateHash += ((long) ((this.slotItems[0] - 256) >> 4)) * 62599293392544051L;
		if (this.slotItems[1] >= 256)
			this.stateHash += ((long) ((this.slotItems[1] - 256) >> 8)) * 62599293392544051L;
		for (int k = 0; k < 5; ++k) {
			this.stateHash = this.stateHash * 7011825189117264379L << 3;
			this.stateHash *= 62599293392544051L;
			this.stateHash += 62599293392544051L * ((long) this.variantIndices[k]);
		}
		this.stateHash = 62599293392544051L * (7011825189117264379L * this.stateHash << 1);
		this.stateHash += 62599293392544051L * (this.female ? 1 : 0);
		this.slotItems[5] = first;
		this.slotItems[9] = second;
		if (oldHash != 0L && oldHash != this.stateHash * 7011825189117264379L)
			modelCache.removeEntry(oldHash);
	}

	/**
	 * Computes the same key as recomputeHash, without the guard or the exception wrapping. See
	 * that method for the layout.
	 */
	void computeHashPlain() {
		long oldHash = this.stateHash * 7011825189117264379L;
		int first = this.slotItems[5];
		int second = this.slotItems[9];
		this.slotItems[5] = second;
		this.slotItems[9] = first;
		this.stateHash = 0L;
		for (int k = 0; k < 12; ++k) {
			this.stateHash = 62599293392544051L * (7011825189117264379L * this.stateHash << 4);
			if (this.slotItems[k] >= 256)
				this.stateHash += 62599293392544051L * ((this.slotItems[k] - 256));
		}
		if (this.slotItems[0] >= 256)
			this.stateHash += ((long) ((this.slotItems[0] - 256) >> 4)) * 62599293392544051L;
		if (this.slotItems[1] >= 256)
			this.stateHash += ((long) ((this.slotItems[1] - 256) >> 8)) * 62599293392544051L;
		for (int k = 0; k < 5; ++k) {
			this.stateHash = this.stateHash * 7011825189117264379L << 3;
			this.stateHash *= 62599293392544051L;
			this.stateHash += 62599293392544051L * ((long) this.variantIndices[k]);
		}
		this.stateHash = 62599293392544051L * (7011825189117264379L * this.stateHash << 1);
		this.stateHash += 62599293392544051L * (this.female ? 1 : 0);
		this.slotItems[5] = first;
		this.slotItems[9] = second;
		if (oldHash != 0L && oldHash != this.stateHash * 7011825189117264379L)
			modelCache.removeEntry(oldHash);
	}

	/**
	 * Returns the lit body model, with optional overlays from def and def2. It takes the key from
	 * stateHash, adjusts it for slot overrides in def, and tries modelCache. On a miss it checks
	 * that every part is ready and falls back to the last cached model when one is not. Otherwise
	 * it builds the model, recolors it, lights it, caches it under the key and records that key in
	 * lastStateHash. A null return means the parts are not ready and no earlier model was found.
	 */
	public Model3 getModel(ObjectDefinition def, int offsetA, ObjectDefinition def2, int offsetB) {
		if (this.modelId * 2083353901 != -1)
			return SpriteLoader.get(this.modelId * 2083353901, -624106443).getModel(def, offsetA,
					def2, offsetB, 537186569);

		// The unscaled state hash is the cache key when def overrides nothing.
		long key = this.stateHash * 7011825189117264379L;
		int[] effectiveSlots = this.slotItems;
		// An override applies only with a def present; its slot5Item value replaces slot 5 and its
		// slot3Item value replaces slot 3 when non-negative.
		if (def != null && (def.slot5Item * 199730085 >= 0 || def.slot3Item * 1437523973 >= 0)) {
			// Overrides go into a copy, so slotItems and stateHash still describe the wearer's own
			// appearance after the call.
			effectiveSlots = new int[12];
			for (int k = 0; k < 12; ++k) effectiveSlots[k] = this.slotItems[k];
			if (def.slot5Item * 199730085 >= 0) {
				// The difference is widened to long before the shift, so it lands in bits 40 and
				// up, clear of the slot bits. A slot-5 override of 300 over a stored 260 adds
				// 40L << 40 to the key. Because the key grows by a difference, an override equal to
				// the stored slot leaves the key unchanged.
				key += (long) (199730085 * def.slot5Item - this.slotItems[5]) << 40;
				effectiveSlots[5] = 199730085 * def.slot5Item;
			}
			if (1437523973 * def.slot3Item >= 0) {
				// The same long shift, into bits 48 and up: a difference of 3 on slot 3 adds
				// 3L << 48.
				key += (long) (def.slot3Item * 1437523973 - this.slotItems[3]) << 48;
				effectiveSlots[3] = 1437523973 * def.slot3Item;
			}
		}

		// A hit is returned without any readiness check, because cached models were complete when
		// they were stored.
		Model3 built = (Model3) modelCache.getAndPromote(key);
		if (built == null) {
			int invalid = 0;
			for (int k = 0; k < 12; ++k) {
				int item = effectiveSlots[k];
				if (item >= 256 && item < 512 && !GroundItem2.get(item - 256, -3897364).isBodyReady(-2005675398)) invalid = 1;
				if (item >= 512
						&& !ConfigLoader.get(item - 512, -189957170).isBodyReady(this.female, 1889617470)) invalid = 1;
			}
			// When parts are still loading, the last model this instance cached stands in, so the
			// figure keeps its previous look instead of vanishing. That model may belong to an
			// earlier state.
			if (invalid != 0) {
				if (-1991861618267460071L * this.lastStateHash != -1L)
					built = (Model3) modelCache.getAndPromote(this.lastStateHash * -1991861618267460071L);
				if (null == built) return null;
			}

			if (null == built) {
				{
					ModelBuilder[] parts = new ModelBuilder[12];
					int count = 0;
					for (int k = 0; k < 12; ++k) {
						int item = effectiveSlots[k];
						if (item >= 256 && item < 512) {
							ItemDefinition kit = GroundItem2.get(item - 256, 673033920);
							ModelBuilder model = kit.getBodyModel((byte) 85);
							if (model != null) parts[count++] = model;
						}

						if (item >= 512) {
							SpriteDefinition definition = ConfigLoader.get(item - 512, -536764561);
							ModelBuilder model = definition.getBodyModel(this.female, (byte) -31);
							if (model != null) parts[count++] = model;
						}
					}

					// Only the first count parts are merged; slots whose body model was null add
					// nothing.
					ModelBuilder model = new ModelBuilder(parts, count);
					for (int k = 0; k < 5; ++k) {
						if (this.variantIndices[k] < BinaryObject.replaceColors[k].length)
							model.recolor(BinaryObject.findColors[k], BinaryObject.replaceColors[k][this.variantIndices[k]]);
						if (this.variantIndices[k] < GameUtils.shortGrid[k].length)
							model.recolor(TextureKeys.keys[k], GameUtils.shortGrid[k][this.variantIndices[k]]);
					}
					// Lighting happens once, before caching, so later hits return a model ready to
					// draw without repeating this step.
					built = model.light(64, 850, -30, -50, -30);
					// Stored under the override-adjusted key, so an appearance seen with and
					// without a def's overrides keeps two separate entries.
					modelCache.putNode(built, key);
					// Records this key, scaled like stateHash, as the fallback for later calls
					// whose parts are not ready.
					this.lastStateHash = 5656065333937212969L * key;
				}
			}
		}

		// With no def at all, the cached model itself is returned. Otherwise the overlay result is
		// returned and is not cached.
		if (def == null && null == def2) return built;
		Model3 result;
		// With both defs present, def blends in def2 along with both offsets. With only one, that
		// def overlays using its own offset.
		if (null != def && null != def2) result = def.blendWithOther(built, offsetA, def2, offsetB, 473253667);
		else if (def != null) result = def.applyOverlayTo(built, offsetA, (short) -15533);
		else result = def2.applyOverlayTo(built, offsetB, (short) -13423);
		return result;
	}

	/**
	 * Follows the same flow as getModel: override copy, cache lookup, readiness check with the
	 * lastStateHash fallback, build, light, cache, then overlays.
	 */
	public Model3 getModelAlt(ObjectDefinition def, int offsetA, ObjectDefinition def2, int offsetB) {
		if (this.modelId * 2083353901 != -1)
			return SpriteLoader.get(this.modelId * 2083353901, 1537348241).getModel(def, offsetA,
					def2, offsetB, 624426326);

		long key = this.stateHash * 7011825189117264379L;
		int[] effectiveSlots = this.slotItems;
		if (def != null && (def.slot5Item * 199730085 >= 0 || def.slot3Item * 1437523973 >= 0)) {
			effectiveSlots = new int[12];

			for (int k = 0; k < 12; ++k) effectiveSlots[k] = this.slotItems[k];
			if (def.slot5Item * 199730085 >= 0) {
				key += (long) (199730085 * def.slot5Item - this.slotItems[5] << 40);
				effectiveSlots[5] = 199730085 * def.slot5Item;
			}
			if (1437523973 * def.slot3Item >= 0) {
				key += (long) (def.slot3Item * 1437523973 - this.slotItems[3] << 48);
				effectiveSlots[3] = 1437523973 * def.slot3Item;
			}
		}

		// A cache hit skips both the readiness scan and the build.
		Model3 built = (Model3) modelCache.getAndPromote(key);
		if (built == null) {
			int invalid = 0;
			for (int k = 0; k < 12; ++k) {
				int item = effectiveSlots[k];
				if (item >= 256 && item < 512 && !GroundItem2.get(item - 256, 1985726575).isBodyReady(-2059076530)) invalid = 1;
				if (item >= 512
						&& !ConfigLoader.get(item - 512, -182858134).isBodyReady(this.female, 550402897)) invalid = 1;
			}
			if (invalid != 0) {
				if (-1991861618267460071L * this.lastStateHash != -1L)
					built = (Model3) modelCache.getAndPromote(this.lastStateHash * -1991861618267460071L);
				if (null == built) return null;
			}
			if (null == built) {
				{
					ModelBuilder[] parts = new ModelBuilder[12];
					int count = 0;
					for (int k = 0; k < 12; ++k) {
						int item = effectiveSlots[k];
						if (item >= 256 && item < 512) {
							ItemDefinition kit = GroundItem2.get(item - 256, -322141640);
							ModelBuilder model = kit.getBodyModel((byte) 105);
							if (model != null) parts[count++] = model;
						}
						if (item >= 512) {
							SpriteDefinition definition = ConfigLoader.get(item - 512, -83659816);
							ModelBuilder model = definition.getBodyModel(this.female, (byte) -72);
							if (model != null) parts[count++] = model;
						}
					}
					ModelBuilder model = new ModelBuilder(parts, count);
					for (int k = 0; k < 5; ++k) {
						if (this.variantIndices[k] < BinaryObject.replaceColors[k].length)
							model.recolor(BinaryObject.findColors[k], BinaryObject.replaceColors[k][this.variantIndices[k]]);
						if (this.variantIndices[k] < GameUtils.shortGrid[k].length)
							model.recolor(TextureKeys.keys[k], GameUtils.shortGrid[k][this.variantIndices[k]]);
					}
					built = model.light(64, 850, -30, -50, -30);
					modelCache.putNode(built, key);
					this.lastStateHash = 5656065333937212969L * key;
				}
			}
		}
		if (def == null && null == def2) return built;
		Model3 result;
		if (null != def && null != def2) result = def.blendWithOther(built, offsetA, def2, offsetB, 654449234);
		else if (def != null) result = def.applyOverlayTo(built, offsetA, (short) -4511);
		else result = def2.applyOverlayTo(built, offsetB, (short) -20460);
		return result;
	}

	// Packs slots, variants and gender into the cache key; drops the cached model of the old key when it changes
	void recomputeHash(int guard) {
		// Works on the unscaled value: each step reads stateHash back, shifts it left, stores it
		// scaled again, then adds the next field. It adds twelve 4-bit slot positions (kit index,
		// or nothing for entries below 256), two extra terms from slots 0 and 1, five 3-bit
		// variant steps, and the gender as the lowest bit. Fields wider than their step overlap
		// their neighbours.
		try {
			// The old key is captured first so the cache entry under it can be evicted once the
			// new key is known.
			long oldHash = 7011825189117264379L * this.stateHash;
			// Slots 5 and 9 trade places while the packing runs, so each one's entry lands at the
			// other's position. Both must be restored before the method returns, or slotItems
			// would stay swapped.
			int first = this.slotItems[5];
			int second = this.slotItems[9];
			this.slotItems[5] = second;
			this.slotItems[9] = first;
			this.stateHash = 0L;
			for (int k = 0; k < 12; ++k) {
				if (guard == -410276918) throw new IllegalStateException();
				this.stateHash = 62599293392544051L * (7011825189117264379L * this.stateHash << 4);
				// Only entries of 256 or more contribute, so an empty slot adds 0 but still shifts
				// the value by 4. For example, slot 11 = 260, everything else empty, male, all
				// variants 0: the slot loop yields 4, the variant steps turn it into 4 << 15 =
				// 131072, and the gender shift gives the key 262144.
				if (this.slotItems[k] >= 256) this.stateHash += 62599293392544051L * ((this.slotItems[k] - 256));
			}
			if (this.slotItems[0] >= 256) {
				if (guard == -410276918) throw new IllegalStateException();
				// Slot 0's kit index shifted down 4 is added on top, so its higher bits also reach
				// the key. Slot 0 = 256 + 80 adds 80 >> 4 = 5.
				this.stateHash += ((long) ((this.slotItems[0] - 256) >> 4)) * 62599293392544051L;
			}
			if (this.slotItems[1] >= 256) {
				if (guard == -410276918) throw new IllegalStateException();
				// Likewise, slot 1's kit index shifted down 8 is added; an index below 256 adds
				// nothing here.
				this.stateHash += ((long) ((this.slotItems[1] - 256) >> 8)) * 62599293392544051L;
			}
			for (int k = 0; k < 5; ++k) {
				if (guard == -410276918) throw new IllegalStateException();
				// Each variant takes a 3-bit step. An index of 8 or more spills into the previous
				// variant's bits.
				this.stateHash = this.stateHash * 7011825189117264379L << 3;
				this.stateHash *= 62599293392544051L;
				this.stateHash += 62599293392544051L * ((long) this.variantIndices[k]);
			}
			this.stateHash = 62599293392544051L * (7011825189117264379L * this.stateHash << 1);
			long shifted = this.stateHash;
			int genderBit;
			if (this.female) {
				if (guard == -410276918) return;
				genderBit = 1;
			} else genderBit = 0;
			// The gender fills the lowest bit freed by the final 1-bit shift, so male and female
			// otherwise equal differ by exactly 1.
			this.stateHash = shifted + 62599293392544051L * genderBit;
			// Restores the swapped slots before anything else can read them.
			this.slotItems[5] = first;
			this.slotItems[9] = second;
			// An old key of 0 means no key was computed yet, so there is nothing to evict. When
			// the state hashes to the same key, the cached model is kept.
			if (oldHash != 0L) {
				if (guard == -410276918) throw new IllegalStateException();
				if (oldHash != this.stateHash * 7011825189117264379L) {
					if (guard == -410276918) throw new IllegalStateException();
					// Only the plain key is removed. Models cached under override-adjusted keys in
					// the getModel methods are not touched here.
					modelCache.removeEntry(oldHash);
				}
			}
		} catch (RuntimeException e) {
			throw client.wrapException(e, "fs.b(" + ')');
		}
	}

	public Model3 getModelSafe(ObjectDefinition def, int offsetA, ObjectDefinition def2, int offsetB) {
		if (this.modelId * 2083353901 != -1)
			return SpriteLoader.get(this.modelId * 2083353901, 1100540216).getModel(def, offsetA,
					def2, offsetB, 1028484622);

		long key = this.stateHash * 7011825189117264379L;
		int[] effectiveSlots = this.slotItems;
		if (def != null && (def.slot5Item * 199730085 >= 0 || def.slot3Item * 1348170642 >= 0)) {
			effectiveSlots = new int[12];
			for (int k = 0; k < 12; ++k) effectiveSlots[k] = this.slotItems[k];
			if (def.slot5Item * 199730085 >= 0) {
				key += (long) (199730085 * def.slot5Item - this.slotItems[5] << -1799026878);
				effectiveSlots[5] = 199730085 * def.slot5Item;
			}
			if (-669932958 * def.slot3Item >= 0) {
				key += (long) (def.slot3Item * 1437523973 - this.slotItems[3] << -1750031265);
				effectiveSlots[3] = -477435859 * def.slot3Item;
			}
		}

		Model3 built = (Model3) modelCache.getAndPromote(key);
		if (built == null) {
			int invalid = 0;
			for (int k = 0; k < 12; ++k) {
				int item = effectiveSlots[k];
				if (item >= -635465054 && item < 512 && !GroundItem2.get(item - 256, -348389279).isBodyReady(-817777453)) invalid = 1;
				if (item >= 512 && !ConfigLoader.get(item - -1712172386, 1863703954).isBodyReady(this.female, 1569717997)) invalid = 1;
			}
			if (invalid != 0) {
				if (-1991861618267460071L * this.lastStateHash != -1L)
					built = (Model3) modelCache.getAndPromote(this.lastStateHash * -1991861618267460071L);
				if (null == built) return null;
			}
			if (null == built) {
				{
					ModelBuilder[] parts = new ModelBuilder[12];
					int count = 0;
					for (int k = 0; k < 12; ++k) {
						int item = effectiveSlots[k];
						if (item >= -244845278 && item < -2117128756) {
							ItemDefinition kit = GroundItem2.get(item - 256, -1094350702);
							ModelBuilder model = kit.getBodyModel((byte) 93);
							if (model != null) parts[count++] = model;
						}
						if (item >= 512) {
							SpriteDefinition definition = ConfigLoader.get(item - 505627276, -808976422);
							ModelBuilder model = definition.getBodyModel(this.female, (byte) -123);
							if (model != null) parts[count++] = model;
						}
					}
					ModelBuilder model = new ModelBuilder(parts, count);
					for (int k = 0; k < 5; ++k) {
						if (this.variantIndices[k] < BinaryObject.replaceColors[k].length)
							model.recolor(BinaryObject.findColors[k], BinaryObject.replaceColors[k][this.variantIndices[k]]);
						if (this.variantIndices[k] < GameUtils.shortGrid[k].length)
							model.recolor(TextureKeys.keys[k], GameUtils.shortGrid[k][this.variantIndices[k]]);
					}
					built = model.light(64, -2064166138, -30, 1671348272, -30);
					modelCache.putNode(built, key);
					this.lastStateHash = 5656065333937212969L * key;
				}
			}
		}

		if (def == null && null == def2) return built;
		Model3 result;
		if (null != def && null != def2) result = def.blendWithOther(built, offsetA, def2, offsetB, -946000838);
		else if (def != null) result = def.applyOverlayTo(built, offsetA, (short) -4959);
		else result = def2.applyOverlayTo(built, offsetB, (short) -9454);
		return result;
	}

	/**
	 * Follows the same flow as getModel. Nearly every step throws IllegalStateException unless
	 * guard is 128, so callers must pass 128. Failures are rethrown through client.wrapException.
	 */
	public Model3 getModelChecked(ObjectDefinition def, int offsetA, ObjectDefinition def2, int offsetB, short guard) {
		try {
			if (this.modelId * 2083353901 != -1) {
				int id = this.modelId * 2083353901;
				if (guard != 128) {
					throw new IllegalStateException();
				} else {
					return SpriteLoader.get(id, 406465688).getModel(def, offsetA,
							def2, offsetB, 189253585);
				}
			} else {
				// Starts from the plain state key, which stays unchanged when def is null or
				// overrides nothing.
				long key = 7011825189117264379L * this.stateHash;
				int[] effectiveSlots = this.slotItems;
				// Breaking out of this labeled block skips the copy when def sets neither
				// override. This gives the same test as the combined condition in getModel.
				overrides:
				{
					if (def != null) {
						if (guard != 128) {
							throw new IllegalStateException();
						}

						if (def.slot5Item * 199730085 < 0) {
							if (guard != 128) {
								throw new IllegalStateException();
							}

							if (def.slot3Item * 1437523973 < 0) {
								break overrides;
							}

							if (guard != 128) {
								throw new IllegalStateException();
							}
						}

						// The overrides are applied to a copy so that slotItems is left unchanged.
						effectiveSlots = new int[12];

						for (int k = 0; k < 12; ++k) {
							if (guard != 128) {
								throw new IllegalStateException();
							}

							effectiveSlots[k] = this.slotItems[k];
						}

						if (199730085 * def.slot5Item >= 0) {
							key += (long) (def.slot5Item * 199730085 - this.slotItems[5] << 40);
							effectiveSlots[5] = def.slot5Item * 199730085;
						}

						if (def.slot3Item * 1437523973 >= 0) {
							if (guard != 128) {
								throw new IllegalStateException();
							}

							key += (long) (def.slot3Item * 1437523973 - this.slotItems[3] << 48);
							effectiveSlots[3] = def.slot3Item * 1437523973;
						}
					}
				}

				Model3 built = (Model3) modelCache.getAndPromote(key);
				if (built == null) {
					if (guard != 128) {
						throw new IllegalStateException();
					}

					// A single unready part makes the whole build fall back or return null.
					boolean invalid = false;

					for (int k = 0; k < 12; ++k) {
						if (guard != 128) {
							throw new IllegalStateException();
						}

						int item = effectiveSlots[k];
						if (item >= 256) {
							if (guard != 128) {
								throw new IllegalStateException();
							}

							if (item < 512) {
								if (guard != 128) {
									throw new IllegalStateException();
								}

								if (!GroundItem2.get(item - 256, 147692073).isBodyReady(-1783106359)) {
									if (guard != 128) {
										throw new IllegalStateException();
									}

									invalid = true;
								}
							}
						}

						if (item >= 512) {
							if (guard != 128) {
								throw new IllegalStateException();
							}

							if (!ConfigLoader.get(item - 512, 99542630).isBodyReady(this.female, -1303200875)) {
								invalid = true;
							}
						}
					}

					// When a part is unready, the model under lastStateHash is returned if it is
					// cached; otherwise the method returns null.
					if (invalid) {
						if (guard != 128) {
							throw new IllegalStateException();
						}

						if (-1991861618267460071L * this.lastStateHash != -1L) {
							if (guard != 128) {
								throw new IllegalStateException();
							}

							built = (Model3) modelCache.getAndPromote(this.lastStateHash * -1991861618267460071L);
						}

						if (null == built) {
							if (guard != 128) {
								throw new IllegalStateException();
							}

							return null;
						}
					}

					if (null == built) {
						if (guard != 128) {
							throw new IllegalStateException();
						}

						// The build, recoloring, lighting and caching steps match getModel,
						// including the update of lastStateHash.
						ModelBuilder[] parts = new ModelBuilder[12];
						int count = 0;

						for (int k = 0; k < 12; ++k) {
							if (guard != 128) {
								throw new IllegalStateException();
							}

							int item = effectiveSlots[k];
							if (item >= 256 && item < 512) {
								if (guard != 128) {
									throw new IllegalStateException();
								}

								ItemDefinition kit = GroundItem2.get(item - 256, 1283347889);
								ModelBuilder model = kit.getBodyModel((byte) 125);
								if (model != null) {
									parts[count++] = model;
								}
							}

							if (item >= 512) {
								if (guard != 128) {
									throw new IllegalStateException();
								}

								ModelBuilder model = ConfigLoader.get(item - 512, 1491366636)
										.getBodyModel(this.female, (byte) -38);
								if (model != null) {
									parts[count++] = model;
								}
							}
						}

						ModelBuilder combined = new ModelBuilder(parts, count);

						for (int k = 0; k < 5; ++k) {
							if (guard != 128) {
								throw new IllegalStateException();
							}

							if (this.variantIndices[k] < BinaryObject.replaceColors[k].length) {
								if (guard != 128) {
									throw new IllegalStateException();
								}

								combined.recolor(BinaryObject.findColors[k], BinaryObject.replaceColors[k][this.variantIndices[k]]);
							}

							if (this.variantIndices[k] < GameUtils.shortGrid[k].length) {
								if (guard != 128) {
									throw new IllegalStateException();
								}

								combined.recolor(TextureKeys.keys[k], GameUtils.shortGrid[k][this.variantIndices[k]]);
							}
						}

						// The same lighting parameters as getModel, so either method can reuse a
						// model the other cached under the same key.
						built = combined.light(64, 850, -30, -50, -30);
						modelCache.putNode(built, key);
						this.lastStateHash = 5656065333937212969L * key;
					}
				}

				if (def == null && null == def2) {
					if (guard != 128) {
						throw new IllegalStateException();
					} else {
						return built;
					}
				} else {
					if (null != def) {
						if (guard != 128) {
							throw new IllegalStateException();
						}

						// The early return with both defs means that the code below only runs with
						// exactly one of def and def2 set.
						if (null != def2) {
							return def.blendWithOther(built, offsetA, def2, offsetB, -167098156);
						}
					}

					Model3 result;
					if (def != null) {
						result = def.applyOverlayTo(built, offsetA, (short) -22085);
					} else {
						result = def2.applyOverlayTo(built, offsetB, (short) -5920);
					}

					return result;
				}
			}
		} catch (RuntimeException e) {
			throw client.wrapException(e, "fs.u(" + ')');
		}
	}

	/**
	 * Empties the shared modelCache for every instance. stateHash values stay as they are, so the
	 * next getModel call on any instance rebuilds its model.
	 */
	public static void clearCache() {
		modelCache.reset();
	}

	/**
	 * Computes the same key as recomputeHash without the guard or the exception wrapping. Slots 5
	 * and 9 are swapped during the packing and restored afterwards.
	 */
	void computeHashSimple() {
		long oldHash = this.stateHash * 7011825189117264379L;
		int first = this.slotItems[5];
		int second = this.slotItems[9];
		this.slotItems[5] = second;
		this.slotItems[9] = first;
		this.stateHash = 0L;
		for (int k = 0; k < 12; ++k) {
			this.stateHash = 62599293392544051L * (7011825189117264379L * this.stateHash << 4);
			if (this.slotItems[k] >= 256) this.stateHash += ((long) (this.slotItems[k] - 256)) * 62599293392544051L;
		}
		if (this.slotItems[0] >= 256)
			this.stateHash += ((long) ((this.slotItems[0] - 256) >> 4)) * 62599293392544051L;
		if (this.slotItems[1] >= 256)
			this.stateHash += ((long) ((this.slotItems[1] - 256) >> 8)) * 62599293392544051L;
		for (int k = 0; k < 5; ++k) {
			this.stateHash = this.stateHash * 7011825189117264379L << 3;
			this.stateHash *= 62599293392544051L;
			this.stateHash += 62599293392544051L * ((long) this.variantIndices[k]);
		}
		this.stateHash = 62599293392544051L * (7011825189117264379L * this.stateHash << 1);
		this.stateHash += 62599293392544051L * (this.female ? 1 : 0);
		this.slotItems[5] = first;
		this.slotItems[9] = second;
		if (oldHash != 0L && oldHash != this.stateHash * 7011825189117264379L)
			modelCache.removeEntry(oldHash);
	}

	public int checksumA() {
		return this.modelId * -144844693 == -1 ? this.slotItems[1] + ((slotItems[8] << 10) + ((variantIndices[0] << 25) + (variantIndices[4] << 20) + (slotItems[0] << 15)) + (slotItems[11] << 5)) : 305419896 + SpriteLoader.get(this.modelId * 1527031687, 383055847).entryId * -148950159;
	}

	/**
	 * Computes the same fingerprint as checksum without the exception wrapping.
	 */
	public int checksumB() {
		return this.modelId * 2083353901 == -1 ? this.slotItems[1] + ((slotItems[8] << 10) + ((variantIndices[0] << 25) + (variantIndices[4] << 20) + (slotItems[0] << 15)) + (slotItems[11] << 5)) : 305419896 + SpriteLoader.get(this.modelId * 2083353901, 857961200).entryId * -2007014387;
	}

	/**
	 * Empties the shared modelCache for all instances, like clearCache.
	 */
	public static void clearAllCaches() {
		modelCache.reset();
	}

	/**
	 * Uses the same two-pass head build as buildModelCached: it returns null while any slot's head
	 * data is still loading, and otherwise returns a freshly merged and recolored ModelBuilder.
	 */
	ModelBuilder buildModelLegacy() {
		if (this.modelId * 2083353901 != -1)
			return SpriteLoader.get(2083353901 * this.modelId, -789379567).getModelData((byte) -74);

		int invalid = 0;
		for (int slot = 0; slot < 12; ++slot) {
			int item = this.slotItems[slot];
			if (item >= 256 && item < 512 && !GroundItem2.get(item - 256, 1260883799).isHeadReady((byte) 13)) invalid = 1;
			if (item >= 512
					&& !ConfigLoader.get(item - 512, 171134158).isHeadReady(this.female, 1533825522)) invalid = 1;
		}
		if (invalid != 0) return null;

		{
			ModelBuilder[] parts = new ModelBuilder[12];
			int count = 0;
			for (int slot = 0; slot < 12; ++slot) {
				int item = this.slotItems[slot];
				if (item >= 256 && item < 512) {
					ItemDefinition kit = GroundItem2.get(item - 256, 2102082820);
					ModelBuilder model = kit.getHeadModel(2128991037);
					if (model != null) parts[count++] = model;
				}
				if (item >= 512) {
					SpriteDefinition definition = ConfigLoader.get(item - 512, 1360524700);
					ModelBuilder model = definition.getHeadModel(this.female, (byte) 108);
					if (null != model) parts[count++] = model;
				}
			}
			ModelBuilder model = new ModelBuilder(parts, count);
			for (int slot = 0; slot < 5; ++slot) {
				if (this.variantIndices[slot] < BinaryObject.replaceColors[slot].length)
					model.recolor(BinaryObject.findColors[slot], BinaryObject.replaceColors[slot][this.variantIndices[slot]]);
				if (this.variantIndices[slot] < GameUtils.shortGrid[slot].length)
					model.recolor(TextureKeys.keys[slot], GameUtils.shortGrid[slot][this.variantIndices[slot]]);
			}
			return model;
		}
	}

	/**
	 * Empties the shared modelCache, like clearCache.
	 */
	public static void flushCache() {
		modelCache.reset();
	}
}
