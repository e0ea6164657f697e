/*
 * Sets up the on-disk cache and draws the game world each frame. initCacheFiles finds a home
 * directory and a cache directory, then opens the random file, the main data file, the master
 * index and one file per index into shared static fields in CacheFiles and CacheIndexes.
 * renderScene places projectiles and graphics objects in the scene and puts the camera behind the
 * local player. It then picks the highest plane to draw, adds camera shake, draws, and restores
 * the saved camera. Last, it turns hovered scene entities into right-click menu entries. The
 * smaller helpers look up widget flag overrides, queue a song by archive names and project an
 * actor to the screen.
 */
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class MapScene {
	public static final int CACHE_SECTOR_SIZE = 25;
	static int menuX;
	static ClientContext activeContext;
	public static final int CACHE_BLOCK_SIZE = 25;
	String cacheName;
	String cacheKey;
	/**
	 * Holds the same value as the literal type that renderScene gives the Examine entry for scene
	 * objects.
	 */
	static final int ITEM_ACTION_TYPE = 1002;
	static int[] pendingIds;

	/**
	 * Resolves the home and cache directories, then opens the random, data and index files. guard
	 * must exceed 1634325709; otherwise the method returns or throws part way with only some
	 * fields set.
	 */
	public static void initCacheFiles(String gameName, String storeName, int storeId, int indexCount, int guard)
			throws IOException {
		try {
			CacheFiles.indexCount = indexCount * -587474079;
			StoreSettings.storeId = storeId * 1186543765;
			try {
				// Any exception while reading the property falls back to "Unknown".
				ViewState.osName = System.getProperty("os.name");
			} catch (Exception exception) {
				ViewState.osName = "Unknown";
			}
			// The name is lowercased once, so the Windows test below can use a plain
			// startsWith("win").
			Platform.osNameLower = ViewState.osName.toLowerCase();
			try {
				// user.home gets a trailing slash so it can be used directly as a directory prefix
				// in the candidate list.
				CameraState.userHome = System.getProperty("user.home");
				if (CameraState.userHome != null) {
					if (guard <= 1634325709)
						return;
					CameraState.userHome += "/";
				}
			} catch (Exception exception) {
			}
			// Environment variables are read only when user.home gave nothing: USERPROFILE on
			// Windows and HOME elsewhere. Exceptions here are swallowed, which leaves the home
			// unset for the "~/" fallback.
			try {
				if (Platform.osNameLower.startsWith("win")) {
					if (guard <= 1634325709)
						throw new IllegalStateException();
					if (CameraState.userHome == null) {
						if (guard <= 1634325709)
							throw new IllegalStateException();
						CameraState.userHome = System.getenv("USERPROFILE");
					}
				} else if (CameraState.userHome == null) {
					if (guard <= 1634325709)
						throw new IllegalStateException();
					CameraState.userHome = System.getenv("HOME");
				}
				if (CameraState.userHome != null) {
					if (guard <= 1634325709)
						throw new IllegalStateException();
					CameraState.userHome += "/";
				}
			} catch (Exception exception) {
			}
			// This is the last resort, so the candidate directory list below holds a non-null home
			// entry.
			if (CameraState.userHome == null) {
				if (guard <= 1634325709)
					throw new IllegalStateException();
				CameraState.userHome = "~/";
			}
			// The random file is searched for in these directories in this order. The final empty
			// entry makes the bare cache name resolve against the working directory, which is how
			// java.io.File treats a relative path.
			SceneSetup.cacheDirectories = (new String[] {"c:/rscache/", "/rscache/", "c:/windows/", "c:/winnt/", "c:/",
					CameraState.userHome, "/tmp/", ""});
			// Both names carry the store id, so different stores keep separate cache folders.
			Drawing.cacheNames = (new String[] {".jagex_cache_" + 1958466237 * StoreSettings.storeId,
					".file_store_" + 1958466237 * StoreSettings.storeId});
			// use the first candidate directory whose files are all accessible
			for (int attempt = 0; attempt < 4; attempt++) {
				if (guard <= 1634325709)
					return;
				// Each attempt asks BufferedFile.findCacheDirectory for a candidate. If none of
				// the four attempts is usable, the directory from the last attempt stays selected
				// and is used below.
				SpriteLoader.cacheDirectory = BufferedFile.findCacheDirectory(gameName, storeName, attempt,
						-1187525087);
				// Missing directories are created before listing. listFiles returns null when the
				// path is still not a readable directory, and the next attempt is tried.
				if (!SpriteLoader.cacheDirectory.exists()) {
					if (guard <= 1634325709)
						throw new IllegalStateException();
					SpriteLoader.cacheDirectory.mkdirs();
				}
				File[] files = SpriteLoader.cacheDirectory.listFiles();
				if (files == null)
					continue;
				if (guard <= 1634325709)
					return;
				// One inaccessible file in the listing rejects the whole directory, and the next
				// attempt is tried.
				boolean usable = true;
				for (int index = 0; index < files.length; index++) {
					if (guard <= 1634325709)
						throw new IllegalStateException();
					File file = files[index];
					if (!FileChecks.isAccessible(file, false, -1075746441)) {
						if (guard <= 1634325709)
							throw new IllegalStateException();
						usable = false;
						break;
					}
				}
				if (usable)
					break;
			}
			// The chosen directory is handed on here. The data and index files below are then
			// opened by name through CachePaths.getFile.
			WorldObjectSpawn.setCacheDirectory(SpriteLoader.cacheDirectory, 1562796014);
			// Any IOException while opening the random file is ignored. The data and index files
			// are still opened, and CacheFiles.randomFile may stay null.
			try {
				// The home directory is checked first. Only when the file is absent there are the
				// name and directory pairs searched, with names as the outer loop and directories
				// as the inner one. The first existing match wins.
				File file = new File(CameraState.userHome, "random_3d72703b.dat");
				if (!file.exists()) {
					search: for (int nameIndex = 0; nameIndex < Drawing.cacheNames.length; nameIndex++) {
						for (int dirIndex = 0; dirIndex < SceneSetup.cacheDirectories.length; dirIndex++) {
							File candidate = (new File((SceneSetup.cacheDirectories[dirIndex]
									+ Drawing.cacheNames[nameIndex]) + File.separatorChar + "random_3d72703b.dat"));
							if (candidate.exists()) {
								if (guard <= 1634325709)
									throw new IllegalStateException();
								CacheFiles.randomFile = (new BufferedFile(new SoundConfig(candidate, "rw", 25L), 24,
										0));
								break search;
							}
						}
					}
				} else
					CacheFiles.randomFile = new BufferedFile(new SoundConfig(file, "rw", 25L), 24, 0);
				// When no copy was found, the home file is created by opening it read-write. Its
				// first byte is read and written back, so a new empty file ends up one byte long:
				// read returns -1, and write keeps only its low 8 bits.
				if (null == CacheFiles.randomFile) {
					if (guard <= 1634325709)
						throw new IllegalStateException();
					RandomAccessFile randomAccess = new RandomAccessFile(file, "rw");
					int firstByte = randomAccess.read();
					randomAccess.seek(0L);
					randomAccess.write(firstByte);
					randomAccess.seek(0L);
					randomAccess.close();
					CacheFiles.randomFile = new BufferedFile(new SoundConfig(file, "rw", 25L), 24, 0);
				}
			} catch (IOException exception) {
			}
			// The data file gets a far larger size argument (1048576000) than the master index and
			// each per-index file (1048576 each).
			CacheFiles.dataFile = (new BufferedFile(
					new SoundConfig(CachePaths.getFile("main_file_cache.dat2", 1390660530), "rw", 1048576000L), 5200,
					0));
			CacheFiles.masterIndexFile = (new BufferedFile(
					new SoundConfig(CachePaths.getFile(GameCanvas.MAIN_CACHE_FILE, 1542424901), "rw", 1048576L), 6000,
					0));
			// The array length and the loop bound both come from the stored indexCount field. Each
			// slot gets its own file, named main_file_cache.idx0, idx1 and upward.
			CacheIndexes.files = new BufferedFile[CacheFiles.indexCount * 1589643425];
			for (int index = 0; index < 1589643425 * CacheFiles.indexCount; index++) {
				if (guard <= 1634325709)
					throw new IllegalStateException();
				CacheIndexes.files[index] = new BufferedFile(
						new SoundConfig(CachePaths.getFile("main_file_cache.idx" + index, -877090114), "rw",
								1048576L),
						6000, 0);
			}
		} catch (RuntimeException exception) {
			// RuntimeExceptions are rethrown through client.wrapError with a short tag for this
			// method. IOExceptions from opening the data or index files pass through unwrapped.
			throw client.wrapError(exception, "j.i(" + ')');
		}
	}

	MapScene() {
	}

	/**
	 * An entry in widgetSettings, keyed by widgetId in the high 32 bits plus childIndex, overrides
	 * the widget's own flags value. guard must be -154711461 whenever such an entry
	 * exists.
	 */
	static int getWidgetSettings(WidgetDefinition widget, int guard) {
		try {
			IntNode node = (IntNode) client.widgetFlags
					.get(((-88893983 * widget.childIndex) + (((long) (1927800497 * widget.widgetId)) << 32)));
			if (node != null) {
				if (guard != -154711461)
					throw new IllegalStateException();
				return node.value;
			}
			// Without an override, the widget's own stored flags are returned.
			return widget.flags * 1058916555;
		} catch (RuntimeException exception) {
			throw client.wrapError(exception, "j.dr(" + ')');
		}
	}

	/**
	 * Draws the 3D viewport at (x, y, width, height), then builds the menu entries for whatever
	 * the mouse hovers. guard must be 384, or the method returns or throws part way, possibly
	 * leaving the camera shaken.
	 */
	static final void renderScene(int x, int y, int width, int height, short guard) {
		try {
			// The clip's right and bottom edges are passed as x + width and y + height rather than
			// as sizes.
			Rasterizer2D.setClip(x, y, width + x, y + height);
			Rasterizer3D.syncClip();
			client.flashTick -= 945727573;
			// Scene entities and actors are each added in two passes, first with true and then
			// with false, before projectiles and graphics objects are placed.
			SceneSetup.addEntities(true, (byte) 0);
			ActorSetup.addActors(true, 1399930041);
			SceneSetup.addEntities(false, (byte) 0);
			ActorSetup.addActors(false, -966243348);
			// A projectile on another plane, or whose endCycle has passed, is unlinked. One whose
			// startCycle is still ahead is kept but not drawn. An active one is re-aimed at its
			// target, stepped and added to the scene.
			for (Projectile projectile = (Projectile) client.projectiles.first(); projectile != null;
					projectile = (Projectile) client.projectiles.next()) {
				if (guard != 384)
					throw new IllegalStateException();
				if (GameUtils.plane * -641568475 == projectile.plane * -1151070491) {
					if (client.gameCycle * 1392918005 <= 1502221101 * projectile.endCycle) {
						if (1392918005 * client.gameCycle >= 873651175 * projectile.startCycle) {
							if (guard != 384)
								throw new IllegalStateException();
							// A positive targetIndex names the NPC in slot targetIndex - 1. The
							// trajectory ends at that NPC's position, with a height equal to the
							// interpolated ground height minus the projectile's endHeight.
							if (projectile.targetIndex * 180906457 > 0) {
								if (guard != 384)
									throw new IllegalStateException();
								SpriteLoader npc = (client.npcs[projectile.targetIndex * 180906457 - 1]);
								if (null != npc) {
									if (guard != 384)
										throw new IllegalStateException();
									if (-74784875 * npc.gridX >= 0 && -74784875 * npc.gridX < 13312) {
										if (guard != 384)
											return;
										if (npc.gridY * -906960355 >= 0) {
											if (guard != 384)
												throw new IllegalStateException();
											if (-906960355 * npc.gridY < 13312) {
												if (guard != 384)
													throw new IllegalStateException();
												projectile.initTrajectory((-74784875 * npc.gridX), (-906960355 * npc.gridY),
														(GameCanvas.interpolateHeight(-74784875 * npc.gridX,
																npc.gridY * -906960355,
																projectile.plane * -1151070491, -1729838175)
																- projectile.endHeight * -1351920755),
														client.gameCycle * 1392918005, 1280988698);
											}
										}
									}
								}
							}
							// A negative targetIndex names a player: for -3 the slot is 2. The
							// local player object is used when that slot equals the local player's
							// own index.
							if (projectile.targetIndex * 180906457 < 0) {
								if (guard != 384)
									return;
								int playerIndex = -(projectile.targetIndex * 180906457) - 1;
								Checksums player;
								if (1491562695 * client.localPlayerIndex == playerIndex) {
									if (guard != 384)
										throw new IllegalStateException();
									player = GameState.localPlayer;
								} else
									player = client.players[playerIndex];
								if (null != player) {
									if (guard != 384)
										return;
									if (-74784875 * player.gridX >= 0 && (player.gridX * -74784875 < 13312)
											&& player.gridY * -906960355 >= 0
											&& player.gridY * -906960355 < 13312) {
										if (guard != 384)
											throw new IllegalStateException();
										projectile.initTrajectory((player.gridX * -74784875), (player.gridY * -906960355),
												(GameCanvas.interpolateHeight(player.gridX * -74784875,
														player.gridY * -906960355, -1151070491 * projectile.plane,
														-1991263228) - projectile.endHeight * -1351920755),
												1392918005 * client.gameCycle, 1228599566);
									}
								}
							}
							// The projectile advances by the cycles elapsed since the last frame.
							// It is then added at its current position and yaw on the current
							// plane.
							projectile.stepAnimated(client.elapsedCycles * 685419073, (byte) 1);
							client.scene.addEntity(-641568475 * GameUtils.plane, (int) projectile.posX,
									(int) projectile.posY, (int) projectile.posZ, 60, projectile,
									projectile.yaw * -205425639, -1, false);
						}
						continue;
					}
					// Reaching this point means the plane matched but endCycle has already passed,
					// so the projectile falls through to unlink.
					if (guard != 384)
						throw new IllegalStateException();
				}
				projectile.unlink();
			}
			// Graphics objects follow the same rule as projectiles. Objects on another plane, or
			// already finished, are unlinked. Objects not yet started are kept but not drawn. One
			// that finishes during this tick is unlinked before it can be drawn.
			for (AnimationSequence animation = (AnimationSequence) client.graphicsObjects.first(); animation != null;
					animation = (AnimationSequence) client.graphicsObjects.next()) {
				if (GameUtils.plane * -641568475 == animation.plane * -2069083911) {
					if (guard != 384)
						throw new IllegalStateException();
					if (!animation.finished) {
						if (client.gameCycle * 1392918005 >= 213957721 * animation.startCycle) {
							if (guard != 384)
								throw new IllegalStateException();
							animation.tickChecked(client.elapsedCycles * 685419073, (byte) 86);
							if (animation.finished) {
								animation.unlink();
								continue;
							}
							client.scene.addEntity(-2069083911 * animation.plane, animation.x * -1271823273,
									-1567133231 * animation.y, animation.height * 579149229, 60, animation, 0, -1,
									false);
						}
						continue;
					}
					if (guard != 384)
						throw new IllegalStateException();
				}
				animation.unlink();
			}
			// The player-following camera is computed only without a cutscene camera. Otherwise
			// the camera fields keep the values they already hold.
			if (!client.cutsceneCamera) {
				if (guard != 384)
					throw new IllegalStateException();
				int pitch = client.cameraPitch * -329296913;
				// Pitch can only be raised here: to the height target divided by 256, and, while
				// axis 4 shakes, to 128 plus its amplitude. For example, pitch 200 with a target
				// of 76800 becomes 300.
				if (client.cameraHeightTarget * 2044736133 / 256 > pitch) {
					if (guard != 384)
						throw new IllegalStateException();
					pitch = 2044736133 * client.cameraHeightTarget / 256;
				}
				if (client.shaking[4]) {
					if (guard != 384)
						throw new IllegalStateException();
					if (client.shakeAmplitude[4] + 128 > pitch) {
						if (guard != 384)
							throw new IllegalStateException();
						pitch = 128 + client.shakeAmplitude[4];
					}
				}
				// Yaw wraps into 0..2047. An offset of 100 on a yaw of 2000 gives 2100 & 2047 =
				// 52.
				int yaw = ((client.cameraOffsetYaw * 30676231) + (1389421701 * client.cameraYaw) & 2047);
				int focusX = -1442859221 * TypeDescriptorResolver.focusX;
				int focusZ = (GameCanvas.interpolateHeight((-74784875 * GameState.localPlayer.gridX),
						(GameState.localPlayer.gridY * -906960355), -641568475 * GameUtils.plane, 481987574) - 50);
				int focusY = -719318983 * CameraFocus.focusY;
				// Distance grows with pitch: pitch 128 places the camera 600 + 384 = 984 units
				// from the focus. Each angle is used as 2048 minus the angle, so pitch 128 rotates
				// by 1920.
				int distance = 600 + 3 * pitch;
				int pitchAngle = 2048 - pitch & 2047;
				int yawAngle = 2048 - yaw & 2047;
				int offsetX = 0;
				int offsetZ = 0;
				int offsetY = distance;
				// rotate the camera offset behind the player by pitch, then by yaw
				if (pitchAngle != 0) {
					if (guard != 384)
						throw new IllegalStateException();
					// The sine and cosine tables are fixed point, hence the >> 16 after each
					// product. Starting from the offset (0, 0, distance), this first turn mixes
					// only the Z and Y components.
					int sin = Rasterizer3D.SINE[pitchAngle];
					int cos = Rasterizer3D.COSINE[pitchAngle];
					int rotated = offsetZ * cos - offsetY * sin >> 16;
					offsetY = offsetZ * sin + offsetY * cos >> 16;
					offsetZ = rotated;
				}
				if (yawAngle != 0) {
					if (guard != 384)
						return;
					int sin = Rasterizer3D.SINE[yawAngle];
					int cos = Rasterizer3D.COSINE[yawAngle];
					// The yaw turn then mixes X and Y, leaving the Z value from the pitch step
					// unchanged.
					int rotated = offsetY * sin + offsetX * cos >> 16;
					offsetY = offsetY * cos - offsetX * sin >> 16;
					offsetX = rotated;
				}
				// The camera position is the focus minus the rotated offset. The shake, draw and
				// restore steps below read these stored fields.
				ViewState.cameraX = -1057082879 * (focusX - offsetX);
				Elevation.cameraZ = -1133916145 * (focusZ - offsetZ);
				Depth.cameraY = -1644957503 * (focusY - offsetY);
				Tilt.cameraPitch = -1548633877 * pitch;
				Region.cameraYaw = -301932801 * yaw;
			}
			int renderPlane;
			if (!client.cutsceneCamera) {
				if (guard != 384)
					throw new IllegalStateException();
				// With roofs hidden, renderPlane is the current plane. Otherwise it starts at 3
				// and drops to the current plane when a tile with bit 0x4 is found below.
				if (CacheLoader.holder.hideRoofs) {
					if (guard != 384)
						throw new IllegalStateException();
					renderPlane = -641568475 * GameUtils.plane;
				} else {
					int limit = 3;
					// limit to the current plane when a flagged tile lies between camera and player
					if (Tilt.cameraPitch * -792252477 < 310) {
						if (guard != 384)
							return;
						int tileX = 952487425 * ViewState.cameraX >> 7;
						int tileY = 2089328449 * Depth.cameraY >> 7;
						int playerTileX = GameState.localPlayer.gridX * -74784875 >> 7;
						int playerTileY = -906960355 * GameState.localPlayer.gridY >> 7;
						if (0 != (TileSettings.flags[GameUtils.plane * -641568475][tileX][tileY] & 0x4)) {
							if (guard != 384)
								throw new IllegalStateException();
							limit = GameUtils.plane * -641568475;
						}
						int deltaX;
						if (playerTileX > tileX) {
							if (guard != 384)
								throw new IllegalStateException();
							deltaX = playerTileX - tileX;
						} else
							deltaX = tileX - playerTileX;
						int deltaY;
						if (playerTileY > tileY) {
							if (guard != 384)
								return;
							deltaY = playerTileY - tileY;
						} else
							deltaY = tileY - playerTileY;
						if (deltaX > deltaY) {
							if (guard != 384)
								throw new IllegalStateException();
							// The shorter axis advances through a 16.16 accumulator that starts at
							// one half. For deltaX 4 and deltaY 2, the step is 32768, so the 1st
							// and 3rd X steps reach 65536 and move Y, while the 2nd and 4th do
							// not.
							int step = deltaY * 65536 / deltaX;
							int accumulator = 32768;
							while (playerTileX != tileX) {
								if (guard != 384)
									throw new IllegalStateException();
								if (tileX < playerTileX)
									tileX++;
								else if (tileX > playerTileX) {
									if (guard != 384)
										return;
									tileX--;
								}
								if (0 != (TileSettings.flags[-641568475 * GameUtils.plane][tileX][tileY] & 0x4)) {
									if (guard != 384)
										return;
									limit = GameUtils.plane * -641568475;
								}
								accumulator += step;
								if (accumulator >= 65536) {
									if (guard != 384)
										throw new IllegalStateException();
									accumulator -= 65536;
									if (tileY < playerTileY) {
										if (guard != 384)
											throw new IllegalStateException();
										tileY++;
									} else if (tileY > playerTileY)
										tileY--;
									if ((TileSettings.flags[GameUtils.plane * -641568475][tileX][tileY] & 0x4) != 0) {
										if (guard != 384)
											throw new IllegalStateException();
										limit = GameUtils.plane * -641568475;
									}
								}
							}
						} else {
							// This mirrors the branch above with Y as the main axis. It is also
							// taken when both deltas are equal.
							int step = deltaX * 65536 / deltaY;
							int accumulator = 32768;
							while (tileY != playerTileY) {
								if (guard != 384)
									return;
								if (tileY < playerTileY)
									tileY++;
								else if (tileY > playerTileY) {
									if (guard != 384)
										throw new IllegalStateException();
									tileY--;
								}
								if (0 != (TileSettings.flags[GameUtils.plane * -641568475][tileX][tileY] & 0x4)) {
									if (guard != 384)
										return;
									limit = -641568475 * GameUtils.plane;
								}
								accumulator += step;
								if (accumulator >= 65536) {
									accumulator -= 65536;
									if (tileX < playerTileX)
										tileX++;
									else if (tileX > playerTileX)
										tileX--;
									if (0 != (TileSettings.flags[-641568475 * GameUtils.plane][tileX][tileY] & 0x4)) {
										if (guard != 384)
											throw new IllegalStateException();
										limit = -641568475 * GameUtils.plane;
									}
								}
							}
						}
					}
					// The player's own tile is checked at any pitch, so bit 0x4 under the player
					// limits drawing even when the tile walk is skipped.
					if ((TileSettings.flags[GameUtils.plane * -641568475][-74784875 * GameState.localPlayer.gridX
							>> 7][-906960355 * GameState.localPlayer.gridY >> 7] & 0x4) != 0) {
						if (guard != 384)
							throw new IllegalStateException();
						limit = -641568475 * GameUtils.plane;
					}
					renderPlane = limit;
				}
			} else {
				// Under a cutscene camera, the choice depends only on the camera. Roofs hidden
				// gives the current plane. If the ground height under the camera minus the camera
				// z is at least 800, plane 3 is drawn. Otherwise bit 0x4 on the camera's tile
				// selects the current plane, and plane 3 is drawn when it is clear.
				if (CacheLoader.holder.hideRoofs) {
					if (guard != 384)
						return;
					renderPlane = GameUtils.plane * -641568475;
				} else if (GameCanvas.interpolateHeight(952487425 * ViewState.cameraX, 2089328449 * Depth.cameraY,
						GameUtils.plane * -641568475, -1448722776) - -354738449 * Elevation.cameraZ >= 800) {
					renderPlane = 3;
				} else {
					if (guard != 384)
						throw new IllegalStateException();
					if (0 != (TileSettings.flags[-641568475 * GameUtils.plane][952487425 * ViewState.cameraX
							>> 7][Depth.cameraY * 2089328449 >> 7] & 0x4))
						renderPlane = GameUtils.plane * -641568475;
					else
						renderPlane = 3;
				}
			}
			// The unshaken camera is saved so that the shake offsets applied next affect only this
			// draw and are undone after the overlays.
			int savedX = ViewState.cameraX * 952487425;
			int savedZ = -354738449 * Elevation.cameraZ;
			int savedY = Depth.cameraY * 2089328449;
			int savedPitch = -792252477 * Tilt.cameraPitch;
			int savedYaw = Region.cameraYaw * -1329716993;
			for (int axis = 0; axis < 5; axis++) {
				if (guard != 384)
					return;
				if (client.shaking[axis]) {
					if (guard != 384)
						throw new IllegalStateException();
					// Each shaking axis gets a random part and a sine part. With jitter 2, the
					// random term is Math.random() * 5 - 2. The sine term is the amplitude times
					// sin(cycle * speed / 100), and the sum is truncated to an int.
					int offset = (int) (Math.random() * (1 + client.shakeJitter[axis] * 2)
							- client.shakeJitter[axis]
							+ Math.sin(client.shakeCycle[axis] * (client.shakeSpeed[axis] / 100.0))
									* client.shakeAmplitude[axis]);
					if (axis == 0) {
						if (guard != 384)
							return;
						ViewState.cameraX += offset * -1057082879;
					}
					if (axis == 1) {
						if (guard != 384)
							return;
						Elevation.cameraZ += -1133916145 * offset;
					}
					if (axis == 2) {
						if (guard != 384)
							throw new IllegalStateException();
						Depth.cameraY += offset * -1644957503;
					}
					if (axis == 3) {
						if (guard != 384)
							throw new IllegalStateException();
						// The yaw shake wraps into 0..2047 like the base yaw.
						Region.cameraYaw = ((-1329716993 * Region.cameraYaw + offset & 2047) * -301932801);
					}
					if (axis == 4) {
						if (guard != 384)
							throw new IllegalStateException();
						Tilt.cameraPitch += -1548633877 * offset;
						// A shaken pitch that leaves the range 128..383 is replaced by a fixed
						// stored value.
						if (Tilt.cameraPitch * -792252477 < 128) {
							if (guard != 384)
								return;
							Tilt.cameraPitch = -656640640;
						}
						if (Tilt.cameraPitch * -792252477 > 383) {
							if (guard != 384)
								throw new IllegalStateException();
							Tilt.cameraPitch = -421288043;
						}
					}
				}
			}
			// The mouse is tested against the viewport with right and bottom edges excluded.
			// Inside the viewport, Model3 gets the mouse position relative to (x, y). In every
			// branch, hoverCount is reset to 0 before the scene is drawn.
			int mouseX = 1803450017 * MouseInput.mouseX;
			int mouseY = 622311019 * MouseInput.mouseY;
			if (mouseX >= x) {
				if (guard != 384)
					throw new IllegalStateException();
				if (mouseX < width + x) {
					if (guard != 384)
						return;
					if (mouseY >= y && mouseY < height + y) {
						if (guard != 384)
							throw new IllegalStateException();
						Model3.mouseInViewport = true;
						Model3.hoverCount = 0;
						Model3.mouseX = 1803450017 * MouseInput.mouseX - x;
						Model3.mouseY = 622311019 * MouseInput.mouseY - y;
					} else {
						Model3.mouseInViewport = false;
						Model3.hoverCount = 0;
					}
				} else {
					Model3.mouseInViewport = false;
					Model3.hoverCount = 0;
				}
			} else {
				Model3.mouseInViewport = false;
				Model3.hoverCount = 0;
			}
			Checksums.mark((byte) -94);
			// The viewport is filled with 0 before the 3D scene is drawn.
			Rasterizer2D.fillRect(x, y, width, height, 0);
			Checksums.mark((byte) -69);
			// The scene is drawn from the shaken camera, limited by renderPlane. clearTemporary is
			// called before entity overlays, 2D overlays and the advance of Rasterizer3D.provider
			// by the elapsed cycles.
			client.scene.draw(ViewState.cameraX * 952487425, -354738449 * Elevation.cameraZ,
					2089328449 * Depth.cameraY, Tilt.cameraPitch * -792252477, -1329716993 * Region.cameraYaw,
					renderPlane);
			Checksums.mark((byte) -38);
			client.scene.clearTemporary();
			EntityRenderer.drawEntities(x, y, width, height, -1932552876);
			Drawing.drawOverlays(x, y, 1527575916);
			((EntityFlags) Rasterizer3D.provider).advance(685419073 * client.elapsedCycles, (short) -7035);
			// Cross type 1 uses sprites from index 0 and type 2 from index 4, offset by crossCycle
			// / 100, so crossCycle 250 picks sprite 2 or sprite 6. Each sprite is drawn 8 pixels
			// left of and above the cross point.
			if (1 == client.crossType * -2051327821) {
				if (guard != 384)
					return;
				ColorDefinition.sprites[client.crossCycle * 2010221793 / 100].draw(client.crossX * -166525489 - 8,
						client.crossY * -1414561171 - 8);
			}
			if (-2051327821 * client.crossType == 2) {
				if (guard != 384)
					throw new IllegalStateException();
				ColorDefinition.sprites[4 + client.crossCycle * 2010221793 / 100].draw(
						-166525489 * client.crossX - 8, client.crossY * -1414561171 - 8);
			}
			PlacedObject.updateViewFlag(1665181680);
			if (client.displayFps) {
				if (guard != 384)
					throw new IllegalStateException();
				int textX = x + 512 - 5;
				int textY = y + 20;
				client.debugFont.drawRightAligned(("Fps:" + 879595369 * client.fps), textX, textY, 16776960, -1);
				textY += 15;
				Runtime runtime = Runtime.getRuntime();
				// Memory in use is total minus free, in kilobytes. The second line changes color
				// above 32768 KB in low-memory mode, or above 65536 KB otherwise.
				int memory = (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024L);
				int color = 16776960;
				if (memory > 32768) {
					if (guard != 384)
						throw new IllegalStateException();
					if (client.lowMemory) {
						if (guard != 384)
							throw new IllegalStateException();
						color = 16711680;
					}
				}
				if (memory > 65536) {
					if (guard != 384)
						return;
					if (!client.lowMemory) {
						if (guard != 384)
							throw new IllegalStateException();
						color = 16711680;
					}
				}
				client.debugFont.drawRightAligned(("Mem:" + memory + "k"), textX, textY, color, -1);
				textY += 15;
			}
			// Restoring the saved camera keeps the shake offsets from building up across frames.
			ViewState.cameraX = -1057082879 * savedX;
			Elevation.cameraZ = savedZ * -1133916145;
			Depth.cameraY = savedY * -1644957503;
			Tilt.cameraPitch = -1548633877 * savedPitch;
			Region.cameraYaw = savedYaw * -301932801;
			if (client.showLoading) {
				if (guard != 384)
					throw new IllegalStateException();
				// The loading overlay is dismissed once the urgent and prefetch request counts sum
				// to zero. While it shows, the viewport is blanked, the loading message is drawn
				// and no menu entries are built.
				if (0 == 0 + (-2080566517 * RequestQueue.pendingUrgent + RequestQueue.pendingPrefetch * -1291531357))
					client.showLoading = false;
			}
			if (client.showLoading) {
				if (guard != 384)
					return;
				Rasterizer2D.fillRect(x, y, width, height, 0);
				ClientError.drawTooltip(Labels.loadingMessage, false, -467784065);
			}
			if (!client.showLoading) {
				if (guard != 384)
					throw new IllegalStateException();
				// Menu entries are built only when no menu is open and the mouse is inside the
				// viewport, using the same excluded right and bottom edges as the hover test.
				if (!client.menuOpen && mouseX >= x) {
					if (guard != 384)
						throw new IllegalStateException();
					if (mouseX < x + width) {
						if (guard != 384)
							throw new IllegalStateException();
						if (mouseY >= y) {
							if (guard != 384)
								throw new IllegalStateException();
							if (mouseY < y + height) {
								if (guard != 384)
									throw new IllegalStateException();
								// Walk is offered, with the mouse position relative to the
								// viewport, only when no item and no spell is selected.
								if (0 == client.itemSelectionState * 1865827803) {
									if (guard != 384)
										throw new IllegalStateException();
									if (!client.spellSelected)
										Drawing.addMenuOption(Labels.walkOption, "", 23, 0, mouseX - x, mouseY - y,
												285924627);
								}
								// lastUid skips a uid equal to the one just handled. An entity
								// hovered in adjacent entries yields one set of options, but
								// repeats that are not adjacent are handled again.
								int lastUid = -1;
								for (int index = 0; index < Model3.hoverCount; index++) {
									if (guard != 384)
										throw new IllegalStateException();
									// each hovered uid packs tile x, tile y, entity id and entity kind
									int uid = Model3.hoverUids[index];
									// For uid (2 << 29) | (5 << 14) | (10 << 7) | 3, this gives
									// tileX 3, tileY 10, entityId 5 and kind 2.
									int tileX = uid & 0x7f;
									int tileY = uid >> 7 & 0x7f;
									int kind = uid >> 29 & 0x3;
									int entityId = uid >> 14 & 0x7fff;
									if (uid == lastUid) {
										if (guard != 384)
											throw new IllegalStateException();
									} else {
										lastUid = uid;
										if (kind == 2) {
											if (guard != 384)
												throw new IllegalStateException();
											// Kind 2 is a scene object. It is used only when
											// getObjectConfig returns 0 or more for this uid on
											// the current plane.
											if (client.scene.getObjectConfig(-641568475 * GameUtils.plane, tileX, tileY,
													uid) >= 0) {
												if (guard != 384)
													throw new IllegalStateException();
												Model model = (GameState.loadModel(entityId, (byte) 93));
												if (null != model.variants) {
													if (guard != 384)
														throw new IllegalStateException();
													// An object with variants is replaced by the variant
													// resolved now. A null result skips this uid
													// entirely.
													model = model.resolveVariant((byte) 39);
												}
												if (model == null) {
													if (guard != 384)
														throw new IllegalStateException();
													continue;
												}
												// A selected item gives one Use entry of type 1. A
												// selected spell gives one entry of type 2, but only
												// if bit 0x4 of spellTargetFlags is set. Otherwise
												// the object's own actions and Examine are listed.
												if (1865827803 * client.itemSelectionState == 1)
													Drawing.addMenuOption(Labels.useOption,
															(client.selectedItemName + " " + GameUtils.arrowTag + " "
																	+ ColorUtil.colorTag(65535, -2109768642)
																	+ model.name),
															1, uid, tileX, tileY, 285924627);
												else if (client.spellSelected) {
													if (guard != 384)
														return;
													if (4 == (-164384371 * ConfigLoader.spellTargetFlags & 0x4)) {
														if (guard != 384)
															return;
														Drawing.addMenuOption(client.selectedSpellActionName,
																(client.selectedSpellName + " " + GameUtils.arrowTag + " "
																		+ ColorUtil.colorTag(65535, -788696655)
																		+ model.name),
																2, uid, tileX, tileY, 285924627);
													}
												} else {
													String[] actions = model.actions;
													if (client.prefixOptionsEnabled) {
														if (guard != 384)
															throw new IllegalStateException();
														actions = ArrayUtil.prefixOptions(actions, (byte) -59);
													}
													if (actions != null) {
														// Actions are walked from slot 4 down to 0, so the
														// array must have at least five entries. Slots 0 to
														// 4 map to types 3, 4, 5, 6 and 1001, and empty
														// slots add nothing.
														for (int option = 4; option >= 0; option--) {
															if (guard != 384)
																throw new IllegalStateException();
															if (actions[option] != null) {
																if (guard != 384)
																	return;
																int type = 0;
																if (option == 0) {
																	if (guard != 384)
																		throw new IllegalStateException();
																	type = 3;
																}
																if (option == 1) {
																	if (guard != 384)
																		throw new IllegalStateException();
																	type = 4;
																}
																if (option == 2) {
																	if (guard != 384)
																		return;
																	type = 5;
																}
																if (option == 3) {
																	if (guard != 384)
																		throw new IllegalStateException();
																	type = 6;
																}
																if (option == 4) {
																	if (guard != 384)
																		throw new IllegalStateException();
																	type = 1001;
																}
																Drawing.addMenuOption(actions[option],
																		(ColorUtil.colorTag(65535, 551390688)
																				+ model.name),
																		type, uid, tileX, tileY, 285924627);
															}
														}
													}
													// Examine carries the object id shifted left by 14
													// in place of the hovered uid.
													Drawing.addMenuOption(Labels.examineOption,
															(ColorUtil.colorTag(65535, -2087585299) + model.name),
															1002, 2039799471 * model.id << 14, tileX, tileY,
															285924627);
												}
											}
										}
										// Kind 1 is an NPC. When a one-tile NPC's coordinates both
										// have low 7 bits equal to 64, every other one-tile NPC
										// and every player at exactly the same position is queued
										// first. The hovered NPC's own options are queued last.
										if (kind == 1) {
											if (guard != 384)
												return;
											SpriteLoader npc = client.npcs[entityId];
											if (npc.definition.width * 583851963 == 1) {
												if (guard != 384)
													throw new IllegalStateException();
												if (64 == (-74784875 * npc.gridX & 0x7f)) {
													if (guard != 384)
														throw new IllegalStateException();
													if (64 == (npc.gridY * -906960355 & 0x7f)) {
														if (guard != 384)
															throw new IllegalStateException();
														for (int other = 0; other < client.npcCount * 832734751; other++) {
															if (guard != 384)
																return;
															SpriteLoader otherNpc = (client.npcs[client.npcIndices[other]]);
															if (otherNpc != null) {
																if (guard != 384)
																	throw new IllegalStateException();
																if (otherNpc != npc) {
																	if (guard != 384)
																		throw new IllegalStateException();
																	if (583851963 * otherNpc.definition.width == 1) {
																		if (guard != 384)
																			throw new IllegalStateException();
																		if (npc.gridX * -74784875 == -74784875
																				* otherNpc.gridX) {
																			if (guard != 384)
																				throw new IllegalStateException();
																			if (otherNpc.gridY * -906960355 == -906960355
																					* npc.gridY)
																				PacketBuffer.queueMenuOptions(
																						otherNpc.definition,
																						client.npcIndices[other], tileX,
																						tileY, (byte) 1);
																		}
																	}
																}
															}
														}
														for (int other = 0; other < client.playerCount * 437924667; other++) {
															Checksums player = (client.players[client.playerIndices[other]]);
															if (player != null) {
																if (guard != 384)
																	throw new IllegalStateException();
																if (-74784875 * player.gridX == npc.gridX * -74784875) {
																	if (guard != 384)
																		return;
																	if (-906960355 * npc.gridY == -906960355
																			* player.gridY) {
																		if (guard != 384)
																			return;
																		ConfigLoader.queuePlayerOptions(player,
																				client.playerIndices[other], tileX, tileY,
																				1765027389);
																	}
																}
															}
														}
													}
												}
											}
											PacketBuffer.queueMenuOptions(npc.definition, entityId, tileX, tileY,
													(byte) 1);
										}
										// Kind 0 is a player and gets the same stacking: one-tile
										// NPCs and other players at the identical position are
										// queued first, then this player's options. No width test
										// is applied to the hovered player itself.
										if (0 == kind) {
											if (guard != 384)
												throw new IllegalStateException();
											Checksums player = client.players[entityId];
											if ((player.gridX * -74784875 & 0x7f) == 64) {
												if (guard != 384)
													throw new IllegalStateException();
												if (64 == (-906960355 * player.gridY & 0x7f)) {
													for (int other = 0; other < 832734751 * client.npcCount; other++) {
														if (guard != 384)
															throw new IllegalStateException();
														SpriteLoader npc = (client.npcs[client.npcIndices[other]]);
														if (null != npc) {
															if (guard != 384)
																throw new IllegalStateException();
															if (583851963 * npc.definition.width == 1
																	&& -74784875 * npc.gridX == player.gridX
																			* -74784875) {
																if (guard != 384)
																	return;
																if (npc.gridY * -906960355 == player.gridY
																		* -906960355)
																	PacketBuffer.queueMenuOptions(npc.definition,
																			client.npcIndices[other], tileX, tileY,
																			(byte) 1);
															}
														}
													}
													for (int other = 0; other < 437924667 * client.playerCount; other++) {
														if (guard != 384)
															throw new IllegalStateException();
														Checksums otherPlayer = (client.players[client.playerIndices[other]]);
														if (null != otherPlayer) {
															if (guard != 384)
																throw new IllegalStateException();
															if (player != otherPlayer) {
																if (guard != 384)
																	throw new IllegalStateException();
																if (-74784875 * player.gridX == -74784875
																		* otherPlayer.gridX) {
																	if (guard != 384)
																		throw new IllegalStateException();
																	if (-906960355 * otherPlayer.gridY == -906960355
																			* player.gridY)
																		ConfigLoader.queuePlayerOptions(otherPlayer,
																				client.playerIndices[other], tileX, tileY,
																				1433127018);
																}
															}
														}
													}
												}
											}
											ConfigLoader.queuePlayerOptions(player, entityId, tileX, tileY, 2040922892);
										}
										// Kind 3 lists the ground item pile on this tile, walking
										// from tail to head.
										if (kind == 3) {
											NodeDeque items = (client.groundItems[GameUtils.plane * -641568475][tileX][tileY]);
											if (null != items) {
												if (guard != 384)
													return;
												for (GroundItem2 item = (GroundItem2) items.tailElement(); null != item;
														item = (GroundItem2) items.prevElement()) {
													if (guard != 384)
														throw new IllegalStateException();
													SpriteDefinition definition = (ConfigLoader
															.get((item.id * 1958746787), 691953497));
													// A selected item gives Use with type 16. A selected
													// spell gives one entry of type 17 only when bit 0x1
													// of spellTargetFlags is set. Otherwise the ground
													// actions are listed, followed by Examine with type
													// 1004.
													if (1865827803 * client.itemSelectionState == 1) {
														if (guard != 384)
															return;
														Drawing.addMenuOption(Labels.useOption,
																(client.selectedItemName + " " + GameUtils.arrowTag
																		+ " " + ColorUtil.colorTag(16748608, -673535528)
																		+ definition.name),
																16, 1958746787 * item.id, tileX, tileY, 285924627);
													} else if (client.spellSelected) {
														if (guard != 384)
															throw new IllegalStateException();
														if (1 == (-164384371 * ConfigLoader.spellTargetFlags & 0x1)) {
															if (guard != 384)
																throw new IllegalStateException();
															Drawing.addMenuOption(client.selectedSpellActionName,
																	(client.selectedSpellName + " " + GameUtils.arrowTag + " "
																			+ ColorUtil.colorTag(16748608, 834828428)
																			+ definition.name),
																	17, 1958746787 * item.id, tileX, tileY,
																	285924627);
														}
													} else {
														String[] actions = definition.groundActions;
														if (client.prefixOptionsEnabled) {
															if (guard != 384)
																throw new IllegalStateException();
															actions = (ArrayUtil.prefixOptions(actions, (byte) -80));
														}
														// Slots 4 down to 0 map to types 22, 21, 20, 19 and
														// 18. The continue after a named action skips the
														// Take fallback, so Take (type 20) appears at slot 2
														// only when that slot is empty or the actions array
														// is null.
														for (int option = 4; option >= 0; option--) {
															if (guard != 384)
																throw new IllegalStateException();
															if (actions != null) {
																if (guard != 384)
																	throw new IllegalStateException();
																if (actions[option] != null) {
																	if (guard != 384)
																		throw new IllegalStateException();
																	int type = 0;
																	if (0 == option) {
																		if (guard != 384)
																			throw new IllegalStateException();
																		type = 18;
																	}
																	if (option == 1) {
																		if (guard != 384)
																			throw new IllegalStateException();
																		type = 19;
																	}
																	if (option == 2) {
																		if (guard != 384)
																			throw new IllegalStateException();
																		type = 20;
																	}
																	if (option == 3) {
																		if (guard != 384)
																			throw new IllegalStateException();
																		type = 21;
																	}
																	if (4 == option)
																		type = 22;
																	Drawing.addMenuOption(actions[option],
																			(ColorUtil.colorTag(16748608, -457699032)
																					+ definition.name),
																			type, 1958746787 * item.id, tileX, tileY,
																			285924627);
																	continue;
																}
															}
															if (2 == option)
																Drawing.addMenuOption(Labels.takeOption,
																		(ColorUtil.colorTag(16748608, 1347596602)
																				+ definition.name),
																		20, 1958746787 * item.id, tileX, tileY,
																		285924627);
														}
														Drawing.addMenuOption(Labels.examineOption,
																(ColorUtil.colorTag(16748608, -510932884)
																		+ definition.name),
																1004, item.id * 1958746787, tileX, tileY, 285924627);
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
		} catch (RuntimeException exception) {
			throw client.wrapError(exception, "j.al(" + ')');
		}
	}

	/**
	 * Resolves the group id from groupName, then the file id from fileName within that group. Both
	 * ids are passed with volume and loop to ColorUtil.queueSong, and the name lookups repeat on
	 * every call.
	 */
	public static void queueSongByName(FileStore archive, String groupName, String fileName, int volume,
			boolean loop, int guard) {
		try {
			int groupId = archive.getGroupIdByNameStr(groupName, (byte) -70);
			ColorUtil.queueSong(archive, groupId, archive.getFileIdByName(groupId, fileName, (short) -16480), volume,
					loop, -1490149499);
		} catch (RuntimeException exception) {
			throw client.wrapError(exception, "j.p(" + ')');
		}
	}

	/**
	 * Projects the actor's grid position, at the given height, to screen coordinates through
	 * KeyStream.projectToScreen.
	 */
	static final void projectActor(Actor actor, int height, int guard) {
		try {
			KeyStream.projectToScreen(-74784875 * actor.gridX, actor.gridY * -906960355, height, -2097687205);
		} catch (RuntimeException exception) {
			throw client.wrapError(exception, "j.au(" + ')');
		}
	}
}
