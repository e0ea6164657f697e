/*
 * Wraps runtime errors in a message that grows as they pass up, and turns them into one-line
 * reports. The wrap methods either add text to an existing ClientError or create one around the
 * cause, so a chain of catch blocks builds a single message. getStackTrace flattens that message
 * and the cause's stack into one line. reportError prints that line and, when hostApplet is set,
 * sends it as a query to clienterror.ws on the applet's code base. The class also holds static
 * helpers for loading sprites, drawing a tooltip box and sending a text command packet.
 */
import java.applet.Applet;
import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;

public class ClientError extends RuntimeException {

	/**
	 * The implicit super() leaves RuntimeException's own message and cause unset; the context
	 * lives only in these two fields, which getStackTrace reads.
	 */
	ClientError(Throwable throwable, String message) {
		this.message = message;
		this.throwable = throwable;
	}

	// prints the error and reports it to the applet's code base
	public static void reportError(String description, Throwable throwable) {
		// Any failure while building or sending the report is swallowed, so reporting never throws
		// to its caller.
		try {
			// With both arguments the result is "<trace> | <description>"; with only a description
			// it is the description alone.
			String report = "";
			if (null != throwable) {
				report = ClientError.getStackTrace(throwable);
			}
			if (description != null) {
				if (null != throwable) {
					report = report + " | ";
				}
				report = report + description;
			}
			System.out.println("Error: " + report);
			// These characters are replaced before URL-encoding, so they never reach the e
			// parameter; for example, "a:b@c" becomes "a.b_c".
			String escaped = report.replace(':', '.').replace('@', '_').replace('&', '_').replace('#', '_');
			// Without an applet there is no code base to resolve the URL against, so the report is
			// only printed.
			if (null == hostApplet) {
				return;
			}
			URL url = new URL(hostApplet.getCodeBase(), "clienterror.ws?c=" + errorCount * -100047099 + "&u=" + reportUser
					+ "&v1=" + ClientConfig.worldListUrl + "&v2=" + VersionInfo.minorVersion + "&e=" + java.net.URLEncoder.encode(escaped, "UTF-8"));
			// Reading one byte makes the request go out; the response content is ignored, and the
			// stream is closed in finally.
			DataInputStream stream = new DataInputStream(url.openStream());
			try {
				stream.read();
			} finally {
				stream.close();
			}
		} catch (Exception e) {}
	}

	/**
	 * Like wrap, but the decimal form of a fixed int is placed between the old message and text.
	 */
	public static ClientError wrapNumbered(Throwable throwable, String text) {
		ClientError error;
		if (throwable instanceof ClientError) {
			error = (ClientError) throwable;
			error.message = error.message + -2055123927 + text;
		} else {
			error = new ClientError(throwable, text);
		}
		return error;
	}

	/**
	 * When the throwable is already a ClientError, text is appended after a space and that same
	 * object is returned, so message "a" wrapped with "b" gives "a b"; otherwise a new wrapper is
	 * made.
	 */
	public static ClientError wrap(Throwable throwable, String text) {
		ClientError error;
		if (throwable instanceof ClientError) {
			error = (ClientError) throwable;
			error.message = error.message + ' ' + text;
		} else {
			error = new ClientError(throwable, text);
		}
		return error;
	}

	public static ClientError wrapCoded(Throwable throwable, String text) {
		ClientError error;
		if (throwable instanceof ClientError) {
			error = (ClientError) throwable;
			error.message = error.message + -2106370241 + text;
		} else {
			error = new ClientError(throwable, text);
		}
		return error;
	}

	/**
	 * Produces one line: the wrapped message plus " | ", then a short entry for each later line of
	 * the printed trace, and finally "| " plus that trace's first line.
	 */
	static String getStackTrace(Throwable throwable) throws IOException {
		String trace = "";
		if (throwable instanceof ClientError) {
			ClientError error = (ClientError) throwable;
			trace += error.message + " | ";
			// From here on, the trace printed is the cause's, not the wrapper's.
			throwable = error.throwable;
		}

		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		throwable.printStackTrace(printWriter);
		printWriter.close();
		BufferedReader reader = new BufferedReader(new StringReader(stringWriter.toString()));
		String line = reader.readLine();

		while (true) {
			String nextLine = reader.readLine();
			if (nextLine == null) {
				// The first line of the printed trace ends the result rather than starting it.
				return trace + "| " + line;
			}

			int startIndex = nextLine.indexOf(-1407424294);
			int closeIndex = nextLine.indexOf(1317500914, startIndex + 1);
			// Both delimiter characters must be found, the closing one after the opening one,
			// before the enclosed text is looked at.
			if (startIndex >= 0 && closeIndex >= 0) {
				String fileInfo = nextLine.substring(startIndex + 1, closeIndex);
				int suffixIndex = fileInfo.indexOf(".java:");
				if (suffixIndex >= 0) {
					// Cuts ".java" and keeps the colon and line number, so "Foo.java:12" becomes
					// "Foo:12".
					fileInfo = fileInfo.substring(0, suffixIndex) + fileInfo.substring(suffixIndex + 5);
					trace += fileInfo + ' ';
					continue;
				}

				// When the enclosed text has no ".java:" part, it and everything after it are
				// dropped, and the rest of the line takes the fallback path below.
				nextLine = nextLine.substring(0, startIndex);
			}
			nextLine = nextLine.trim();
			// The fallback keeps only the text after the last separator character and then after
			// the last tab.
			nextLine = nextLine.substring(nextLine.lastIndexOf(-1281184055) + 1);
			nextLine = nextLine.substring(nextLine.lastIndexOf('\t') + 1);
			trace += nextLine + -1377838811;
		}
	}

	/**
	 * Uses the same steps as getStackTrace; only the delimiter and separator values differ.
	 */
	static String formatStackTrace(Throwable throwable) throws IOException {
		String trace = "";
		if (throwable instanceof ClientError) {
			ClientError error = (ClientError) throwable;
			trace += error.message + " | ";
			throwable = error.throwable;
		}

		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		throwable.printStackTrace(printWriter);
		printWriter.close();
		BufferedReader reader = new BufferedReader(new StringReader(stringWriter.toString()));
		String line = reader.readLine();

		while (true) {
			String nextLine = reader.readLine();
			if (nextLine == null) {
				return trace + "| " + line;
			}

			int startIndex = nextLine.indexOf(-1245706144);
			int closeIndex = nextLine.indexOf(')', startIndex + 1);
			if (startIndex >= 0 && closeIndex >= 0) {
				String fileInfo = nextLine.substring(startIndex + 1, closeIndex);
				int suffixIndex = fileInfo.indexOf(".java:");
				if (suffixIndex >= 0) {
					fileInfo = fileInfo.substring(0, suffixIndex) + fileInfo.substring(suffixIndex + 5);
					trace += fileInfo + -167091562;
					continue;
				}

				nextLine = nextLine.substring(0, startIndex);
			}
			nextLine = nextLine.trim();
			nextLine = nextLine.substring(nextLine.lastIndexOf(-781334431) + 1);
			nextLine = nextLine.substring(nextLine.lastIndexOf('\t') + 1);
			trace += nextLine + -471882496;
		}
	}

	/**
	 * Returns the created models when Drawing.decodeSprites succeeds. Otherwise the result is null or an
	 * exception, depending on guard.
	 */
	static Model2[] loadTextures(FileStore store, int group, int id, int guard) {
		try {
			if (!Drawing.decodeSprites(store, group, id, (byte) -9)) {
				if (guard <= 1205577822) {
					throw new IllegalStateException();
				} else {
					return null;
				}
			} else {
				return Model.createSprites(-2114058022);
			}
		} catch (RuntimeException e) {
			throw client.wrapError(e, "ch.i(" + ')');
		}
	}

	static final void drawTooltip(String text, boolean force, int guard) {
		try {
			// The text starts at (10,10), and the box reaches 4 pixels beyond it on each side. For
			// example, text 100 wide on two lines gives a box at (6,6) sized 108 by 34.
			int padding = 4;
			int x = padding + 6;
			int y = padding + 6;

			int width = client.font.textWidth(text, 250);
			// Each line of text is 13 pixels tall.
			int height = client.font.lineCount(text, 250) * 13;

			Rasterizer2D.fillRect(x - padding, y - padding, width + padding + padding, height + padding + padding, 0);
			Rasterizer2D.drawRect(x - padding, y - padding, width + padding + padding, height + padding + padding, 16777215);

			client.font.drawLines(text, x, y, width, height, 16777215, -1, 1, 1, 0);

			// The fill, the border and this invalidation all cover the same padded rectangle.
			ShapeDrawer.invalidate(x - padding, y - padding, width + padding + padding, height + padding + padding, -1293292520);

			// With force, the buffer is drawn to the canvas right away, and if that throws, a
			// repaint is requested instead. Otherwise only the text area, without padding, is
			// queued for repaint.
			if (force) {
				try {
					Graphics graphics = ColorDefinition.canvas.getGraphics();
					TypeDescriptorResolver.logger.draw(graphics, 0, 0, (byte) 102);
					graphics.dispose();
				} catch (Exception e) {
					ColorDefinition.canvas.repaint();
				}
			} else {
				OverlayDrawer.repaintRegion(x, y, width, height, -2109894545);
			}
		} catch (RuntimeException e) {
			throw client.wrapError(e, "ch.ak(" + ')');
		}
	}

	/**
	 * Sends opcode 210, then the text's C-string length, then the text, only while a connection
	 * exists. Without one, nothing is sent, and a guard of -45 or less throws.
	 */
	static final void sendCommand(String text, byte guard) {
		try {
			if (null != ClientSession.connection) {
				client.outgoing.writeKeyed(210, -463103069);
				client.outgoing.putByte(PacketBuffer.cStringLength(text), -144013435);
				client.outgoing.putCStringChecked(text, -1605443063);
			} else if (guard <= -45) {
				throw new IllegalStateException();
			}
		} catch (RuntimeException e) {
			throw client.wrapError(e, "ch.dy(" + ')');
		}
	}

	String message;

	Throwable throwable;

	public static String reportUser;

	static WidgetDefinition errorLog;

	public static final int CODE_FORTY_NINE = 49;

	public static final int CODE_TWENTY_THREE = 23;

	public static final int BUFFER_SIZE = 256;

	static int errorCount;

	static Applet hostApplet;

	static final int MAX_MESSAGE_LENGTH = 2048;
}
