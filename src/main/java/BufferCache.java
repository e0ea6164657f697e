/**
 * Pools byte arrays of exactly 100, 5000 and 30000 bytes in three static stacks, and also holds
 * static helpers for joining character sequences, folding accented characters to plain letters,
 * and placing a menu inside a 765 by 503 area. Both acquire methods take the stack that matches
 * the requested size, pop its top buffer and clear that slot, or allocate a new array when the
 * size is unmatched or the stack is empty. The stacks and their counts are shared state, and they
 * are touched only inside static synchronized methods, which hold the class lock. Methods that
 * catch RuntimeException rethrow it through client.wrapException with a short tag.
 */
public class BufferCache {

  static SequenceCache[] spriteCache;

  static int largeCount = 0;
  /**
   * Stack of pooled 100-byte buffers with room for 1000 entries; smallCount, read through a fixed
   * multiplier, gives the index of its top.
   */
  static byte[][] smallBuffers = new byte[1000][];
  /**
   * Stack of pooled 5000-byte buffers with room for 250 entries; its top is found through
   * mediumCount.
   */
  static byte[][] mediumBuffers = new byte[250][];
  /**
   * Stack of pooled 30000-byte buffers with room for 50 entries; its top is found through
   * largeCount.
   */
  static byte[][] largeBuffers = new byte[50][];
  static int smallCount = 0;
  public static final int ATTRIBUTE_FLAG = 196;
  static int mediumCount = 0;

  /**
   * Pools like acquireBuffer, but throws IllegalStateException when guard is 128 and size is 5000
   * or 30000, even if that pool is empty; the 100-byte path never checks guard.
   */
  static synchronized byte[] acquireBufferChecked(int size, short guard) {
    try {
      byte[] buffer;
      if (100 == size && 1957133565 * BufferCache.smallCount > 0) {
        // The count is lowered first, and the new value then gives the index of the slot that is
        // read.
        buffer = smallBuffers[(smallCount -= -183926699) * 1957133565];
        // Clearing the slot means the pool no longer keeps a reference to the array it just handed
        // out.
        smallBuffers[1957133565 * BufferCache.smallCount] = null;
        return buffer;
      }

      if (5000 == size) {
        if (guard == 128) {
          throw new IllegalStateException();
        } else if (-1094981359 * mediumCount > 0) {
          if (guard == 128) {
            throw new IllegalStateException();
          } else {
            buffer = mediumBuffers[(mediumCount -= -2028460047) * -1094981359];
            mediumBuffers[mediumCount * -1094981359] = null;
            return buffer;
          }
        }
      }

      if (size == 30000) {
        if (guard == 128) {
          throw new IllegalStateException();
        } else if (largeCount * 1828768097 > 0) {
          if (guard == 128) {
            throw new IllegalStateException();
          } else {
            buffer = largeBuffers[(largeCount -= -981624159) * 1828768097];
            largeBuffers[1828768097 * largeCount] = null;
            return buffer;
          }
        }
      }

      // Any other size, such as 4096, or a matching size whose pool is empty, gets a new
      // zero-filled array.
      return new byte[size];
    } catch (RuntimeException e) {
      throw client.wrapException(e, "dz.i(" + ')');
    }
  }

  /**
   * Reuses a pooled buffer only when size is exactly 100, 5000 or 30000 and that stack is not
   * empty; a size of 101, for example, always allocates.
   */
  static synchronized byte[] acquireBuffer(int size) {
    byte[] buffer;
    if (100 == size && 1957133565 * BufferCache.smallCount > 0) {
      buffer = smallBuffers[(smallCount -= -183926699) * 1957133565];
      smallBuffers[1957133565 * BufferCache.smallCount] = null;
      return buffer;
    } else if (5000 == size && -1094981359 * mediumCount > 0) {
      buffer = mediumBuffers[(mediumCount -= -2028460047) * -1094981359];
      mediumBuffers[mediumCount * -1094981359] = null;
      return buffer;
    } else if (size == 30000 && largeCount * 1828768097 > 0) {
      buffer = largeBuffers[(largeCount -= -981624159) * 1828768097];
      largeBuffers[1828768097 * largeCount] = null;
      return buffer;
    } else {
      return new byte[size];
    }
  }

  /**
   * Always throws Error, so the class is used only through its static members.
   */
  BufferCache() throws Throwable {
    throw new Error();
  }

  /**
   * Concatenates count entries of s starting at offset and writes "null" for null entries. A count
   * of 0 gives "" and a count of 1 returns that entry's toString without a builder. With guard
   * -1586102675, any count of zero or more throws IllegalStateException.
   */
  public static String joinSequences(CharSequence[] s, int offset, int count, int guard) {
    try {
      if (count == 0) {
        if (guard == -1586102675) {
          throw new IllegalStateException();
        } else {
          return "";
        }
      } else if (1 == count) {
        if (guard == -1586102675) {
          throw new IllegalStateException();
        } else {
          CharSequence sequence = s[offset];
          return sequence == null ? "null" : sequence.toString();
        }
      } else {
        // The first pass sizes the builder exactly, with each null adding 4 for "null"; for
        // example, {"ab", null} sums to 6.
        int end = offset + count;
        int length = 0;

        int i;
        CharSequence sequence;
        for (i = offset; i < end; ++i) {
          if (guard == -1586102675) {
            throw new IllegalStateException();
          }

          sequence = s[i];
          if (sequence == null) {
            length += 4;
          } else {
            length += sequence.length();
          }
        }

        StringBuilder builder = new StringBuilder(length);

        for (i = offset; i < end; ++i) {
          sequence = s[i];
          if (null == sequence) {
            if (guard == -1586102675) {
              throw new IllegalStateException();
            }

            builder.append("null");
          } else {
            builder.append(sequence);
          }
        }

        return builder.toString();
      }
    } catch (RuntimeException e) {
      throw client.wrapException(e, "dz.p(" + ')');
    }
  }

  /**
   * Maps accented characters in the range 192 to 255, and the codes 338, 339 and 376, to
   * unaccented letters of the same case; 223 becomes 's'. Characters with no mapping come back
   * unchanged. The parameter unused is ignored. For characters of 192 or more, guard must be below
   * -683023733, or most paths throw IllegalStateException.
   */
  public static char foldAccent(char c, int unused, int guard) {
    try {
      if (c >= 192 && c <= 255) {
        if (guard >= -683023733) {
          throw new IllegalStateException();
        }

        if (c >= 192 && c <= 198) {
          if (guard >= -683023733) {
            throw new IllegalStateException();
          } else {
            return 'A';
          }
        } else if (c == 199) {
          if (guard >= -683023733) {
            throw new IllegalStateException();
          } else {
            return 'C';
          }
        } else if (c >= 200 && c <= 203) {
          if (guard >= -683023733) {
            throw new IllegalStateException();
          } else {
            return 'E';
          }
        } else if (c >= 204 && c <= 207) {
          if (guard >= -683023733) {
            throw new IllegalStateException();
          } else {
            return 'I';
          }
        } else if (c >= 210 && c <= 214) {
          if (guard >= -683023733) {
            throw new IllegalStateException();
          } else {
            return 'O';
          }
        } else if (c >= 217 && c <= 220) {
          if (guard >= -683023733) {
            throw new IllegalStateException();
          } else {
            return 'U';
          }
        } else if (221 == c) {
          if (guard >= -683023733) {
            throw new IllegalStateException();
          } else {
            return 'Y';
          }
        } else if (c == 223) {
          // This branch and the one for 253 return without checking guard.
          return 's';
        } else if (c >= 224 && c <= 230) {
          if (guard >= -683023733) {
            throw new IllegalStateException();
          } else {
            return 'a';
          }
        } else if (231 == c) {
          if (guard >= -683023733) {
            throw new IllegalStateException();
          } else {
            return 'c';
          }
        } else if (c >= 232 && c <= 235) {
          if (guard >= -683023733) {
            throw new IllegalStateException();
          } else {
            return 'e';
          }
        } else if (c >= 236 && c <= 239) {
          if (guard >= -683023733) {
            throw new IllegalStateException();
          } else {
            return 'i';
          }
        } else if (c >= 242 && c <= 246) {
          if (guard >= -683023733) {
            throw new IllegalStateException();
          } else {
            return 'o';
          }
        } else if (c >= 249 && c <= 252) {
          if (guard >= -683023733) {
            throw new IllegalStateException();
          } else {
            return 'u';
          }
        } else if (253 == c) {
          return 'y';
        } else if (guard >= -683023733) {
          throw new IllegalStateException();
        } else if (c == 255) {
          if (guard >= -683023733) {
            throw new IllegalStateException();
          } else {
            return 'y';
          }
        } else {
          return c;
        }
      } else if (c >= 192 && guard >= -683023733) {
        throw new IllegalStateException();
      } else if (338 == c) {
        if (guard >= -683023733) {
          throw new IllegalStateException();
        } else {
          return 'O';
        }
      } else if (339 == c) {
        if (guard >= -683023733) {
          throw new IllegalStateException();
        } else {
          return 'o';
        }
      } else if (c == 376) {
        if (guard >= -683023733) {
          throw new IllegalStateException();
        } else {
          return 'Y';
        }
      } else {
        return c;
      }
    } catch (RuntimeException e) {
      throw client.wrapException(e, "dz.i(" + ')');
    }
  }

  /**
   * Sizes the menu to its widest line in the bold font plus 8 pixels, centers it horizontally on
   * the click point, and clamps it inside 765 by 503 before storing its position and size in
   * shared statics and setting client.menuOpen. guard must equal -341559758, or the method throws
   * once a checked branch is reached.
   */
  static final void positionMenu(int guard) {
    try {
      Bitmap renderer = GameCanvas.boldFont;
      int width = renderer.stringWidth(Labels.menuTitle);

      for (int index = 0; index < 164584831 * client.menuOptionCount; ++index) {
        renderer = GameCanvas.boldFont;
        String text;
        if (client.menuTargets[index].length() > 0) {
          if (guard != -341559758) {
            throw new IllegalStateException();
          }

          // Options with a non-empty target are measured together with the separator and the
          // target, so the width covers the full line.
          text = client.menuOptions[index] + Labels.separator + client.menuTargets[index];
        } else {
          text = client.menuOptions[index];
        }

        int textWidth = renderer.stringWidth(text);
        if (textWidth > width) {
          if (guard != -341559758) {
            throw new IllegalStateException();
          }

          width = textWidth;
        }
      }

      width += 8;
      // The height comes from the option count plus 22 pixels.
      int height = -1826194831 * client.menuOptionCount + 22;
      int x = -1059697353 * Viewport.clickX - width / 2;
      // The right edge is clamped before the left. A click at 700 with width 200 starts at 600,
      // which ends at 800, past 765, so x becomes 565. A menu wider than 765 ends up at x 0.
      if (x + width > 765) {
        if (guard != -341559758) {
          throw new IllegalStateException();
        }

        x = 765 - width;
      }

      if (x < 0) {
        x = 0;
      }

      int y = 2031134319 * Viewport.clickY;
      // Vertically the menu starts at the click point rather than being centered, and it is then
      // clamped the same way within 503.
      if (height + y > 503) {
        if (guard != -341559758) {
          throw new IllegalStateException();
        }

        y = 503 - height;
      }

      if (y < 0) {
        y = 0;
      }

      client.menuOpen = true;
      MapScene.menuX = x * -530953189;
      ConfigLoader.menuY = y * -1973314973;
      CacheConfig.menuWidth = width * -781476833;
      SpriteLoader.menuHeight = 731897563 * client.menuOptionCount - 900208398;
    } catch (RuntimeException e) {
      throw client.wrapException(e, "dz.bx(" + ')');
    }
  }
}
