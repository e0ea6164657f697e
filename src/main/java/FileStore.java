/**
 * Keeps an index of numbered groups, each holding numbered files, and turns each group's packed
 * bytes into separate file entries on demand. One of the loadIndex methods parses an index blob
 * into parallel arrays indexed by group id. A read first looks in files[group][file]. If that slot
 * is empty, a loader decrypts and decodes groupData[group], splits the result into the group's
 * files and fills every slot, and the read then returns the requested one. Name-based methods hash
 * a lower-cased name and look it up in nameIndex or fileNameIndexes to get an id, then use the
 * id-based methods. discardGroups and discardFiles control whether packed and unpacked copies are
 * dropped after use.
 */
public abstract class FileStore {

	public static final int PROTOCOL_ID = 181;
	/**
	 * Group name hashes indexed by group id, filled only when the index flags byte is non-zero;
	 * nameIndex is built from this array.
	 */
	int[] nameHashes;
	/**
	 * A single instance shared by every store and by all three static decompressGroup variants,
	 * used for any compression type other than 0 and 1.
	 */
	static StreamDecompressor decompressor = new StreamDecompressor();
	/**
	 * Null unless the parsed index had its flags byte set, so every group-name lookup needs an
	 * index that carried names.
	 */
	HashIndex nameIndex;
	/**
	 * CRC for each group as listed in the index, indexed by group id; the loaders only report it
	 * in the message they build when decoding fails.
	 */
	int[] groupCrcs;
	/**
	 * fileIds[group] lists that group's file ids in index order; ids can have gaps, so a position
	 * in this array is not a file id.
	 */
	int[][] fileIds;
	/**
	 * Number of files listed for each group; this can be smaller than files[group].length when the
	 * file ids have gaps.
	 */
	int[] fileCounts;
	/**
	 * Stored only in scaled form: each loadIndex writes the count times 308416995, and every use
	 * multiplies by -300303413, so new code must read it the same way.
	 */
	int groupCount;
	/**
	 * Per-group file name hashes indexed by file id; slots for ids the index never lists stay
	 * zero.
	 */
	int[][] fileNameHashes;
	HashIndex[] fileNameIndexes;
	/**
	 * Packed bytes of each group, indexed by group id. This class only allocates the array and
	 * nulls entries, and the loaders treat a null entry as "not available yet".
	 */
	Object[] groupData;
	/**
	 * files[group][fileId] holds each unpacked file; the inner array has max file id + 1 slots,
	 * and a slot stays null until its group is unpacked.
	 */
	Object[][] files;
	/**
	 * Ids of the groups that exist, in index order; the allGroups methods iterate this rather than
	 * every slot of groupData.
	 */
	int[] groupIds;
	/**
	 * CRC of the raw index bytes, stored multiplied by 934066481 and multiplied by -1768554543
	 * when it is put into decode failure messages.
	 */
	public int indexCrc;
	/**
	 * When true, a group's packed bytes are dropped once they have been decoded.
	 */
	boolean discardGroups;
	/**
	 * When true, files are stored as plain byte arrays rather than passed through
	 * BlockDecoder.wrap, and readFileData clears a slot after returning it.
	 */
	boolean discardFiles;
	/**
	 * Limit on the lengths that decompressGroup will accept, held scaled by -61123741; at zero the
	 * scaled product is zero, so the limit check is skipped.
	 */
	static int sizeLimit = 0;
	public static final int ENCODING_RAW = 0;
	static final int ENCODING_GZIP = 3;
	public static final int MAX_ENTRIES = 62;
	/**
	 * Version for each group as listed in the index, indexed by group id.
	 */
	int[] groupVersions;

	/**
	 * Reads a file without keys by delegating to readFileData, passing a guard value below the
	 * bound readFileData accepts; the guard argument here is ignored.
	 */
	public byte[] readFile(int group, int file, int guard) {
		try {
			return this.readFileData(group, file, null, -1344234754);
		} catch (RuntimeException e) {
			throw client.wrapException(e, "ef.a(" + ')');
		}
	}

	/**
	 * Parses an index blob into the per-group arrays, replacing any earlier ones. Sections are
	 * read strictly in order: group ids, optional name hashes, CRCs, versions, file counts, file
	 * ids, then optional file name hashes. guard must be 900571545; otherwise it throws
	 * IllegalStateException or, inside some loops, returns early with the arrays only partly
	 * filled.
	 */
	void loadIndex(byte[] data, int guard) {
		try {
			// The CRC covers the raw bytes before Codec.decode, so it identifies the index as
			// received rather than its decoded contents.
			this.indexCrc = PacketBuffer
					.computeCrc(data, 0, data.length) * 934066481;
			PacketBuffer buffer = new PacketBuffer(Codec.decode(data, 1986662325));
			int format = buffer.readUnsignedByte(-1716897381);
			// Only formats 5, 6 and 7 are parsed; any other value reaches the else branch and
			// throws.
			if (format >= 5 && format <= 7) {
				if (guard != 900571545) {
					throw new IllegalStateException();
				}

				if (format >= 6) {
					if (guard != 900571545) {
						throw new IllegalStateException();
					}

					// Formats 6 and 7 carry an extra int here, which is read only to move past it.
					buffer.readInt(-1972133531);
				}

				// A non-zero value means name-hash sections follow both the group id list and the
				// file id lists.
				int flags = buffer.readUnsignedByte(-1716897381);
				int lastGroupId;
				// Format 7 reads counts and ids with readBigSmartOrInt, while older formats use
				// unsigned shorts; the same split applies to file ids further down.
				if (format >= 7) {
					this.groupCount = 308416995 * buffer.readBigSmartOrInt((byte) 0);
				} else {
					this.groupCount = 308416995
							* buffer.readUnsignedShort((byte) 121);
				}

				// Group ids are stored as deltas added to a running total; for example, deltas 0,
				// 3, 2 give ids 0, 3, 5 and maxGroupId 5.
				lastGroupId = 0;
				int maxGroupId = -1;
				this.groupIds = new int[this.groupCount * -300303413];
				int index;
				if (format >= 7) {
					if (guard != 900571545) {
						throw new IllegalStateException();
					}

					for (index = 0; index < this.groupCount * -300303413; ++index) {
						this.groupIds[index] = lastGroupId += buffer.readBigSmartOrInt((byte) 0);
						if (this.groupIds[index] > maxGroupId) {
							if (guard != 900571545) {
								throw new IllegalStateException();
							}

							maxGroupId = this.groupIds[index];
						}
					}
				} else {
					for (index = 0; index < this.groupCount * -300303413; ++index) {
						this.groupIds[index] = lastGroupId += buffer
								.readUnsignedShort((byte) 93);
						if (this.groupIds[index] > maxGroupId) {
							if (guard != 900571545) {
								throw new IllegalStateException();
							}

							maxGroupId = this.groupIds[index];
						}
					}
				}

				// Each per-group array gets maxGroupId + 1 slots so that a group id can be used
				// directly as an index; with the ids 0, 3, 5 above that is 6 slots. An empty index
				// leaves maxGroupId at -1, which gives arrays of length 0.
				this.groupCrcs = new int[1 + maxGroupId];
				this.groupVersions = new int[maxGroupId + 1];
				this.fileCounts = new int[maxGroupId + 1];
				this.fileIds = new int[maxGroupId + 1][];
				this.groupData = new Object[maxGroupId + 1];
				this.files = new Object[1 + maxGroupId][];
				// Name hashes are read in groupIds order but stored by group id, so gaps in the
				// ids leave zero entries.
				if (flags != 0) {
					if (guard != 900571545) {
						throw new IllegalStateException();
					}

					this.nameHashes = new int[1 + maxGroupId];

					for (index = 0; index < this.groupCount * -300303413; ++index) {
						if (guard != 900571545) {
							throw new IllegalStateException();
						}

						this.nameHashes[this.groupIds[index]] = buffer
								.readInt(-1973329287);
					}

					this.nameIndex = new HashIndex(this.nameHashes);
				}

				// The CRC, version and file-count sections each hold one entry per group in
				// groupIds order, and they must be read in this order because the buffer is
				// consumed sequentially.
				for (index = 0; index < this.groupCount
						* -300303413; ++index) {
					if (guard != 900571545) {
						return;
					}

					this.groupCrcs[this.groupIds[index]] = buffer.readInt(-2079646338);
				}

				for (index = 0; index < this.groupCount
						* -300303413; ++index) {
					if (guard != 900571545) {
						return;
					}

					this.groupVersions[this.groupIds[index]] = buffer
							.readInt(-2111534933);
				}

				for (index = 0; index < this.groupCount
						* -300303413; ++index) {
					this.fileCounts[this.groupIds[index]] = buffer
							.readUnsignedShort((byte) 75);
				}

				// File ids are delta-encoded like group ids, with lastFileId restarting at 0 for
				// each group; the resulting max id sets the size of that group's slot array.
				if (format >= 7) {
					if (guard != 900571545) {
						return;
					}

					for (index = 0; index < this.groupCount
							* -300303413; ++index) {
						if (guard != 900571545) {
							throw new IllegalStateException();
						}

						int groupId = this.groupIds[index];
						int fileCount = this.fileCounts[groupId];
						int lastFileId = 0;
						int maxFileId = -1;
						this.fileIds[groupId] = new int[fileCount];

						for (int fileIndex = 0; fileIndex < fileCount; ++fileIndex) {
							if (guard != 900571545) {
								throw new IllegalStateException();
							}

							int fileId = this.fileIds[groupId][fileIndex] = lastFileId += buffer
									.readBigSmartOrInt((byte) 0);
							if (fileId > maxFileId) {
								maxFileId = lastFileId;
							}
						}

						// Slot count is max file id + 1; for example, file ids 0, 2, 7 give 8
						// slots, and a group with no files gets 0 slots.
						this.files[groupId] = new Object[1 + maxFileId];
					}
				} else {
					for (index = 0; index < -300303413
							* this.groupCount; ++index) {
						if (guard != 900571545) {
							throw new IllegalStateException();
						}

						int groupId = this.groupIds[index];
						int fileCount = this.fileCounts[groupId];
						int lastFileId = 0;
						int maxFileId = -1;
						this.fileIds[groupId] = new int[fileCount];

						for (int fileIndex = 0; fileIndex < fileCount; ++fileIndex) {
							if (guard != 900571545) {
								throw new IllegalStateException();
							}

							int fileId = this.fileIds[groupId][fileIndex] = lastFileId += buffer
									.readUnsignedShort((byte) 122);
							if (fileId > maxFileId) {
								if (guard != 900571545) {
									throw new IllegalStateException();
								}

								maxFileId = lastFileId;
							}
						}

						this.files[groupId] = new Object[1 + maxFileId];
					}
				}

				// File name hash arrays are sized to the group's slot count and filled by file id,
				// so HashIndex sees zeros in the unused slots.
				if (0 != flags) {
					if (guard != 900571545) {
						throw new IllegalStateException();
					}

					this.fileNameHashes = new int[1 + maxGroupId][];
					this.fileNameIndexes = new HashIndex[1 + maxGroupId];

					for (index = 0; index < this.groupCount
							* -300303413; ++index) {
						int groupId = this.groupIds[index];
						int fileCount = this.fileCounts[groupId];
						this.fileNameHashes[groupId] = new int[this.files[groupId].length];

						for (int fileIndex = 0; fileIndex < fileCount; ++fileIndex) {
							if (guard != 900571545) {
								throw new IllegalStateException();
							}

							this.fileNameHashes[groupId][this.fileIds[groupId][fileIndex]] = buffer
									.readInt(-2129147831);
						}

						this.fileNameIndexes[groupId] = new HashIndex(this.fileNameHashes[groupId]);
					}

				}
			} else {
				if (format >= 5 && guard != 900571545) {
					throw new IllegalStateException();
				}

				// Reached for any format outside 5 to 7, after the guard check.
				throw new RuntimeException("");
			}
		} catch (RuntimeException e) {
			throw client.wrapException(e, "ef.i(" + ')');
		}
	}

	/**
	 * Hashes the lower-cased name and looks it up in nameIndex; only a non-negative result is
	 * passed to requestGroupFile, which has an empty body in this class.
	 */
	public void prefetchGroupByName(String name) {
		String lowerName = name.toLowerCase();
		int groupId = this.nameIndex.lookup(NameHash.hash(lowerName, (short) -15209));
		if (groupId >= 0) {
			this.requestGroupFile(groupId, -2002828533);
		}
	}

	/**
	 * Unpacks a group's packed bytes into its file slots and returns whether the slots could be
	 * filled. It returns false only when groupData[group] is null, and returns true without work
	 * when every listed file is already present. It has the same steps as loadGroupFiles but takes
	 * no guard.
	 */
	boolean tryLoadFiles(int group, int[] keys) {
		if (null == this.groupData[group]) {
			return false;
		} else {
			int fileCount = this.fileCounts[group];
			int[] groupFileIds = this.fileIds[group];
			Object[] groupFiles = this.files[group];
			boolean complete = true;

			// A single empty slot is enough to unpack the whole group again. A group with no files
			// never enters the loop, so it counts as complete.
			for (int index = 0; index < fileCount; ++index) {
				if (groupFiles[groupFileIds[index]] == null) {
					complete = false;
					break;
				}
			}

			if (complete) {
				return true;
			} else {
				byte[] data;
				// Keys are used only when the array is non-null and at least one of its four words
				// is non-zero; a null or all-zero key array takes the undecrypted path.
				if (null != keys && (0 != keys[0] || 0 != keys[1]
						|| keys[2] != 0 || keys[3] != 0)) {
					data = BuildStage.toByteArray(
							this.groupData[group], true, 375942721);
					PacketBuffer decryptBuffer = new PacketBuffer(data);
					// Decryption starts at offset 5 and runs to the end of the array; 5 is the
					// size of the compression byte plus length int that decompressGroup reads.
					// decryptBuffer wraps data, and data is what gets decoded next.
					decryptBuffer.xteaDecrypt(keys, 5, decryptBuffer.buffer.length, 596018241);
				} else {
					data = BuildStage.toByteArray(
							this.groupData[group], false, 763600192);
				}

				byte[] decompressed;
				try {
					decompressed = Codec.decode(data, 485103608);
				} catch (RuntimeException e) {
					// The failure message joins, with commas: whether keys were given, the group
					// id, the data length, the CRC of all the bytes, the CRC without the last two
					// bytes, the expected group CRC and the index CRC.
					String message = "";
					message = message + (keys != null) + ",";
					message = message + group + ",";
					message = message + data.length + ",";
					int crc = PacketBuffer.computeCrc(data, 0, data.length);
					message = message + crc + ",";
					crc = PacketBuffer.computeCrc(data, 0, data.length - 2);
					message = message + crc + ",";
					message = message + this.groupCrcs[group] + ",";
					message = message + -1768554543 * this.indexCrc;
					throw client.wrapException(e, message);
				}

				// Dropped only after a successful decode. If the unpacked files are later cleared,
				// this group returns false until groupData[group] is set again.
				if (this.discardGroups) {
					this.groupData[group] = null;
				}

				byte[][] chunks;
				int position;
				if (fileCount > 1) {
					// the last byte holds the chunk count; the chunk size table precedes it
					position = decompressed.length;
					--position;
					int chunkCount = decompressed[position] & 255;
					// The size table holds chunkCount × fileCount ints and sits just before the
					// last byte. For example, a 17-byte result with 2 files and 1 chunk gives
					// position = 16 − 8 = 8, so bytes 0 to 7 are file data.
					position -= chunkCount * (4 * fileCount);
					PacketBuffer buffer = new PacketBuffer(decompressed);
					int[] fileSizes = new int[fileCount];
					buffer.offset = position * 779756201;

					int file;
					int chunk;
					int totalSize = 0;
					// First pass adds up each file's total size. Within a chunk the table entries
					// are deltas, so chunkSize keeps growing across files and restarts at zero for
					// each chunk; entries 3 and 2 give sizes 3 and 5.
					for (chunk = 0; chunk < chunkCount; ++chunk) {
						int chunkSize = 0;

						for (file = 0; file < fileCount; ++file) {
							chunkSize += buffer.readInt(-2133960269);
							// Rejects a negative size, or one larger than the data bytes not yet
							// claimed, before anything is allocated or copied.
							if (chunkSize < 0 || chunkSize > position - totalSize) {
								throw new RuntimeException();
							}
							totalSize += chunkSize;
							fileSizes[file] += chunkSize;
						}
					}

					chunks = new byte[fileCount][];
					// Each file gets an array of its final size, and fileSizes is reset so it can
					// serve as the write cursor in the copy pass.
					for (file = 0; file < fileCount; ++file) {
						chunks[file] = new byte[fileSizes[file]];
						fileSizes[file] = 0;
					}

					// The copy pass re-reads the same table, so the offset goes back to the value
					// set before the first pass.
					buffer.offset = 779756201 * position;
					int sourceOffset = 0;

					// Data is laid out chunk by chunk, and within a chunk file by file, so each
					// file is built by appending its piece from every chunk in turn; in the
					// example, file 0 gets bytes 0 to 2 and file 1 gets bytes 3 to 7.
					for (chunk = 0; chunk < chunkCount; ++chunk) {
						int chunkSize = 0;

						for (file = 0; file < fileCount; ++file) {
							chunkSize += buffer.readInt(-2048639305);
							System.arraycopy(decompressed, sourceOffset, chunks[file],
									fileSizes[file], chunkSize);
							fileSizes[file] += chunkSize;
							sourceOffset += chunkSize;
						}
					}

					// Every listed file id receives its bytes, either raw when discardFiles is set
					// or passed through BlockDecoder.wrap otherwise.
					for (file = 0; file < fileCount; ++file) {
						if (!this.discardFiles) {
							groupFiles[groupFileIds[file]] = BlockDecoder.wrap(chunks[file],
									false, 390916727);
						} else {
							groupFiles[groupFileIds[file]] = chunks[file];
						}
					}
				} else if (!this.discardFiles) {
					groupFiles[groupFileIds[0]] = BlockDecoder.wrap(decompressed, false, 204125325);
				} else {
					groupFiles[groupFileIds[0]] = decompressed;
				}

				return true;
			}
		}
	}

	/**
	 * Returns the file's bytes, or null when the group or file id is out of range, the group has
	 * no slot array, or the group cannot be unpacked. guard must be below -704169776 or an
	 * IllegalStateException is thrown.
	 */
	public byte[] readFileData(int group, int file, int[] keys, int guard) {
		try {
			if (group >= 0 && group < this.files.length) {
				if (guard >= -704169776) {
					throw new IllegalStateException();
				}

				if (this.files[group] != null) {
					if (guard >= -704169776) {
						throw new IllegalStateException();
					}

					if (file >= 0) {
						if (file < this.files[group].length) {
							if (null == this.files[group][file]) {
								if (guard >= -704169776) {
									throw new IllegalStateException();
								}
								// Tries to unpack from packed bytes already present. If that
								// fails, it calls requestGroup and tries once more before giving
								// up and returning null.
								if (!this.loadGroupFiles(group, keys,
										(byte) 31)) {
									this.requestGroup(group, -590834239);
									if (!this.loadGroupFiles(group, keys,
											(byte) 12)) {
										if (guard >= -704169776) {
											throw new IllegalStateException();
										}

										return null;
									}
								}
							}

							byte[] data = BuildStage.toByteArray(
									this.files[group][file], false,
									1250030191);
							// With discardFiles the slot is cleared after it is read, so the next
							// read of the same file unpacks the whole group again from groupData,
							// which may be gone if discardGroups is set.
							if (this.discardFiles) {
								if (guard >= -704169776) {
									throw new IllegalStateException();
								}

								this.files[group][file] = null;
							}

							return data;
						}

						if (guard >= -704169776) {
							throw new IllegalStateException();
						}
					}
				}
			}

			// Negative ids, ids past the end, and groups without a slot array all end here.
			return null;
		} catch (RuntimeException e) {
			throw client.wrapException(e, "ef.l(" + ')');
		}
	}

	/**
	 * Reports whether a file can be read without waiting: it is either already unpacked or its
	 * group's packed bytes are present. guard must be 0 or it throws.
	 */
	public boolean hasFile(int group, int file, byte guard) {
		try {
			if (group >= 0) {
				if (guard != 0) {
					throw new IllegalStateException();
				}

				if (group < this.files.length) {
					if (guard != 0) {
						throw new IllegalStateException();
					}

					if (null != this.files[group]) {
						if (guard != 0) {
							throw new IllegalStateException();
						}

						if (file >= 0) {
							if (file < this.files[group].length) {
								if (null != this.files[group][file]) {
									if (guard != 0) {
										throw new IllegalStateException();
									} else {
										return true;
									}
								}

								// Packed bytes are enough for true even though nothing is decoded
								// or decrypted here, so a true result does not show that the bytes
								// will decode.
								if (this.groupData[group] != null) {
									if (guard != 0) {
										throw new IllegalStateException();
									}

									return true;
								}

								// requestGroup has an empty body in this class, so this second
								// check can only change the answer in a subclass that overrides it
								// and fills groupData.
								this.requestGroup(group, -1440871794);
								if (null != this.groupData[group]) {
									if (guard != 0) {
										throw new IllegalStateException();
									} else {
										return true;
									}
								}

								return false;
							}

							if (guard != 0) {
								throw new IllegalStateException();
							}
						}
					}
				}
			}

			return false;
		} catch (RuntimeException e) {
			throw client.wrapException(e, "ef.q(" + ')');
		}
	}

	/**
	 * Returns true when the group's packed bytes are present, after one requestGroup attempt if
	 * they are not. There is no range check, so a bad id throws, wrapped. guard must be
	 * 1946484663.
	 */
	public boolean isGroupLoaded(int group, int guard) {
		try {
			if (this.groupData[group] != null) {
				if (guard != 1946484663) {
					throw new IllegalStateException();
				} else {
					return true;
				}
			} else {
				this.requestGroup(group, -655734904);
				if (null != this.groupData[group]) {
					if (guard != 1946484663) {
						throw new IllegalStateException();
					} else {
						return true;
					}
				} else {
					return false;
				}
			}
		} catch (RuntimeException e) {
			throw client.wrapException(e, "ef.b(" + ')');
		}
	}

	/**
	 * Keyless read through readFileData, which also clears the slot afterwards when discardFiles
	 * is set.
	 */
	public byte[] readFileDirect(int group, int file) {
		return this.readFileData(group, file, null, -1586337829);
	}

	/**
	 * Picks the file from one id. If the store has a single group, the argument is a file id in
	 * group 0. Otherwise, if the group has exactly one slot, the argument is a group id and file 0
	 * is read. Any other shape throws. guard must exceed 915104677.
	 */
	public byte[] readFileByIndex(int group, int guard) {
		try {
			if (1 == this.files.length) {
				if (guard <= 915104677) {
					throw new IllegalStateException();
				} else {
					return this.readFile(0, group, -2113859832);
				}
			} else if (this.files[group].length == 1) {
				if (guard <= 915104677) {
					throw new IllegalStateException();
				} else {
					return this.readFile(group, 0, -2054387480);
				}
			} else {
				throw new RuntimeException();
			}
		} catch (RuntimeException e) {
			throw client.wrapException(e, "ef.d(" + ')');
		}
	}

	public void prefetchNamed(String name, int guard) {
		try {
			String lowerName = name.toLowerCase();
			int groupId = this.nameIndex.lookup(NameHash.hash(lowerName, (short) -10911));
			if (groupId >= 0) {
				this.requestGroupFile(groupId, 1233600922);
			}

		} catch (RuntimeException e) {
			throw client.wrapException(e, "ef.r(" + ')');
		}
	}

	/**
	 * Same selection as readFileByIndex but reads through readFileRaw, which never clears the
	 * slot; guard must exceed -68571656.
	 */
	public byte[] readFileAlt(int group, int guard) {
		try {
			if (this.files.length == 1) {
				if (guard <= -68571656) {
					throw new IllegalStateException();
				} else {
					return this.readFileRaw(0, group, -1623733600);
				}
			} else if (1 == this.files[group].length) {
				if (guard <= -68571656) {
					throw new IllegalStateException();
				} else {
					return this.readFileRaw(group, 0, -2025472504);
				}
			} else {
				throw new RuntimeException();
			}
		} catch (RuntimeException e) {
			throw client.wrapException(e, "ef.v(" + ')');
		}
	}

	/**
	 * Has an empty body in this class. Readers call it between two load attempts, and availability
	 * checks re-test groupData after it, so an override only helps them if it fills groupData
	 * before returning.
	 */
	void requestGroup(int group, int guard) {
		try {

		} catch (RuntimeException e) {
			throw client.wrapException(e, "ef.j(" + ')');
		}
	}

	/**
	 * Returns the stored array itself rather than a copy, so changes made by the caller alter the
	 * store's file id list.
	 */
	public int[] getFileIds(int group, byte guard) {
		try {
			return this.fileIds[group];
		} catch (RuntimeException e) {
			throw client.wrapException(e, "ef.f(" + ')');
		}
	}

	/**
	 * Returns the slot count, which is max file id + 1; file ids 0 and 4 give 5, although only 2
	 * files exist.
	 */
	public int getFileCount(int group, int guard) {
		try {
			return this.files[group].length;
		} catch (RuntimeException e) {
			throw client.wrapException(e, "ef.h(" + ')');
		}
	}

	/**
	 * Same as prefetchGroupByName: only a matched, non-negative group id is requested.
	 */
	public void prefetchGroup(String name) {
		String lowerName = name.toLowerCase();
		int groupId = this.nameIndex.lookup(NameHash.hash(lowerName, (short) -17423));
		if (groupId >= 0) {
			this.requestGroupFile(groupId, 829942257);
		}
	}

	/**
	 * Nulls every unpacked file slot of the group. guard must be 0 or less, or it throws on the
	 * first slot; a group with no slots never checks it.
	 */
	public void clearGroup(int group, byte guard) {
		try {
			for (int file = 0; file < this.files[group].length; ++file) {
				if (guard >= 1) {
					throw new IllegalStateException();
				}

				this.files[group][file] = null;
			}

		} catch (RuntimeException e) {
			throw client.wrapException(e, "ef.z(" + ')');
		}
	}

	/**
	 * Keyless read that leaves the slot filled even when discardFiles is set, unlike readFileData;
	 * null in the same cases. guard must be below 148174924.
	 */
	public byte[] readFileRaw(int group, int file, int guard) {
		try {
			if (group >= 0) {
				if (guard >= 148174924) {
					throw new IllegalStateException();
				}

				if (group < this.files.length) {
					if (guard >= 148174924) {
						throw new IllegalStateException();
					}

					if (this.files[group] != null) {
						if (guard >= 148174924) {
							throw new IllegalStateException();
						}

						if (file >= 0) {
							if (guard >= 148174924) {
								throw new IllegalStateException();
							}

							if (file < this.files[group].length) {
								if (this.files[group][file] == null) {
									if (guard >= 148174924) {
										throw new IllegalStateException();
									}
									if (!this.loadGroupFiles(group, null,
											(byte) 7)) {
										this.requestGroup(group, -139478801);
										if (!this.loadGroupFiles(group,
												null, (byte) 118)) {
											if (guard >= 148174924) {
												throw new IllegalStateException();
											}

											return null;
										}
									}
								}

								return BuildStage.toByteArray(
										this.files[group][file], false,
										13853633);
							}

							if (guard >= 148174924) {
								throw new IllegalStateException();
							}
						}
					}
				}
			}

			return null;
		} catch (RuntimeException e) {
			throw client.wrapException(e, "ef.m(" + ')');
		}
	}

	/**
	 * Guarded form of tryLoadFiles with identical results; guard must be greater than 2, or it
	 * throws at the first check reached.
	 */
	boolean loadGroupFiles(int group, int[] keys, byte guard) {
		try {
			if (null == this.groupData[group]) {
				if (guard <= 2) {
					throw new IllegalStateException();
				}

				return false;
			} else {
				int fileCount = this.fileCounts[group];
				int[] groupFileIds = this.fileIds[group];
				Object[] groupFiles = this.files[group];
				boolean complete = true;

				int index;
				for (index = 0; index < fileCount; ++index) {
					if (guard <= 2) {
						throw new IllegalStateException();
					}

					if (groupFiles[groupFileIds[index]] == null) {
						if (guard <= 2) {
							throw new IllegalStateException();
						}

						complete = false;
						break;
					}
				}

				if (complete) {
					return true;
				} else {
					byte[] data;
					// The labelled block lets the all-zero-keys case break out with the
					// undecrypted bytes and skip the decrypt steps below it.
					selectData: {
						if (null != keys) {
							if (guard <= 2) {
								throw new IllegalStateException();
							}

							if (0 == keys[0]) {
								if (guard <= 2) {
									throw new IllegalStateException();
								}

								if (0 == keys[1] && keys[2] == 0) {
									if (keys[3] == 0) {
										// all-zero keys mean the group is not encrypted
										data = BuildStage.toByteArray(
												this.groupData[group], false,
												-666375235);
										break selectData;
									}

									if (guard <= 2) {
										throw new IllegalStateException();
									}
								}
							}

							data = BuildStage.toByteArray(
									this.groupData[group], true,
									1919925388);
							PacketBuffer decryptBuffer = new PacketBuffer(data);
							decryptBuffer.xteaDecrypt(keys, 5, decryptBuffer.buffer.length,
									-1905894679);
						} else {
							data = BuildStage.toByteArray(
									this.groupData[group], false,
									-666375235);
						}
					}

					byte[] decompressed;
					try {
						decompressed = Codec.decode(data, 1482351356);
					} catch (RuntimeException e) {
						String message = "";
						message = message + (keys != null) + ",";
						message = message + group + ",";
						message = message + data.length + ",";
						int crc = PacketBuffer.computeCrc(data, 0, data.length);
						message = message + crc + ",";
						crc = PacketBuffer.computeCrc(data, 0, data.length - 2);
						message = message + crc + ",";
						message = message + this.groupCrcs[group] + ",";
						message = message + -1768554543 * this.indexCrc;
						throw client.wrapException(e, message);
					}

					if (this.discardGroups) {
						if (guard <= 2) {
							throw new IllegalStateException();
						}

						this.groupData[group] = null;
					}

					byte[][] chunks;
					int position;
					if (fileCount > 1) {
						if (guard <= 2) {
							throw new IllegalStateException();
						}

						position = decompressed.length;
						--position;
						int chunkCount = decompressed[position] & 255;
						// Same size-table layout and two-pass split as in tryLoadFiles.
						position -= chunkCount * (4 * fileCount);
						PacketBuffer buffer = new PacketBuffer(decompressed);
						int[] fileSizes = new int[fileCount];
						buffer.offset = position * 779756201;

						int chunk;
						int totalSize = 0;
						for (chunk = 0; chunk < chunkCount; ++chunk) {
							if (guard <= 2) {
								throw new IllegalStateException();
							}

							int chunkSize = 0;

							for (index = 0; index < fileCount; ++index) {
								chunkSize += buffer.readInt(-2017676178);
								if (chunkSize < 0 || chunkSize > position - totalSize) {
									throw new RuntimeException();
								}
								totalSize += chunkSize;
								fileSizes[index] += chunkSize;
							}
						}

						chunks = new byte[fileCount][];
						for (index = 0; index < fileCount; ++index) {
							if (guard <= 2) {
								throw new IllegalStateException();
							}

							chunks[index] = new byte[fileSizes[index]];
							fileSizes[index] = 0;
						}

						buffer.offset = 779756201 * position;
						int sourceOffset = 0;

						for (chunk = 0; chunk < chunkCount; ++chunk) {
							if (guard <= 2) {
								throw new IllegalStateException();
							}

							int chunkSize = 0;

							for (index = 0; index < fileCount; ++index) {
								chunkSize += buffer.readInt(-1971594077);
								System.arraycopy(decompressed, sourceOffset, chunks[index],
										fileSizes[index], chunkSize);
								fileSizes[index] += chunkSize;
								sourceOffset += chunkSize;
							}
						}

						for (index = 0; index < fileCount; ++index) {
							if (guard <= 2) {
								throw new IllegalStateException();
							}

							if (!this.discardFiles) {
								groupFiles[groupFileIds[index]] = BlockDecoder.wrap(chunks[index],
										false, -653249830);
							} else {
								groupFiles[groupFileIds[index]] = chunks[index];
							}
						}
					} else if (!this.discardFiles) {
						if (guard <= 2) {
							throw new IllegalStateException();
						}

						groupFiles[groupFileIds[0]] = BlockDecoder.wrap(decompressed, false, 970568429);
					} else {
						groupFiles[groupFileIds[0]] = decompressed;
					}

					return true;
				}
			}
		} catch (RuntimeException e) {
			throw client.wrapException(e, "ef.y(" + ')');
		}
	}

	/**
	 * Unguarded copy of readFileByIndex's selection rule, reading through readFile.
	 */
	public byte[] readSingleFile(int group) {
		if (1 == this.files.length) {
			return this.readFile(0, group, -2140219217);
		} else if (this.files[group].length == 1) {
			return this.readFile(group, 0, -2116307342);
		} else {
			throw new RuntimeException();
		}
	}

	/**
	 * Looks up the lower-cased file name in the group's name index. This needs an index that
	 * carried names and a valid group id; otherwise it throws, wrapped.
	 */
	public int getFileIdByName(int group, String name, short guard) {
		try {
			String lowerName = name.toLowerCase();
			return this.fileNameIndexes[group]
					.lookup(NameHash.hash(lowerName, (short) -30700));
		} catch (RuntimeException e) {
			throw client.wrapException(e, "ef.e(" + ')');
		}
	}

	public byte[] readFileIn(int group) {
		if (this.files.length == 1) {
			return this.readFileRaw(0, group, -2029388137);
		} else if (1 == this.files[group].length) {
			return this.readFileRaw(group, 0, -1589725019);
		} else {
			throw new RuntimeException();
		}
	}

	/**
	 * Resolves both names and then calls hasFile. The group id is used as an array index before
	 * hasFile checks its range, so an unknown group name fails with a wrapped exception instead of
	 * returning false.
	 */
	public boolean hasFileByName(String groupName, String fileName, int guard) {
		try {
			String lowerGroupName = groupName.toLowerCase();
			String lowerFileName = fileName.toLowerCase();
			int groupId = this.nameIndex.lookup(NameHash.hash(lowerGroupName, (short) -21079));
			return this.hasFile(groupId,
					this.fileNameIndexes[groupId].lookup(NameHash.hash(lowerFileName, (short) -30563)),
					(byte) 0);
		} catch (RuntimeException e) {
			throw client.wrapException(e, "ef.t(" + ')');
		}
	}

	/**
	 * Checks every group listed in the index and calls requestGroup for each missing one. It does
	 * not stop at the first miss, so every missing group gets a request.
	 */
	public boolean allGroupsLoaded() {
		boolean loaded = true;

		for (int index = 0; index < this.groupIds.length; ++index) {
			int groupId = this.groupIds[index];
			if (null == this.groupData[groupId]) {
				this.requestGroup(groupId, -2129433818);
				if (null == this.groupData[groupId]) {
					loaded = false;
				}
			}
		}

		return loaded;
	}

	/**
	 * readFileRaw-based form of the single-index selection rule; throws when the store has several
	 * groups and this group has more than one slot.
	 */
	public byte[] readGroupFile(int group) {
		if (this.files.length == 1) {
			return this.readFileRaw(0, group, 91207914);
		} else if (1 == this.files[group].length) {
			return this.readFileRaw(group, 0, -466807578);
		} else {
			throw new RuntimeException();
		}
	}

	/**
	 * The same parse as loadIndex without any guard checks; it accepts formats 5 to 7 and throws
	 * otherwise.
	 */
	void loadIndex4(byte[] data) {
		this.indexCrc = PacketBuffer
				.computeCrc(data, 0, data.length) * 934066481;
		PacketBuffer buffer = new PacketBuffer(Codec.decode(data, -2110741371));
		int format = buffer.readUnsignedByte(-1716897381);
		if (format >= 5 && format <= 7) {
			if (format >= 6) {
				buffer.readInt(-2070679409);
			}

			int flags = buffer.readUnsignedByte(-1716897381);
			int lastGroupId;
			if (format >= 7) {
				this.groupCount = 308416995 * buffer.readBigSmartOrInt((byte) 0);
			} else {
				this.groupCount = 308416995
						* buffer.readUnsignedShort((byte) 93);
			}

			lastGroupId = 0;
			int maxGroupId = -1;
			this.groupIds = new int[this.groupCount * -300303413];
			int index;
			if (format >= 7) {
				for (index = 0; index < this.groupCount * -300303413; ++index) {
					this.groupIds[index] = lastGroupId += buffer
							.readBigSmartOrInt((byte) 0);
					if (this.groupIds[index] > maxGroupId) {
						maxGroupId = this.groupIds[index];
					}
				}
			} else {
				for (index = 0; index < this.groupCount * -300303413; ++index) {
					this.groupIds[index] = lastGroupId += buffer
							.readUnsignedShort((byte) 51);
					if (this.groupIds[index] > maxGroupId) {
						maxGroupId = this.groupIds[index];
					}
				}
			}

			this.groupCrcs = new int[1 + maxGroupId];
			this.groupVersions = new int[maxGroupId + 1];
			this.fileCounts = new int[maxGroupId + 1];
			this.fileIds = new int[maxGroupId + 1][];
			this.groupData = new Object[maxGroupId + 1];
			this.files = new Object[1 + maxGroupId][];
			if (flags != 0) {
				this.nameHashes = new int[1 + maxGroupId];

				for (index = 0; index < this.groupCount * -300303413; ++index) {
					this.nameHashes[this.groupIds[index]] = buffer
							.readInt(-2109270406);
				}

				this.nameIndex = new HashIndex(this.nameHashes);
			}

			for (index = 0; index < this.groupCount
					* -300303413; ++index) {
				this.groupCrcs[this.groupIds[index]] = buffer
						.readInt(-2033367000);
			}

			for (index = 0; index < this.groupCount
					* -300303413; ++index) {
				this.groupVersions[this.groupIds[index]] = buffer
						.readInt(-1999897082);
			}

			for (index = 0; index < this.groupCount
					* -300303413; ++index) {
				this.fileCounts[this.groupIds[index]] = buffer
						.readUnsignedShort((byte) 93);
			}

			if (format >= 7) {
				for (index = 0; index < this.groupCount
						* -300303413; ++index) {
					int groupId = this.groupIds[index];
					int fileCount = this.fileCounts[groupId];
					int lastFileId = 0;
					int maxFileId = -1;
					this.fileIds[groupId] = new int[fileCount];

					for (int fileIndex = 0; fileIndex < fileCount; ++fileIndex) {
						int fileId = this.fileIds[groupId][fileIndex] = lastFileId += buffer
								.readBigSmartOrInt((byte) 0);
						if (fileId > maxFileId) {
							maxFileId = lastFileId;
						}
					}

					this.files[groupId] = new Object[1 + maxFileId];
				}
			} else {
				for (index = 0; index < -300303413
						* this.groupCount; ++index) {
					int groupId = this.groupIds[index];
					int fileCount = this.fileCounts[groupId];
					int lastFileId = 0;
					int maxFileId = -1;
					this.fileIds[groupId] = new int[fileCount];

					for (int fileIndex = 0; fileIndex < fileCount; ++fileIndex) {
						int fileId = this.fileIds[groupId][fileIndex] = lastFileId += buffer
								.readUnsignedShort((byte) 79);
						if (fileId > maxFileId) {
							maxFileId = lastFileId;
						}
					}

					this.files[groupId] = new Object[1 + maxFileId];
				}
			}

			if (0 != flags) {
				this.fileNameHashes = new int[maxGroupId + 1][];
				this.fileNameIndexes = new HashIndex[maxGroupId + 1];

				for (index = 0; index < -300303413
						* this.groupCount; ++index) {
					int groupId = this.groupIds[index];
					int fileCount = this.fileCounts[groupId];
					this.fileNameHashes[groupId] = new int[this.files[groupId].length];

					for (int fileIndex = 0; fileIndex < fileCount; ++fileIndex) {
						this.fileNameHashes[groupId][this.fileIds[groupId][fileIndex]] = buffer
								.readInt(-2042996229);
					}

					this.fileNameIndexes[groupId] = new HashIndex(
							this.fileNameHashes[groupId]);
				}
			}

		} else {
			throw new RuntimeException("");
		}
	}

	/**
	 * Identical in behaviour to tryLoadFiles: false without packed bytes, true once every listed
	 * file slot is filled.
	 */
	boolean tryLoadFilesTwo(int group, int[] keys) {
		if (null == this.groupData[group]) {
			return false;
		} else {
			int fileCount = this.fileCounts[group];
			int[] groupFileIds = this.fileIds[group];
			Object[] groupFiles = this.files[group];
			boolean complete = true;

			for (int index = 0; index < fileCount; ++index) {
				if (groupFiles[groupFileIds[index]] == null) {
					complete = false;
					break;
				}
			}

			if (complete) {
				return true;
			} else {
				byte[] data;
				if (null != keys && (0 != keys[0] || 0 != keys[1]
						|| keys[2] != 0 || keys[3] != 0)) {
					data = BuildStage.toByteArray(
							this.groupData[group], true, -1871300014);
					PacketBuffer decryptBuffer = new PacketBuffer(data);
					decryptBuffer.xteaDecrypt(keys, 5, decryptBuffer.buffer.length, 1418145435);
				} else {
					data = BuildStage.toByteArray(
							this.groupData[group], false, 1560802462);
				}

				byte[] decompressed;
				try {
					decompressed = Codec.decode(data, -1855582200);
				} catch (RuntimeException e) {
					String message = "";
					message = message + (keys != null) + ",";
					message = message + group + ",";
					message = message + data.length + ",";
					int crc = PacketBuffer.computeCrc(data, 0, data.length);
					message = message + crc + ",";
					crc = PacketBuffer.computeCrc(data, 0, data.length - 2);
					message = message + crc + ",";
					message = message + this.groupCrcs[group] + ",";
					message = message + -1768554543 * this.indexCrc;
					throw client.wrapException(e, message);
				}

				if (this.discardGroups) {
					this.groupData[group] = null;
				}

				byte[][] chunks;
				int position;
				if (fileCount > 1) {
					position = decompressed.length;
					--position;
					int chunkCount = decompressed[position] & 255;
					position -= chunkCount * (4 * fileCount);
					PacketBuffer buffer = new PacketBuffer(decompressed);
					int[] fileSizes = new int[fileCount];
					buffer.offset = position * 779756201;

					int file;
					int chunk;
					int totalSize = 0;
					for (chunk = 0; chunk < chunkCount; ++chunk) {
						int chunkSize = 0;

						for (file = 0; file < fileCount; ++file) {
							chunkSize += buffer.readInt(-2016845608);
							if (chunkSize < 0 || chunkSize > position - totalSize) {
								throw new RuntimeException();
							}
							totalSize += chunkSize;
							fileSizes[file] += chunkSize;
						}
					}

					chunks = new byte[fileCount][];

					for (file = 0; file < fileCount; ++file) {
						chunks[file] = new byte[fileSizes[file]];
						fileSizes[file] = 0;
					}

					buffer.offset = 779756201 * position;
					int sourceOffset = 0;

					for (chunk = 0; chunk < chunkCount; ++chunk) {
						int chunkSize = 0;

						for (file = 0; file < fileCount; ++file) {
							chunkSize += buffer.readInt(-2042049984);
							System.arraycopy(decompressed, sourceOffset, chunks[file],
									fileSizes[file], chunkSize);
							fileSizes[file] += chunkSize;
							sourceOffset += chunkSize;
						}
					}

					for (file = 0; file < fileCount; ++file) {
						if (!this.discardFiles) {
							groupFiles[groupFileIds[file]] = BlockDecoder.wrap(chunks[file],
									false, 321328250);
						} else {
							groupFiles[groupFileIds[file]] = chunks[file];
						}
					}
				} else if (!this.discardFiles) {
					groupFiles[groupFileIds[0]] = BlockDecoder.wrap(decompressed, false, 1402460195);
				} else {
					groupFiles[groupFileIds[0]] = decompressed;
				}

				return true;
			}
		}
	}

	void onGroupOpen(int group) {
	}

	void onGroupClose(int group) {
	}

	/**
	 * Frees the unpacked files but keeps groupData, so a later read can rebuild them unless
	 * discardGroups has already dropped the packed bytes.
	 */
	public void clearFilesAt(int group) {
		for (int file = 0; file < this.files[group].length; ++file) {
			this.files[group][file] = null;
		}

	}

	void onGroupLoad(int group) {
	}

	void onGroupUnload(int group) {
	}

	/**
	 * Resolves group and file names to ids and reads the file through readFile; an unknown group
	 * name throws, wrapped, at the fileNameIndexes lookup.
	 */
	public byte[] readFileByNames(String groupName, String fileName, byte guard) {
		try {
			String lowerGroupName = groupName.toLowerCase();
			String lowerFileName = fileName.toLowerCase();
			int groupId = this.nameIndex.lookup(NameHash.hash(lowerGroupName, (short) -3512));
			return this.readFile(groupId,
					this.fileNameIndexes[groupId].lookup(NameHash.hash(lowerFileName, (short) -20846)),
					-2058346476);
		} catch (RuntimeException e) {
			throw client.wrapException(e, "ef.s(" + ')');
		}
	}

	/**
	 * Ignores its argument and returns the number of group slots, which is max group id + 1.
	 */
	public int getGroupCount(int group) {
		try {
			return this.files.length;
		} catch (RuntimeException e) {
			throw client.wrapException(e, "ef.o(" + ')');
		}
	}

	/**
	 * Unguarded form of hasFile: true if the file is unpacked or its group's packed bytes are
	 * present, possibly after one requestGroup attempt.
	 */
	public boolean isFileAvailable(int group, int file) {
		if (group >= 0 && group < this.files.length) {
			if (null != this.files[group] && file >= 0
					&& file < this.files[group].length) {
				if (null != this.files[group][file]) {
					return true;
				} else if (this.groupData[group] != null) {
					return true;
				} else {
					this.requestGroup(group, -1534107695);
					if (null != this.groupData[group]) {
						return true;
					} else {
						return false;
					}
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public boolean isFileAvailableChecked(int group, int file) {
		if (group >= 0 && group < this.files.length) {
			if (null != this.files[group] && file >= 0
					&& file < this.files[group].length) {
				if (null != this.files[group][file]) {
					return true;
				} else if (this.groupData[group] != null) {
					return true;
				} else {
					this.requestGroup(group, -438277990);
					if (null != this.groupData[group]) {
						return true;
					} else {
						return false;
					}
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public boolean isFileAvailableLoose(int group, int file) {
		if (group >= 0 && group < this.files.length) {
			if (null != this.files[group] && file >= 0
					&& file < this.files[group].length) {
				if (null != this.files[group][file]) {
					return true;
				} else if (this.groupData[group] != null) {
					return true;
				} else {
					this.requestGroup(group, -1370553536);
					return null != this.groupData[group];
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Only records the two discard flags; the arrays stay null until a loadIndex method runs, so
	 * every other method needs an index loaded first.
	 */
	FileStore(boolean discardGroups, boolean discardFiles) {
		try {
			this.discardGroups = discardGroups;
			this.discardFiles = discardFiles;
		} catch (RuntimeException e) {
			throw client.wrapException(e, "ef.<init>(" + ')');
		}
	}

	/**
	 * Name-based availability check with the same steps as hasFileByName, minus the guard.
	 */
	public boolean hasFileByNames(String groupName, String fileName) {
		String lowerGroupName = groupName.toLowerCase();
		String lowerFileName = fileName.toLowerCase();
		int group = this.nameIndex.lookup(NameHash.hash(lowerGroupName, (short) -17662));
		return this.hasFile(group,
				this.fileNameIndexes[group].lookup(NameHash.hash(lowerFileName, (short) -24008)),
				(byte) 0);
	}

	/**
	 * Another unguarded copy of the tryLoadFiles steps, with the same results.
	 */
	boolean tryLoadFilesThree(int group, int[] keys) {
		if (null == this.groupData[group]) {
			return false;
		} else {
			int fileCount = this.fileCounts[group];
			int[] groupFileIds = this.fileIds[group];
			Object[] groupFiles = this.files[group];
			boolean complete = true;

			for (int index = 0; index < fileCount; ++index) {
				if (groupFiles[groupFileIds[index]] == null) {
					complete = false;
					break;
				}
			}

			if (complete) {
				return true;
			} else {
				byte[] data;
				if (null != keys && (0 != keys[0] || 0 != keys[1]
						|| keys[2] != 0 || keys[3] != 0)) {
					data = BuildStage.toByteArray(
							this.groupData[group], true, -1890563206);
					PacketBuffer decryptBuffer = new PacketBuffer(data);
					decryptBuffer.xteaDecrypt(keys, 5, decryptBuffer.buffer.length, 624485755);
				} else {
					data = BuildStage.toByteArray(
							this.groupData[group], false, -1905103596);
				}

				byte[] decompressed;
				try {
					decompressed = Codec.decode(data, -2045832823);
				} catch (RuntimeException e) {
					String message = "";
					message = message + (keys != null) + ",";
					message = message + group + ",";
					message = message + data.length + ",";
					int crc = PacketBuffer.computeCrc(data, 0, data.length);
					message = message + crc + ",";
					crc = PacketBuffer.computeCrc(data, 0, data.length - 2);
					message = message + crc + ",";
					message = message + this.groupCrcs[group] + ",";
					message = message + -1768554543 * this.indexCrc;
					throw client.wrapException(e, message);
				}

				if (this.discardGroups) {
					this.groupData[group] = null;
				}

				byte[][] chunks;
				int position;
				if (fileCount > 1) {
					position = decompressed.length;
					--position;
					int chunkCount = decompressed[position] & 255;
					position -= chunkCount * (4 * fileCount);
					PacketBuffer buffer = new PacketBuffer(decompressed);
					int[] fileSizes = new int[fileCount];
					buffer.offset = position * 779756201;

					int file;
					int chunk;
					int totalSize = 0;
					for (chunk = 0; chunk < chunkCount; ++chunk) {
						int chunkSize = 0;

						for (file = 0; file < fileCount; ++file) {
							chunkSize += buffer.readInt(-2024025453);
							if (chunkSize < 0 || chunkSize > position - totalSize) {
								throw new RuntimeException();
							}
							totalSize += chunkSize;
							fileSizes[file] += chunkSize;
						}
					}

					chunks = new byte[fileCount][];

					for (file = 0; file < fileCount; ++file) {
						chunks[file] = new byte[fileSizes[file]];
						fileSizes[file] = 0;
					}

					buffer.offset = 779756201 * position;
					int sourceOffset = 0;

					for (chunk = 0; chunk < chunkCount; ++chunk) {
						int chunkSize = 0;

						for (file = 0; file < fileCount; ++file) {
							chunkSize += buffer.readInt(-2078229379);
							System.arraycopy(decompressed, sourceOffset, chunks[file],
									fileSizes[file], chunkSize);
							fileSizes[file] += chunkSize;
							sourceOffset += chunkSize;
						}
					}

					for (file = 0; file < fileCount; ++file) {
						if (!this.discardFiles) {
							groupFiles[groupFileIds[file]] = BlockDecoder.wrap(chunks[file],
									false, -651775006);
						} else {
							groupFiles[groupFileIds[file]] = chunks[file];
						}
					}
				} else if (!this.discardFiles) {
					groupFiles[groupFileIds[0]] = BlockDecoder.wrap(decompressed, false, -291504133);
				} else {
					groupFiles[groupFileIds[0]] = decompressed;
				}

				return true;
			}
		}
	}

	/**
	 * Same walk as allGroupsLoaded: every missing listed group gets one requestGroup call, and the
	 * result is false if any is still missing.
	 */
	public boolean allGroupsReady() {
		boolean loaded = true;

		for (int index = 0; index < this.groupIds.length; ++index) {
			int groupId = this.groupIds[index];
			if (null == this.groupData[groupId]) {
				this.requestGroup(groupId, -1986350692);
				if (null == this.groupData[groupId]) {
					loaded = false;
				}
			}
		}

		return loaded;
	}

	/**
	 * Clears all unpacked file slots of one group; a group id with no slot array throws
	 * NullPointerException.
	 */
	public void clearFiles(int group) {
		for (int file = 0; file < this.files[group].length; ++file) {
			this.files[group][file] = null;
		}

	}

	/**
	 * True if the group's packed bytes are present, after at most one requestGroup call; the id is
	 * not range-checked.
	 */
	public boolean isGroupReady(int group) {
		if (this.groupData[group] != null) {
			return true;
		} else {
			this.requestGroup(group, -903334620);
			if (null != this.groupData[group]) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Single-index read through readFile, using the same rule as readSingleFile.
	 */
	public byte[] readFileFallback(int group) {
		if (1 == this.files.length) {
			return this.readFile(0, group, -2109620215);
		} else if (this.files[group].length == 1) {
			return this.readFile(group, 0, -2127949040);
		} else {
			throw new RuntimeException();
		}
	}

	public byte[] readFileAltTwo(int group) {
		if (1 == this.files.length) {
			return this.readFile(0, group, -2054533988);
		} else if (this.files[group].length == 1) {
			return this.readFile(group, 0, -2080720945);
		} else {
			throw new RuntimeException();
		}
	}

	void onGroupReset(int group) {
	}

	/**
	 * Unguarded readFileRaw: keyless, returns null on bad ids or a group that cannot be unpacked,
	 * and never clears the slot.
	 */
	public byte[] readFileChecked(int group, int file) {
		if (group >= 0 && group < this.files.length) {
			if (this.files[group] != null && file >= 0
					&& file < this.files[group].length) {
				if (this.files[group][file] == null) {
					if (!this.loadGroupFiles(group, null,
							(byte) 106)) {
						this.requestGroup(group, -227031528);
						if (!this.loadGroupFiles(group, null,
								(byte) 44)) {
							return null;
						}
					}
				}

				return BuildStage.toByteArray(
						this.files[group][file], false, 1576296557);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * File-name lookup with no exception wrapping; a negative or unknown group id throws directly.
	 */
	public int getFileIdByNameIn(int group, String fileName) {
		String lowerFileName = fileName.toLowerCase();
		return this.fileNameIndexes[group]
				.lookup(NameHash.hash(lowerFileName, (short) -6003));
	}

	/**
	 * Single-index read through readFileRaw.
	 */
	public byte[] readFileOther(int group) {
		if (this.files.length == 1) {
			return this.readFileRaw(0, group, -689689619);
		} else if (1 == this.files[group].length) {
			return this.readFileRaw(group, 0, -1168371518);
		} else {
			throw new RuntimeException();
		}
	}

	/**
	 * Has an empty body in this class; the name-based prefetch methods call it only after a
	 * successful lookup.
	 */
	void requestGroupFile(int group, int guard) {
		try {

		} catch (RuntimeException e) {
			throw client.wrapException(e, "ef.p(" + ')');
		}
	}

	void onGroupPrepare(int group) {
	}

	void onGroupFinish(int group) {
	}

	/**
	 * Clears every unpacked file in the store. A guard of 2 or more returns before anything is
	 * cleared if at least one group slot exists.
	 */
	public void clearAll(byte guard) {
		try {
			for (int group = 0; group < this.files.length; ++group) {
				if (guard >= 2) {
					return;
				}

				// Group ids that the index never listed have no slot array and are skipped.
				if (this.files[group] != null) {
					for (int file = 0; file < this.files[group].length; ++file) {
						if (guard >= 2) {
							throw new IllegalStateException();
						}

						this.files[group][file] = null;
					}
				}
			}

		} catch (RuntimeException e) {
			throw client.wrapException(e, "ef.k(" + ')');
		}
	}

	/**
	 * Returns the live file id array of the group, as getFileIds does.
	 */
	public int[] getFileIdsFor(int group) {
		return this.fileIds[group];
	}

	public int[] getFileIdsAt(int group) {
		return this.fileIds[group];
	}

	/**
	 * Slot count (max file id + 1), not the number of listed files.
	 */
	public int getFileCountFor(int group) {
		return this.files[group].length;
	}

	public int getFileCountAt(int group) {
		return this.files[group].length;
	}

	public int getFileCountIn(int group) {
		return this.files[group].length;
	}

	public int getFileCountOf(int group) {
		return this.files[group].length;
	}

	/**
	 * Number of group slots, which is max group id + 1, not the number of listed groups.
	 */
	public int getGroupTotal() {
		return this.files.length;
	}

	public int getGroupSize() {
		return this.files.length;
	}

	/**
	 * Keyless readFileData call; it clears the slot after reading when discardFiles is set.
	 */
	public byte[] readFileNoCheck(int group, int file) {
		return this.readFileData(group, file, null, -1230858578);
	}

	/**
	 * Same check as isGroupReady, returning the re-check directly.
	 */
	public boolean isGroupReadyFast(int group) {
		if (this.groupData[group] != null) {
			return true;
		} else {
			this.requestGroup(group, -268211324);
			return null != this.groupData[group];
		}
	}

	public void clearFilesAtAlt(int group) {
		for (int file = 0; file < this.files[group].length; ++file) {
			this.files[group][file] = null;
		}

	}

	public void resetFiles(int group) {
		for (int file = 0; file < this.files[group].length; ++file) {
			this.files[group][file] = null;
		}

	}

	public int[] getFileIdsList(int group) {
		return this.fileIds[group];
	}

	/**
	 * Clears every unpacked file without a guard; packed group bytes are kept.
	 */
	public void clearAllFiles() {
		for (int group = 0; group < this.files.length; ++group) {
			if (this.files[group] != null) {
				for (int file = 0; file < this.files[group].length; ++file) {
					this.files[group][file] = null;
				}
			}
		}

	}

	/**
	 * Same index parse as loadIndex without guard checks.
	 */
	void loadIndex3(byte[] data) {
		this.indexCrc = PacketBuffer
				.computeCrc(data, 0, data.length) * 934066481;
		PacketBuffer buffer = new PacketBuffer(Codec.decode(data, -1905006569));
		int format = buffer.readUnsignedByte(-1716897381);
		if (format >= 5 && format <= 7) {
			if (format >= 6) {
				buffer.readInt(-1961963216);
			}

			int flags = buffer.readUnsignedByte(-1716897381);
			int lastGroupId;
			if (format >= 7) {
				this.groupCount = 308416995 * buffer.readBigSmartOrInt((byte) 0);
			} else {
				this.groupCount = 308416995
						* buffer.readUnsignedShort((byte) 83);
			}

			lastGroupId = 0;
			int maxGroupId = -1;
			this.groupIds = new int[this.groupCount * -300303413];
			int index;
			if (format >= 7) {
				for (index = 0; index < this.groupCount * -300303413; ++index) {
					this.groupIds[index] = lastGroupId += buffer
							.readBigSmartOrInt((byte) 0);
					if (this.groupIds[index] > maxGroupId) {
						maxGroupId = this.groupIds[index];
					}
				}
			} else {
				for (index = 0; index < this.groupCount * -300303413; ++index) {
					this.groupIds[index] = lastGroupId += buffer
							.readUnsignedShort((byte) 31);
					if (this.groupIds[index] > maxGroupId) {
						maxGroupId = this.groupIds[index];
					}
				}
			}

			this.groupCrcs = new int[1 + maxGroupId];
			this.groupVersions = new int[maxGroupId + 1];
			this.fileCounts = new int[maxGroupId + 1];
			this.fileIds = new int[maxGroupId + 1][];
			this.groupData = new Object[maxGroupId + 1];
			this.files = new Object[1 + maxGroupId][];
			if (flags != 0) {
				this.nameHashes = new int[maxGroupId + 1];

				for (index = 0; index < this.groupCount * -300303413; ++index) {
					this.nameHashes[this.groupIds[index]] = buffer
							.readInt(-2040403870);
				}

				this.nameIndex = new HashIndex(this.nameHashes);
			}

			for (index = 0; index < this.groupCount
					* -300303413; ++index) {
				this.groupCrcs[this.groupIds[index]] = buffer
						.readInt(-2086195392);
			}

			for (index = 0; index < this.groupCount
					* -300303413; ++index) {
				this.groupVersions[this.groupIds[index]] = buffer
						.readInt(-2108133579);
			}

			for (index = 0; index < this.groupCount
					* -300303413; ++index) {
				this.fileCounts[this.groupIds[index]] = buffer
						.readUnsignedShort((byte) 60);
			}

			if (format >= 7) {
				for (index = 0; index < this.groupCount
						* -300303413; ++index) {
					int groupId = this.groupIds[index];
					int fileCount = this.fileCounts[groupId];
					int lastFileId = 0;
					int maxFileId = -1;
					this.fileIds[groupId] = new int[fileCount];

					for (int fileIndex = 0; fileIndex < fileCount; ++fileIndex) {
						int fileId = this.fileIds[groupId][fileIndex] = lastFileId += buffer
								.readBigSmartOrInt((byte) 0);
						if (fileId > maxFileId) {
							maxFileId = lastFileId;
						}
					}

					this.files[groupId] = new Object[1 + maxFileId];
				}
			} else {
				for (index = 0; index < -300303413
						* this.groupCount; ++index) {
					int groupId = this.groupIds[index];
					int fileCount = this.fileCounts[groupId];
					int lastFileId = 0;
					int maxFileId = -1;
					this.fileIds[groupId] = new int[fileCount];

					for (int fileIndex = 0; fileIndex < fileCount; ++fileIndex) {
						int fileId = this.fileIds[groupId][fileIndex] = lastFileId += buffer
								.readUnsignedShort((byte) 50);
						if (fileId > maxFileId) {
							maxFileId = lastFileId;
						}
					}

					this.files[groupId] = new Object[1 + maxFileId];
				}
			}

			if (0 != flags) {
				this.fileNameHashes = new int[maxGroupId + 1][];
				this.fileNameIndexes = new HashIndex[maxGroupId + 1];

				for (index = 0; index < -300303413
						* this.groupCount; ++index) {
					int groupId = this.groupIds[index];
					int fileCount = this.fileCounts[groupId];
					this.fileNameHashes[groupId] = new int[this.files[groupId].length];

					for (int fileIndex = 0; fileIndex < fileCount; ++fileIndex) {
						this.fileNameHashes[groupId][this.fileIds[groupId][fileIndex]] = buffer
								.readInt(-1969061101);
					}

					this.fileNameIndexes[groupId] = new HashIndex(
							this.fileNameHashes[groupId]);
				}
			}

		} else {
			throw new RuntimeException("");
		}
	}

	public void clearGroupFiles(int group) {
		for (int file = 0; file < this.files[group].length; ++file) {
			this.files[group][file] = null;
		}

	}

	/**
	 * Same index parse as loadIndex without guard checks; replaces all per-group arrays.
	 */
	void loadIndex2(byte[] data) {
		this.indexCrc = PacketBuffer
				.computeCrc(data, 0, data.length) * 934066481;
		PacketBuffer buffer = new PacketBuffer(Codec.decode(data, 1235650134));
		int format = buffer.readUnsignedByte(-1716897381);
		if (format >= 5 && format <= 7) {
			if (format >= 6) {
				buffer.readInt(-2077458242);
			}

			int flags = buffer.readUnsignedByte(-1716897381);
			int lastGroupId;
			if (format >= 7) {
				this.groupCount = 308416995 * buffer.readBigSmartOrInt((byte) 0);
			} else {
				this.groupCount = 308416995
						* buffer.readUnsignedShort((byte) 28);
			}

			lastGroupId = 0;
			int maxGroupId = -1;
			this.groupIds = new int[this.groupCount * -300303413];
			int index;
			if (format >= 7) {
				for (index = 0; index < this.groupCount * -300303413; ++index) {
					this.groupIds[index] = lastGroupId += buffer
							.readBigSmartOrInt((byte) 0);
					if (this.groupIds[index] > maxGroupId) {
						maxGroupId = this.groupIds[index];
					}
				}
			} else {
				for (index = 0; index < this.groupCount * -300303413; ++index) {
					this.groupIds[index] = lastGroupId += buffer
							.readUnsignedShort((byte) 35);
					if (this.groupIds[index] > maxGroupId) {
						maxGroupId = this.groupIds[index];
					}
				}
			}

			this.groupCrcs = new int[1 + maxGroupId];
			this.groupVersions = new int[maxGroupId + 1];
			this.fileCounts = new int[maxGroupId + 1];
			this.fileIds = new int[maxGroupId + 1][];
			this.groupData = new Object[maxGroupId + 1];
			this.files = new Object[1 + maxGroupId][];
			if (flags != 0) {
				this.nameHashes = new int[1 + maxGroupId];

				for (index = 0; index < this.groupCount * -300303413; ++index) {
					this.nameHashes[this.groupIds[index]] = buffer
							.readInt(-1975399537);
				}

				this.nameIndex = new HashIndex(this.nameHashes);
			}

			for (index = 0; index < this.groupCount
					* -300303413; ++index) {
				this.groupCrcs[this.groupIds[index]] = buffer
						.readInt(-1985790004);
			}

			for (index = 0; index < this.groupCount
					* -300303413; ++index) {
				this.groupVersions[this.groupIds[index]] = buffer
						.readInt(-2122849093);
			}

			for (index = 0; index < this.groupCount
					* -300303413; ++index) {
				this.fileCounts[this.groupIds[index]] = buffer
						.readUnsignedShort((byte) 37);
			}

			if (format >= 7) {
				for (index = 0; index < this.groupCount
						* -300303413; ++index) {
					int groupId = this.groupIds[index];
					int fileCount = this.fileCounts[groupId];
					int lastFileId = 0;
					int maxFileId = -1;
					this.fileIds[groupId] = new int[fileCount];

					for (int fileIndex = 0; fileIndex < fileCount; ++fileIndex) {
						int fileId = this.fileIds[groupId][fileIndex] = lastFileId += buffer
								.readBigSmartOrInt((byte) 0);
						if (fileId > maxFileId) {
							maxFileId = lastFileId;
						}
					}

					this.files[groupId] = new Object[1 + maxFileId];
				}
			} else {
				for (index = 0; index < -300303413
						* this.groupCount; ++index) {
					int groupId = this.groupIds[index];
					int fileCount = this.fileCounts[groupId];
					int lastFileId = 0;
					int maxFileId = -1;
					this.fileIds[groupId] = new int[fileCount];

					for (int fileIndex = 0; fileIndex < fileCount; ++fileIndex) {
						int fileId = this.fileIds[groupId][fileIndex] = lastFileId += buffer
								.readUnsignedShort((byte) 52);
						if (fileId > maxFileId) {
							maxFileId = lastFileId;
						}
					}

					this.files[groupId] = new Object[1 + maxFileId];
				}
			}

			if (0 != flags) {
				this.fileNameHashes = new int[maxGroupId + 1][];
				this.fileNameIndexes = new HashIndex[maxGroupId + 1];

				for (index = 0; index < -300303413
						* this.groupCount; ++index) {
					int groupId = this.groupIds[index];
					int fileCount = this.fileCounts[groupId];
					this.fileNameHashes[groupId] = new int[this.files[groupId].length];

					for (int fileIndex = 0; fileIndex < fileCount; ++fileIndex) {
						this.fileNameHashes[groupId][this.fileIds[groupId][fileIndex]] = buffer
								.readInt(-2131913761);
					}

					this.fileNameIndexes[groupId] = new HashIndex(
							this.fileNameHashes[groupId]);
				}
			}

		} else {
			throw new RuntimeException("");
		}
	}

	/**
	 * Returns nameIndex's result for the lower-cased name; the prefetch methods treat a negative
	 * result as no match.
	 */
	public int getGroupIdByName(String name) {
		String lowerName = name.toLowerCase();
		return this.nameIndex.lookup(NameHash.hash(lowerName, (short) -8460));
	}

	public int getGroupIdOf(String name) {
		String lowerName = name.toLowerCase();
		return this.nameIndex.lookup(NameHash.hash(lowerName, (short) -15846));
	}

	public int getGroupIdFor(String name) {
		String lowerName = name.toLowerCase();
		return this.nameIndex.lookup(NameHash.hash(lowerName, (short) 2256));
	}

	public boolean isGroupLoadedFast(int group) {
		if (this.groupData[group] != null) {
			return true;
		} else {
			this.requestGroup(group, -183065682);
			return null != this.groupData[group];
		}
	}

	public int getFileIdIn(int group, String fileName) {
		String lowerFileName = fileName.toLowerCase();
		return this.fileNameIndexes[group]
				.lookup(NameHash.hash(lowerFileName, (short) -31167));
	}

	public int getFileIdOf(int group, String fileName) {
		String lowerFileName = fileName.toLowerCase();
		return this.fileNameIndexes[group]
				.lookup(NameHash.hash(lowerFileName, (short) -27925));
	}

	/**
	 * Same steps as readFileChecked: keyless, never clears the slot, null on bad ids or a group
	 * that cannot be unpacked.
	 */
	public byte[] readFileSafe(int group, int file) {
		if (group >= 0 && group < this.files.length) {
			if (this.files[group] != null && file >= 0
					&& file < this.files[group].length) {
				if (this.files[group][file] == null) {
					if (!this.loadGroupFiles(group, null,
							(byte) 56)) {
						this.requestGroup(group, -157678023);
						if (!this.loadGroupFiles(group, null,
								(byte) 12)) {
							return null;
						}
					}
				}

				return BuildStage.toByteArray(
						this.files[group][file], false, 1636433991);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Name-pair read through readFile; it needs both name indexes and a group name that exists.
	 */
	public byte[] readFileByNamePair(String groupName, String fileName) {
		String lowerGroupName = groupName.toLowerCase();
		String lowerFileName = fileName.toLowerCase();
		int groupId = this.nameIndex.lookup(NameHash.hash(lowerGroupName, (short) -31509));
		return this.readFile(groupId,
				this.fileNameIndexes[groupId].lookup(NameHash.hash(lowerFileName, (short) -21684)),
				-2109164673);
	}

	public byte[] readFileByNameAlt(String groupName, String fileName) {
		String lowerGroupName = groupName.toLowerCase();
		String lowerFileName = fileName.toLowerCase();
		int groupId = this.nameIndex.lookup(NameHash.hash(lowerGroupName, (short) -8994));
		return this.readFile(groupId,
				this.fileNameIndexes[groupId].lookup(NameHash.hash(lowerFileName, (short) -28037)),
				-2139791068);
	}

	public byte[] readFileByNameX(String groupName, String fileName) {
		String lowerGroupName = groupName.toLowerCase();
		String lowerFileName = fileName.toLowerCase();
		int groupId = this.nameIndex.lookup(NameHash.hash(lowerGroupName, (short) -27521));
		return this.readFile(groupId,
				this.fileNameIndexes[groupId].lookup(NameHash.hash(lowerFileName, (short) -10118)),
				-2103167791);
	}

	public boolean hasFileByNameA(String groupName, String fileName) {
		String lowerGroupName = groupName.toLowerCase();
		String lowerFileName = fileName.toLowerCase();
		int groupId = this.nameIndex.lookup(NameHash.hash(lowerGroupName, (short) -9446));
		return this.hasFile(groupId,
				this.fileNameIndexes[groupId].lookup(NameHash.hash(lowerFileName, (short) -18502)),
				(byte) 0);
	}

	public boolean hasFileByNameB(String groupName, String fileName) {
		String lowerGroupName = groupName.toLowerCase();
		String lowerFileName = fileName.toLowerCase();
		int group = this.nameIndex.lookup(NameHash.hash(lowerGroupName, (short) -11820));
		return this.hasFile(group,
				this.fileNameIndexes[group].lookup(NameHash.hash(lowerFileName, (short) 650)),
				(byte) 0);
	}

	/**
	 * Group-name lookup with wrapped exceptions; it fails if the index carried no names.
	 */
	public int getGroupIdByNameStr(String name, byte guard) {
		try {
			String lowerName = name.toLowerCase();
			return this.nameIndex.lookup(NameHash.hash(lowerName, (short) -9869));
		} catch (RuntimeException e) {
			throw client.wrapException(e, "ef.g(" + ')');
		}
	}

	/**
	 * Guarded form of allGroupsLoaded: guard must be greater than 1, though an index with no
	 * groups returns true without checking it.
	 */
	public boolean allGroupsLoadedChecked(byte guard) {
		try {
			boolean loaded = true;

			for (int index = 0; index < this.groupIds.length; ++index) {
				if (guard <= 1) {
					throw new IllegalStateException();
				}

				int groupId = this.groupIds[index];
				if (null == this.groupData[groupId]) {
					if (guard <= 1) {
						throw new IllegalStateException();
					}

					this.requestGroup(groupId, -637954434);
					if (null == this.groupData[groupId]) {
						if (guard <= 1) {
							throw new IllegalStateException();
						}

						loaded = false;
					}
				}
			}

			return loaded;
		} catch (RuntimeException e) {
			throw client.wrapException(e, "ef.u(" + ')');
		}
	}

	/**
	 * Requests the named group only when the lookup returns a non-negative id.
	 */
	public void prefetchGroupNamed(String name) {
		String lowerName = name.toLowerCase();
		int groupId = this.nameIndex.lookup(NameHash.hash(lowerName, (short) -9899));
		if (groupId >= 0) {
			this.requestGroupFile(groupId, 655636316);
		}
	}

	public byte[] readFileByNamesAlt(String groupName, String fileName) {
		String lowerGroupName = groupName.toLowerCase();
		String lowerFileName = fileName.toLowerCase();
		int groupId = this.nameIndex.lookup(NameHash.hash(lowerGroupName, (short) -4688));
		return this.readFile(groupId,
				this.fileNameIndexes[groupId].lookup(NameHash.hash(lowerFileName, (short) -6051)),
				-2125677610);
	}

	public void prefetchNamedGroup(String name) {
		String lowerName = name.toLowerCase();
		int groupId = this.nameIndex.lookup(NameHash.hash(lowerName, (short) -9735));
		if (groupId >= 0) {
			this.requestGroupFile(groupId, 577527037);
		}
	}

	/**
	 * Unpacks one container. It reads a compression byte and a length. Type 0 copies that many
	 * following bytes. Any other type reads a second, decompressed length and inflates into a new
	 * array of that size. Any length check that fails throws RuntimeException.
	 */
	static final byte[] decompressGroup(byte[] data) {
		// header: compression type byte followed by the stored length
		PacketBuffer buffer = new PacketBuffer(data);
		int compression = buffer.readUnsignedByte(-1716897381);
		int length = buffer.readInt(-2041114764);
		// A length must be non-negative and, when sizeLimit is non-zero, no larger than the scaled
		// limit.
		if (length >= 0 && (0 == -61123741
				* sizeLimit || length <= -61123741 * sizeLimit)) {
			byte[] output;
			// Type 0 returns the stored bytes unchanged.
			if (compression == ENCODING_RAW) {
				output = new byte[length];
				buffer.readBytes(output, 0, output.length, -1168137287);
				return output;
			} else {
				// A compressed container carries the output size next, so the result array can be
				// allocated before decompression.
				int decompressedLength = buffer.readInt(-1986539117);
				if (decompressedLength >= 0 && (-61123741 * sizeLimit == 0
						|| decompressedLength <= -61123741 * sizeLimit)) {
					output = new byte[decompressedLength];
					// Type 1 goes to BufferDecompressor over the whole input array with the stored
					// length; every other type is read from the current buffer position by the
					// shared StreamDecompressor.
					if (compression == 1) {
						BufferDecompressor.decompress(output, decompressedLength, data, length, 9);
					} else {
						decompressor.decompress(buffer, output, -1466786601);
					}

					return output;
				} else {
					throw new RuntimeException();
				}
			}
		} else {
			throw new RuntimeException();
		}
	}

	/**
	 * Same steps and checks as decompressGroup.
	 */
	static final byte[] decompressGroupB(byte[] data) {
		PacketBuffer buffer = new PacketBuffer(data);
		int compression = buffer.readUnsignedByte(-1716897381);
		int length = buffer.readInt(-1961002889);
		if (length >= 0 && (0 == -61123741
				* sizeLimit || length <= -61123741 * sizeLimit)) {
			byte[] output;
			if (compression == ENCODING_RAW) {
				output = new byte[length];
				buffer.readBytes(output, 0, output.length, -1522292812);
				return output;
			} else {
				int decompressedLength = buffer.readInt(-2121566971);
				if (decompressedLength >= 0 && (-61123741 * sizeLimit == 0
						|| decompressedLength <= -61123741 * sizeLimit)) {
					output = new byte[decompressedLength];
					if (compression == 1) {
						BufferDecompressor.decompress(output, decompressedLength, data, length, 9);
					} else {
						decompressor.decompress(buffer, output, -1666330972);
					}

					return output;
				} else {
					throw new RuntimeException();
				}
			}
		} else {
			throw new RuntimeException();
		}
	}

	/**
	 * Same steps and checks as decompressGroup.
	 */
	static final byte[] decompressGroupC(byte[] data) {
		PacketBuffer buffer = new PacketBuffer(data);
		int compression = buffer.readUnsignedByte(-1716897381);
		int length = buffer.readInt(-2048631317);
		if (length >= 0 && (0 == -61123741
				* sizeLimit || length <= -61123741 * sizeLimit)) {
			byte[] output;
			if (compression == ENCODING_RAW) {
				output = new byte[length];
				buffer.readBytes(output, 0, output.length, -842599939);
				return output;
			} else {
				int decompressedLength = buffer.readInt(-2137555138);
				if (decompressedLength >= 0 && (-61123741 * sizeLimit == 0
						|| decompressedLength <= -61123741 * sizeLimit)) {
					output = new byte[decompressedLength];
					if (compression == 1) {
						BufferDecompressor.decompress(output, decompressedLength, data, length, 9);
					} else {
						decompressor.decompress(buffer, output, 2037167953);
					}

					return output;
				} else {
					throw new RuntimeException();
				}
			}
		} else {
			throw new RuntimeException();
		}
	}
}
