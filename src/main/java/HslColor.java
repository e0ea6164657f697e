/**
 * Reads a colour record from a PacketBuffer and turns its RGB value into hue, saturation, chroma
 * and lightness fields, and it also holds static client routines for drawing widget trees,
 * counting bits and storing items in containers. For the colour, readFields loops over opcodes and
 * readField stores opcode 1's value in colorValue. refresh, refreshDefault or refreshHsl then run
 * rgbToHsl on the decoded value, so a refresh has to follow the read before the four fields match
 * it. The int fields are stored multiplied by constants, and every place that reads them
 * multiplies by a paired constant. drawWidgets walks a flat widget array by parent id, recursing
 * into containers, and it shares a great deal of static state with client, Rasterizer2D and the
 * input classes.
 */
public class HslColor extends CacheNode {
    /**
     * Shared by every instance. clearCache, flushCache and resetPool all reset it the same way. It
     * is built with 64 as its constructor argument when the class loads.
     */
    public static LruCache cache = new LruCache(64);
    public static FileStore colorStore;
    /**
     * Holds opcode 1's value multiplied by 504210539. refresh, refreshDefault and refreshHsl
     * multiply it by 1938286659 before converting. It stays 0 when no opcode 1 was read, and 0
     * converts as black with saturation 0 and hue 0.
     */
    int colorValue = 0;
    /**
     * Set by each conversion method from chroma times the hue fraction. It keeps its earlier
     * value, 0 at first, until one of them runs.
     */
    public int hue;

    /**
     * readFields hands every nonzero opcode to readField, and each field reader stores a value for
     * this opcode only.
     */
    static final int colorOpcode = 1;

    /**
     * Saturation and lightness are stored multiplied by -1024114859 and 1102416943. They are
     * compared against 0 and 255 after multiplying by -1974155779 and -111199537 respectively.
     */
    public int saturation;

    /**
     * Chroma is stored multiplied by -1449486721 and read back multiplied by 2102077823. When a
     * conversion reads it back below 1, it is set to -1449486721 itself, which is exactly what a
     * raw chroma of 1 stores.
     */
    public int chroma;

    public int lightness;

    public static final int maxSize = 235;

    public static final int defaultSize = 224;

    static final int shift16 = 65536;

    /**
     * Has the same effect as readField for opcode 1, without readField's exception wrapper. For
     * any other opcode nothing is read from buffer and colorValue keeps its value.
     */
    void readField2(PacketBuffer buffer, int opcode, int context) {
		if (opcode == colorOpcode) {
			colorValue = buffer.readMedium((byte) -31) * 504210539;
		}
    }

    /**
     * Converts the low 24 bits of rgb into the four HSL fields: red from bits 16 to 23, green from
     * 8 to 15 and blue from 0 to 7. The top byte is masked away. It takes the same steps as
     * rgbToHsl with a passing guard, minus the guard checks and the exception wrapper, so any int
     * can be passed.
     */
    void rgbToHslMaskedA(int rgb) {
		int red = rgb >> 16 & 0xff;
		int green = rgb >> 8 & 0xff;
		int blue = rgb & 0xff;
		// Dividing by 256 rather than 255 keeps each ratio below 1. A channel of 255 gives
		// 0.99609375, so lightness times 256 is at most 255, while saturation can still reach 1.0
		// and so 256.
		double redRatio = red / 256.0;
		double greenRatio = green / 256.0;
		double blueRatio = blue / 256.0;
		// min and max are equal only when all three channels match, as in a grey. In that case the
		// saturation and hue branch below is skipped and both stay 0.
		double min = redRatio;
		if (greenRatio < min) {
			min = greenRatio;
		}

		if (blueRatio < min) {
			min = blueRatio;
		}

		double max = redRatio;
		if (greenRatio > max) {
			max = greenRatio;
		}

		if (blueRatio > max) {
			max = blueRatio;
		}

		double hueSector = 0.0;
		double sat = 0.0;
		// Lightness is the midpoint of min and max. For 0xFF0000, min 0 and max 0.99609375 give
		// 0.498046875.
		double light = (min + max) / 2.0;
		if (min != max) {
			// The two ifs are exclusive. Below half lightness the range is divided by min + max;
			// otherwise it is divided by 2 - max - min, which stays positive because max is below
			// 1. For 0xFF0000 the first applies and gives 0.99609375 / 0.99609375 = 1.0.
			if (light < 0.5) {
				sat = (max - min) / (min + max);
			}

			if (light >= 0.5) {
				sat = (max - min) / (2.0 - max - min);
			}

			// Red is tested first, so a tie for the maximum counts as red. The sector runs from -1
			// to 1 for red, 1 to 3 for green and 3 to 5 for blue. 0x00FF00 gives 2 and 0x0000FF
			// gives 4. 0xFF00FF, where blue exceeds green under a red maximum, gives -1.
			if (max == redRatio) {
				hueSector = (greenRatio - blueRatio) / (max - min);
			} else if (greenRatio == max) {
				hueSector = 2.0 + (blueRatio - redRatio) / (max - min);
			} else if (blueRatio == max) {
				hueSector = 4.0 + (redRatio - greenRatio) / (max - min);
			}
		}

		// Dividing by 6 maps the sector to a fraction between -1/6 and 5/6. 0x00FF00 gives 1/3.
		double hueFrac = hueSector / 6.0;
		// sat * 256 is truncated. A fully saturated colour such as 0xFF0000 gives 256 here, one
		// above the range, and the check below catches it.
		saturation = (int) (sat * 256.0) * -1024114859;
		lightness = (int) (light * 256.0) * 1102416943;
		// Clamps saturation, as read back, to the range 0 through 255. A negative reading becomes
		// 0 and one above 255 becomes 843716011. Lightness gets the same treatment, with
		// 1943446225 as its upper value.
		if (saturation * -1974155779 < 0) {
			saturation = 0;
		} else if (-1974155779 * saturation > 255) {
			saturation = 843716011;
		}

		if (-111199537 * lightness < 0) {
			lightness = 0;
		} else if (-111199537 * lightness > 255) {
			lightness = 1943446225;
		}

		// Chroma uses 1 - light above half lightness and light at or below it, multiplied by
		// saturation and by 512, then truncated. For 0xFF0000, 0.498046875 * 1.0 * 512 gives 255.
		// Any grey gives 0 because its saturation is 0.
		if (light > 0.5) {
			chroma = (int) (512.0 * (sat * (1.0 - light))) * -1449486721;
		} else {
			chroma = (int) (light * sat * 512.0) * -1449486721;
		}

		// A chroma that reads back below 1, as it does for any grey, is replaced with -1449486721,
		// the stored form of a raw 1. The hue step below then multiplies by a chroma of at least
		// 1.
		if (2102077823 * chroma < 1) {
			chroma = -1449486721;
		}

		// hue is chroma times the hue fraction, truncated toward zero. 0x00FF00 gives 255 * 1/3 =
		// 85 and 0x0000FF gives 170. 0xFF00FF gives -42.5, stored as -42, so hue can be negative.
		hue = (int) (2102077823 * chroma * hueFrac) * 923252679;
    }

    /**
     * Another opcode 1 reader with the same effect as readField2, also without a wrapper.
     */
    void readField3(PacketBuffer buffer, int opcode, int context) {
         if (opcode == colorOpcode) {
            colorValue = buffer.readMedium((byte) -58) * 504210539;
        }

    }

    /**
     * readFields calls this for every nonzero opcode. Opcode 1 stores the readMedium result in
     * colorValue's scaled form, and any other opcode reads nothing more and changes nothing. A
     * RuntimeException from the read is rethrown through client.wrapException with the label
     * "ar.a()", the same label bitLength and setContainerItem use.
     */
    void readField(PacketBuffer buffer, int opcode, int context, int guard) {
        try {
            if (colorOpcode == opcode) {
                colorValue = buffer.readMedium((byte) -62) * 504210539;
            }
        } catch (RuntimeException exception) {
            throw client.wrapException(exception, new StringBuilder().append("ar.a(").append(')').toString());
        }
    }

    /**
     * The same conversion as rgbToHslMaskedA, step for step and with the same outputs. The worked
     * values given there hold here too.
     */
    void rgbToHslMaskedB(int rgb) {
        int red = rgb >> 16 & 0xff;
        int green = rgb >> 8 & 0xff;
        int blue = rgb & 0xff;
        double redRatio = red / 256.0;
        double greenRatio = green / 256.0;
        double blueRatio = blue / 256.0;
        double min = redRatio;
        if (greenRatio < min) {
            min = greenRatio;
        }

        if (blueRatio < min) {
            min = blueRatio;
        }

        double max = redRatio;
        if (greenRatio > max) {
            max = greenRatio;
        }

        if (blueRatio > max) {
            max = blueRatio;
        }

        double hueSector = 0.0;
        double sat = 0.0;
        double light = (min + max) / 2.0;
        if (min != max) {
            if (light < 0.5) {
                sat = (max - min) / (min + max);
            }

            if (light >= 0.5) {
                sat = (max - min) / (2.0 - max - min);
            }

            if (max == redRatio) {
                hueSector = (greenRatio - blueRatio) / (max - min);
            } else if (greenRatio == max) {
                hueSector = 2.0 + (blueRatio - redRatio) / (max - min);
            } else if (blueRatio == max) {
                hueSector = 4.0 + (redRatio - greenRatio) / (max - min);
            }
        }

        double hueFrac = hueSector / 6.0;
        saturation = (int) (sat * 256.0) * -1024114859;
        lightness = (int) (light * 256.0) * 1102416943;
        if (saturation * -1974155779 < 0) {
            saturation = 0;
        } else if (-1974155779 * saturation > 255) {
            saturation = 843716011;
        }

        if (-111199537 * lightness < 0) {
            lightness = 0;
        } else if (-111199537 * lightness > 255) {
            lightness = 1943446225;
        }

        if (light > 0.5) {
            chroma = (int) (512.0 * (sat * (1.0 - light))) * -1449486721;
        } else {
            chroma = (int) (light * sat * 512.0) * -1449486721;
        }

        if (2102077823 * chroma < 1) {
            chroma = -1449486721;
        }

        hue = (int) (2102077823 * chroma * hueFrac) * 923252679;

    }

    /**
     * The same conversion again. The only change is that the last step multiplies hueFrac by
     * chroma as read back, instead of chroma by hueFrac, which gives the same product.
     */
    void rgbToHslMaskedC(int rgb) {
        int red = rgb >> 16 & 255;
        int green = rgb >> 8 & 255;
        int blue = rgb & 255;
        double redRatio = red / 256.0;
        double greenRatio = green / 256.0;
        double blueRatio = blue / 256.0;
        double min = redRatio;
        if (greenRatio < min) {
            min = greenRatio;
        }

        if (blueRatio < min) {
            min = blueRatio;
        }

        double max = redRatio;
        if (greenRatio > max) {
            max = greenRatio;
        }

        if (blueRatio > max) {
            max = blueRatio;
        }

        double hueSector = 0.0;
        double sat = 0.0;
        double light = (min + max) / 2.0;
        if (min != max) {
            if (light < 0.5) {
                sat = (max - min) / (min + max);
            }

            if (light >= 0.5) {
                sat = (max - min) / (2.0 - max - min);
            }

            if (max == redRatio) {
                hueSector = (greenRatio - blueRatio) / (max - min);
            } else if (greenRatio == max) {
                hueSector = 2.0 + (blueRatio - redRatio) / (max - min);
            } else if (blueRatio == max) {
                hueSector = 4.0 + (redRatio - greenRatio) / (max - min);
            }
        }

        double hueFrac = hueSector / 6.0;
        saturation = (int) (256.0 * sat) * -1024114859;
        lightness = (int) (256.0 * light) * 1102416943;
        if (saturation * -1974155779 < 0) {
            saturation = 0;
        } else if (-1974155779 * saturation > 255) {
            saturation = 843716011;
        }

        if (-111199537 * lightness < 0) {
            lightness = 0;
        } else if (-111199537 * lightness > 255) {
            lightness = 1943446225;
        }

        if (light > 0.5) {
            chroma = (int) (512.0 * (sat * (1.0 - light))) * -1449486721;
        } else {
            chroma = (int) (light * sat * 512.0) * -1449486721;
        }

        if (2102077823 * chroma < 1) {
            chroma = -1449486721;
        }

        hue = (int) (hueFrac * (chroma * 2102077823)) * 923252679;
    }

    /**
     * The same conversion once more, using other local names. hueDegrees holds the sector from -1
     * to 5 and angle holds that sector divided by 6. The field writes and clamps are identical to
     * rgbToHslMaskedA.
     */
    void rgbToHslPlain(int rgb) {
            double red = ((rgb >> 16) & 255) / 256D;
            double green = ((rgb >> 8) & 255) / 256D;
            double blue = ((rgb) & 255) / 256D;
            double min = red;
            if(green < min)
             min = green;
            if(blue < min)
             min = blue;
            double max = red;
            if(green > max)
             max = green;
            if(blue > max)
             max = blue;
            double hueDegrees = 0.0D;
            double sat = 0.0D;
            double light = (min + max) / 2D;
            if(min != max) {
             if(light < 0.5D)
              sat = (max - min) / (max + min);
             if(light >= 0.5D)
              sat = (max - min) / (2D - max - min);
             if(max == red) {
              hueDegrees = (green - blue) / (max - min);
             }
             else
             if(green == max)
              hueDegrees = 2D + (blue - red) / (max - min);
             else
             if(blue == max)
              hueDegrees = 4D + (red - green) / (max - min);
            }
            double angle = hueDegrees / 6D;
            saturation = (int)(sat * 256D) * -1024114859;
            lightness = (int)(light * 256D) * 1102416943;
            if(0 > saturation * -1974155779)
             saturation = 0;
            else
             if(255 < -1974155779 * saturation)
              saturation = 843716011;
            if(0 > -111199537 * lightness)
             lightness = 0;
            else
             if(255 < -111199537 * lightness)
              lightness = 1943446225;
            if(light > 0.5D)
             chroma = (int)(512D * (sat * (1.0D - light))) * -1449486721;
            else
             chroma = (int)(512D * (light * sat)) * -1449486721;
            if(chroma * 2102077823 < 1)
             chroma = -1449486721;
            hue = (int)(angle * (chroma * 2102077823)) * 923252679;
    }

    /**
     * Reads a record as a run of opcodes, each one unsigned byte, ending at a 0 byte. Each nonzero
     * opcode goes to readField, which for opcode 1 also reads the value that follows it. A
     * RuntimeException is rethrown through client.wrapException with the label "ar.p()".
     */
    public void readFields(PacketBuffer buffer, int context, int guard) {
        try {
            do {
                int opcode = buffer.readUnsignedByte(-1716897381);
                // A 0 byte ends the record at once. A record holding only that byte leaves
                // colorValue as it was.
                if (opcode == 0) {
                    return;
                }

                readField(buffer, opcode, context, -1904071724);
            } while (true);
        } catch (RuntimeException exception) {
            throw client.wrapException(exception, new StringBuilder().append("ar.p(").append(')').toString());
        }
    }

    /**
     * Converts colorValue into the HSL fields, so it belongs after readFields. A RuntimeException
     * raised on the way is rethrown through client.wrapException with the label "ar.i()".
     */
    public void refreshHsl(int guard) {
        try {
            rgbToHsl(1938286659 * colorValue, 1635512541);
        } catch (RuntimeException exception) {
            throw client.wrapException(exception, new StringBuilder().append("ar.i(").append(')').toString());
        }
    }

    /**
     * A third opcode 1 reader with the same effect as readField2.
     */
    void readField4(PacketBuffer buffer, int opcode, int context) {
         if (opcode == colorOpcode) {
            colorValue = buffer.readMedium((byte) -44) * 504210539;
        }

    }

    /**
     * Same conversion as rgbToHslPlain, writing this object's fields. The guard must be above
     * 1023070185, and refresh, refreshDefault and refreshHsl all pass one that is. A lower guard
     * either returns with the fields partly or wholly unchanged, or throws, depending on which
     * branches the colour takes. Grey input, for example, throws at the chroma check. A
     * RuntimeException is rethrown through client.wrapException with the label "ar.l()".
     */
    void rgbToHsl(int rgb, int guard) {
        // With a passing guard every check below is skipped. The result then matches
        // rgbToHslMaskedA for the same rgb, including the worked values given there.
        try {
        double redRatio = ((rgb >> 16) & 255) / 256D;
        double greenRatio = ((rgb >> 8) & 255) / 256D;
        double blueRatio = ((rgb) & 255) / 256D;
        double min = redRatio;
        if(greenRatio < min)
         min = greenRatio;
        if(blueRatio < min)
         min = blueRatio;
        double max = redRatio;
        // The guard is tested here only when green exceeds red. A low guard therefore throws for
        // such colours before any field has been written.
        if(greenRatio > max) {
         if(guard <= 1023070185)
          throw new IllegalStateException();
         max = greenRatio;
        }
        if(blueRatio > max)
         max = blueRatio;
        double hue = 0.0D;
        double sat = 0.0D;
        double light = (min + max) / 2D;
        // With a low guard, a non-grey colour that got past the green test returns here, before
        // any field changes. Only greys reach the field writes with a low guard.
        if(min != max) {
         if(guard <= 1023070185)
          return;
         if(light < 0.5D) {
          if(guard <= 1023070185)
           throw new IllegalStateException();
          sat = (max - min) / (max + min);
         }
         if(light >= 0.5D) {
          if(guard <= 1023070185)
           throw new IllegalStateException();
          sat = (max - min) / (2D - max - min);
         }
         if(max == redRatio) {
          if(guard <= 1023070185)
           return;
          hue = (greenRatio - blueRatio) / (max - min);
         }
         else
         if(greenRatio == max) {
          if(guard <= 1023070185)
           throw new IllegalStateException();
          hue = 2D + (blueRatio - redRatio) / (max - min);
         }
         else
         if(blueRatio == max) {
          if(guard <= 1023070185)
           throw new IllegalStateException();
          hue = 4D + (redRatio - greenRatio) / (max - min);
         }
        }
        // From here the fields are written one at a time, saturation and lightness before chroma
        // and hue. A throw further down therefore leaves the earlier fields already updated.
        double hueFrac = hue / 6D;
        this.saturation = (int)(sat * 256D) * -1024114859;
        this.lightness = (int)(light * 256D) * 1102416943;
        if(0 > this.saturation * -1974155779) {
         if(guard <= 1023070185)
          return;
         this.saturation = 0;
        }
        else
         if(255 < -1974155779 * this.saturation) {
          if(guard <= 1023070185)
           throw new IllegalStateException();
          this.saturation = 843716011;
         }
        if(0 > -111199537 * this.lightness) {
         if(guard <= 1023070185)
          throw new IllegalStateException();
         this.lightness = 0;
        }
        else
         if(255 < -111199537 * this.lightness) {
          if(guard <= 1023070185)
           throw new IllegalStateException();
          this.lightness = 1943446225;
         }
        // With a low guard, a grey lighter than half, such as 0xC0C0C0, throws here after
        // saturation and lightness have been stored.
        if(light > 0.5D) {
         if(guard <= 1023070185)
          throw new IllegalStateException();
         chroma = (int)(512D * (sat * (1.0D - light))) * -1449486721;
        }
        else
         chroma = (int)(512D * (light * sat)) * -1449486721;
        if(chroma * 2102077823 < 1) {
         if(guard <= 1023070185)
          throw new IllegalStateException();
         chroma = -1449486721;
        }
        // The local named hue holds the sector and shadows the field, so the field has to be
        // reached through this.
        this.hue = (int)(hueFrac * (chroma * 2102077823)) * 923252679;
        } catch (RuntimeException exception) {
            throw client.wrapException(exception, new StringBuilder().append("ar.l(").append(')').toString());
        }
    }

    /**
     * Converts colorValue with a guard above rgbToHsl's threshold. It behaves as refresh and
     * refreshHsl do, but has no wrapper of its own.
     */
    public void refreshDefault() {
        rgbToHsl(1938286659 * colorValue, 1602224397);
    }

    /**
     * The same conversion as refreshDefault. The guard it passes also clears rgbToHsl's threshold.
     */
    public void refresh() {
        rgbToHsl(1938286659 * colorValue, 1054911952);
    }

    /**
     * Empties the shared cache. flushCache and resetPool make the same single call, so the three
     * have the same effect.
     */
    public static void clearCache() {
        cache.reset();
    }

    public static void flushCache() {
        cache.reset();
    }

    /**
     * Returns the number of bits needed to hold value. For
     * example, 0 gives 0, 1 gives 1, 5 gives 3, 0x10000 gives 17, and every negative value gives
     * 32. The guard must be below -1802140328. Otherwise any value of 0x10 or more, and any
     * negative value, throws.
     */
    public static int bitLength(int value, int guard) {
        try {
            int result = 0;
            // A non-negative value of 0x10000 or more drops its low 16 bits first. A negative
            // value always does, and the unsigned shift then leaves a value of 0xFFFF or less with
            // bit 15 set. That is why every negative input comes out as 32.
            if (value >= 0) {
                if (value >= 0x10000) {
                    if (guard >= -1802140328) {
                        throw new IllegalStateException();
                    }
                    value >>>= 0x10;
                    result += 0x10;
                }
            } else {
                value >>>= 0x10;
                result += 0x10;
            }

            // Each later step halves the width still in question, 8 bits, then 4, 2 and 1, and
            // adds the bits it drops to result. For 0x10000 the first step leaves 1 with result
            // 16, and the last step brings result to 17.
            if (value >= 0x100) {
                if (guard >= -1802140328) {
                    throw new IllegalStateException();
                }
                value >>>= 0x8;
                result += 0x8;
            }

            if (value >= 0x10) {
                if (guard >= -1802140328) {
                    throw new IllegalStateException();
                }
                value >>>= 0x4;
                result += 0x4;
            }

            if (value >= 0x4) {
                value >>>= 0x2;
                result += 0x2;
            }

            // Before this step value is at most 3, so afterwards it is 0 or 1.
            if (value >= 0x1) {
                value >>>= 0x1;
                ++result;
            }

            // The leftover value counts the top bit not yet added. For 5, the 4 step leaves 1 with
            // result 2, and the 1 step leaves 0 with result 3, so 3 is returned. For 2, the 1 step
            // leaves 1 with result 1, giving 2. For 0 nothing fires and 0 is returned.
            return result + value;
        } catch (RuntimeException exception) {
            throw client.wrapException(exception, new StringBuilder().append("ar.a(").append(')').toString());
        }
    }

    public static void resetPool() {
        cache.reset();
    }

    /**
     * Draws every widget in widgets whose parent id matches targetId, recursing into containers.
     * offsetX and offsetY are added to each widget's position. clipLeft..clipBottom is this
     * level's clip, and it is set again after any step that changes it before the next sibling.
     * With slot -1, each drawn widget takes a new entry in the widgetBounds arrays. Any other slot
     * is the bounds entry shared by every widget in this call. The guard must be 1943093673: any
     * other value returns or throws partway through, and every recursive call passes that value
     * on. A RuntimeException is rethrown through client.wrapException with the label "ar.br()".
     */
    static final void drawWidgets(WidgetDefinition[] widgets, int targetId, int clipLeft, int clipTop, int clipRight, int clipBottom, int offsetX, int offsetY, int slot, int guard) {
        try {
            // This level's clip is set before the loop and then passed to Rasterizer3D.syncClip.
            // The same pair of calls runs again after each type 0 container has drawn its
            // children.
            Rasterizer2D.setClip(clipLeft, clipTop, clipRight, clipBottom);
            Rasterizer3D.syncClip();
            // Widgets are visited in array order, so a later match draws over an earlier one that
            // overlaps it. Null entries are passed over.
            for (int index = 0; index < widgets.length; index++) {
                if (guard != 1943093673) {
                    return;
                }
                WidgetDefinition widget = widgets[index];
                if (widget == null) {
                    if (guard != 1943093673) {
                        throw new IllegalStateException();
                    }
                    continue;
                }
                // A widget is drawn only when its parent id equals targetId. In the pass with
                // targetId -1412584499, one non-child is also let through: client.draggedWidget,
                // even though its parent id differs. Every other non-matching widget is skipped.
                if (targetId != widget.parentId * 1358493405) {
                    if (guard != 1943093673) {
                        throw new IllegalStateException();
                    }
                    if (-1412584499 != targetId) {
                        continue;
                    }
                    if (guard != 1943093673) {
                        return;
                    }
                    if (client.draggedWidget != widget) {
                        continue;
                    }
                }
                int boundsIndex;
                // With slot -1, the widget's absolute x and y and its width and height go into the
                // next entry of client's widgetBounds arrays, and the count is advanced.
                // Containers pass their boundsIndex down as slot, so every descendant shares the
                // entry of the ancestor that was drawn with slot -1.
                if (slot == -1) {
                    if (guard != 1943093673) {
                        throw new IllegalStateException();
                    }
                    client.widgetBoundsX[232544465 * client.widgetBoundsCount] = widget.xPosition * 1189477275 + offsetX;
                    client.widgetBoundsY[232544465 * client.widgetBoundsCount] = 1398335543 * widget.yPosition + offsetY;
                    client.widgetBoundsWidth[client.widgetBoundsCount * 232544465] = widget.width * 2045727915;
                    client.widgetBoundsHeight[client.widgetBoundsCount * 232544465] = -1629420763 * widget.height;
                    // boundsIndex ends up one below the advanced count, which is the entry the
                    // four writes above just filled.
                    boundsIndex = (client.widgetBoundsCount += 6488113) * 232544465 - 1;
                } else {
                    boundsIndex = slot;
                }

                // The widget records its bounds entry and the game cycle it was drawn on. Both are
                // recorded even when the widget is then hidden or clipped away below.
                widget.boundsIndex = boundsIndex * -864151315;
                widget.drawnCycle = 9687715 * client.gameCycle;
                if (widget.newFormat) {
                    if (guard != 1943093673) {
                        throw new IllegalStateException();
                    }
                    // A hidden newFormat widget is dropped before hover handling, its children and
                    // its own drawing. Old-format widgets are tested for hiding later, and only as
                    // type 0 containers.
                    if (WidgetActions.isHidden(widget, (short) 28396)) {
                        continue;
                    }
                }
                // Positive content types go through CacheLoader.applyContentType before any
                // drawing. The scene type 1337 and minimap type 1338 are matched further down.
                if (widget.contentType * 314852565 > 0) {
                    if (guard != 1943093673) {
                        throw new IllegalStateException();
                    }
                    CacheLoader.applyContentType(widget, 1554486196);
                }

                // drawX and drawY are the widget's screen position: its own x and y plus the
                // offsets. The offsets already include every ancestor's position and scroll.
                int drawX = widget.xPosition * 1189477275 + offsetX;
                int drawY = 1398335543 * widget.yPosition + offsetY;
                // An alpha of 0 selects the plain draw calls below. Any other value passes 256
                // minus its low byte to the alpha variants, so 128 gives 128 and 64 gives 192.
                int alpha = widget.alpha * -2083511429;

                // The dragged widget may move with the mouse and is drawn at half alpha unless
                // dragRenderInPlace is set.
                if (client.draggedWidget == widget) {
                    if (guard != 1943093673) {
                        throw new IllegalStateException();
                    }
                    // Outside the pass with targetId -1412584499, a dragged widget without
                    // dragRenderInPlace is not drawn. Its list and offsets are stored instead.
                    if (-1412584499 != targetId) {
                        if (guard != 1943093673) {
                            throw new IllegalStateException();
                        }
                        if (!widget.dragRenderInPlace) {
                            ClientState.pendingWidgets = widgets;
                            Checksums.dragOffsetX = -1261442729 * offsetX;
                            GameLoop.dragOffsetY = 1442938317 * offsetY;
                            continue;
                        }
                    }
                    // Once dragging has passed the threshold, the widget follows the mouse minus
                    // dragStartX and dragStartY, clamped to dragParent's size offset by dragAreaX
                    // and dragAreaY. Example: with dragAreaX 10, dragParent width 200 and widget
                    // width 50, a raw dragX of 180 becomes 200 + 10 - 50 = 160, and 4 becomes 10.
                    // The lower bound is applied first, so a widget wider than dragParent ends up
                    // at the right-hand limit.
                    if (client.draggingWidget) {
                        if (guard != 1943093673) {
                            throw new IllegalStateException();
                        }
                        if (client.dragThresholdReached) {
                            if (guard != 1943093673) {
                                throw new IllegalStateException();
                            }
                            int dragMouseX = 1803450017 * MouseInput.mouseX;
                            int dragMouseY = MouseInput.mouseY * 622311019;
                            int dragX = dragMouseX - -2055843133 * client.dragStartX;
                            int dragY = dragMouseY - -469897611 * client.dragStartY;
                            if (dragX < client.dragAreaX * -850953673) {
                                if (guard != 1943093673) {
                                    return;
                                }
                                dragX = client.dragAreaX * -850953673;
                            }
                            if (dragX + widget.width * 2045727915 > 2045727915 * client.dragParent.width + -850953673 * client.dragAreaX) {
                                if (guard != 1943093673) {
                                    throw new IllegalStateException();
                                }
                                dragX = client.dragParent.width * 2045727915 + client.dragAreaX * -850953673 - widget.width * 2045727915;
                            }
                            if (dragY < -1039658175 * client.dragAreaY) {
                                if (guard != 1943093673) {
                                    return;
                                }
                                dragY = -1039658175 * client.dragAreaY;
                            }
                            if (dragY + widget.height * -1629420763 > -1629420763 * client.dragParent.height + -1039658175 * client.dragAreaY) {
                                if (guard != 1943093673) {
                                    throw new IllegalStateException();
                                }
                                dragY = -1039658175 * client.dragAreaY + -1629420763 * client.dragParent.height - -1629420763 * widget.height;
                            }
                            // The clamped drag position replaces drawX and drawY. The child clip,
                            // hover test and drawing below all use it.
                            drawX = dragX;
                            drawY = dragY;
                        }
                    }
                    if (!widget.dragRenderInPlace) {
                        if (guard != 1943093673) {
                            throw new IllegalStateException();
                        }
                        // Overrides the widget's own alpha, so rectangles and sprites below pass
                        // 128 to their alpha variants.
                        alpha = 128;
                    }
                }

                int childClipLeft;
                int childClipTop;
                int childClipRight;
                int childClipBottom;
                // Each widget's child clip is its own box intersected with this level's clip.
                // Containers pass it down to their children, and it also bounds the hover test.
                if (1043504333 * widget.type == 2) {
                    if (guard != 1943093673) {
                        throw new IllegalStateException();
                    }
                    // An inventory, type 2, keeps this level's clip unchanged. Its items are each
                    // tested against that clip one by one.
                    childClipLeft = clipLeft;
                    childClipTop = clipTop;
                    childClipRight = clipRight;
                    childClipBottom = clipBottom;
                } else if (9 == 1043504333 * widget.type) {
                    if (guard != 1943093673) {
                        throw new IllegalStateException();
                    }
                    // A line widget, type 9, may have a negative width or height, so its box is
                    // put in order first. Example: x 100 with width -30 gives left 70 and right
                    // 100. The box then grows by one pixel to the right and down so the end point
                    // lies inside, giving right 101.
                    int lineLeft = drawX;
                    int lineTop = drawY;
                    int lineRight = drawX + widget.width * 2045727915;
                    int lineBottom = drawY + -1629420763 * widget.height;
                    if (lineRight < lineLeft) {
                        if (guard != 1943093673) {
                            throw new IllegalStateException();
                        }
                        int swap = lineLeft;
                        lineLeft = lineRight;
                        lineRight = swap;
                    }
                    if (lineBottom < lineTop) {
                        int swap = lineTop;
                        lineTop = lineBottom;
                        lineBottom = swap;
                    }
                    lineRight++;
                    lineBottom++;
                    // Intersection keeps the larger of each left and top edge and the smaller of
                    // each right and bottom edge.
                    if (lineLeft > clipLeft) {
                        if (guard != 1943093673) {
                            throw new IllegalStateException();
                        }
                        childClipLeft = lineLeft;
                    } else {
                        childClipLeft = clipLeft;
                    }
                    if (lineTop > clipTop) {
                        if (guard != 1943093673) {
                            return;
                        }
                        childClipTop = lineTop;
                    } else {
                        childClipTop = clipTop;
                    }
                    if (lineRight < clipRight) {
                        if (guard != 1943093673) {
                            return;
                        }
                        childClipRight = lineRight;
                    } else {
                        childClipRight = clipRight;
                    }
                    if (lineBottom < clipBottom) {
                        if (guard != 1943093673) {
                            throw new IllegalStateException();
                        }
                        childClipBottom = lineBottom;
                    } else {
                        childClipBottom = clipBottom;
                    }
                } else {
                    // Any other type clips to its own rectangle. Example: at 10,10 with size 100
                    // by 50, inside a clip of 0,0,80,200, the child clip is 10,10,80,60.
                    int right = 2045727915 * widget.width + drawX;
                    int bottom = -1629420763 * widget.height + drawY;
                    if (drawX > clipLeft) {
                        if (guard != 1943093673) {
                            throw new IllegalStateException();
                        }
                        childClipLeft = drawX;
                    } else {
                        childClipLeft = clipLeft;
                    }
                    if (drawY > clipTop) {
                        if (guard != 1943093673) {
                            return;
                        }
                        childClipTop = drawY;
                    } else {
                        childClipTop = clipTop;
                    }
                    if (right < clipRight) {
                        if (guard != 1943093673) {
                            throw new IllegalStateException();
                        }
                        childClipRight = right;
                    } else {
                        childClipRight = clipRight;
                    }
                    if (bottom < clipBottom) {
                        if (guard != 1943093673) {
                            throw new IllegalStateException();
                        }
                        childClipBottom = bottom;
                    } else {
                        childClipBottom = clipBottom;
                    }
                }
                if (widget.newFormat) {
                    if (guard != 1943093673) {
                        throw new IllegalStateException();
                    }
                    // A newFormat widget whose child clip is empty on either axis is skipped
                    // entirely, with no hover, children or drawing. Old-format widgets carry on
                    // and draw under this level's clip.
                    if (childClipLeft >= childClipRight) {
                        continue;
                    }
                    if (guard != 1943093673) {
                        throw new IllegalStateException();
                    }
                    if (childClipTop >= childClipBottom) {
                        if (guard != 1943093673) {
                            throw new IllegalStateException();
                        }
                        continue;
                    }
                }
                // A nonzero content type selects special drawing. 1337 and 1338 below each draw
                // and then move on to the next widget. Any other nonzero value falls through to
                // the normal path.
                if (0 != widget.contentType * 314852565) {
                    if (guard != 1943093673) {
                        throw new IllegalStateException();
                    }
                    // 3D scene viewport
                    if (314852565 * widget.contentType == 1337) {
                        if (guard != 1943093673) {
                            throw new IllegalStateException();
                        }
                        // client keeps the viewport origin in scaled form. The scene is then drawn
                        // into the widget's box, and this level's clip is set back afterwards.
                        client.viewportX = drawX * -1985399197;
                        client.viewportY = 1822290999 * drawY;
                        MapScene.renderScene(drawX, drawY, widget.width * 2045727915, -1629420763 * widget.height, (short) 384);
                        Rasterizer2D.setClip(clipLeft, clipTop, clipRight, clipBottom);
                        continue;
                    }
                    // Minimap
                    if (314852565 * widget.contentType == 1338) {
                        if (guard != 1943093673) {
                            return;
                        }
                        // The minimap first calls Actor.rebuildScene and then clips to the
                        // widget's position with mapBack's width and height. The map, dots and
                        // compass all draw inside that box.
                        Actor.rebuildScene((byte) -107);
                        Rasterizer2D.setClip(drawX, drawY, drawX + MinimapAssets.mapBack.width, MinimapAssets.mapBack.height + drawY);

                        // A minimapState of 2 or 5 fills the map mask with colour 0 instead of
                        // drawing the map and its markers.
                        if (client.minimapState * 155863377 != 2) {
                            if (guard != 1943093673) {
                                throw new IllegalStateException();
                            }
                            if (client.minimapState * 155863377 != 5) {
                                if (guard != 1943093673) {
                                    throw new IllegalStateException();
                                }
                                // The map turns with the camera: yaw plus minimapAngleOffset,
                                // masked to 0 through 2047. Example: 2000 + 100 = 2100 masks to
                                // 52.
                                int angle = client.cameraYaw * 1389421701 + -496201329 * client.minimapAngleOffset & 0x7ff;
                                // The centre is the player's grid position divided by 32, offset
                                // by 48 across and subtracted from 464 down, so a larger grid y
                                // gives a smaller centreY. Example: gridX 3200 gives centreX 48 +
                                // 100 = 148.
                                int centerX = 48 + -74784875 * GameState.localPlayer.gridX / 32;
                                int centerY = 464 - GameState.localPlayer.gridY * -906960355 / 32;
                                // The map sprite is drawn at 25,5 inside the widget into a 146 by
                                // 151 area, rotated by angle. It uses minimapZoom plus 256 as its
                                // scale and the mask arrays from FrameSet and Band.
                                Checksums.minimapSprite.drawRotated(25 + drawX, 5 + drawY, 146, 151, centerX, centerY, angle,
                                        client.minimapZoom * 765311969 + 256, FrameSet.mapMaskStarts, Band.minimapMaskWidths);

                                // Map icons sit at 4 pixels per icon coordinate plus 2, less the
                                // player's grid position divided by 32. Example: icon x 10 with
                                // player gridX 1280 gives 42 - 40 = 2.
                                for (int functionIndex = 0; functionIndex < client.mapIconCount * -1008682491; functionIndex++) {
                                    if (guard != 1943093673) {
                                        throw new IllegalStateException();
                                    }
                                    GroundItem2.drawMarker(drawX, drawY, 2 + client.mapIconX[functionIndex] * 4 - GameState.localPlayer.gridX * -74784875 / 32,
                                            2 + 4 * client.mapIconY[functionIndex] - -906960355 * GameState.localPlayer.gridY / 32,
                                            client.mapIcons[functionIndex], -530278995);
                                }

                                // Every scene tile on the current plane that holds a ground item
                                // list gets one dot from mapDotSprites[0], placed like the icons.
                                // All SCENE_SIZE by SCENE_SIZE tiles are scanned on each draw.
                                for (int tileX = 0; tileX < RegionData.SCENE_SIZE; tileX++) {
                                    if (guard != 1943093673) {
                                        throw new IllegalStateException();
                                    }
                                    for (int tileY = 0; tileY < RegionData.SCENE_SIZE; tileY++) {
                                        if (null != client.groundItems[-641568475 * GameUtils.plane][tileX][tileY]) {
                                            if (guard != 1943093673) {
                                                throw new IllegalStateException();
                                            }
                                            GroundItem2.drawMarker(drawX, drawY, 2 + tileX * 4 - -74784875 * GameState.localPlayer.gridX / 32,
                                                    4 * tileY + 2 - GameState.localPlayer.gridY * -906960355 / 32, SpriteCache.mapDotSprites[0], -530278995);
                                        }
                                    }
                                }

                                // NPC dots use mapDotSprites[1]. An NPC with transformIds is first
                                // resolved through resolveTransform. Only a visible NPC whose
                                // resolved definition is both interactive and has clipping set
                                // gets a dot. Its position is its own grid position divided by 32
                                // less the player's, with no + 2.
                                for (int npcIndex = 0; npcIndex < client.npcCount * 832734751; npcIndex++) {
                                    if (guard != 1943093673) {
                                        throw new IllegalStateException();
                                    }
                                    // Only the first npcCount entries of npcIndices are read, and
                                    // each one indexes client.npcs.
                                    SpriteLoader npc = client.npcs[client.npcIndices[npcIndex]];
                                    if (npc != null) {
                                        if (guard != 1943093673) {
                                            throw new IllegalStateException();
                                        }
                                        if (npc.isVisible(-1579308239)) {
                                            if (guard != 1943093673) {
                                                throw new IllegalStateException();
                                            }
                                            // A null definition, before or after resolving, means
                                            // the NPC gets no dot.
                                            NpcDefinition definition = npc.definition;
                                            if (definition != null) {
                                                if (guard != 1943093673) {
                                                    return;
                                                }
                                                if (null != definition.transformIds) {
                                                    if (guard != 1943093673) {
                                                        throw new IllegalStateException();
                                                    }
                                                    definition = definition.resolveTransform(-741229430);
                                                }
                                            }
                                            if (null != definition) {
                                                if (guard != 1943093673) {
                                                    return;
                                                }
                                                if (definition.interactive) {
                                                    if (guard != 1943093673) {
                                                        return;
                                                    }
                                                    if (definition.clipping) {
                                                        if (guard != 1943093673) {
                                                            throw new IllegalStateException();
                                                        }
                                                        GroundItem2.drawMarker(drawX, drawY,
                                                                npc.gridX * -74784875 / 32 - GameState.localPlayer.gridX * -74784875 / 32,
                                                                npc.gridY * -906960355 / 32 - -906960355 * GameState.localPlayer.gridY / 32,
                                                                SpriteCache.mapDotSprites[1], -530278995);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // Player dots choose a sprite by priority: mapDotSprites[3] for an
                                // ignored name, 4 for a teammate and 2 for all remaining players.
                                // They are placed like NPC dots.
                                for (int playerIndex = 0; playerIndex < client.playerCount * 437924667; playerIndex++) {
                                    if (guard != 1943093673) {
                                        throw new IllegalStateException();
                                    }
                                    Checksums player = client.players[client.playerIndices[playerIndex]];
                                    if (null != player) {
                                        if (guard != 1943093673) {
                                            throw new IllegalStateException();
                                        }
                                        if (player.isVisible(-935525400)) {
                                            int dotX = -74784875 * player.gridX / 32 - GameState.localPlayer.gridX * -74784875 / 32;
                                            int dotY = player.gridY * -906960355 / 32 - -906960355 * GameState.localPlayer.gridY / 32;
                                            boolean ignored = false;
                                            if (GameLoop.isIgnoredName(player.name, (short) 16256)) {
                                                if (guard != 1943093673) {
                                                    throw new IllegalStateException();
                                                }
                                                ignored = true;
                                            }
                                            boolean friend = false;

                                            int friendIndex = 0;
                                            // Stops at the first friend whose name equals the
                                            // player's. Every entry below GameUtils.friendCount must
                                            // be non-null, since its name is read.
                                            while (friendIndex < 336965007 * GameUtils.friendCount) {
                                                if (guard != 1943093673) {
                                                    throw new IllegalStateException();
                                                }
                                                if (!player.name.equals(FriendList.friends[friendIndex].name)) {
                                                    friendIndex++;
                                                    continue;
                                                }
                                                if (guard != 1943093673) {
                                                    throw new IllegalStateException();
                                                }
                                                friend = true;
                                                break;
                                            }

                                            boolean teammate = false;
                                            // A teammate needs both teams nonzero and equal, so a
                                            // team of 0 on either side never counts.
                                            if (0 != GameState.localPlayer.team * 111445433) {
                                                if (guard != 1943093673) {
                                                    throw new IllegalStateException();
                                                }
                                                if (player.team * 111445433 != 0) {
                                                    if (guard != 1943093673) {
                                                        throw new IllegalStateException();
                                                    }
                                                    if (111445433 * GameState.localPlayer.team == 111445433 * player.team) {
                                                        teammate = true;
                                                    }
                                                }
                                            }
                                            if (ignored) {
                                                if (guard != 1943093673) {
                                                    throw new IllegalStateException();
                                                }
                                                GroundItem2.drawMarker(drawX, drawY, dotX, dotY, SpriteCache.mapDotSprites[3], -530278995);
                                            } else if (teammate) {
                                                GroundItem2.drawMarker(drawX, drawY, dotX, dotY, SpriteCache.mapDotSprites[4], -530278995);
                                            } else if (friend) {
                                                if (guard != 1943093673) {
                                                    throw new IllegalStateException();
                                                }
                                                GroundItem2.drawMarker(drawX, drawY, dotX, dotY, SpriteCache.mapDotSprites[2], -530278995);
                                            } else {
                                                GroundItem2.drawMarker(drawX, drawY, dotX, dotY, SpriteCache.mapDotSprites[2], -530278995);
                                            }
                                        }
                                    }
                                }

                                // A hint arrow of type 1 points at an NPC, 2 at a tile and 10 at a
                                // player. It is drawn only while gameCycle modulo 20 is below 10,
                                // so it shows for 10 cycles and then hides for 10.
                                if (0 != client.hintArrowType * 223444811) {
                                    if (guard != 1943093673) {
                                        throw new IllegalStateException();
                                    }
                                    if (client.gameCycle * 1392918005 % 20 < 10) {
                                        if (guard != 1943093673) {
                                            return;
                                        }
                                        if (1 == 223444811 * client.hintArrowType) {
                                            if (guard != 1943093673) {
                                                throw new IllegalStateException();
                                            }
                                            // The range checks keep an unset or out-of-range
                                            // hintArrowNpc from indexing outside client.npcs. An
                                            // empty slot draws nothing.
                                            if (-2059875963 * client.hintArrowNpc >= 0) {
                                                if (guard != 1943093673) {
                                                    throw new IllegalStateException();
                                                }
                                                if (client.hintArrowNpc * -2059875963 < client.npcs.length) {
                                                    if (guard != 1943093673) {
                                                        throw new IllegalStateException();
                                                    }
                                                    SpriteLoader npc = client.npcs[-2059875963 * client.hintArrowNpc];
                                                    if (npc != null) {
                                                        if (guard != 1943093673) {
                                                            throw new IllegalStateException();
                                                        }
                                                        HintArrows.drawMinimapArrow(drawX, drawY,
                                                                npc.gridX * -74784875 / 32 - -74784875 * GameState.localPlayer.gridX / 32,
                                                                npc.gridY * -906960355 / 32 - -906960355 * GameState.localPlayer.gridY / 32,
                                                                EntityRenderer.mapMarkers[1], -1042463095);
                                                    }
                                                }
                                            }
                                        }

                                        if (223444811 * client.hintArrowType == 2) {
                                            if (guard != 1943093673) {
                                                throw new IllegalStateException();
                                            }
                                            // A tile arrow's position is its x and y less the
                                            // scene base, plus 2, less the player's grid position
                                            // divided by 32, in the same way as map icons.
                                            HintArrows.drawMinimapArrow(
                                                    drawX,
                                                    drawY,
                                                    client.hintArrowX * -872827428 - 84490820 * SceneBase.baseX + 2
                                                            - GameState.localPlayer.gridX * -74784875 / 32,
                                                    2 + (-694886052 * client.hintArrowY - 1806180700 * GameLoop.sceneBaseY)
                                                            - GameState.localPlayer.gridY * -906960355 / 32,
                                                    EntityRenderer.mapMarkers[1], 747709101);
                                        }

                                        if (223444811 * client.hintArrowType == 10) {
                                            if (guard != 1943093673) {
                                                throw new IllegalStateException();
                                            }
                                            // The same range and null checks as for the NPC arrow
                                            // guard the players array.
                                            if (-52930731 * client.hintArrowPlayer >= 0
                                                    && -52930731 * client.hintArrowPlayer < client.players.length) {
                                                if (guard != 1943093673) {
                                                    throw new IllegalStateException();
                                                }
                                                Checksums player = client.players[-52930731 * client.hintArrowPlayer];
                                                if (null != player) {
                                                    if (guard != 1943093673) {
                                                        throw new IllegalStateException();
                                                    }
                                                    HintArrows.drawMinimapArrow(drawX, drawY,
                                                            player.gridX * -74784875 / 32 - -74784875 * GameState.localPlayer.gridX / 32,
                                                            -906960355 * player.gridY / 32 - GameState.localPlayer.gridY * -906960355 / 32,
                                                            EntityRenderer.mapMarkers[1], 1789252385);
                                                }
                                            }
                                        }
                                    }
                                }

                                // A nonzero destinationX puts the mapMarkers[0] flag at the
                                // destination, placed like a map icon.
                                if (client.destinationX * 542924651 != 0) {
                                    if (guard != 1943093673) {
                                        return;
                                    }
                                    GroundItem2.drawMarker(drawX, drawY, 2 + -2123268692 * client.destinationX - -74784875
                                            * GameState.localPlayer.gridX / 32, 2 + client.destinationY * -2127037692 - -906960355
                                            * GameState.localPlayer.gridY / 32, EntityRenderer.mapMarkers[0], -530278995);
                                }

                                // Draws a 3 by 3 square in colour 0xFFFFFF at 97,78 inside the
                                // widget.
                                Rasterizer2D.fillRect(4 + (drawX + 93), drawY + 82 - 4, 3, 3, 16777215);
                            } else {
                                Rasterizer2D.fillMask(25 + drawX, drawY + 5, 0, FrameSet.mapMaskStarts, Band.minimapMaskWidths);
                            }
                        } else {
                            Rasterizer2D.fillMask(25 + drawX, drawY + 5, 0, FrameSet.mapMaskStarts, Band.minimapMaskWidths);
                        }

                        // While minimapState is below 3, the compass turns with the raw camera
                        // yaw, without the minimap offset. Otherwise its mask is filled with
                        // colour 0.
                        if (client.minimapState * 155863377 < 3) {
                            if (guard != 1943093673) {
                                throw new IllegalStateException();
                            }
                            DefinitionLoader.compassSprite.drawRotated(drawX, drawY, 33, 33, 25, 25, client.cameraYaw * 1389421701, 256,
                                    ItemContainer.compassMaskStarts, InputState.compassMaskWidths);
                        } else {
                            Rasterizer2D.fillMask(drawX, drawY, 0, ItemContainer.compassMaskStarts, InputState.compassMaskWidths);
                        }

                        // The mapBack frame is drawn over everything only when this bounds entry
                        // needs a redraw. widgetDrawn is set either way, and the minimap never
                        // reaches the hover test or the type drawing below.
                        if (client.widgetNeedsRedraw[boundsIndex]) {
                            if (guard != 1943093673) {
                                throw new IllegalStateException();
                            }
                            MinimapAssets.mapBack.draw(drawX, drawY);
                        }

                        client.widgetDrawn[boundsIndex] = true;
                        Rasterizer2D.setClip(clipLeft, clipTop, clipRight, clipBottom);
                        continue;
                    }
                }

                int mouseX = 1803450017 * MouseInput.mouseX;
                int mouseY = 622311019 * MouseInput.mouseY;
                // With no menu open, hover is tested against the child clip rather than the full
                // widget box. handleHover receives the mouse position relative to drawX and drawY.
                // A widget whose child clip is empty cannot be hovered.
                if (!client.menuOpen) {
                    if (guard != 1943093673) {
                        throw new IllegalStateException();
                    }
                    if (mouseX >= childClipLeft) {
                        if (guard != 1943093673) {
                            throw new IllegalStateException();
                        }
                        if (mouseY >= childClipTop) {
                            if (guard != 1943093673) {
                                return;
                            }
                            if (mouseX < childClipRight) {
                                if (guard != 1943093673) {
                                    throw new IllegalStateException();
                                }
                                if (mouseY < childClipBottom) {
                                    if (guard != 1943093673) {
                                        throw new IllegalStateException();
                                    }
                                    WidgetInput.handleHover(widget, mouseX - drawX, mouseY - drawY, 1645063284);
                                }
                            }
                        }
                    }
                }

                if (1043504333 * widget.type == 0) {
                    if (guard != 1943093673) {
                        throw new IllegalStateException();
                    }
                    // A hidden old-format container is skipped unless it is the hovered widget.
                    if (!widget.newFormat && WidgetActions.isHidden(widget, (short) 9357)) {
                        if (guard != 1943093673) {
                            throw new IllegalStateException();
                        }
                        if (widget != WidgetState.hoveredWidget) {
                            continue;
                        }
                    }
                    if (!widget.newFormat) {
                        if (guard != 1943093673) {
                            throw new IllegalStateException();
                        }
                        // Scroll is clamped to 0..scrollHeight - height. The upper clamp runs first,
                        // so when the content is shorter than the widget the result is 0, not
                        // negative.
                        if (-1719982665 * widget.scrollPosition > widget.scrollHeight * 136793137
                                - -1629420763 * widget.height) {
                            if (guard != 1943093673) {
                                throw new IllegalStateException();
                            }
                            widget.scrollPosition = widget.scrollHeight * 1110859095 - widget.height
                                    * -1793262077;
                        }

                        if (-1719982665 * widget.scrollPosition < 0) {
                            if (guard != 1943093673) {
                                throw new IllegalStateException();
                            }
                            widget.scrollPosition = 0;
                        }
                    }

                    // Children are drawn in two passes with the same clip, offsets and bounds
                    // entry. The first pass covers entries of this same array whose parent is this
                    // widget's id, and the second covers widget.children when it is set. The
                    // offsets subtract horizontalScroll and scrollPosition, so scrolling moves the
                    // children up and left.
                    drawWidgets(widgets, 1927800497 * widget.widgetId, childClipLeft, childClipTop, childClipRight,
                            childClipBottom, drawX - widget.horizontalScroll * 770511213, drawY
                            - -1719982665 * widget.scrollPosition, boundsIndex,
                            1943093673);
                    if (widget.children != null) {
                        if (guard != 1943093673) {
                            throw new IllegalStateException();
                        }
                        drawWidgets(widget.children, 1927800497 * widget.widgetId, childClipLeft, childClipTop,
                                childClipRight, childClipBottom, drawX - widget.horizontalScroll * 770511213, drawY
                                - widget.scrollPosition * -1719982665,
                                boundsIndex, 1943093673);
                    }

                    // A sub-interface attached to this widget id is drawn after both child passes,
                    // so it lands over them.
                    ArrayUtil subInterface = (ArrayUtil) client.interfaceParents
                            .get(1927800497 * widget.widgetId);
                    if (null != subInterface) {
                        if (guard != 1943093673) {
                            return;
                        }
                        // While the mouse is inside the child clip of a mode 0 sub-interface, with
                        // no menu open and target mode off, the menu is reset to the single cancel
                        // option with opcode 1006. This happens before the sub-interface is drawn.
                        if (subInterface.mode * -695489 == 0 && 1803450017 * MouseInput.mouseX >= childClipLeft) {
                            if (guard != 1943093673) {
                                throw new IllegalStateException();
                            }
                            if (MouseInput.mouseY * 622311019 >= childClipTop) {
                                if (guard != 1943093673) {
                                    return;
                                }
                                if (1803450017 * MouseInput.mouseX < childClipRight) {
                                    if (guard != 1943093673) {
                                        throw new IllegalStateException();
                                    }
                                    if (MouseInput.mouseY * 622311019 < childClipBottom) {
                                        if (guard != 1943093673) {
                                            return;
                                        }
                                        if (!client.menuOpen) {
                                            if (guard != 1943093673) {
                                                throw new IllegalStateException();
                                            }
                                            if (!client.targetModeActive) {
                                                if (guard != 1943093673) {
                                                    throw new IllegalStateException();
                                                }
                                                client.menuOptions[0] = Labels.cancelText;
                                                client.menuTargets[0] = "";
                                                client.menuOpcodes[0] = 1006;
                                                client.menuOptionCount = 1454006911;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // drawInterface receives the child clip, this widget's drawX and drawY,
                        // and the shared boundsIndex.
                        ArrayUtil.drawInterface(subInterface.index * 1832007017, childClipLeft, childClipTop, childClipRight, childClipBottom,
                                drawX, drawY, boundsIndex, (byte) 32);
                    }

                    // This level's clip is restored after the nested draws changed it, and before
                    // the container's own scrollbar is drawn.
                    Rasterizer2D.setClip(clipLeft, clipTop, clipRight, clipBottom);
                    Rasterizer3D.syncClip();
                }

                // When this bounds entry needs no redraw and redrawMode is 1 or less, the widget's
                // own drawing is skipped. A container has already recursed above, but its
                // descendants share this entry and meet the same test.
                if (!client.widgetNeedsRedraw[boundsIndex]) {
                    if (guard != 1943093673) {
                        throw new IllegalStateException();
                    }
                    if (2065074631 * client.redrawMode <= 1) {
                        if (guard != 1943093673) {
                            throw new IllegalStateException();
                        }
                        continue;
                    }
                }

                if (1043504333 * widget.type == 0) {
                    if (guard != 1943093673) {
                        throw new IllegalStateException();
                    }
                    if (!widget.newFormat) {
                        if (guard != 1943093673) {
                            throw new IllegalStateException();
                        }
                        if (widget.scrollHeight * 136793137 > -1629420763 * widget.height) {
                            if (guard != 1943093673) {
                                throw new IllegalStateException();
                            }
                            // An old-format container whose content is taller than itself gets a
                            // 16 pixel wide scrollbar just right of its box. Arrow sprites take
                            // the top and bottom 16 pixels, and a track fills the height - 32
                            // between them.
                            int scrollbarX = drawX + 2045727915 * widget.width;
                            int scrollPosition = widget.scrollPosition * -1719982665;
                            int height = -1629420763 * widget.height;
                            int scrollHeight = widget.scrollHeight * 136793137;
                            ScrollbarSprites.arrows[0].draw(scrollbarX, drawY);
                            ScrollbarSprites.arrows[1].draw(scrollbarX, drawY + height - 16);
                            Rasterizer2D.fillRect(scrollbarX, drawY + 16, 16, height - 32, 665404365 * client.scrollbarTrackColor);
                            // Thumb size is proportional to the visible share of the track, with a
                            // minimum of 8. Example: height 100 and scrollHeight 400 give a thumb of
                            // 100 * 68 / 400 = 17, and scroll 150 gives thumbY (68 - 17) * 150 /
                            // 300 = 25. The scrollHeight > height check above keeps both divisors
                            // positive.
                            int thumbHeight = height * (height - 32) / scrollHeight;
                            if (thumbHeight < 8) {
                                if (guard != 1943093673) {
                                    throw new IllegalStateException();
                                }
                                thumbHeight = 8;
                            }
                            int thumbY = (height - 32 - thumbHeight) * scrollPosition / (scrollHeight - height);
                            Rasterizer2D.fillRect(scrollbarX, drawY + 16 + thumbY, 16, thumbHeight, -493601361
                                    * client.scrollbarThumbColor);
                            // The thumb gets a bevel. Two light lines run down its left edge and
                            // across its top, and two dark lines run down its right edge and
                            // across its bottom, with the inner dark lines one pixel shorter.
                            Rasterizer2D.drawVerticalLine(scrollbarX, drawY + 16 + thumbY, thumbHeight, -847322759 * client.scrollbarLightColor);
                            Rasterizer2D.drawVerticalLine(scrollbarX + 1, drawY + 16 + thumbY, thumbHeight, -847322759 * client.scrollbarLightColor);
                            Rasterizer2D.drawHorizontalLine(scrollbarX, drawY + 16 + thumbY, 16, -847322759 * client.scrollbarLightColor);
                            Rasterizer2D.drawHorizontalLine(scrollbarX, drawY + 16 + thumbY + 1, 16, -847322759 * client.scrollbarLightColor);
                            Rasterizer2D.drawVerticalLine(scrollbarX + 15, drawY + 16 + thumbY, thumbHeight, 1935440077 * client.scrollbarDarkColor);
                            Rasterizer2D.drawVerticalLine(scrollbarX + 14, drawY + 16 + thumbY + 1, thumbHeight - 1, 1935440077
                                    * client.scrollbarDarkColor);
                            Rasterizer2D.drawHorizontalLine(scrollbarX, drawY + 16 + thumbY + thumbHeight - 1, 16, 1935440077 * client.scrollbarDarkColor);
                            Rasterizer2D.drawHorizontalLine(scrollbarX + 1, drawY + 16 + thumbY + thumbHeight - 2, 15, 1935440077
                                    * client.scrollbarDarkColor);
                        }
                    }
                }

                // Type 1 draws nothing of its own.
                if (1043504333 * widget.type == 1) {
                    if (guard != 1943093673) {
                        throw new IllegalStateException();
                    }
                } else if (widget.type * 1043504333 == 2) {
                    // An inventory walks its slots row by row, height rows of width columns, so
                    // slot = row * width + column. Each cell is 32 pixels plus padding, and the
                    // first 20 slots add their spriteX and spriteY offsets. inventoryIds and
                    // inventoryStackSizes must therefore hold at least height * width entries.
                    int slotIndex = 0;
                    for (int row = 0; row < -1629420763 * widget.height; row++) {
                        for (int column = 0; column < 2045727915 * widget.width; column++) {
                            int itemX = drawX + column * (1162390917
                                    * widget.invSpritePaddingX + 32);
                            int itemY = drawY + row * (32 + 146942923
                                    * widget.invSpritePaddingY);
                            if (slotIndex < 20) {
                                if (guard != 1943093673) {
                                    return;
                                }
                                itemX += widget.spriteX[slotIndex];
                                itemY += widget.spriteY[slotIndex];
                            }
                            drawSlot: {
                                // A stored id is one above the item id. 0 or less marks a slot
                                // with no item.
                                if (widget.inventoryIds[slotIndex] > 0) {
                                    if (guard != 1943093673) {
                                        throw new IllegalStateException();
                                    }
                                    int itemId = widget.inventoryIds[slotIndex] - 1;
                                    // Items outside this level's clip are skipped, except the
                                    // dragged item's own slot, which is still drawn at its drag
                                    // offset.
                                    inView: {
                                        if (itemX + 32 > clipLeft) {
                                            if (guard != 1943093673) {
                                                throw new IllegalStateException();
                                            }
                                            if (itemX < clipRight) {
                                                if (guard != 1943093673) {
                                                    throw new IllegalStateException();
                                                }
                                                if (itemY + 32 > clipTop) {
                                                    if (guard != 1943093673) {
                                                        throw new IllegalStateException();
                                                    }
                                                    if (itemY < clipBottom) {
                                                        break inView;
                                                    }
                                                    if (guard != 1943093673) {
                                                        throw new IllegalStateException();
                                                    }
                                                }
                                            }
                                        }
                                        // An out-of-view slot that is not being dragged draws
                                        // nothing, but it is still counted.
                                        if (ItemDrag.dragWidget != widget) {
                                            break drawSlot;
                                        }
                                        if (guard != 1943093673) {
                                            throw new IllegalStateException();
                                        }
                                        if (2014283255 * client.dragItemSlot != slotIndex) {
                                            break drawSlot;
                                        }
                                    }
                                    Model2 itemSprite;
                                    // The selected item gets 2 and 0 as buildItemSprite's third
                                    // and fourth arguments; an item is selected when
                                    // itemSelectionState is 1 and ItemSelection's slot and widget
                                    // id match this slot. Every other item uses 1 and 3153952.
                                    if (1 == client.itemSelectionState * 1865827803) {
                                        if (guard != 1943093673) {
                                            throw new IllegalStateException();
                                        }
                                        if (1979323895 * ItemSelection.slot == slotIndex) {
                                            if (guard != 1943093673) {
                                                throw new IllegalStateException();
                                            }
                                            if (507553431 * ItemSelection.widgetId == 1927800497 * widget.widgetId) {
                                                itemSprite = GameUtils.buildItemSprite(itemId,
                                                        widget.inventoryStackSizes[slotIndex], 2, 0,
                                                        false, 491796880);
                                            } else {
                                                itemSprite = GameUtils.buildItemSprite(itemId,
                                                        widget.inventoryStackSizes[slotIndex], 1,
                                                        3153952, false, 1404777688);
                                            }
                                        } else {
                                            itemSprite = GameUtils.buildItemSprite(itemId,
                                                    widget.inventoryStackSizes[slotIndex], 1,
                                                    3153952, false, 1404777688);
                                        }
                                    } else {
                                        itemSprite = GameUtils.buildItemSprite(itemId,
                                                widget.inventoryStackSizes[slotIndex], 1,
                                                3153952, false, 1404777688);
                                    }

                                    if (null != itemSprite) {
                                        if (widget == ItemDrag.dragWidget
                                                && slotIndex == 2014283255 * client.dragItemSlot) {
                                            if (guard != 1943093673) {
                                                throw new IllegalStateException();
                                            }
                                            // The dragged item moves by the mouse distance from
                                            // the drag start, with a dead zone. A delta between -4
                                            // and 4 on an axis is zeroed, and both deltas stay
                                            // zero until dragItemCycles reaches 5. Example: a
                                            // delta of 3 draws at 0, while 5 and -5 are kept.
                                            int dragDeltaX = 1803450017 * MouseInput.mouseX
                                                    - client.dragItemStartX * 283560057;
                                            int dragDeltaY = MouseInput.mouseY * 622311019
                                                    - -1738727241 * client.dragItemStartY;
                                            if (dragDeltaX < 5) {
                                                if (guard != 1943093673) {
                                                    throw new IllegalStateException();
                                                }
                                                if (dragDeltaX > -5) {
                                                    if (guard != 1943093673) {
                                                        throw new IllegalStateException();
                                                    }
                                                    dragDeltaX = 0;
                                                }
                                            }
                                            if (dragDeltaY < 5) {
                                                if (guard != 1943093673) {
                                                    throw new IllegalStateException();
                                                }
                                                if (dragDeltaY > -5) {
                                                    if (guard != 1943093673) {
                                                        return;
                                                    }
                                                    dragDeltaY = 0;
                                                }
                                            }
                                            if (client.dragItemCycles * -2103640225
                                                    < 5) {
                                                if (guard != 1943093673) {
                                                    throw new IllegalStateException();
                                                }
                                                dragDeltaX = 0;
                                                dragDeltaY = 0;
                                            }

                                            // The dragged item is always drawn with alpha 128 at
                                            // its offset position.
                                            itemSprite.drawAlpha(dragDeltaX + itemX, itemY + dragDeltaY, 128);

                                            if (-1 != targetId) {
                                                if (guard != 1943093673) {
                                                    throw new IllegalStateException();
                                                }
                                                // The low 16 bits of targetId index the parent
                                                // container in widgets, so that half of the id has
                                                // to be a valid index into this array.
                                                WidgetDefinition parent = widgets[targetId & 0xffff];

                                                // Dragging above the clip scrolls the parent up. The
                                                // amount is the distance past clipTop times
                                                // elapsedCycles, divided by 3, then capped by a
                                                // limit taken from elapsedCycles and by the current
                                                // scroll, so the scroll cannot drop below 0.
                                                // dragItemStartY is adjusted as well, and the parent
                                                // is passed to WidgetRepaint.invalidate.
                                                if (dragDeltaY + itemY < Rasterizer2D.clipTop) {
                                                    if (guard != 1943093673) {
                                                        return;
                                                    }
                                                    if (parent.scrollPosition * -1719982665
                                                            > 0) {
                                                        if (guard != 1943093673) {
                                                            throw new IllegalStateException();
                                                        }
                                                        int scrollAmount = client.elapsedCycles * 685419073
                                                                * (Rasterizer2D.clipTop - itemY - dragDeltaY)
                                                                / 3;
                                                        if (scrollAmount > -1735743862
                                                                * client.elapsedCycles) {
                                                            if (guard != 1943093673) {
                                                                throw new IllegalStateException();
                                                            }
                                                            scrollAmount = client.elapsedCycles
                                                                    * -1735743862;
                                                        }

                                                        if (scrollAmount > -1719982665
                                                                * parent.scrollPosition) {
                                                            if (guard != 1943093673) {
                                                                throw new IllegalStateException();
                                                            }
                                                            scrollAmount = -1719982665
                                                                    * parent.scrollPosition;
                                                        }

                                                        parent.scrollPosition -= -1053964281
                                                                * scrollAmount;
                                                        client.dragItemStartY += scrollAmount * 1729871111;
                                                        WidgetRepaint.invalidate(parent, -876726735);
                                                    }
                                                }

                                                // Dragging below the clip scrolls down the same way.
                                                // The cap here is the remaining scrollHeight - height -
                                                // scrollPosition, so the scroll never passes the
                                                // bottom.
                                                if (itemY + dragDeltaY + 32 > Rasterizer2D.clipBottom) {
                                                    if (guard != 1943093673) {
                                                        throw new IllegalStateException();
                                                    }
                                                    if (parent.scrollPosition * -1719982665
                                                            < 136793137
                                                            * parent.scrollHeight
                                                            - -1629420763
                                                            * parent.height) {
                                                        if (guard != 1943093673) {
                                                            throw new IllegalStateException();
                                                        }
                                                        int scrollAmount = (itemY + dragDeltaY
                                                                + 32 - Rasterizer2D.clipBottom)
                                                                * (685419073 * client.elapsedCycles)
                                                                / 3;

                                                        if (scrollAmount > -1735743862
                                                                * client.elapsedCycles) {
                                                            if (guard != 1943093673) {
                                                                throw new IllegalStateException();
                                                            }
                                                            scrollAmount = client.elapsedCycles
                                                                    * -1735743862;
                                                        }

                                                        if (scrollAmount > 136793137
                                                                * parent.scrollHeight
                                                                - -1629420763
                                                                * parent.height
                                                                - parent.scrollPosition
                                                                * -1719982665) {
                                                            if (guard != 1943093673) {
                                                                throw new IllegalStateException();
                                                            }
                                                            scrollAmount = parent.scrollHeight
                                                                    * 136793137
                                                                    - -1629420763
                                                                    * parent.height
                                                                    - parent.scrollPosition
                                                                    * -1719982665;
                                                        }

                                                        parent.scrollPosition += scrollAmount
                                                                * -1053964281;
                                                        client.dragItemStartY -= scrollAmount * 1729871111;
                                                        WidgetRepaint.invalidate(parent, -876726735);
                                                    }
                                                }
                                            }
                                        } else if (widget == InventoryState.highlightWidget) {
                                            if (guard != 1943093673) {
                                                throw new IllegalStateException();
                                            }
                                            if (slotIndex == 1473762277
                                                    * client.hoverItemSlot) {
                                                itemSprite.drawAlpha(itemX, itemY, 128);
                                            } else {
                                                itemSprite.draw(itemX, itemY);
                                            }
                                        } else {
                                            itemSprite.draw(itemX, itemY);
                                        }
                                    } else {
                                        // A null item sprite calls WidgetRepaint.invalidate on the
                                        // widget, as the other missing assets below do.
                                        WidgetRepaint.invalidate(widget, -876726735);
                                    }
                                } else if (null != widget.sprites) {
                                    if (guard != 1943093673) {
                                        throw new IllegalStateException();
                                    }
                                    if (slotIndex < 20) {
                                        if (guard != 1943093673) {
                                            throw new IllegalStateException();
                                        }
                                        Model2 sprite = widget.getSpriteModelChecked(slotIndex, 501275449);
                                        if (null != sprite) {
                                            if (guard != 1943093673) {
                                                throw new IllegalStateException();
                                            }
                                            sprite.draw(itemX, itemY);
                                        } else if (WidgetDefinition.cacheMiss) {
                                            if (guard != 1943093673) {
                                                throw new IllegalStateException();
                                            }
                                            WidgetRepaint.invalidate(widget, -876726735);
                                        }
                                    }
                                }
                            }

                            slotIndex++;
                        }
                    }
                } else if (3 == 1043504333 * widget.type) {
                    if (guard != 1943093673) {
                        throw new IllegalStateException();
                    }
                    int color;
                    // A rectangle takes activeColor when WidgetActions.isActive says so, and
                    // textColor otherwise. The hovered widget switches to activeHoverColor or
                    // hoverColor, but only when that colour is nonzero, so 0 means no hover
                    // colour.
                    if (WidgetActions.isActive(widget, (byte) -128)) {
                        if (guard != 1943093673) {
                            return;
                        }
                        color = -1516574471 * widget.activeColor;
                        if (widget == WidgetState.hoveredWidget
                                && 0 != -474595985 * widget.activeHoverColor) {
                            if (guard != 1943093673) {
                                return;
                            }
                            color = widget.activeHoverColor * -474595985;
                        }
                    } else {
                        color = widget.textColor * -1729844225;
                        if (WidgetState.hoveredWidget == widget) {
                            if (guard != 1943093673) {
                                throw new IllegalStateException();
                            }
                            if (0 != widget.hoverColor * -325620881) {
                                if (guard != 1943093673) {
                                    throw new IllegalStateException();
                                }
                                color = widget.hoverColor * -325620881;
                            }
                        }
                    }
                    // filled chooses between fillRect and drawRect, or between their alpha
                    // variants when alpha is nonzero.
                    if (alpha == 0) {
                        if (guard != 1943093673) {
                            throw new IllegalStateException();
                        }
                        if (widget.filled) {
                            if (guard != 1943093673) {
                                throw new IllegalStateException();
                            }
                            Rasterizer2D.fillRect(drawX, drawY, 2045727915 * widget.width,
                                    -1629420763 * widget.height, color);
                        } else {
                            Rasterizer2D.drawRect(drawX, drawY, widget.width * 2045727915, -1629420763
                                    * widget.height, color);
                        }
                    } else if (widget.filled) {
                        Rasterizer2D.fillRectAlpha(drawX, drawY, 2045727915 * widget.width, widget.height
                                * -1629420763, color, 256 - (alpha & 0xff));
                    } else {
                        Rasterizer2D.drawRectAlpha(drawX, drawY, 2045727915 * widget.width, -1629420763
                                * widget.height, color, 256 - (alpha & 0xff));
                    }
                } else if (1043504333 * widget.type == 4) {
                    if (guard != 1943093673) {
                        return;
                    }
                    // A text widget with a null font draws nothing. When
                    // WidgetDefinition.cacheMiss is set, the widget is also invalidated.
                    Bitmap font = widget.getBitmapChecked((byte) 24);
                    if (font == null) {
                        if (guard != 1943093673) {
                            throw new IllegalStateException();
                        }
                        if (WidgetDefinition.cacheMiss) {
                            if (guard != 1943093673) {
                                throw new IllegalStateException();
                            }
                            WidgetRepaint.invalidate(widget, -876726735);
                        }
                    } else {
                        String message = widget.message;
                        int color;
                        if (WidgetActions.isActive(widget, (byte) -60)) {
                            if (guard != 1943093673) {
                                throw new IllegalStateException();
                            }
                            color = widget.activeColor * -1516574471;
                            if (widget == WidgetState.hoveredWidget) {
                                if (guard != 1943093673) {
                                    throw new IllegalStateException();
                                }
                                if (-474595985 * widget.activeHoverColor != 0) {
                                    if (guard != 1943093673) {
                                        throw new IllegalStateException();
                                    }
                                    color = widget.activeHoverColor * -474595985;
                                }
                            }
                            // An active text widget shows secondaryMessage in place of message
                            // when secondaryMessage is not empty.
                            if (widget.secondaryMessage.length() > 0) {
                                if (guard != 1943093673) {
                                    throw new IllegalStateException();
                                }
                                message = widget.secondaryMessage;
                            }
                        } else {
                            color = -1729844225 * widget.textColor;
                            if (widget == WidgetState.hoveredWidget) {
                                if (guard != 1943093673) {
                                    throw new IllegalStateException();
                                }
                                if (0 != -325620881 * widget.hoverColor) {
                                    if (guard != 1943093673) {
                                        throw new IllegalStateException();
                                    }
                                    color = -325620881 * widget.hoverColor;
                                }
                            }
                        }
                        itemText: {
                            // A newFormat text widget that holds an item id shows the item's name,
                            // or the word null when the name is null. A non-stackable item with an
                            // amount of exactly 1 shows just the name, and so does an amount of
                            // -1. Any other amount appends a formatted count, so a stackable item
                            // with amount 1 shows x 1.
                            if (widget.newFormat && -1 != -988172459 * widget.itemId) {
                                if (guard != 1943093673) {
                                    return;
                                }
                                SpriteDefinition spriteDefinition = ConfigLoader.get(-988172459 * widget.itemId,
                                        -112171414);
                                message = spriteDefinition.name;

                                if (null == message) {
                                    if (guard != 1943093673) {
                                        return;
                                    }
                                    message = "null";
                                }

                                if (-286892689 * spriteDefinition.stackable != 1) {
                                    if (guard != 1943093673) {
                                        throw new IllegalStateException();
                                    }
                                    if (1 == widget.itemAmount * 1911995401) {
                                        break itemText;
                                    }
                                    if (guard != 1943093673) {
                                        throw new IllegalStateException();
                                    }
                                }
                                if (widget.itemAmount * 1911995401 != -1) {
                                    // The name is wrapped in colorTag 0xFF9040 and followed by "
                                    // x". The count follows in a separate suffix.
                                    String prefix = new StringBuilder().append(ColorUtil.colorTag(16748608, -1765943063)).append(message).append(GameUtils.colorEndTag).append(" ").append('x').toString();
                                    String amount = Integer.toString(1911995401 * widget.itemAmount);

                                    // Inserts GameUtils.commaTag every three digits from the right.
                                    // With a comma as the tag, 1234567 becomes 1,234,567.
                                    for (int split = amount.length() - 3; split > 0; split -= 3) {
                                        amount = amount.substring(0, split) + GameUtils.commaTag + amount.substring(split);
                                    }

                                    String suffix;
                                    // The length of the count, separators included, picks its
                                    // form; with a one-character commaTag, as in the example
                                    // above, 10,000,000 has 10 characters. Over 9, the characters
                                    // before the last 8, here 10, show with millionsSuffix in
                                    // 0x00FF80, followed by the full count in parentheses. Over 6,
                                    // as with 1,000,000 or 100,000, the characters before the last
                                    // 4 show with thousandsSuffix in white. Shorter counts show in
                                    // plain 0xFFFF00.
                                    if (amount.length() > 9) {
                                        if (guard != 1943093673) {
                                            return;
                                        }
                                        suffix = " " + ColorUtil.colorTag(65408, -1864075402) + amount.substring(0, amount.length() - 8) + Labels.millionsSuffix + " " + GameUtils.openParenTag + amount + GameUtils.closeParenTag + GameUtils.colorEndTag;
                                    } else if (amount.length() > 6) {
                                        if (guard != 1943093673) {
                                            throw new IllegalStateException();
                                        }
                                        suffix = " " + ColorUtil.colorTag(16777215, 1079244681) + amount.substring(0, amount.length() - 4) + Labels.thousandsSuffix + " " + GameUtils.openParenTag + amount + GameUtils.closeParenTag + GameUtils.colorEndTag;
                                    } else {
                                        suffix = " " + ColorUtil.colorTag(16776960, -1432466705) + amount + GameUtils.colorEndTag;
                                    }
                                    message = prefix + suffix;
                                }
                            }
                        }

                        // While this widget is client.pausedWidget, Labels.pendingText replaces
                        // whatever message was chosen, drawn in the plain textColor.
                        if (widget == client.pausedWidget) {
                            if (guard != 1943093673) {
                                return;
                            }
                            message = Labels.pendingText;
                            color = widget.textColor * -1729844225;
                        }
                        // Only old-format messages go through TextInterpolator.interpolate.
                        // newFormat text is drawn as built above.
                        if (!widget.newFormat) {
                            if (guard != 1943093673) {
                                return;
                            }
                            message = TextInterpolator.interpolate(message, widget, (byte) -91);
                        }

                        int lineWidth = widget.width * 2045727915;
                        int lineHeight = widget.height * -1629420763;
                        int shadow;
                        // textShadow selects the shadow argument: 0 when set, -1 otherwise.
                        if (widget.textShadow) {
                            if (guard != 1943093673) {
                                throw new IllegalStateException();
                            }
                            shadow = 0;
                        } else {
                            shadow = -1;
                        }
                        font.drawLines(message, drawX, drawY, lineWidth, lineHeight, color,
                                shadow, widget.textAlignX * 703618625,
                                widget.textAlignY * -864940925, widget.lineSpacing * 634027099);
                    }
                } else if (widget.type * 1043504333 == 5) {
                    if (guard != 1943093673) {
                        return;
                    }
                    // An old-format sprite widget passes WidgetActions.isActive's result to
                    // getModelChecked and draws the model at drawX, drawY without scaling.
                    if (!widget.newFormat) {
                        if (guard != 1943093673) {
                            return;
                        }
                        Model2 model = widget.getModelChecked(WidgetActions.isActive(widget, (byte) -38), -852793481);
                        if (model != null) {
                            if (guard != 1943093673) {
                                throw new IllegalStateException();
                            }
                            model.draw(drawX, drawY);
                        } else if (WidgetDefinition.cacheMiss) {
                            if (guard != 1943093673) {
                                throw new IllegalStateException();
                            }
                            WidgetRepaint.invalidate(widget, -876726735);
                        }
                    } else {
                        Model2 model;

                        // A newFormat sprite widget with an item id draws the sprite built from
                        // that item's amount, border and shadowColor. Otherwise it uses
                        // getModelChecked(false).
                        if (-1 != -988172459 * widget.itemId) {
                            if (guard != 1943093673) {
                                throw new IllegalStateException();
                            }
                            model = GameUtils.buildItemSprite(widget.itemId * -988172459, widget.itemAmount * 1911995401,
                                    504825455 * widget.border, widget.shadowColor * -1618840593, false, -1139032455);
                        } else {
                            model = widget.getModelChecked(false, -6508083);
                        }

                        if (model != null) {
                            if (guard != 1943093673) {
                                return;
                            }
                            int fileWidth = model.width;
                            int fileHeight = model.height;

                            // A tiled sprite is repeated over the widget area instead of scaled.
                            if (widget.tiled) {
                                if (guard != 1943093673) {
                                    throw new IllegalStateException();
                                }
                                Rasterizer2D.setClipWithin(drawX, drawY, drawX + widget.width * 2045727915,
                                        drawY + -1629420763 * widget.height);

                                // Tile counts round up, so a partial tile covers the far edge and
                                // setClipWithin cuts it off. Example: width 100 with 32 pixel
                                // tiles gives (100 + 31) / 32 = 4 columns, the last cut to 4
                                // pixels. A sprite width or height of 0 divides by zero here.
                                int columns = (2045727915 * widget.width + (
                                        fileWidth - 1)) / fileWidth;
                                int rows = (-1629420763 * widget.height + (fileHeight - 1)) / fileHeight;
                                for (int column = 0; column < columns; column++) {
                                    if (guard != 1943093673) {
                                        throw new IllegalStateException();
                                    }
                                    for (int row = 0; row < rows; row++) {
                                        if (guard != 1943093673) {
                                            throw new IllegalStateException();
                                        }
                                        // A nonzero spriteAngle rotates each tile about its
                                        // centre at scale 4096 and ignores alpha.
                                        if (widget.spriteAngle * 852662319 != 0) {
                                            model.drawRotatedScaled(
                                                    drawX + column * fileWidth
                                                            + fileWidth / 2,
                                                    drawY + row * fileHeight
                                                            + fileHeight / 2,
                                                    widget.spriteAngle * 852662319,
                                                    4096);
                                        } else if (alpha != 0) {
                                            if (guard != 1943093673) {
                                                throw new IllegalStateException();
                                            }
                                            model.drawAlpha(drawX + column * fileWidth, drawY
                                                    + row * fileHeight, 256
                                                    - (alpha & 0xff));
                                        } else {
                                            model.draw(drawX + column * fileWidth, drawY
                                                    + row * fileHeight);
                                        }
                                    }
                                }
                                // The widget's own clip is replaced again, so later siblings draw
                                // under this level's clip.
                                Rasterizer2D.setClip(clipLeft, clipTop, clipRight, clipBottom);
                            } else {
                                // An untiled sprite with a nonzero spriteAngle is drawn rotated
                                // about the widget's centre, at a scale computed from width over
                                // fileWidth. With alpha it is stretched to the box using 256 minus
                                // alpha's low byte. Otherwise it is drawn as it is when both sizes
                                // match exactly, and stretched when they don't.
                                int scale = widget.width * -179654656
                                        / fileWidth;
                                if (852662319 * widget.spriteAngle != 0) {
                                    if (guard != 1943093673) {
                                        throw new IllegalStateException();
                                    }
                                    model.drawRotatedScaled(drawX + widget.width * 2045727915
                                            / 2, drawY + widget.height
                                            * -1629420763 / 2, 852662319
                                            * widget.spriteAngle, scale);
                                } else if (0 != alpha) {
                                    model.drawScaledAlpha(drawX, drawY, widget.width * 2045727915,
                                            -1629420763 * widget.height, 256 - (alpha
                                                    & 0xff));
                                } else {
                                    if (widget.width * 2045727915 == fileWidth) {
                                        if (guard != 1943093673) {
                                            throw new IllegalStateException();
                                        }
                                        if (fileHeight == -1629420763 * widget.height) {
                                            model.draw(drawX, drawY);
                                            continue;
                                        }
                                        if (guard != 1943093673) {
                                            throw new IllegalStateException();
                                        }
                                    }
                                    model.drawScaled(drawX, drawY, 2045727915 * widget.width,
                                            widget.height * -1629420763);
                                }
                            }
                        } else if (WidgetDefinition.cacheMiss) {
                            if (guard != 1943093673) {
                                return;
                            }
                            WidgetRepaint.invalidate(widget, -876726735);
                        }
                    }
                } else if (6 == 1043504333 * widget.type) {
                    if (guard != 1943093673) {
                        throw new IllegalStateException();
                    }
                    // A model widget picks activeAnimationId or animationId from
                    // WidgetActions.isActive. It then takes its model from the first case that
                    // applies: an item id's model, or the player's appearance or local player
                    // model for disabledMediaType 5. Failing those, it uses a still graphic when
                    // the animation id is -1, or else the graphic at modelFrame of the loaded
                    // animation.
                    boolean active = WidgetActions.isActive(widget, (byte) -93);
                    int animationId;
                    if (active) {
                        animationId = 25609861 * widget.activeAnimationId;
                    } else {
                        animationId = -2117530165 * widget.animationId;
                    }
                    Model3 model = null;
                    int heightOffset = 0;
                    if (-1 != widget.itemId * -988172459) {
                        if (guard != 1943093673) {
                            throw new IllegalStateException();
                        }
                        SpriteDefinition spriteDefinition = ConfigLoader.get(widget.itemId * -988172459,
                                1053745221);
                        if (null != spriteDefinition) {
                            if (guard != 1943093673) {
                                throw new IllegalStateException();
                            }
                            model = spriteDefinition.getVariant(1911995401 * widget.itemAmount,
                                    -1421111187).getModel(1, 1032220224);
                            if (model != null) {
                                if (guard != 1943093673) {
                                    throw new IllegalStateException();
                                }
                                // An item model is measured with computeBounds, and half its
                                // height becomes heightOffset, which is added to the vertical
                                // position passed to render below.
                                model.computeBounds();
                                heightOffset = 1745582025 * model.modelHeight / 2;
                            } else {
                                WidgetRepaint.invalidate(widget, -876726735);
                            }
                        }
                    } else if (5 == widget.disabledMediaType * -123287647) {
                        // A disabledMediaId of 0 uses client.playerAppearance's model. Any other
                        // id uses the local player's own model.
                        if (0 == widget.disabledMediaId * 501192723) {
                            if (guard != 1943093673) {
                                throw new IllegalStateException();
                            }
                            model = client.playerAppearance.getModelChecked(null, -1, null, -1, (short) 128);
                        } else {
                            model = GameState.localPlayer.getModel(1471787799);
                        }
                    } else if (-1 == animationId) {
                        if (guard != 1943093673) {
                            throw new IllegalStateException();
                        }
                        model = widget.getGraphic(null, -1, active,
                                GameState.localPlayer.appearance, -621710310);
                        if (model == null) {
                            if (guard != 1943093673) {
                                throw new IllegalStateException();
                            }
                            if (WidgetDefinition.cacheMiss) {
                                if (guard != 1943093673) {
                                    throw new IllegalStateException();
                                }
                                WidgetRepaint.invalidate(widget, -876726735);
                            }
                        }
                    } else {
                        model = widget.getGraphic(ObjectDefinition.loadObject(animationId, (byte) 44), widget.modelFrame * -905916863,
                                active, GameState.localPlayer.appearance, -621710310);
                        if (model == null) {
                            if (guard != 1943093673) {
                                throw new IllegalStateException();
                            }
                            if (WidgetDefinition.cacheMiss) {
                                if (guard != 1943093673) {
                                    return;
                                }
                                WidgetRepaint.invalidate(widget, -876726735);
                            }
                        }
                    }

                    // The 3D centre moves to the widget's middle for the render and is reset
                    // afterwards, even when no model was found.
                    Rasterizer3D.setCenter(2045727915 * widget.width / 2 + drawX, widget.height * -1629420763 / 2 + drawY);
                    // sine and cosine are the table values at the widget's angle, scaled by
                    // modelZoom and shifted down 16 bits. Example: a table value of 16384 with
                    // modelZoom 512 gives 16384 * 512 >> 16 = 128.
                    int sine = Rasterizer3D.SINE[137892277 * widget.rotationX] * (
                            1240601751 * widget.modelZoom) >> 16;
                    int cosine = Rasterizer3D.COSINE[137892277 * widget.rotationX] * (widget.modelZoom * 1240601751) >> 16;
                    if (null != model) {
                        if (guard != 1943093673) {
                            throw new IllegalStateException();
                        }
                        // Old-format models render with the sine and cosine terms alone. newFormat
                        // models are measured first, then receive rotationZ, modelOffsetX and
                        // modelOffsetY. For them, the orthographic flag chooses
                        // renderOrthographic, which also receives modelZoom.
                        if (!widget.newFormat) {
                            if (guard != 1943093673) {
                                throw new IllegalStateException();
                            }
                            model.render(0, widget.rotationY * 426265201, 0,
                                    137892277 * widget.rotationX, 0, sine, cosine);
                        } else {
                            model.computeBounds();
                            if (widget.orthographic) {
                                if (guard != 1943093673) {
                                    throw new IllegalStateException();
                                }
                                model.renderOrthographic(0,
                                        widget.rotationY * 426265201,
                                        widget.rotationZ * 1617201639,
                                        widget.rotationX * 137892277,
                                        widget.modelOffsetX * -10375011, sine + heightOffset + 890932059 * widget.modelOffsetY, cosine + widget.modelOffsetY * 890932059, 1240601751 * widget.modelZoom);
                            } else {
                                model.render(0,
                                        widget.rotationY * 426265201,
                                        widget.rotationZ * 1617201639,
                                        widget.rotationX * 137892277,
                                        -10375011 * widget.modelOffsetX, sine + heightOffset + 890932059 * widget.modelOffsetY, 890932059 * widget.modelOffsetY + cosine);
                            }
                        }
                    }
                    Rasterizer3D.resetCenter();
                } else {
                    if (1043504333 * widget.type == 7) {
                        if (guard != 1943093673) {
                            throw new IllegalStateException();
                        }
                        // A text inventory, type 7, writes one label for each filled slot, in the
                        // same row-major slot order as type 2. The whole widget is skipped when
                        // its font is null.
                        Bitmap font = widget.getBitmapChecked((byte) -70);

                        if (null == font) {
                            if (guard != 1943093673) {
                                throw new IllegalStateException();
                            }
                            if (WidgetDefinition.cacheMiss) {
                                if (guard != 1943093673) {
                                    throw new IllegalStateException();
                                }
                                WidgetRepaint.invalidate(widget, -876726735);
                            }
                            continue;
                        }
                        int slotIndex = 0;
                        for (int row = 0; row < -1629420763 * widget.height; row++) {
                            for (int column = 0; column < 2045727915 * widget.width; column++) {
                                if (guard != 1943093673) {
                                    throw new IllegalStateException();
                                }
                                if (widget.inventoryIds[slotIndex] > 0) {
                                    if (guard != 1943093673) {
                                        throw new IllegalStateException();
                                    }
                                    SpriteDefinition spriteDefinition = ConfigLoader.get(widget.inventoryIds[slotIndex] - 1, 85390091);
                                    String string;
                                    itemText: {
                                        // A non-stackable item with a stack of 1 shows just the
                                        // coloured name. Anything else gets the name, " x" and a
                                        // count formatted as in the type 4 text above, including
                                        // the million and thousand forms.
                                        if (1 != spriteDefinition.stackable * -286892689) {
                                            if (widget.inventoryStackSizes[slotIndex] == 1) {
                                                string = ColorUtil.colorTag(16748608, -1849485415) + spriteDefinition.name + GameUtils.colorEndTag;
                                                break itemText;
                                            }
                                            if (guard != 1943093673) {
                                                throw new IllegalStateException();
                                            }
                                        }
                                        String prefix = new StringBuilder().append(ColorUtil.colorTag(16748608, 987977570))
                                                .append(spriteDefinition.name).append(GameUtils.colorEndTag).append(" ").append('x').toString();
                                        String amount = Integer.toString(widget.inventoryStackSizes[slotIndex]);

                                        for (int split = amount.length() - 3; split > 0; split -= 3) {
                                            if (guard != 1943093673) {
                                                throw new IllegalStateException();
                                            }
                                            amount = amount.substring(0, split) + GameUtils.commaTag + amount.substring(split);
                                        }

                                        String suffix;
                                        if (amount.length() > 9) {
                                            if (guard != 1943093673) {
                                                throw new IllegalStateException();
                                            }
                                            suffix = " " + ColorUtil.colorTag(65408, -977706732) + amount.substring(0, amount.length() - 8) + Labels.millionsSuffix + " " + GameUtils.openParenTag + amount + GameUtils.closeParenTag + GameUtils.colorEndTag;
                                        } else if (amount.length() > 6) {
                                            if (guard != 1943093673) {
                                                return;
                                            }
                                            suffix = " " + ColorUtil.colorTag(16777215, -1919277437) + amount.substring(0, amount.length() - 4) + Labels.thousandsSuffix + " " + GameUtils.openParenTag + amount + GameUtils.closeParenTag + GameUtils.colorEndTag;
                                        } else {
                                            suffix = " " + ColorUtil.colorTag(16776960, -165062365) + amount + GameUtils.colorEndTag;
                                        }
                                        string = prefix + suffix;
                                    }

                                    // Cells are 115 pixels plus padding across and 12 pixels plus
                                    // padding down.
                                    int textX = (115 + widget.invSpritePaddingX * 1162390917) * column + drawX;
                                    int textY = drawY + row * (12 + 146942923 * widget.invSpritePaddingY);
                                    // textAlignX picks the alignment. 0 is left, 1 is centred on
                                    // half the widget width, and anything else is right-aligned to
                                    // the last pixel of the width.
                                    if (703618625 * widget.textAlignX == 0) {
                                        if (guard != 1943093673) {
                                            throw new IllegalStateException();
                                        }
                                        int shadow;
                                        if (widget.textShadow) {
                                            if (guard != 1943093673) {
                                                throw new IllegalStateException();
                                            }
                                            shadow = 0;
                                        } else {
                                            shadow = -1;
                                        }
                                        font.drawText(string, textX, textY, widget.textColor * -1729844225, shadow);
                                    } else if (1 == 703618625 * widget.textAlignX) {
                                        if (guard != 1943093673) {
                                            throw new IllegalStateException();
                                        }
                                        int shadow;
                                        if (widget.textShadow) {
                                            if (guard != 1943093673) {
                                                throw new IllegalStateException();
                                            }
                                            shadow = 0;
                                        } else {
                                            shadow = -1;
                                        }
                                        font.drawTextCentered(string, textX + widget.width * 2045727915 / 2, textY, widget.textColor * -1729844225, shadow);
                                    } else {
                                        int shadow;
                                        if (widget.textShadow) {
                                            if (guard != 1943093673) {
                                                throw new IllegalStateException();
                                            }
                                            shadow = 0;
                                        } else {
                                            shadow = -1;
                                        }
                                        font.drawRightAligned(string, textX + 2045727915 * widget.width - 1, textY, widget.textColor * -1729844225, shadow);
                                    }
                                }

                                slotIndex++;
                            }
                        }
                    }

                    if (8 == 1043504333 * widget.type) {
                        if (guard != 1943093673) {
                            throw new IllegalStateException();
                        }
                        // The tooltip shows only for WidgetState's tooltip widget, and only while
                        // tooltipTimer equals tooltipDelay.
                        if (widget == WidgetState.tooltipWidget) {
                            if (guard != 1943093673) {
                                throw new IllegalStateException();
                            }
                            if (1818804263 * client.tooltipTimer == client.tooltipDelay * 1876863555) {
                                if (guard != 1943093673) {
                                    throw new IllegalStateException();
                                }
                                int boxWidth = 0;
                                int boxHeight = 0;
                                Bitmap font = client.tooltipFont;
                                String string = TextInterpolator.interpolate(widget.message, widget, (byte) -100);
                                while (string.length() > 0) {
                                    int lineBreak = string.indexOf(GameUtils.lineBreakTag);
                                    String line;
                                    if (lineBreak != -1) {
                                        if (guard != 1943093673) {
                                            throw new IllegalStateException();
                                        }
                                        line = string.substring(0, lineBreak);
                                        // Skipping 4 characters past each break only works if
                                        // GameUtils.lineBreakTag is exactly 4 characters long. The
                                        // drawing pass below does the same.
                                        string = string.substring(lineBreak + 4);
                                    } else {
                                        line = string;
                                        string = "";
                                    }

                                    int textWidth = font.stringWidth(line);
                                    if (textWidth > boxWidth) {
                                        if (guard != 1943093673) {
                                            throw new IllegalStateException();
                                        }
                                        boxWidth = textWidth;
                                    }
                                    boxHeight += 1 + font.lineHeight;
                                }

                                boxWidth += 6;
                                boxHeight += 7;
                                // The box sits 5 pixels below the widget, with its right edge 5
                                // pixels in from the widget's right. It moves right if that puts
                                // it left of drawX + 5, then moves left and up to fit inside
                                // clipRight and clipBottom. Those last two steps run after the
                                // first, so the clip wins.
                                int boxX = drawX + 2045727915 * widget.width - 5 - boxWidth;
                                int boxY = 5 + (drawY + -1629420763 * widget.height);
                                if (boxX < drawX + 5) {
                                    if (guard != 1943093673) {
                                        throw new IllegalStateException();
                                    }
                                    boxX = drawX + 5;
                                }

                                if (boxWidth + boxX > clipRight) {
                                    if (guard != 1943093673) {
                                        throw new IllegalStateException();
                                    }
                                    boxX = clipRight - boxWidth;
                                }

                                if (boxY + boxHeight > clipBottom) {
                                    if (guard != 1943093673) {
                                        throw new IllegalStateException();
                                    }
                                    boxY = clipBottom - boxHeight;
                                }

                                // Draws a 0xFFFFA0 box with a black border. Each line is then
                                // drawn in black 3 pixels in from the left, the first at boxY +
                                // lineHeight + 2, each later one lineHeight + 1 lower.
                                Rasterizer2D.fillRect(boxX, boxY, boxWidth, boxHeight, 16777120);
                                Rasterizer2D.drawRect(boxX, boxY, boxWidth, boxHeight, 0);
                                String message = widget.message;
                                int lineY = 2 + (boxY + font.lineHeight);
                                // The message is interpolated a second time for drawing and split
                                // at the same tags as in the measuring pass.
                                String remaining = TextInterpolator.interpolate(message, widget, (byte) -26);
                                while (remaining.length() > 0) {
                                    if (guard != 1943093673) {
                                        throw new IllegalStateException();
                                    }
                                    int lineBreak = remaining.indexOf(GameUtils.lineBreakTag);
                                    String line;
                                    if (-1 != lineBreak) {
                                        if (guard != 1943093673) {
                                            throw new IllegalStateException();
                                        }
                                        line = remaining.substring(0, lineBreak);
                                        remaining = remaining.substring(4 + lineBreak);
                                    } else {
                                        line = remaining;
                                        remaining = "";
                                    }

                                    font.drawText(line, 3 + boxX, lineY, 0, -1);
                                    lineY += font.lineHeight + 1;
                                }
                            }
                        }
                    }

                    if (9 == widget.type * 1043504333) {
                        // A thickness of 1 draws a plain line from the start point to the start
                        // plus width and height. Any other thickness draws a filled quadrilateral
                        // made of two triangles.
                        if (widget.lineThickness * -1402154291 == 1) {
                            if (guard != 1943093673) {
                                return;
                            }
                            Rasterizer2D.drawLine(drawX, drawY, drawX + 2045727915 * widget.width, widget.height * -1629420763
                                    + drawY, widget.textColor * -1729844225);
                        } else {
                            int absWidth;
                            if (widget.width * 2045727915 >= 0) {
                                if (guard != 1943093673) {
                                    throw new IllegalStateException();
                                }
                                absWidth = widget.width * 2045727915;
                            } else {
                                absWidth = -(widget.width * 2045727915);
                            }
                            int absHeight;
                            if (-1629420763 * widget.height >= 0) {
                                if (guard != 1943093673) {
                                    throw new IllegalStateException();
                                }
                                absHeight = -1629420763 * widget.height;
                            } else {
                                absHeight = -(widget.height * -1629420763);
                            }
                            // length is the larger of the absolute width and height. A length of
                            // zero draws nothing.
                            int length = absWidth;
                            if (length < absHeight) {
                                if (guard != 1943093673) {
                                    return;
                                }
                                length = absHeight;
                            }

                            if (0 == length) {
                                if (guard != 1943093673) {
                                    return;
                                }
                            } else {
                                // The direction is held in 16-bit fixed point, with one axis at
                                // 65536 for an axis-aligned line. One component is negated, and
                                // the normal below swaps the axes, which turns the direction into
                                // a perpendicular.
                                int directionX = (widget.width * 2045727915 << 16) / length;
                                int directionY = (widget.height * -1629420763 << 16) / length;
                                if (directionY <= directionX) {
                                    if (guard != 1943093673) {
                                        return;
                                    }
                                    directionX = -directionX;
                                } else {
                                    directionY = -directionY;
                                }

                                int normalX = directionY * (widget.lineThickness * -1402154291) >> 17;
                                int normalXRounded = widget.lineThickness * -1402154291 * directionY + 1 >> 17;
                                int normalY = directionX * (widget.lineThickness * -1402154291) >> 17;
                                int normalYRounded = 1 + directionX * (-1402154291 * widget.lineThickness) >> 17;
                                // The four corners go start plus normal, start minus normal, end
                                // minus normal, end plus normal, in that order around the
                                // quadrilateral.
                                int x1 = normalX + drawX;
                                int x2 = drawX - normalXRounded;
                                int x3 = widget.width * 2045727915 + drawX - normalXRounded;
                                int x4 = drawX + 2045727915 * widget.width + normalX;
                                int y1 = normalY + drawY;
                                int y2 = drawY - normalYRounded;
                                int y3 = drawY + -1629420763 * widget.height - normalYRounded;
                                int y4 = -1629420763 * widget.height + drawY + normalY;
                                // The quadrilateral is split along the x1 to x3 diagonal into two
                                // triangles. Each is prepared with its three x values and then
                                // filled in textColor.
                                Rasterizer3D.prepareTriangle(x1, x2, x3);
                                Rasterizer3D.fillTriangle(y1, y2, y3, x1, x2, x3, -1729844225 * widget.textColor);
                                Rasterizer3D.prepareTriangle(x1, x3, x4);
                                Rasterizer3D.fillTriangle(y1, y3, y4, x1, x3, x4, widget.textColor * -1729844225);
                            }
                        }
                    }
                }
            }
        } catch (RuntimeException exception) {
            throw client.wrapException(exception, new StringBuilder().append("ar.br(").append(')').toString());
        }
    }

    /**
     * Stores itemId and amount at the given slot of the container with containerId, creating the
     * container and growing its arrays as needed. A negative slot throws out of bounds, rethrown
     * through client.wrapException. A guard other than 1956404658 returns before creating or
     * growing, but still writes when the container exists and the slot fits.
     */
    static void setContainerItem(int containerId, int slot, int itemId, int amount, int guard) {
        try {
            // Containers live in ItemContainer.containers keyed by containerId. A missing one is
            // created and stored under that key before the write.
            ItemContainer container = (ItemContainer) ItemContainer.containers.get(containerId);
            if (null == container) {
                if (guard != 1956404658) {
                    return;
                }
                container = new ItemContainer();
                ItemContainer.containers.put(container, containerId);
            }
            // A slot past the end grows both arrays to exactly slot + 1, copying the old entries
            // and filling the gap with id -1 and amount 0. Example: length 3 and slot 5 give
            // length 6, with slots 3 and 4 filled with -1 and 0 and slot 5 taking the new item.
            // The copy reads itemAmounts at every old itemIds index, so itemAmounts must be at
            // least as long as itemIds.
            if (container.itemIds.length <= slot) {
                if (guard != 1956404658) {
                    return;
                }
                int[] itemIds = new int[slot + 1];
                int[] itemAmounts = new int[1 + slot];
                for (int index = 0; index < container.itemIds.length; index++) {
                    if (guard != 1956404658) {
                        return;
                    }
                    itemIds[index] = container.itemIds[index];
                    itemAmounts[index] = container.itemAmounts[index];
                }
                for (int index = container.itemIds.length; index < slot; index++) {
                    if (guard != 1956404658) {
                        throw new IllegalStateException();
                    }
                    itemIds[index] = -1;
                    itemAmounts[index] = 0;
                }
                container.itemIds = itemIds;
                container.itemAmounts = itemAmounts;
            }
            // The item and amount are written as given, with no check, overwriting whatever the
            // slot held.
            container.itemIds[slot] = itemId;
            container.itemAmounts[slot] = amount;
        } catch (RuntimeException exception) {
            throw client.wrapException(exception, new StringBuilder().append("ar.a(").append(')').toString());
        }
    }
}
