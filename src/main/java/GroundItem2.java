/*
 * Represents an item lying on the ground, identified by its id and amount, whose models are built
 * from a definition looked up by that id. The class also holds static routines used elsewhere in
 * the client. One downloads a list of entries, decodes it into ItemTable.entries and sorts it with
 * a multi-key quicksort. Another caches item definitions read from an archive, and another queues
 * blocks for a background RequestQueue worker. The last two draw a rotated minimap marker and send
 * a player-targeted menu action.
 */
import java.net.URL;

import org.osbot.accessor.XGroundItem;

public final class GroundItem2 extends Animable implements XGroundItem {
	int               id;
	int               amount;
	static ResourceEntry resourceEntry;
	static int[]      intTable;
	public static final int VALUE_169 = 169;
	static final int  VALUE_23 = 23;
	static final int  VALUE_32 = 32;
	public static final int VALUE_37 = 37;
	static final int  VALUE_2 = 2;
	static final int  VALUE_3 = 3;
	public static final int VALUE_217 = 217;

	public int getId() {
return id * 1958746787;
}
	public int getAmount() {
return amount * -863047449;
}
	@Override
	protected final Model3 getModel(int guard) {
		try {
			SpriteDefinition definition = ConfigLoader.get(this.id * 1958746787, 724146466);
			return definition.buildModel(amount * -863047449, 1032220224);
		} catch (RuntimeException e) {
			throw client.wrapException(e, "y.p(" + ')');
		}
	}

	@Override
	protected final Model3 getModelPrimary() {
		SpriteDefinition definition = ConfigLoader.get(this.id * 1958746787, 1656137502);
		return definition.buildModel(amount * -863047449, 1032220224);
	}

	@Override
	protected final Model3 getModelSecondary() {
		SpriteDefinition definition = ConfigLoader.get(this.id * 1958746787, -1061929257);
		return definition.buildModel(amount * -863047449, 1032220224);
	}

	@Override
	protected final Model3 getModelTertiary() {
		SpriteDefinition definition = ConfigLoader.get(this.id * 1958746787, -108694754);
		return definition.buildModel(amount * -863047449, 1032220224);
	}

	GroundItem2() {
		
	}

	// Starts the download on the first call; once the data has arrived, decodes and sorts the entries.
	static void loadDefinitions(int guard) {
		try {
			try {
				if (null == ArrayUtil.worldListDownload) {
					if (guard == 1122343613) {
						throw new IllegalStateException();
					}
					ArrayUtil.worldListDownload = new ProgressCalc(Engine.executor, new URL(ClientConfig.worldListUrl));
				} else {
					byte[] data = ArrayUtil.worldListDownload.poll((byte) 1);
					if (null != data) {
						if (guard == 1122343613) {
							throw new IllegalStateException();
						}
						PacketBuffer buffer = new PacketBuffer(data);
						TextCodec.entryCount = buffer.readUnsignedShort((byte) 73) * 1053601581;
						ItemTable.entries = new ItemEntry[TextCodec.entryCount * -1383171931];
						for (int index = 0; index < -1383171931 * TextCodec.entryCount; ++index) {
							if (guard == 1122343613) {
								return;
							}
							ItemEntry entry = ItemTable.entries[index] = new ItemEntry();
							int flags = buffer.readUnsignedShort((byte) 25);
							entry.id = 1609369831 * (flags & 0x7FFF);
							boolean hidden;
							if (0 != (flags & 0x8000)) {
								if (guard == 1122343613) {
									throw new IllegalStateException();
								}
								hidden = true;
							} else {
								hidden = false;
							}

							entry.hidden = hidden;
							entry.name = buffer.readNullTerminatedString(192204310);
							entry.examine = buffer.readNullTerminatedString(192204310);
							entry.width = buffer.readUnsignedByte(-1716897381) * -1424965423;
							entry.height = buffer.readShort(-1499992457) * -1510538369;
							entry.order = -1842473767 * index;
						}

						// Sorts the whole array in place with the key types and directions held in
						// TextCodec. Both arrays must have at least four entries, because sort
						// reads indices 0 to 3.
						sort(ItemTable.entries, 0, ItemTable.entries.length - 1, TextCodec.keyTypes, TextCodec.keyDirs,
								858993459);
						TextCodec.loaded = true;
						// Clearing the download after a full load means a later call will fetch and
						// rebuild the table again.
						ArrayUtil.worldListDownload = null;
					}
				}
			} catch (Exception e) {
				// A failed download or a parse error is printed and the download cleared, so the
				// next call starts a fresh download instead of polling a broken one.
				e.printStackTrace();
				ArrayUtil.worldListDownload = null;
			}
		} catch (RuntimeException e) {
			throw client.wrapException(e, "y.m(" + ')');
		}
	}

	// Quicksort over up to four keys; a key direction of 1 sorts ascending, 0 descending.
	static void sort(ItemEntry[] entries, int low, int high, int[] keyTypes, int[] keyDirs, int guard) {
		// Hoare partition around the middle element, which is first swapped to low. right moves
		// down while its entry belongs after the pivot, and left moves up while its entry belongs
		// before it; then the two are swapped. The halves low..right and right+1..high are sorted
		// recursively.
		try {
			if (low < high) {
				if (guard != 858993459) {
					throw new IllegalStateException();
				}
				int left = low - 1;
				int right = high + 1;
				int index = (low + high) / 2;
				ItemEntry pivot = entries[index];
				entries[index] = entries[low];
				entries[low] = pivot;
				while (left < right) {
					if (guard != 858993459) {
						throw new IllegalStateException();
					}
					boolean scanning = true;

					do {
						--right;

						// Compares on up to four keys in turn: type 2 is order, 1 is height, 3 is
						// hidden (as 0 or 1), and anything else is id. A tie moves on to the next
						// key, and a tie on all four stops the scan.
						for (index = 0; index < 4; ++index) {
							int rightValue;
							int pivotValue;
							if (keyTypes[index] == 2) {
								if (guard != 858993459) {
									throw new IllegalStateException();
								}

								rightValue = entries[right].order * -2034160791;
								pivotValue = pivot.order * -2034160791;
							} else if (1 == keyTypes[index]) {
								if (guard != 858993459) {
									throw new IllegalStateException();
								}

								rightValue = entries[right].height * 505199743;
								pivotValue = pivot.height * 505199743;
								// With direction 1, a height of -1 is treated as 2001, so those
								// entries land after real heights. For example, heights 5, -1, 3
								// sort as 3, 5, -1.
								if (-1 == rightValue) {
									if (guard != 858993459) {
										throw new IllegalStateException();
									}

									if (1 == keyDirs[index]) {
										if (guard != 858993459) {
											throw new IllegalStateException();
										}

										rightValue = 2001;
									}
								}

								if (-1 == pivotValue) {
									if (guard != 858993459) {
										throw new IllegalStateException();
									}

									if (1 == keyDirs[index]) {
										if (guard != 858993459) {
											throw new IllegalStateException();
										}

										pivotValue = 2001;
									}
								}
							} else if (3 == keyTypes[index]) {
								rightValue = entries[right].hidden ? 1 : 0;
								if (pivot.hidden) {
									if (guard != 858993459) {
										throw new IllegalStateException();
									}

									pivotValue = 1;
								} else {
									pivotValue = 0;
								}
							} else {
								rightValue = -726168873 * entries[right].id;
								pivotValue = -726168873 * pivot.id;
							}

							if (rightValue == pivotValue) {
								if (guard != 858993459) {
									throw new IllegalStateException();
								}

								if (3 == index) {
									if (guard != 858993459) {
										return;
									}

									scanning = false;
								}
							} else {
								// Breaking out of the key loop while scanning is still true keeps
								// right moving. For example, sorting by id with direction 1 and
								// pivot id 10, an entry with id 12 is passed over. Any other
								// unequal result ends the scan.
								if (1 == keyDirs[index]) {
									if (guard != 858993459) {
										return;
									}

									if (rightValue > pivotValue) {
										if (guard != 858993459) {
											return;
										}
										break;
									}
								}

								if (0 == keyDirs[index] && rightValue < pivotValue) {
									if (guard != 858993459) {
										throw new IllegalStateException();
									}
								} else {
									scanning = false;
								}
								break;
							}
						}
					} while (scanning);

					if (guard != 858993459) {
						return;
					}

					scanning = true;

					do {
						++left;

						for (index = 0; index < 4; ++index) {
							if (guard != 858993459) {
								throw new IllegalStateException();
							}

							int leftValue;
							int pivotValue;
							if (keyTypes[index] == 2) {
								if (guard != 858993459) {
									throw new IllegalStateException();
								}

								leftValue = entries[left].order * -2034160791;
								pivotValue = -2034160791 * pivot.order;
							} else if (1 == keyTypes[index]) {
								leftValue = entries[left].height * 505199743;
								pivotValue = 505199743 * pivot.height;
								if (leftValue == -1) {
									if (guard != 858993459) {
										throw new IllegalStateException();
									}

									if (1 == keyDirs[index]) {
										if (guard != 858993459) {
											return;
										}

										leftValue = 2001;
									}
								}

								if (pivotValue == -1) {
									if (guard != 858993459) {
										throw new IllegalStateException();
									}

									if (keyDirs[index] == 1) {
										if (guard != 858993459) {
											return;
										}

										pivotValue = 2001;
									}
								}
							} else if (keyTypes[index] == 3) {
								if (guard != 858993459) {
									throw new IllegalStateException();
								}

								leftValue = entries[left].hidden ? 1 : 0;
								if (pivot.hidden) {
									if (guard != 858993459) {
										throw new IllegalStateException();
									}

									pivotValue = 1;
								} else {
									pivotValue = 0;
								}
							} else {
								leftValue = entries[left].id * -726168873;
								pivotValue = pivot.id * -726168873;
							}

							if (pivotValue == leftValue) {
								if (guard != 858993459) {
									throw new IllegalStateException();
								}

								if (3 == index) {
									if (guard != 858993459) {
										throw new IllegalStateException();
									}

									scanning = false;
								}
							} else {
								if (keyDirs[index] == 1) {
									if (guard != 858993459) {
										throw new IllegalStateException();
									}

									// Mirror of the right-hand scan. With direction 1 and pivot id
									// 10, an entry with id 7 is passed over, while an entry with
									// id 12 stops left so it can be swapped.
									if (leftValue < pivotValue) {
										if (guard != 858993459) {
											throw new IllegalStateException();
										}
										break;
									}
								}

								if (keyDirs[index] == 0) {
									if (guard != 858993459) {
										throw new IllegalStateException();
									}

									if (leftValue > pivotValue) {
										if (guard != 858993459) {
											throw new IllegalStateException();
										}
										break;
									}
								}

								scanning = false;
								break;
							}
						}
					} while (scanning);

					if (guard != 858993459) {
						throw new IllegalStateException();
					}

					if (left < right) {
						if (guard != 858993459) {
							throw new IllegalStateException();
						}

						ItemEntry swap = entries[left];
						entries[left] = entries[right];
						entries[right] = swap;
					}
				}

				sort(entries, low, right, keyTypes, keyDirs, 858993459);
				sort(entries, right + 1, high, keyTypes, keyDirs, 858993459);
			}

		} catch (RuntimeException e) {
			throw client.wrapException(e, "y.j(" + ')');
		}
	}

	static void initCache(int guard) {
		try {
			// Replaces the table with a new one of size 32, so calling this again discards every
			// stored container.
			ItemContainer.containers = new LongHashTable(32);
		} catch (RuntimeException e) {
			throw client.wrapException(e, "y.l(" + ')');
		}
	}

	static void enqueue(int key, byte[] data, ArchiveFile archive, byte guard) {
		try {
			// The block is appended under the pending-list lock before the count is checked, so a
			// worker started here already finds it queued.
			PendingBlock block = new PendingBlock();
			block.mode = 0;
			block.key = key;
			block.data = data;
			block.archive = archive;
			synchronized (RequestQueue.pending) {
				RequestQueue.pending.addLast(block);
			}

			synchronized (RequestQueue.lock) {
				// A new RequestQueue is only submitted to the executor when the counter reads
				// zero; while it is nonzero, blocks are added without starting another worker.
				if (RequestQueue.pendingCount * -84988789 == 0) {
					if (guard != -1) {
						throw new IllegalStateException();
					}

					Engine.executor.submit(new RequestQueue(), 5, 1926700037);
				}

				RequestQueue.pendingCount = -946759160;
			}

		} catch (RuntimeException e) {
			throw client.wrapException(e, "y.a(" + ')');
		}
	}

	static final void drawMarker(int baseX, int baseY, int dx, int dy, Model2 marker, int guard) {
		try {
			if (marker == null) {
				if (guard != -530278995) {
					throw new IllegalStateException();
				}

			} else {
				// The mask keeps the combined camera yaw and minimap offset in 0..2047, the index
				// range of the SINE and COSINE tables.
				int angle = (client.cameraYaw * 1389421701 + client.minimapAngleOffset * -496201329) & 2047;
				// A squared distance over 6400 (80 units) is not drawn at all.
				int distanceSquared = dx * dx + dy * dy;
				if (distanceSquared > 6400) {
					return;
				}

				int sin = Rasterizer3D.SINE[angle];
				int cos = Rasterizer3D.COSINE[angle];
				// Dividing by zoom + 256 shrinks the rotation vector as zoom grows. A zoom of 0
				// leaves sin and cos unchanged, and a zoom of 256 halves them.
				sin = sin * 256 / (client.minimapZoom * 765311969 + 256);
				cos = cos * 256 / (client.minimapZoom * 765311969 + 256);
				// Rotates (dx, dy) by the angle in fixed point, with the >> 16 removing the table
				// scale. rotatedY is subtracted from the screen y below, and the marker's width
				// and height are halved to centre it on the rotated point.
				int rotatedX = dy * sin + cos * dx >> 16;
				int rotatedY = dy * cos - dx * sin >> 16;
				// Beyond 50 units (2500 squared distance) the marker is drawn through drawAt, and
				// nearer ones through draw.
				if (distanceSquared > 2500) {
					if (guard != -530278995) {
						return;
					}

					marker.drawAt(Projectile.mapEdge, 94 + baseX + rotatedX - marker.width / 2 + 4,
							83 + baseY - rotatedY - marker.height / 2 - 4);
				} else {
					marker.draw(rotatedX + (baseX + 94) - marker.width / 2 + 4, baseY + 83 - rotatedY - marker.height / 2 - 4);
				}

			}
		} catch (RuntimeException e) {
			throw client.wrapException(e, "y.cb(" + ')');
		}
	}

	// Same as loadKit.
	static ItemDefinition get(int id, int guard) {
		return loadKit(id, guard);
	}

	public static ItemDefinition loadKit(int id, int guard) {
		try {
			// Returns the cached definition when present. Otherwise it reads file 3 of the id's
			// group from the archive and decodes it into a new definition.
			ItemDefinition kit = (ItemDefinition) ItemDefinition.cache.get(id);
			if (kit != null) {
				return kit;
			} else {
				byte[] data = ItemDefinition.archive.readFile(3, id, -2142594927);
				kit = new ItemDefinition();
				if (null != data) {
					PacketBuffer buffer = new PacketBuffer(data);
					kit.decode(buffer, -180688931);
				}

				// A missing file still caches an empty kit, so that id is never read from
				// the archive again.
				ItemDefinition.cache.store(kit, id);
				return kit;
			}
		} catch (RuntimeException e) {
			throw client.wrapException(e, "y.i(" + ')');
		}
	}

	static void handleMenuChoice(int action, String name, int guard) {
		try {
			boolean found = false;

			// Walks the active players through playerIndices, skipping null slots and players
			// without a name, and matches names case-insensitively. Only the first match is acted
			// on.
			for (int index = 0; index < client.playerCount * 437924667; ++index) {
				if (guard <= 1704580424) {
					return;
				}

				Checksums player = client.players[client.playerIndices[index]];
				if (null != player) {
					if (guard <= 1704580424) {
						return;
					}

					if (null != player.name) {
						if (guard <= 1704580424) {
							throw new IllegalStateException();
						}

						if (player.name.equalsIgnoreCase(name)) {
							if (guard <= 1704580424) {
								throw new IllegalStateException();
							}

							// Marks a path from the local player's first walking-queue tile to the
							// target's, before any packet is written.
							Checksums.markTile(GameState.localPlayer.walkingQueueX[0], GameState.localPlayer.walkingQueueY[0], player.walkingQueueX[0], player.walkingQueueY[0], false, 0, 0, 1,
									1, 0, 2,
									(byte) -39);
							if (1 == action) {
								if (guard <= 1704580424) {
									return;
								}

								// Each supported action writes its own opcode followed by the
								// player's index in a different short encoding. Actions 1, 4, 6
								// and 7 are handled; any other action writes nothing but still
								// counts as found.
								client.outgoing.writeKeyed(171, -463103069);
								client.outgoing.putShortMixedAlt(client.playerIndices[index], (byte) 0);
							} else if (4 == action) {
								if (guard <= 1704580424) {
									throw new IllegalStateException();
								}

								client.outgoing.writeKeyed(118, -463103069);
								client.outgoing.putShort(client.playerIndices[index], (byte) 20);
							} else if (6 == action) {
								if (guard <= 1704580424) {
									throw new IllegalStateException();
								}

								client.outgoing.writeKeyed(127, -463103069);
								client.outgoing.putShortLE(client.playerIndices[index], 608105893);
							} else if (action == 7) {
								if (guard <= 1704580424) {
									throw new IllegalStateException();
								}

								client.outgoing.writeKeyed(83, -463103069);
								client.outgoing.putShortMixed(client.playerIndices[index], 824722797);
							}

							found = true;
							break;
						}
					}
				}
			}

			if (found == false) {
				if (guard <= 1704580424) {
					return;
				}

				// No matching player posts a message made of notFoundPrefix and the searched name.
				ResourceCache.addMessage(0, "", Labels.notFoundPrefix + name, 1901258413);
			}

		} catch (RuntimeException e) {
			throw client.wrapException(e, "y.bq(" + ')');
		}
	}
}
