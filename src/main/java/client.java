import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * The game client's main class: an applet holding the game state in static fields. Many int fields
 * are stored times a multiplier and read as {@code field * M}; their initial values below are the
 * plain value times the inverse of M (mod 2^32).
 */
public class client extends Applet {

	// ---- errors ----

	/** Adds a context tag to a runtime failure; callers rethrow the result. */
	static RuntimeException wrapException(Throwable throwable, String text) {
		return ClientError.wrap(throwable, text);
	}

	/** Same as wrapException; used by other files for the same purpose. */
	static RuntimeException wrapError(Throwable throwable, String text) {
		return ClientError.wrap(throwable, text);
	}

	// ---- session and network ----

	/** Outgoing packet buffer (opcodes keyed). */
	static KeyedBuffer outgoing = new KeyedBuffer(5000);
	/** Incoming packet buffer. */
	static KeyedBuffer packetBuffer = new KeyedBuffer(5000);
	/** Opcode of the packet being handled, read as x * -1665136759; -1 for none. */
	static int packetOpcode = -1458871993;
	// The three previous opcodes; the reset writes these encoded values, and nothing reads them.
	static int lastPacket = 1328027647;
	static int secondLastPacket = -450270031;
	static int thirdLastPacket = 1038950227;
	static int packetLength;
	static int packetTimer;
	static int idleTimer;
	static int logoutTimer;
	static int sessionState = -314281559;
	/** Game state set through Drawing.setGameState (e.g. 40 when the connection is lost); plain. */
	static int gameState;
	static long sessionStartTime = -5265881658806756785L;
	static long lastServerTime = 7285508198734278077L;
	/** Build type, read as x * 1802953947 (2 allows ::errortest). */
	static int buildType;
	/** Staff rights, read as x * -1768816649. */
	static int rights;
	static boolean membersWorld;
	static boolean lowMemory;

	// ---- timing ----

	/** Game cycle counter, read as x * 1392918005. */
	static int gameCycle;
	/** Frame counter, read as x * 1592191747 (blinking texts). */
	static int flashTick;
	static int flashTicks;
	/** Cycles elapsed since the last frame, read as x * 685419073. */
	static int elapsedCycles;
	/** Frames per second, read as x * 879595369. */
	static int fps;
	static boolean displayFps;
	/** Non-zero while loading, read as x * 1536386525. */
	static int loadCount;
	static boolean showLoading;

	// ---- world ----

	static Scene scene;
	/** Collision maps, one per plane. */
	static TileLayer[] collisionMaps = new TileLayer[4];
	/** Object type (0..22) to scene layer: 0 boundary, 1 boundary decoration, 2 object, 3 floor decoration. */
	static final int[] typeToLayer = { 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3 };
	static boolean sceneNeedsLoad;
	static boolean instancedRegion;
	/** Plane of the instance, read as x * 1008840119. */
	static int instancePlane;
	static Checksums[] players = new Checksums[2048];
	static int[] playerIndices = new int[2048];
	/** Read as x * 437924667. */
	static int playerCount;
	/** Cached appearance buffers of players. */
	static PacketBuffer[] playerUpdateCache = new PacketBuffer[2048];
	/** Read as x * 1491562695; -1 until logged in. */
	static int localPlayerIndex = 1561571081;
	static SpriteLoader[] npcs = new SpriteLoader[32768];
	static int[] npcIndices = new int[32768];
	/** Read as x * 832734751. */
	static int npcCount;
	static NodeDeque projectiles = new NodeDeque();
	static NodeDeque graphicsObjects = new NodeDeque();
	/**
	 * Indexed [plane][x][y]; every element starts null.
	 */
	static NodeDeque[][][] groundItems = new NodeDeque[4][104][104];
	static NodeDeque pendingSpawns = new NodeDeque();

	// ---- local player ----

	static int[] currentLevels = new int[ExperienceTable.totalSkills];
	static int[] baseLevels = new int[ExperienceTable.totalSkills];
	static int[] experience = new int[ExperienceTable.totalSkills];
	/** Read as x * -1704784073. */
	static int runEnergy;
	/** Read as x * 2128463673. */
	static int carriedWeight;
	/** The appearance being designed; female picks the gender button sprites. */
	static SpriteSource playerAppearance = new SpriteSource();
	static String[] playerOptions = new String[8];
	static boolean[] playerOptionPriorities = new boolean[8];

	// ---- camera ----

	/** Camera yaw 0..2047, read as x * 1389421701. */
	static int cameraYaw;
	/** Read as x * 1447920855. */
	static int cameraYawSpeed;
	/** Camera pitch 128..383, read as x * -329296913. */
	static int cameraPitch = -2028107904;
	/** Read as x * -790866137. */
	static int cameraPitchSpeed;
	/** Lowest pitch times 256 allowed by the terrain, read as x * 2044736133. */
	static int cameraHeightTarget;
	// Random offsets set at each reset: x read as * 384703781, y as * -2096186753, yaw as * 30676231.
	static int cameraOffsetX;
	static int cameraOffsetY;
	static int cameraOffsetYaw;
	static boolean cutsceneCamera;
	// Camera shake per axis (0..4).
	static boolean[] shaking = new boolean[5];
	static int[] shakeJitter = new int[5];
	static int[] shakeAmplitude = new int[5];
	static int[] shakeSpeed = new int[5];
	static int[] shakeCycle = new int[5];

	// ---- minimap ----

	/** Read as x * -496201329; added to cameraYaw for the minimap. */
	static int minimapAngleOffset;
	/** Read as x * 765311969. */
	static int minimapZoom;
	/** Plane the minimap was last drawn for, read as x * 1991165833; -1 forces a redraw. */
	static int minimapPlane = 501096775;
	/** Read as x * 155863377. */
	static int minimapState;
	// Map icons of the region, at most one per tile; the count is read as x * -1008682491.
	static Model2[] mapIcons = new Model2[104 * 104];
	static int[] mapIconX = new int[104 * 104];
	static int[] mapIconY = new int[104 * 104];
	static int mapIconCount;
	// Walk destination flag: x read as * 542924651.
	static int destinationX;
	static int destinationY;

	// ---- hint arrow and markers ----

	/** 0 none, 1 npc, 2 tile, 10 player; read as x * 223444811. */
	static int hintArrowType;
	/** Read as x * -2059875963. */
	static int hintArrowNpc;
	/** Read as x * -52930731. */
	static int hintArrowPlayer;
	static int hintArrowX;
	static int hintArrowY;
	/** 100 slots cleared at each reset; nothing reads them, so the element type is left open. */
	static Object[] hintMarkers = new Object[100];
	static int hintMarkerCount;

	// ---- overhead texts (head messages) ----

	/** Projected screen position, -1 when off screen; x read as * 1112480359, y as * 1718835415. */
	static int drawX = 656711337;
	static int drawY = -715332327;
	/** Public chat filter mode, read as x * 421832617. */
	static int publicChatMode;
	/** Read as x * 765615197; non-zero draws every text plain. */
	static int hintsDisabled;
	/** Queue capacity (50), read as x * 357287509. */
	static int hitCapacity = 239557994;
	/** Read as x * -1083253995. */
	static int hitCount;
	/**
	 * 50 slots each, the capacity hitCapacity holds.
	 */
	static int[] hitX = new int[50];
	static int[] hitY = new int[50];
	static int[] hitWidths = new int[50];
	static int[] hitHeights = new int[50];
	static int[] hitType = new int[50];
	static int[] hitRender = new int[50];
	static int[] hitRatio = new int[50];
	static String[] hitTexts = new String[50];
	/** Colours of text types 0..5: yellow, red, green, cyan, magenta, white. */
	static int[] hitColors = { 16776960, 16711680, 65280, 65535, 16711935, 16777215 };
	// The cross drawn where the mouse clicked (MenuChoice.clickOption): type (0 none, 1 walk, 2 other
	// world option) read as * -2051327821, cycle (ms, 400 in all) as * 2010221793, x as * -166525489,
	// y as * -1414561171.
	static int crossType;
	static int crossCycle;
	static int crossX;
	static int crossY;

	// ---- interfaces ----

	/** Read as x * -1543704729; -1 when none. */
	static int rootInterface = 1693598633;
	static LongHashTable interfaceParents = new LongHashTable(8);
	/** Action masks keyed (widget id << 32) + child, holding IntNodes. */
	static LongHashTable widgetFlags = new LongHashTable(512);
	/** Per-widget values set to -1 at each reset (GameLoop); nothing reads them. */
	static int[] widgetSettings = new int[2000];
	/** The widget waiting for a continue; shown with the pending text. */
	static WidgetDefinition pausedWidget;
	static boolean fullRedraw;
	// Screen rectangles of the top-level widgets drawn this frame; the count is read as x * 232544465.
	static int[] widgetBoundsX = new int[100];
	static int[] widgetBoundsY = new int[100];
	static int[] widgetBoundsWidth = new int[100];
	static int[] widgetBoundsHeight = new int[100];
	static int widgetBoundsCount;
	static boolean[] widgetNeedsRedraw = new boolean[100];
	static boolean[] widgetDrawn = new boolean[100];
	/** Read as x * 2065074631. */
	static int redrawMode;
	static int viewportX;
	static int viewportY;
	// Scrollbar colours, read as * 665404365 (track), * -493601361 (thumb), * -847322759 (light), * 1935440077 (dark).
	static int scrollbarTrackColor = 847501728;
	static int scrollbarThumbColor = -92143092;
	static int scrollbarLightColor = -1111083477;
	static int scrollbarDarkColor = 1528078014;
	// Tooltip: timer read as * 1818804263, delay as * 1876863555.
	static int tooltipTimer;
	static int tooltipDelay;
	// Content types 324/325: the first sprite pair seen; index 1 read as * 726572493 (-1 unset).
	static int savedSpriteIndex1 = -1324324613;
	static int savedSpriteIndex2;
	static Bitmap font;
	static Bitmap debugFont;
	static Bitmap tooltipFont;

	// ---- widget drag ----

	static WidgetDefinition draggedWidget;
	/** The draggable widget containing draggedWidget; bounds the drag. */
	static WidgetDefinition dragParent;
	static boolean draggingWidget;
	static boolean dragThresholdReached;
	static boolean pendingFlag;
	static boolean busy;
	// Mouse position at drag start: x read as * -2055843133, y as * -469897611.
	static int dragStartX;
	static int dragStartY;
	// Offsets of the drag area: x read as * -850953673, y as * -1039658175.
	static int dragAreaX;
	static int dragAreaY;
	static int dragTicks;
	// Item drag in a slot grid: slot read as * 2014283255, start as * 283560057 / * -1738727241,
	// cycles as * -2103640225.
	static int dragItemSlot;
	static int dragItemStartX;
	static int dragItemStartY;
	static int dragItemCycles;
	/** Slot under the mouse in an item grid (HoveredWidget.widget) this frame, -1 for none; read as x * 2014514577. */
	static int hoveredItemSlot;
	/** Selected slot in the highlighted item grid, read as x * 1473762277. */
	static int hoverItemSlot;

	// ---- menu ----

	static boolean menuOpen;
	/** Read as x * 164584831. */
	static int menuOptionCount;
	/**
	 * 500 entries each; menuOptionCount must stay below 500.
	 */
	static String[] menuOptions = new String[500];
	static String[] menuTargets = new String[500];
	static int[] menuOpcodes = new int[500];
	// The three ints each menu entry carries (uid or id, tile x, tile y) for the option handler.
	static int[] menuArg0 = new int[500];
	static int[] menuArg1 = new int[500];
	static int[] menuArg2 = new int[500];
	static boolean prefixOptionsEnabled;
	static boolean targetModeActive;

	// ---- selection (use item / cast spell) ----

	/** 1 while an item is selected for use, read as x * 1865827803. */
	static int itemSelectionState;
	static String selectedItemName;
	static boolean spellSelected;
	static String selectedSpellName;
	static String selectedSpellActionName;
	static boolean selectionPending;
	/** Read as x * -413499419. */
	static int selectedChildIndex;

	// ---- social ----

	static int friendCount;
	/** Read as x * -1596862531. */
	static int ignoreCount;
	static IgnoreEntry[] ignoreList = new IgnoreEntry[100];
	static int clanMemberCount;
	/** Name rules (null gives 12-character names). */
	static Tag nameFormat;

	// ---- sound ----

	/** Sound effect volume (127), read as x * -923359661; 0 mutes. */
	static int soundEffectVolume = 1673158565;
	/** Queued sound effects, read as x * -2142849223; at most 50. */
	static int soundEffectCount;
	/**
	 * Parallel arrays indexed by queue slot 0..49.
	 */
	static int[] soundEffectIds = new int[50];
	static int[] soundEffectLoops = new int[50];
	static int[] soundEffectDelays = new int[50];
	static SoundEffect[] soundEffects = new SoundEffect[50];
	/** (x << 16) + (y << 8) + radius, 0 for a sound without a position. */
	static int[] soundLocations = new int[50];

	// ---- placed-object view ----

	/** Read as x * 1233356381. */
	static int viewFlag;
	static TextBuffer pendingBuffer;

	// ---- start-up and main loop ----

	/** Width and height of the game canvas and its back buffer. */
	static final int WIDTH = 765;
	static final int HEIGHT = 503;
	/** Milliseconds per tick. */
	static final int TICK_MILLIS = 20;
	/** Number of archives (indices 0..9, the numbers of server.DataSet). */
	static final int ARCHIVE_COUNT = 10;

	/** client.properties; a system property of the same name overrides each setting. */
	static final Properties settings = new Properties();
	/** The archives by index: 0 frames, 1 frame bases, 2 config, 3 interfaces, 4 sound effects,
	 * 5 maps, 6 songs, 7 models, 8 sprites, 9 instruments. */
	static ResourceEntry[] archives = new ResourceEntry[ARCHIVE_COUNT];
	/** 0 archives loading, 1 config and interface groups, fonts and sprites loading, 2 logging in, 3 in game. */
	static int startStage;
	/** Tick at which the next login attempt is made. */
	static int nextLoginTick;
	static int tickCount;
	/**
	 * volatile because the window listener sets it on the AWT event thread while the main thread
	 * loops.
	 */
	static volatile boolean running;
	static Component canvas;
	// Frames counted since frameSecondStart, for client.fps.
	static int framesThisSecond;
	static long frameSecondStart;

	public static void main(String[] args) throws IOException {
		// Settings load first: openWindow reads server.host and the HTTP port from them.
		loadSettings();
		client applet = new client();
		Frame frame = openWindow(applet);
		try {
			// canvas was set by openWindow, so the cast holds.
			start((GameCanvas) canvas);
		} catch (Throwable throwable) {
			// A failed start clears running, so runLoop returns at once and the window is
			// disposed.
			ClientError.reportError(null, throwable);
			running = false;
		}
		runLoop();
		frame.dispose();
		// System.exit ends the JVM even while other threads, such as the AWT event thread, still
		// run.
		System.exit(0);
	}

	/**
	 * Shows the applet in a frame, with the GameCanvas wrapping it; the applet's code base is the
	 * game-server stand-in's HTTP address. Closing the frame ends the loop.
	 */
	static Frame openWindow(client applet) throws IOException {
		// An unset setting becomes the text null in the address, since string concatenation prints
		// null.
		URL codeBase = new URL("http://" + setting("server.host") + ":" + setting("server.http.port") + "/");
		applet.setStub(new ClientStub(codeBase));
		GameCanvas gameCanvas = new GameCanvas(applet);
		gameCanvas.setSize(WIDTH, HEIGHT);
		applet.setLayout(new BorderLayout());
		applet.add(gameCanvas);
		Frame frame = new Frame();
		frame.add(applet);
		// Fixed size, matching appletResize below, which ignores resize requests.
		frame.setResizable(false);
		// Sizes the frame to the 765 x 503 canvas plus its borders.
		frame.pack();
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent event) {
				// Only ends the loop; main disposes the frame after the current frame finishes.
				running = false;
			}
		});
		frame.setVisible(true);
		// main passes canvas to start next, so it must be set here first.
		canvas = gameCanvas;
		ClientError.hostApplet = applet;
		// Must be true before runLoop, or the loop never runs.
		running = true;
		return frame;
	}

	/** Runs until the window is closed; an uncaught error is reported to the code base and ends it. */
	static void runLoop() {
		try {
			while (running) {
				// Any error thrown from a frame ends the whole loop, not just that frame.
				runFrame();
			}
		} catch (Throwable throwable) {
			ClientError.reportError(null, throwable);
			running = false;
		}
	}

	/** Reads client.properties from the class path. */
	static void loadSettings() throws IOException {
		// Without the resource the stream is null and Properties.load throws NullPointerException;
		// try-with-resources skips closing a null resource.
		try (InputStream in = client.class.getResourceAsStream("/client.properties")) {
			settings.load(in);
		}
	}

	static String setting(String name) {
		// A system property wins; with both unset the result is null, which Integer.parseInt
		// rejects with NumberFormatException.
		return System.getProperty(name, settings.getProperty(name));
	}

	/**
	 * Everything before the first tick: back buffer, disk cache and archives, update-server
	 * connection, audio output and credentials.
	 */
	static void start(GameCanvas gameCanvas) throws IOException {
		canvas = gameCanvas;
		ColorDefinition.canvas = gameCanvas;
		// The back buffer exists from here on; paint tests it for null because it may run earlier.
		TypeDescriptorResolver.logger = AnimationSequence.createBackBuffer(WIDTH, HEIGHT, gameCanvas, 0);
		MouseInput.register(gameCanvas);
		KeyboardState.register(gameCanvas);
		gameCanvas.requestFocus();
		MapScene.activeContext = new ClientContext();
		scene = new Scene();
		// Archives open before SoundPlayer.start, which takes archives 4, 6 and 9.
		openArchives();
		CacheLoader.holder = ClientState.loadPreferences();
		ArchiveRequester.connect(setting("server.host"), Integer.parseInt(setting("server.update.port")));
		SoundPlayer.start(gameCanvas, archives[4], archives[6], archives[9]);
		ClientConfig.worldListUrl = "http://" + setting("server.host") + ":" + setting("server.http.port") + "/worldlist.ws";
		ClientError.reportUser = setting("login.user");
		// Stored scaled, so reads through * 1802953947 give the plain build type.
		buildType = Integer.parseInt(setting("build.type")) * 1339455315;
		ExperienceTable.setCredentials(setting("login.user"), setting("login.password"), "", (byte) 0);
		startStage = 0;
		frameSecondStart = System.currentTimeMillis();
	}

	/**
	 * Opens the disk cache and makes one archive per index; the definition loaders get theirs once
	 * the reference tables are in (ConfigLoader.setStores).
	 */
	static void openArchives() throws IOException {
		MapScene.initCacheFiles(setting("cache.name"), null, Integer.parseInt(setting("cache.id")), ARCHIVE_COUNT,
				1634325710);
		Menu.masterIndex = new ArchiveFile(255, CacheFiles.dataFile, CacheFiles.masterIndexFile, 1000000);
		for (int index = 0; index < ARCHIVE_COUNT; index++) {
			archives[index] = Actor.openResourceEntry(index, false, false, true, 0);
		}
		FrameSet.frameStore = archives[8];
		ArchiveGroup.fontStore = archives[8];
		RegionData.mapStore = archives[5];
		RegionData.songStore = archives[6];
	}

	/** Runs the ticks that are due, then draws one frame, then sleeps until the next tick. */
	static void runFrame() {
		long now = System.currentTimeMillis();
		int ticks = 0;
		do {
			tick();
			ticks++;
		} while (ticks < 5 && System.currentTimeMillis() - now >= TICK_MILLIS * ticks);
		drawFrame(ticks);
		// Sleeps until this frame's tick slots end: one tick done 8 ms after now sleeps 12 ms.
		GameCanvas.sleepMillis(now + (long) TICK_MILLIS * ticks - System.currentTimeMillis());
	}

	/** One 20 ms tick: archive requests, packets, then the world. */
	static void tick() {
		tickCount++;
		ArchiveRequester.process();
		// The integer average is 100 only when the ten progresses sum to at least 1000; nine at
		// 100 and one at 99 give 999 / 10 = 99.
		if (startStage == 0 && archivesLoaded() == 100) {
			ConfigLoader.setStores(archives[2], archives[7], archives[0], archives[1], archives[3]);
			// Moving to stage 1 makes the store setup run once.
			startStage = 1;
		}
		if (startStage == 1 && archives[2].allGroupsLoaded() && archives[3].allGroupsLoaded() && Drawing.loadSprites(archives[8])) {
			startStage = 2;
		}
		// Tried on every tick from stage 2 on, until TextCodec.loaded is set.
		if (startStage >= 2 && !TextCodec.loaded) {
			GroundItem2.loadDefinitions(0);
		}
		if (startStage == 2 && tickCount >= nextLoginTick) {
			if (ClientSession.login(setting("server.host"), Integer.parseInt(setting("server.game.port")))) {
				startStage = 3;
			} else {
				// Retry in 250 ticks, 5 seconds at 20 ms.
				nextLoginTick = tickCount + 250;
			}
		}
		if (startStage < 3) {
			return;
		}
		ClientSession.processPackets();
		if (ClientSession.connection == null) {
			// Back to logging in; nextLoginTick is already past, so the next tick tries again.
			startStage = 2;
			return;
		}
		MenuChoice.processInput();
		// Adds one to the read value of gameCycle, which is stored scaled.
		gameCycle += -443496867;
		LocationChanges.process();
		// The local player moves before the other players and the NPCs each tick.
		GameLoop.updateActorMovement(GameState.localPlayer, 0, 0);
		for (int i = 0; i < playerCount * 437924667; i++) {
			Checksums player = players[playerIndices[i]];
			// Slots without an actor are skipped.
			if (player != null) {
				GameLoop.updateActorMovement(player, 0, 0);
			}
		}
		for (int i = 0; i < npcCount * 832734751; i++) {
			SpriteLoader npc = npcs[npcIndices[i]];
			if (npc != null) {
				GameLoop.updateActorMovement(npc, 0, 0);
			}
		}
		GameUtils.updateCamera((byte) 1);
		GameLoop.stepMusicFade(-220129001);
		SoundPlayer.tick();
		GameLoop.invalidateOldFormatParents((short) 4033);
		Actor.rebuildScene((byte) -107);
	}

	/** Percent loaded over all archives (100 once every index is loaded and checked on disk). */
	static int archivesLoaded() {
		int total = 0;
		for (ResourceEntry archive : archives) {
			total += archive.getProgress();
		}
		// Integer division: each archive weighs a tenth.
		return total / ARCHIVE_COUNT;
	}

	/** One frame: the root interface (or the loading box) into the back buffer, then onto the canvas. */
	static void drawFrame(int ticks) {
		// Stored scaled, so it reads back through * 685419073 as the tick count.
		elapsedCycles = ticks * 192570817;
		framesThisSecond++;
		long now = System.currentTimeMillis();
		// Example: 50 frames counted once 1000 ms have passed give fps 50; the window may run a
		// little over a second.
		if (now - frameSecondStart >= 1000L) {
			fps = framesThisSecond * -1135087399;
			framesThisSecond = 0;
			frameSecondStart = now;
		}
		TypeDescriptorResolver.logger.restore((byte) 0);
		Rasterizer2D.clearRaster();
		if (startStage == 3 && rootInterface * -1543704729 != -1) {
			// Cleared before drawing, since WidgetInput.handleHover sets them during it.
			WidgetState.hoveredWidget = null;
			WidgetState.tooltipWidget = null;
			MenuChoice.startFrame();
			// Bounds are recorded anew each frame.
			widgetBoundsCount = 0;
			ArrayUtil.drawInterface(rootInterface * -1543704729, 0, 0, WIDTH, HEIGHT, 0, 0, -1, (byte) 1);
			MenuChoice.endFrame();
		} else if (font != null) {
			// Only stage 0 shows a real percent; later stages before the game show 100.
			ClientError.drawTooltip(Labels.loadingMessage + " " + (startStage == 0 ? archivesLoaded() : 100) + "%",
					false, 0);
		}
		Graphics graphics = canvas.getGraphics();
		// getGraphics returns null while the canvas is not displayable; that frame is then not
		// shown.
		if (graphics != null) {
			TypeDescriptorResolver.logger.draw(graphics, 0, 0, (byte) 0);
			// Each getGraphics call makes a new context, so it is released after every frame.
			graphics.dispose();
		}
	}

	/** The canvas forwards its paints here: the last frame is shown again. */
	@Override
	public void paint(Graphics graphics) {
		// The system may paint before start has made the back buffer.
		if (TypeDescriptorResolver.logger != null) {
			TypeDescriptorResolver.logger.draw(graphics, 0, 0, (byte) 0);
		}
	}

	@Override
	public void update(Graphics graphics) {
		// Skips the default update's background clear, so a repaint does not flash.
		paint(graphics);
	}

	/** The applet's host: the code base is the game-server stand-in's HTTP address. */
	static final class ClientStub implements AppletStub {

		private final URL codeBase;

		ClientStub(URL codeBase) {
			this.codeBase = codeBase;
		}

		@Override
		public boolean isActive() {
			return true;
		}

		@Override
		public URL getDocumentBase() {
			// The document base is the code base too.
			return codeBase;
		}

		@Override
		public URL getCodeBase() {
			return codeBase;
		}

		@Override
		public String getParameter(String name) {
			// System properties override applet parameters just as they do other settings.
			return setting(name);
		}

		@Override
		public AppletContext getAppletContext() {
			// No applet context: anything calling getAppletContext gets null.
			return null;
		}

		/** The window is not resizable: the applet keeps the canvas size. */
		@Override
		public void appletResize(int width, int height) {
		}
	}
}
