/**
 * The item type lookup, plus a few unrelated statics kept here: the spell-target mask,
 * the menu's top edge and the widget last clicked.
 */
public class ConfigLoader {
	/** Bits of the selected spell's targets (read times -164384371): 1 ground item, 2 NPC, 4 location, 8 player, 16 item, 32 widget. */
	static int spellTargetFlags;
	/** Top of the open menu (read times -1973314973). */
	static int menuY;
	static WidgetDefinition clickedWidget;

	/**
	 * Points every definition loader at its archive: config (index 2), models (7), frames (0),
	 * frame bases (1) and interfaces (3). Call once, after the reference tables of these archives
	 * are loaded: the kit and varp counts and the interface group count come from them.
	 */
	static void setStores(FileStore config, FileStore models, FileStore frames, FileStore bases, FileStore interfaces) {
		NpcDefinition.setLoaders(config, models);
		ObjectDefinition.configArchive = config;
		ObjectDefinition.frameArchive = frames;
		ObjectDefinition.frameBaseArchive = bases;
		ColorDefinition.loader = config;
		AnimationSequence.setTargets(config, models, false, 0);
		SpriteDefinition.configArchive = config;
		SpriteDefinition.modelArchive = models;
		ItemDefinition.init(config, models);
		SpriteDefinition3.archive = config;
		SpriteDefinition3.modelArchive = models;
		SpriteDefinition2.loader = config;
		CacheLoader.loadConfig(config);
		WidgetDefinition.fileStore = interfaces;
		WidgetDefinition.modelFiles = models;
		// One slot per group of the interfaces archive, so its reference table must be loaded
		// before this runs.
		WidgetDefinition.widgets = new WidgetDefinition[interfaces.getGroupCount(0)][];
		WidgetDefinition.loadedFlags = new boolean[interfaces.getGroupCount(0)];
	}

	/**
	 * The guard is not read.
	 */
	static SpriteDefinition get(int id, int guard) {
		return SpriteDefinition.get(id);
	}

	/**
	 * Adds the menu entries for another player under the mouse: "use item on" (type 14), the
	 * selected spell when it may target players (type 15, mask bit 8), else each of the eight
	 * player options from the last one down (types 44..51). Nothing is added for the local player
	 * or once 400 entries are queued.
	 */
	static void queuePlayerOptions(Checksums player, int index, int x, int y, int guard) {
		// menuOptionCount read times 164584831 is the number of entries queued so far.
		if (player == GameState.localPlayer || client.menuOptionCount * 164584831 >= 400) {
			return;
		}
		// The level is read once and used in the name colour and the text, so both always agree.
		int level = player.combatLevel * 676971579;
		String name = player.name + ChunkState.combatLevelColor(level, GameState.localPlayer.combatLevel * 676971579, -2030683534) + " "
				+ GameUtils.openParenTag + Labels.levelPrefix + level + GameUtils.closeParenTag;
		// Item use takes priority over a selected spell, and either one replaces the player's own
		// options.
		if (1 == client.itemSelectionState * 1865827803) {
			Drawing.addMenuOption(Labels.useOption, client.selectedItemName + " " + GameUtils.arrowTag + " "
					+ ColorUtil.colorTag(16777215, -969188149) + name, 14, index, x, y, 285924627);
		} else if (client.spellSelected) {
			// A spell that cannot target players adds no entry at all; the plain player options
			// are not offered instead.
			if (8 == (-164384371 * spellTargetFlags & 8)) {
				Drawing.addMenuOption(client.selectedSpellActionName, client.selectedSpellName + " " + GameUtils.arrowTag + " "
						+ ColorUtil.colorTag(16777215, -969188149) + name, 15, index, x, y, 285924627);
			}
		} else {
			// Null option slots are skipped; slot n gets opcode 44 + n, e.g. slot 3 gives 47.
			for (int option = 7; option >= 0; --option) {
				if (null != client.playerOptions[option]) {
					Drawing.addMenuOption(client.playerOptions[option], ColorUtil.colorTag(16777215, -969188149) + name,
							44 + option, index, x, y, 285924627);
				}
			}
		}
	}
}
