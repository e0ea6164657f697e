/**
 * Holds markup tag strings and small helpers that build img and col tags, plus routines that read
 * and write client-wide static state. buildItemSprite renders an item definition into a 36 by 32
 * Model2 with outlines, shadow, an optional note overlay and stack amount text, and it caches
 * non-noted results under a packed key. updateCamera moves the camera focus toward the local
 * player on each call, applies key-driven yaw and pitch speeds, and moves the camera height target
 * according to nearby terrain. runLoadCloseHandlers walks a widget tree and dispatches its load or
 * close handlers.
 */
public class GameUtils {
	static String lineBreakTag;
	public static final int hudSpacing = 209;
	static String separatorTag;
	static String openParenTag;
	static String closeParenTag;
	static String arrowTag;
	static int friendCount;
	static String colorEndTag;
	static final int bufferSize = 14;
	static String trueLiteral = "true";
	static String commaTag = ",";
	static final int stepCount = 49;
	/**
	 * Refers to whatever array BinaryObject.replaceColors held when GameUtils was initialized; a
	 * later reassignment of that field is not seen here.
	 */
	public static short[][] shortGrid = BinaryObject.replaceColors;
	public static final int cameraZoomScale = 192;
	static int plane;

	static {
		separatorTag = "|";
		openParenTag = " (";
		closeParenTag = ")";
		arrowTag = "->";
		lineBreakTag = "<br>";
		colorEndTag = "</col>";
	}

	/**
	 * Builds an image tag from the decimal id, e.g. 5 gives <img=5>.
	 */
	static String imageTagOf(int imageId) {
		return "<img=" + imageId + ">";
	}

	static String imageTagIndex(int imageId) {
		return "<img=" + imageId + ">";
	}

	/**
	 * tintLevel 1 and 2 add outlines and a non-zero tintColour adds a shadow. The method returns
	 * null when the item model or the note overlay cannot be built.
	 */
	public static final Model2 buildItemSprite(int itemId, int quantity,
	                                           int tintLevel, int tintColour,
	                                           boolean noted, int guard) {
		try {
			// Cache key packs id, quantity, tint level and tint colour together
			long key = ((long) quantity << 16) + itemId
					+ ((long) tintLevel << 38)
					+ ((long) tintColour << 40);
			// Noted sprites never read the cache, and are never stored in it either.
			if (!noted) {
				// Every guard check in this method throws IllegalStateException when guard is at
				// or below -1875253169. The recursive call for the note overlay passes
				// -1602933248, which clears the checks.
				if (guard <= -1875253169) {
					throw new IllegalStateException();
				}
				// A cache hit returns the stored sprite at once and skips all rendering and raster
				// changes.
				Model2 cached = (Model2) SpriteDefinition.spriteCache
						.getAndPromote(key);
				if (null != cached) {
					if (guard <= -1875253169) {
						throw new IllegalStateException();
					}
					return cached;
				}
			}
			SpriteDefinition definition = ConfigLoader
					.get(itemId, 1752470874);
			if (quantity > 1) {
				if (guard <= -1875253169) {
					throw new IllegalStateException();
				}
				if (null != definition.stackVariantIds) {
					if (guard <= -1875253169) {
						throw new IllegalStateException();
					}
					int replacementId = -1;
					// All 10 slots are scanned, so the last slot whose non-zero amount is at most
					// quantity wins. E.g. amounts 2, 3, 4, 5, 25 with quantity 10 pick the slot
					// holding 5. stackVariantAmounts must have at least 10 entries whenever
					// stackVariantIds is set.
					for (int idx = 0; idx < 10; idx++) {
						if (quantity >= definition.stackVariantAmounts[idx]) {
							if (guard <= -1875253169) {
								throw new IllegalStateException();
							}
							if (0 != definition.stackVariantAmounts[idx]) {
								if (guard <= -1875253169) {
									throw new IllegalStateException();
								}
								replacementId = definition.stackVariantIds[idx];
							}
						}
					}
					if (-1 != replacementId) {
						definition = ConfigLoader
								.get(replacementId, 639124146);
					}
				}
			}
			// Both early null returns happen before the raster is swapped, so nothing needs
			// restoring on those paths.
			Model3 model3 = definition.getModel(1, 1032220224);
			if (model3 == null) {
				return null;
			}
			Model2 noteModel = null;
			// The overlay is built first as a noted sprite of noteSourceId with quantity 10 and
			// outline level 1, so it is neither cached nor given amount text.
			if (-464753863 * definition.noteTemplateId != -1) {
				if (guard <= -1875253169) {
					throw new IllegalStateException();
				}
				noteModel = buildItemSprite(
						1618554367 * definition.noteSourceId, 10, 1, 0,
						true, -1602933248);
				if (null == noteModel) {
					if (guard <= -1875253169) {
						throw new IllegalStateException();
					}
					return null;
				}
			}
			// Saves the current raster target and clip so the sprite can be drawn into its own
			// pixel buffer and the caller's target put back at the end.
			int[] savedPixels = Rasterizer2D.pixels;
			int savedWidth = Rasterizer2D.width;
			int savedHeight = Rasterizer2D.height;
			int[] savedClip = new int[4];
			Rasterizer2D.copyClip(savedClip);
			Model2 model = new Model2(36, 32);
			Rasterizer2D.setRaster(model.pixels, 36, 32);
			Rasterizer2D.clearRaster();
			Rasterizer3D.syncClip();
			// Centres 3D projection at 16,16 and turns clipping off while drawing into the small
			// sprite.
			Rasterizer3D.setCenter(16, 16);
			Rasterizer3D.clipEnabled = false;
			// Noted sprites draw at 1.5 times the zoom and outline level 2 at 1.04 times, e.g. a
			// zoom of 1000 becomes 1500 or 1040.
			int scaledSize = definition.spriteZoom * -1246229385;
			if (noted) {
				if (guard <= -1875253169) {
					throw new IllegalStateException();
				}
				scaledSize = (int) (1.5 * scaledSize);
			} else if (2 == tintLevel) {
				if (guard <= -1875253169) {
					throw new IllegalStateException();
				}
				scaledSize = (int) (1.04 * scaledSize);
			}
			// The sine and cosine table entries for rotationX scale the zoom, shifted right by 16,
			// into the two offsets passed to render.
			int offsetX = scaledSize
					* Rasterizer3D.SINE[definition.rotationX * -488270533]
					>> 16;
			int offsetY = scaledSize
					* Rasterizer3D.COSINE[definition.rotationX * -488270533]
					>> 16;
			model3.computeBounds();
			model3.render(
					0,
					definition.rotationY * -167490887,
					definition.rotationZ * 744178129,
					-488270533 * definition.rotationX,
					-846716919 * definition.spriteOffsetX,
					definition.spriteOffsetY * 1049381591
					+ (model3.modelHeight * 1745582025
					/ 2 + offsetX),
					offsetY + definition.spriteOffsetY * 1049381591);
			// Outline levels stack: level 1 draws outline(1), and level 2 adds a second outline
			// with 16777215 on top of it.
			if (tintLevel >= 1) {
				if (guard <= -1875253169) {
					throw new IllegalStateException();
				}
				model.outline(1);
			}
			if (tintLevel >= 2) {
				if (guard <= -1875253169) {
					throw new IllegalStateException();
				}
				model.outline(16777215);
			}
			if (0 != tintColour) {
				model.shadow(tintColour);
			}
			// Points the raster at the sprite's pixels again before the note overlay and amount
			// text are drawn onto them.
			Rasterizer2D.setRaster(model.pixels, 36, 32);
			if (-1 != -464753863 * definition.noteTemplateId) {
				if (guard <= -1875253169) {
					throw new IllegalStateException();
				}
				noteModel.draw(0, 0);
			}
			// Amount text is skipped for noted sprites, for quantity -1, and for quantity 1 unless
			// stackable reads 1. Below 100000 the full number shows; below 10000000 it shows
			// thousands, e.g. 150000 gives 150 plus thousandsSuffix; above that it shows millions,
			// e.g. 25000000 gives 25 plus millionsSuffix.
			amountText:
			{
				if (!noted) {
					if (guard <= -1875253169) {
						throw new IllegalStateException();
					}
					if (1 != -286892689 * definition.stackable) {
						if (guard <= -1875253169) {
							throw new IllegalStateException();
						}
						if (quantity == 1) {
							break amountText;
						}
					}
					if (quantity != -1) {
						if (guard <= -1875253169) {
							throw new IllegalStateException();
						}
						Bitmap bitmap = SpriteDefinition.amountFont;
						String text;
						if (quantity < 100000) {
							text = "<col=ffff00>" + quantity + "</col>";
						} else if (quantity < 10000000) {
							if (guard <= -1875253169) {
								throw new IllegalStateException();
							}
							text = "<col=ffffff>"
									+ quantity / 1000
									+ Labels.thousandsSuffix + "</col>";
						} else {
							text = "<col=00ff80>"
									+ quantity / 1000000
									+ Labels.millionsSuffix + "</col>";
						}
						bitmap.drawText(text, 0, 9,
								16776960, 1);
					}
				}
			}
			if (!noted) {
				if (guard <= -1875253169) {
					throw new IllegalStateException();
				}
				SpriteDefinition.spriteCache.putNode(model, key);
			}
			// Puts back the caller's raster, size, clip and 3D clipping before the sprite is
			// returned.
			Rasterizer2D.setRaster(savedPixels, savedWidth, savedHeight);
			Rasterizer2D.restoreClip(savedClip);
			Rasterizer3D.syncClip();
			Rasterizer3D.clipEnabled = true;
			return model;
		} catch (RuntimeException e) {
			throw client.wrapException(e,
					new StringBuilder().append("p.v(").append(')')
							.toString());
		}
	}

	static String imageTagSlot(int imageId) {
		return "<img=" + imageId + ">";
	}

	/**
	 * Integer.toHexString gives lowercase, unpadded hex, so 255 gives <col=ff> and a negative
	 * colour gives eight hex digits.
	 */
	static String colorTagWrap(int colour) {
		return "<col=" + Integer.toHexString(colour) + ">";
	}

	/**
	 * Construction always ends in an Error: that throw is not a RuntimeException, so the catch
	 * never applies.
	 */
	GameUtils() throws Throwable {
		try {
			throw new Error();
		} catch (RuntimeException e) {
			throw client.wrapException(e,
					new StringBuilder().append("p.<init>(").append(')')
							.toString());
		}
	}

	static String colorTagOf(int colour) {
		return "<col=" + Integer.toHexString(colour) + ">";
	}

	/**
	 * Returns one '*' per character, so an empty sequence gives an empty string. A null sequence
	 * fails at length() and the error is wrapped.
	 */
	public static String maskCharacters(CharSequence sequence, int guard) {
		try {
			int length = sequence.length();
			char[] masked = new char[length];
			for (int index = 0; index < length; index++) {
				masked[index] = '*';
			}
			return new String(masked);
		} catch (RuntimeException e) {
			throw client.wrapException(e,
					new StringBuilder().append("p.d(").append(')')
							.toString());
		}
	}

	static String colorTagHex(int colour) {
		return "<col=" + Integer.toHexString(colour) + ">";
	}

	/**
	 * Meant to be called once per cycle, since each call moves the focus and camera values only
	 * part of the way toward their targets. guard must be non-zero; with 0 the method throws
	 * IllegalStateException or returns early at its checks.
	 */
	static final void updateCamera(byte guard) {
		try {
			// The target is the local player's grid position plus the client camera offsets.
			int targetX = -74784875 * GameState.localPlayer.gridX
					+ 384703781 * client.cameraOffsetX;
			int targetY = -906960355 * GameState.localPlayer.gridY
					+ client.cameraOffsetY * -2096186753;
			// Snap to the target when it is far away, otherwise ease toward it
			if (TypeDescriptorResolver.focusX * -1442859221 - targetX >= -500
					&& TypeDescriptorResolver.focusX * -1442859221
					- targetX <= 500) {
				if (guard == 0) {
					throw new IllegalStateException();
				}
				// When X is within 500, snapping still happens if the Y gap falls outside -500 to
				// 500. A gap of exactly 500 on either axis is eased rather than snapped.
				if (-719318983 * CameraFocus.focusY - targetY >= -500) {
					if (guard == 0) {
						throw new IllegalStateException();
					}
					if (-719318983 * CameraFocus.focusY - targetY > 500) {
						TypeDescriptorResolver.focusX = targetX * -1436725373;
						CameraFocus.focusY = targetY * -163652087;
					}
				} else {
					TypeDescriptorResolver.focusX = targetX * -1436725373;
					CameraFocus.focusY = targetY * -163652087;
				}
			} else {
				TypeDescriptorResolver.focusX = targetX * -1436725373;
				CameraFocus.focusY = targetY * -163652087;
			}
			// Easing moves one sixteenth of the remaining gap, truncated toward zero. A gap of 160
			// moves 10, while a gap under 16 gives no step, so the focus can rest up to 15 short
			// of the target.
			if (targetX != -1442859221 * TypeDescriptorResolver.focusX) {
				if (guard == 0) {
					throw new IllegalStateException();
				}
				TypeDescriptorResolver.focusX += -1436725373
						* ((targetX - -1442859221
						* TypeDescriptorResolver.focusX) / 16);
			}
			if (targetY != -719318983 * CameraFocus.focusY) {
				CameraFocus.focusY += -163652087 * ((targetY - CameraFocus.focusY
						* -719318983) / 16);
			}
			// Holding key 96 or 97 pushes yaw speed half way toward -24 or 24 on each call, e.g.
			// from 0 it goes -12, -18, -21. With neither key held, the speed halves toward 0.
			if (KeyboardState.keysPressed[96]) {
				if (guard == 0) {
					throw new IllegalStateException();
				}
				client.cameraYawSpeed += 1660268263
						* ((-24 - client.cameraYawSpeed * 1447920855) / 2);
			} else if (KeyboardState.keysPressed[97]) {
				if (guard == 0) {
					throw new IllegalStateException();
				}
				client.cameraYawSpeed += (24 - 1447920855
						* client.cameraYawSpeed) / 2 * 1660268263;
			} else {
				client.cameraYawSpeed = 1660268263
						* (client.cameraYawSpeed * 1447920855 / 2);
			}
			// Keys 98 and 99 do the same for pitch speed, toward 12 and -12.
			if (KeyboardState.keysPressed[98]) {
				client.cameraPitchSpeed += (12 - -790866137
						* client.cameraPitchSpeed) / 2
						* 1121036439;
			} else if (KeyboardState.keysPressed[99]) {
				if (guard == 0) {
					throw new IllegalStateException();
				}
				client.cameraPitchSpeed += 1121036439
						* ((-12 - client.cameraPitchSpeed
						* -790866137) / 2);
			} else {
				client.cameraPitchSpeed = 1121036439
						* (-790866137 * client.cameraPitchSpeed / 2);
			}
			// Yaw advances by half its speed and is masked with 0x7ff, so it wraps within 0 to
			// 2047.
			client.cameraYaw = -1630309299
					* (1389421701 * client.cameraYaw
					+ 1447920855
					* client.cameraYawSpeed / 2 & 0x7ff);
			client.cameraPitch += client.cameraPitchSpeed
					* -790866137 / 2
					* -653378801;
			// A pitch that reads outside 128 to 383 is overwritten with a fixed stored value for
			// the bound it crossed.
			if (-329296913 * client.cameraPitch < 128) {
				if (guard == 0) {
					throw new IllegalStateException();
				}
				client.cameraPitch = -2028107904;
			}
			if (-329296913 * client.cameraPitch > 383) {
				if (guard == 0) {
					throw new IllegalStateException();
				}
				client.cameraPitch = -1135977615;
			}
			// Shifting the focus right by 7 gives its tile, e.g. 6400 gives tile 50.
			int tileX = TypeDescriptorResolver.focusX
					* -1442859221 >> 7;
			int tileY = CameraFocus.focusY
					* -719318983 >> 7;
			// height is the terrain height interpolated at the focus point on the current plane.
			int height = GameCanvas.interpolateHeight(
					TypeDescriptorResolver.focusX * -1442859221,
					-719318983 * CameraFocus.focusY,
					-641568475 * plane, -1875255312);
			int maxDelta = 0;
			// The terrain scan runs only for tiles 4 to 99 on both axes, so the 9 by 9 window from
			// tile-4 to tile+4 keeps its indices within 0 to 103. Outside that range maxDelta
			// stays 0.
			if (tileX > 3) {
				if (guard == 0) {
					return;
				}
				if (tileY > 3) {
					if (guard == 0) {
						throw new IllegalStateException();
					}
					if (tileX < 100) {
						if (guard == 0) {
							return;
						}
						if (tileY < 100) {
							if (guard == 0) {
								return;
							}
							for (int dx = tileX - 4; dx <= 4 + tileX; dx++) {
								if (guard == 0) {
									throw new IllegalStateException();
								}
								for (int dy = tileY - 4; dy <= tileY + 4; dy++) {
									if (guard == 0) {
										throw new IllegalStateException();
									}
									// Below level 3, a tile whose TileSettings.flags[1] entry has
									// bit 2 set is measured one level up.
									int level = -641568475 * plane;
									if (level < 3) {
										if (guard == 0) {
											throw new IllegalStateException();
										}
										if ((TileSettings.flags[1][dx][dy] & 2) == 2) {
											if (guard == 0) {
												throw new IllegalStateException();
											}
											level++;
										}
									}
									// maxDelta keeps the largest value of height minus tile
									// height. It starts at 0, so it never goes negative.
									int diff = height
											- TileHeights.heights[level][dx][dy];
									if (diff > maxDelta) {
										if (guard == 0) {
											throw new IllegalStateException();
										}
										maxDelta = diff;
									}
								}
							}
						}
					}
				}
			}
			// Zoom is maxDelta times 192, clamped to 32768 to 98048. E.g. maxDelta 100 gives
			// 19200, raised to 32768, and maxDelta 600 gives 115200, capped at 98048.
			int zoom = maxDelta * cameraZoomScale;
			if (zoom > 98048) {
				zoom = 98048;
			}
			if (zoom < 32768) {
				zoom = 32768;
			}
			// The height target rises by one 24th of the gap but falls by one 80th, so it climbs
			// faster than it settles.
			if (zoom > client.cameraHeightTarget
					* 2044736133) {
				if (guard == 0) {
					return;
				}
				client.cameraHeightTarget += 1250031181
						* ((zoom - 2044736133
						* client.cameraHeightTarget) / 24);
			} else if (zoom < client.cameraHeightTarget
					* 2044736133) {
				client.cameraHeightTarget += 1250031181
						* ((zoom - client.cameraHeightTarget
						* 2044736133) / 80);
			}
			return;
		} catch (RuntimeException e) {
			throw client.wrapException(e,
					new StringBuilder().append("p.ax(").append(')')
							.toString());
		}
	}

	static String imageTagRef(int imageId) {
		return "<img=" + imageId + ">";
	}

	static String imageTagNum(int imageId) {
		return "<img=" + imageId + ">";
	}

	/**
	 * op 0 fires onLoad handlers and op 1 fires onClose handlers. guard must not equal 1538812822,
	 * and the recursive call passes 75642889.
	 */
	static final void runLoadCloseHandlers(
			WidgetDefinition[] widgets, int op, int guard) {
		try {
			for (int idx = 0; idx < widgets.length; idx++) {
				if (guard == 1538812822) {
					throw new IllegalStateException();
				}
				WidgetDefinition widget = widgets[idx];
				if (widget == null) {
					if (guard == 1538812822) {
						return;
					}
					continue;
				}
				// For type 0 widgets the children are visited first. Then any interfaceParents
				// entry keyed by widgetId passes its index to fireGroupHandlers with the same op,
				// so nested groups are handled before the widget's own handlers.
				if (widget.type * 1043504333 == 0) {
					if (guard == 1538812822) {
						throw new IllegalStateException();
					}
					if (widget.children != null) {
						if (guard == 1538812822) {
							throw new IllegalStateException();
						}
						runLoadCloseHandlers(
								widget.children, op,
								75642889);
					}
					ArrayUtil entry = (ArrayUtil) client.interfaceParents
							.lookup(widget.widgetId * 1927800497);
					if (null != entry) {
						if (guard == 1538812822) {
							return;
						}
						StringEncoder.fireGroupHandlers(
								entry.index * 1832007017,
								op, (byte) 7);
					}
				}
				if (0 == op) {
					if (guard == 1538812822) {
						throw new IllegalStateException();
					}
					if (null != widget.onLoadArgs) {
						if (guard == 1538812822) {
							throw new IllegalStateException();
						}
						// Each handler is sent to ByteSink.dispatch as a new StringEncoder
						// carrying the widget and its argument array.
						StringEncoder encoder = new StringEncoder();
						encoder.widget = widget;
						encoder.arguments = widget.onLoadArgs;
						ByteSink.dispatch(encoder, 270625170);
					}
				}
				if (1 == op && widget.onCloseArgs != null) {
					// A child widget only fires if it is still attached to its parent
					if (-88893983 * widget.childIndex >= 0) {
						if (guard == 1538812822) {
							throw new IllegalStateException();
						}
						WidgetDefinition target = PlacedObject.findCacheEntry(
								widget.widgetId * 1927800497, 4671772);
						if (null == target) {
							continue;
						}
						if (guard == 1538812822) {
							return;
						}
						if (null == target.children || -88893983 * widget.childIndex >= target.children.length) {
							continue;
						}
						if (guard == 1538812822) {
							throw new IllegalStateException();
						}
						if (target.children[widget.childIndex * -88893983] != widget) {
							if (guard == 1538812822) {
								throw new IllegalStateException();
							}
							continue;
						}
					}
					StringEncoder encoder = new StringEncoder();
					encoder.widget = widget;
					encoder.arguments = widget.onCloseArgs;
					ByteSink.dispatch(encoder, 1663911941);
				}
			}
		} catch (RuntimeException e) {
			throw client.wrapException(e,
					new StringBuilder().append("p.cq(").append(')')
							.toString());
		}
	}
}
