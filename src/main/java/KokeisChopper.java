import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingUtilities;

import org.osbot.script.MessageListener;
import org.osbot.script.Painter;
import org.osbot.script.Script;
import org.osbot.script.ScriptManifest;
import org.osbot.script.rs2.map.Position;
import org.osbot.script.rs2.model.GroundItem;
import org.osbot.script.rs2.model.NPC;
import org.osbot.script.rs2.model.RS2Object;
import org.osbot.script.rs2.skill.Skill;
import org.osbot.script.rs2.ui.Tab;

@ScriptManifest(name = "Timber AIO Chopper", author = "Timber", version = 2.3, info = "Timber AIO Chopper. Settings in GUI.")
public class KokeisChopper extends Script implements Painter, MessageListener {

	// Version
	public double version = 2.3;
	// Location
	public int bankID, axeID, doorID, distance = 6;
	public int[] treeID;
	// Variables
	public Position[] bankToTree = { new Position(2721, 3461, 0),
			new Position(2704, 3441, 0), new Position(2695, 3425, 0) },
			treeToBank = { new Position(2695, 3425, 0),
					new Position(2704, 3441, 0), new Position(2721, 3461, 0) };

	public Position bankTile = new Position(3048, 3253, 0), treeTile = new Position(
			3048, 3253, 0), midTile = new Position(2713, 3451, 0), walkTile, stairTile = new Position(
			2445, 3413, 0), tree1 = new Position(3087, 3471, 0), tree2 = new Position(
			3086, 3479, 0);

	// Options
	public boolean logs = false, oak = false, willow = false, maple = false,
			yew = false, magic = false, teak = false, drop = false,
			noAxe = false, antiBan = false, goTree1 = false, goTree2 = false;
	// Locations
	public boolean varrockWest = false, draynorVillage = false,
			varrockEast = false;
	public boolean seersVillage = false, catherby = false, edgeville = false,
			tower = false, stronghold = false, outpost;
	// Mage Arena and walking state
	public boolean arena, reached = false, reached2 = false, canSay = true,
			canSayAttacked = true;
	// Paint (Status bar)
	public boolean showTab1 = true, showTab2, showTab3, showTab4;
	public boolean chopped;

	// Bird nest IDs
	public int[] nestID = { 5073, 5070, 5074 };
	// Ent IDs
	public int[] evilTreeID = { 777, 778 }, yewEnt = { 1740 }, entIDs = { 1735,
			1734, 1736, 1737, 1738, 1739, 1740, 2535 };
	// Location
	public String treeName, booth, location = "";

	// Path
	static List<Position> path = new LinkedList<Position>();
	static {
		path.add(new Position(3256, 3428, 0));
		path.add(new Position(3269, 3428, 0));
		path.add(new Position(3276, 3434, 0));
		path.add(new Position(3276, 3443, 0));
		path.add(new Position(3276, 3448, 0));
	}

	/* -----------EXCHANGE------------ */
	public String BASE_URL = "http://forums.zybez.net/runescape-2007-prices/api/";

	// RUN TIME
	public int wantedHours, wantedMinutes, wantedSeconds, wantedLevel, amount,

	secondsTNL, hoursTNL, minutesTNL, gainedLvls;
	// BOOLEAN RUN TIME
	public boolean finishAmount = false, finishAt, finishWhenLevel;

	// TIME
	public long startTime, runTime, seconds, minutes, hours;

	// EXPERIENCE
	public int logsHour = 0, logsChopped = 0, gainedXP, startXP, XPHour,
			startLvl, gainedLvl, currentLvl, nestsPicked, profitHour,
			evilTreeAvoided;

	// Locations of boxes for status bar

	Rectangle box = new Rectangle(8, 295, 60, 41);
	Rectangle box2 = new Rectangle(68, 295, 60, 41);
	Rectangle box3 = new Rectangle(136, 295, 60, 41);
	Rectangle box4 = new Rectangle(196, 295, 60, 41);

	double profit, price;

	// Status
	String status = "";
	// Image
	BufferedImage normal = null;
	BufferedImage clicked = null;

	// Status bar
	private Image paintIMG = null;
	private Image paintIMG2 = null;
	private Image paintIMG3 = null;
	private Image paintIMG4 = null;
	// Booleans
	public boolean guiWait = true, guiExit;

	// GUI
	KokeisChopperGUI gui;

	@Override
	public void onStart() {

		URLConnection url = null;
		BufferedReader in = null;

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				gui = new KokeisChopperGUI();
				gui.setVisible(true);
			}
		});
		while (guiWait) {
			status = "GUI is active";
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		log("Starting up..");
		status = "Starting up..";

		final Exchange exchange = new Exchange();

		try {
			// Status bar tab images
			URL link = new URL("http://i44.tinypic.com/2yoxq88.png");
			paintIMG = ImageIO.read(link);

			URL link2 = new URL("http://i43.tinypic.com/sl5wfn.png");
			paintIMG2 = ImageIO.read(link2);

			URL link3 = new URL("http://i44.tinypic.com/oid65g.png");
			paintIMG3 = ImageIO.read(link3);

			URL link4 = new URL("http://i41.tinypic.com/2s8sent.png");
			paintIMG4 = ImageIO.read(link4);
		} catch (Exception e) {

		}
//====================================================Logs============================================================================//
		if (logs) {

			price = exchange.getPrice("Logs");

			treeName = "Tree";
			treeID = new int[] { 1276, 1278, 10041 };

			if (varrockEast) {
				location = "Varrock-East, logs";
				bankID = 8995;
				bankTile = new Position(3254, 3420, 0);
				treeTile = new Position(3276, 3445, 0);
			}
		}
		//===============================================================================================================================//
		if (oak) {
			price = exchange.getPrice("oak+logs");

			treeName = "Oak";
			treeID = new int[] { 2106};

			if (varrockWest) {
				location = "Varrock-West, Oaks";
				bankID = 8995;
				bankTile = new Position(3185, 3436, 0);
				treeTile = new Position(3171, 3424, 0);
			}
		}
		//==================================================================================================================================//
		if (willow) {

			price = exchange.getPrice("willow+logs");

			treeName = "Willow";
			treeID = new int[] { 14856, 1308, 1306, 1281, 1309, 2111};

			if (draynorVillage) {
				location = "Draynor, Willows";
				bankID = 7126;
				bankTile = new Position(3092, 3245, 0);
				treeTile = new Position(3086, 3233, 0);
			}
			if (seersVillage) {
				location = "Seer's Village, Willows";
				bankID = 25808;
				bankTile = new Position(2724, 3493, 0);
				treeTile = new Position(2711, 3510, 0);
			}
			if (catherby) {
				location = "Catherby, Willows";
				bankID = 25808;
				bankTile = new Position(2809, 3441, 0);
				treeTile = new Position(2783, 3428, 0);
			}
			if (outpost) {
				location = "B. Outpost, Willows";
				bankID = 11599;
				doorID = 20196;
				bankTile = new Position(2536, 3573, 0);
				treeTile = new Position(2519, 3579, 0);
			}
		}
		//=============================================================================================================================================//
		if (maple) {
			price = exchange.getPrice("Maple+logs");

			treeName = "Maple tree";
			treeID = new int[] { 2093 };

			if (seersVillage) {
				location = "Seer's Village, Maples";
				bankID = 25808;
				bankTile = new Position(2724, 3493, 0);
				treeTile = new Position(2727, 3503, 0);
			}
		}
		//=============================================================================================================================================//
		if (yew) {
			price = exchange.getPrice("Yew+logs");

			treeName = "Yew";
			treeID = new int[] { 2096 };

			if (seersVillage) {
				location = "Seer's Village, Yews";
				bankID = 25808;
				bankTile = new Position(2724, 3493, 0);
				treeTile = new Position(2711, 3462, 0);
				tree1 = new Position(2714, 3462, 0);
				tree2 = new Position(2707, 3462, 0);
			}
			if (catherby) {
				location = "Catherby, Yews";
				bankID = 25808;
				bankTile = new Position(2809, 3441, 0);
				treeTile = new Position(2761, 3430, 0);
			}
			if (edgeville) {
				location = "Edgeville, Yews";
				bankID = 7126;
				bankTile = new Position(3094, 3491, 0);
				treeTile = new Position(3089, 3471, 0);
			}
			if (stronghold) {
				location = "G. Stronghold, Yews";
				bankID = 7126;
				bankTile = new Position(2445, 3422, 1);
				treeTile = new Position(2488, 3396, 0);
				midTile = new Position(2462, 3402, 0);
			}
		}
		//======================================================================================================================================//
		if (magic) {
			price = exchange.getPrice("Magic+logs");

			treeName = "Magic tree";
			treeID = new int[] { 2107 };

			if (tower) {
				location = "S. Tower, Magic's";
				bankID = 25808;
				bankTile = new Position(2724, 3493, 0);
				treeTile = new Position(2694, 3425, 0);
				walkTile = new Position(2723, 3474, 0);
				midTile = new Position(2719, 3463, 0);
				distance = 20;
			}
			if (arena) {
				location = "Mage Arena, Magic's";
				bankID = 3194;
				bankTile = new Position(3383, 3270, 0);
				treeTile = new Position(3363, 3310, 0);
				tree1 = new Position(3358, 3311, 0);
				tree2 = new Position(3367, 3311, 0);
				midTile = new Position(3363, 3296, 0);
			}
		}
		//======================================================================================================================================//
		if (teak) {
			bankTile = new Position(2346, 3052, 0);
			price = exchange.getPrice("Teak+logs");
			treeName = "Teak";
			treeID = new int[] { 9036 };
			location = "Unknown, Teak";
		}
		// General Setup

		// Set mouse speed
		client.setMouseSpeed(7);

		// Getting axes

//================================================================Getting Correct axe===========================================================//
		if (client.getInventory().contains("Rune axe")) {
			axeID = client.getInventory().getItemForName("Rune axe").getId();
		}
		if (axeID == 0 && client.getInventory().contains("Adamant axe")) {
			axeID = client.getInventory().getItemForName("Adamant axe").getId();
		}
		if (axeID == 0 && client.getInventory().contains("Mithril axe")) {
			axeID = client.getInventory().getItemForName("Mithril axe").getId();
		}
		if (client.getInventory().contains("Dragon axe")) {
			axeID = client.getInventory().getItemForName("Dragon axe").getId();
		}
		if (axeID == 0 && client.getInventory().contains("Black axe")) {
			axeID = client.getInventory().getItemForName("Black axe").getId();
		}
		if (axeID == 0 && client.getInventory().contains("Steel axe")) {
			axeID = client.getInventory().getItemForName("Steel axe").getId();
		}
		if (axeID == 0 && client.getInventory().contains("Iron axe")) {
			axeID = client.getInventory().getItemForName("Iron axe").getId();
		}
		if (axeID == 0 && client.getInventory().contains("Bronze axe")) {
			axeID = client.getInventory().getItemForName("Bronze axe").getId();
		}
//=========================================================================================================================================//
		// Experience and levels
		startXP = client.getSkills().getExperience(Skill.WOODCUTTING);
		startLvl = client.getSkills().getCurrentLevel(Skill.WOODCUTTING);

		// Setting Location for Dropping as our location
		if (drop && !teak) {
			location = "Dropping";
		}

		// Update checker
		try {
			url = new URL("http://updates.example/VERSION.txt").openConnection();
			in = new BufferedReader(new InputStreamReader(url.getInputStream()));

			// If the published version is newer than ours
			if (Double.parseDouble(in.readLine()) > version) {
				// Tell the user in logs, as well as open a window with the
				// message in
				// Then stop the program.
				warn("An update for TimberChopper is available! Please visit OSBot.org.");
				JOptionPane.showMessageDialog(null,
						"An update for TimberChopper is available! Please visit OSBot.org.");
				guiExit = true;
			}
			in.close();
		} catch (IOException e) {
			return;
		}

		// Rotate camera pitch randomly
		try {
			client.rotateCameraPitch(random(30, 100));
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	// When the script is stopped
	public void onExit() {

		if (!guiExit) {
			log("----------------------");
			log("Runtime: " + hours + ":" + minutes + ":" + seconds);
			log("Logs Chopped: " + logsChopped);
			log("XP Gained: " + gainedXP / 1000 + "k");
			log("Profit made: " + profit / 1000 + "k");
			log("Level: " + currentLvl + " (" + gainedLvl + " gained)");
			log("----------------------");

			try {
				captureScreen("Finish");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// CORE LOOP
	public int onLoop() throws InterruptedException {
		try {

			if (guiExit) {
				stop();
			}

			if (client.getCameraPitch() < 230) {

				camera();

			}

			combat();
			birdNest();
			checkTree();

			if (noAxe && !client.getMyPlayer().isUnderAttack()) // If you get noaxe message
			{

				log("For some reason we do not have an axe!");
				try {
					captureScreen("NoAxe");
				} catch (Exception e) {
					e.printStackTrace();
				}
				log("Stopping..");
				logoutTab.logOut();
				stop();
			}

			// While animating, check for Ents and misclicks
			if (client.getMyPlayer().getAnimation() != -1) {
				chopped = true;
				status = "Chopping";
				check();
			}

			if (client.getRunEnergy() > 30) {
				if (!isRunning()) {
					setRunning(true);

				}
			}
			if (!client.getInventory().isFull()
					&& client.getMyPlayer().getAnimation() == -1
					&& !client.getMyPlayer().isUnderAttack()) {
				checkTab();
				Chop();
			}
			checkTree();
			if (client.getInventory().isFull()) {
				checkTab();
				chopped = false;
				bank();
				drop();
			}
			return 0;

		} catch (InterruptedException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			return 100 + gRandom(200, 100);
		}
	}

	// Check for tab errors
	private void checkTab() throws InterruptedException {

		if (currentTab() != Tab.INVENTORY) {

			if (!client.getBank().isOpen()) {
				status = "Opening inventory";
				openTab(Tab.INVENTORY);
			}
		}
	}

	// Move on when the nearest tree is not the one being chopped
	private void checkTree() throws InterruptedException {
		RS2Object tree = closestObject(treeID);
		if (tree != null) {
			if (yew || oak) {
				if (!client.getInventory().isFull()
						&& client.getMyPlayer().isAnimating()) {
					if (client
							.getMyPlayer()
							.getPosition()
							.distance(tree.getPosition()) > 3) {
						status = "Moving on..";
						Chop();
					}
				}
			} else {
				if (!client.getInventory().isFull()
						&& client.getMyPlayer().isAnimating()) {
					if (client
							.getMyPlayer()
							.getPosition()
							.distance(tree.getPosition()) > 2) {
						status = "Moving on..";
						Chop();
					}
				}
			}
		}
	}

	public void captureScreen(String fileName) throws Exception {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle screenRectangle = new Rectangle(screenSize);
		Robot robot = new Robot();
		BufferedImage image = robot.createScreenCapture(screenRectangle);
		ImageIO.write(image, "PNG", new File("d:\\TimberChopper-" + fileName
				+ ".png"));
		log("Screenshot taken!");
		log("directory: D:\\TimberChopper-" + fileName + ".png");
	}

	private void combat() throws InterruptedException {
		if (client.getMyPlayer().isUnderAttack()) {
			if (canSayAttacked) {
				log("We are being attacked! Run!");
				canSayAttacked = false;
			}
			if (!tower) {
				if (outpost) {
					bank();
				} else {
					if (stronghold || arena) {
						status = "Walking..";
						walk(midTile, false, 0, false);
					} else {
						if (!stronghold && !arena) {
							status = "Walking..";
							walk(bankTile, false, 0, false);
						}
					}
				}
			} else {
				tower();
			}
		} else {
			canSayAttacked = true;
		}
	}

	public boolean isInteracting(int id) {
		org.osbot.script.rs2.model.Character facing = myPlayer().getFacing();
		if (facing instanceof NPC) {
			NPC interacting = (NPC) facing;
			if (interacting.getId() == id) {
				return true;
			}
			return false;
		}
		if (facing instanceof RS2Object) {
			RS2Object interacting = (RS2Object) facing;
			if (interacting.getId() == id) {
				return true;
			}
			return false;
		}
		return false;
	}

	private void birdNest() throws InterruptedException {
		GroundItem nest = closestGroundItemForName("Bird nest");

		if (nest != null) {
			if (nest.isVisible()) {
				try {
					captureScreen("BirdNest");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (nest.interact("Take")) {
					sleep(random(700, 900));
					while (client.getMyPlayer().isMoving()) {
						sleep(120);
					}
				}
			} else {
				walkExact(nest.getPosition());
			}
		}
		if (client.getInventory().contains("Beer")
				|| client.getInventory().contains("Kebab")
				|| client.getInventory().contains("Spinach roll")
				|| client.getInventory().contains("Triangle sandwich")
				|| client.getInventory().contains("Square sandwich")
				|| client.getInventory().contains("Baguette")) {
			if (client.getInventory().dropAllForNames(new String[] { "Beer",
					"Kebab", "Spinach roll", "Triangle sandwich", "Baguette",
					"Square sandwich" })) {
				log("Dropped random trash items.");
			}

		}
		if (client.getInventory().contains("Strange fruit")) {
			if (client.getInventory().interactWithName("Strange fruit", "Eat")) {
				log("Eaten Strange Fruit.");
			}
		}
	}

	public void walkPath(Position[] p) throws InterruptedException {
		for (Position tile : p) {
			walk(tile, false, 0, false);
			sleep(random(400, 800));
		}
	}

	// Banks and walks to banks, all in different locations
	private void bank() throws InterruptedException {
		RS2Object booth = closestObjectForName("Bank booth"), chest = closestObjectForName("Open chest"), closedChest = closestObjectForName("Closed chest"), deposit = closestObjectForName("Bank deposit box"), door = closestObject(doorID);

		// Don't do if we are dropping
		if (!drop) {

			// Locations with their own way of banking
			if (stronghold || outpost || arena) {
				// Gnome Stronghold
				if (stronghold) {
					if (client.getMyPlayer().getPosition().distance(bankTile) < 10) {
						if (client.getBank().isOpen()) {
							status = "Depositing";
							client.getBank().depositAllExcept(new int[] { axeID });
						} else {
							if (booth != null) {
								reached = false;
								if (booth.isVisible()) {
									status = "Opening bank";
									if (booth.interact("Bank")) {
										sleep(random(600, 900));
										camera();
										while (client.getMyPlayer().isMoving()) {
											sleep(100);
										}
									}
								} else {
									int random = random(1, 3);
									if (random == 1) {
										status = "Adjusting camera..";
										client.moveCameraToPosition(booth.getPosition());
										client.moveCameraToEntity(booth);
									}
									if (random == 2) {
										status = "Walking..";
										walkMiniMap(booth.getPosition());
									}
								}
							} else {
								tower();
							}
						}
					} else {
						if (tower || stronghold) {
							tower();
						} else {
							if (!tower && !stronghold) {
								status = "Walking..";
								walk(bankTile, false, 0, false);
							}
						}
					}
				} else {
					if (outpost) {
						// Pick one of the two deposit buttons at random
						int random = random(1, 3);
						if (client.getMyPlayer().getPosition().distance(bankTile) < 6) {
							reached = false;
							reached2 = false;
							if (client.getInterface(11).isValid()) {
								status = "Depositing";
								if (client.getInterface(11).getChild(5)
										.isVisible()) {
									if (random == 1) {
										client.getInterface(11).getChild(5)
												.interact("Deposit All");
									}
									if (random == 2) {
										client.getInterface(11).getChild(10)
												.interact("Deposit All");
									}
								}
								sleep(random(400, 700));
							} else {
								if (deposit != null) {
									if (deposit.isVisible()) {
										if (client.getMyPlayer().isMoving()) {
											status = "Walking..";
											walkMiniMap(bankTile);
											while (client.getMyPlayer()
													.isMoving()) {
												sleep(100);
											}
											return;
										}
										status = "Opening bank";
										if (deposit.interact("Deposit")) {
											sleep(random(600, 900));
											while (client.getMyPlayer()
													.isMoving()) {
												sleep(100);
											}
											return;
										}
									} else {
										status = "Walking..";
										walkMiniMap(bankTile);
										while (client.getMyPlayer().isMoving()) {
											sleep(100);
										}
										return;
									}
								}
							}
						} else {
							if (door != null) {
								if (door.isVisible()) {
									status = "Opening door..";
									if (door.interact("Open")) {
										sleep(random(600, 900));
										while (client.getMyPlayer().isMoving()) {
											sleep(100);
										}
									}
								} else {
									status = "Walking..";
									walkMiniMap(door.getPosition());
								}
							} else {
								status = "Walking..";
								walk(bankTile, false, 0, false);
							}
						}
					} else {
						if (client.getMyPlayer().getPosition().distance(bankTile) < 7) {
							if (arena) {
								if (client.getBank().isOpen()) {
									status = "Depositing";
									client.getBank().depositAllExcept(new int[] { axeID });
								} else {
									if (chest != null) {
										if (chest.isVisible()) {
											status = "Banking..";
											if (chest.interact("Bank")) {
												sleep(random(600, 900));
												while (client.getMyPlayer()
														.isMoving()) {
													sleep(100);
												}
											}
										} else {
											status = "Walking..";
											walkMiniMap(bankTile);
											while (client.getMyPlayer().isMoving()) {
												sleep(100);
											}
											return;
										}
									} else if (closedChest != null) {
										if (closedChest.isVisible()) {
											status = "Opening chest";
											if (closedChest.interact("Open")) {
												sleep(random(600, 900));
												while (client.getMyPlayer()
														.isMoving()) {
													sleep(100);
												}
											}
										} else {
											status = "Walking..";
											walkMiniMap(bankTile);
											while (client.getMyPlayer().isMoving()) {
												sleep(100);
											}
											return;
										}
									}
								}
							}
						} else {
							status = "Walking..";
							walk(bankTile, false, 0, false);
						}
					}
				}
			} else {
				if (client.getMyPlayer().getPosition().distance(bankTile) < distance) {
					reached = false;
					status = "Depositing";

					if (client.getBank().isOpen()) {
						client.getBank().depositAllExcept(new int[] { axeID });
					} else {
						status = "Opening bank";
						if (booth != null) {
							if (booth.isVisible()) {
								if (booth.interact("Bank")) {
									sleep(random(600, 900));
									while (client.getMyPlayer().isMoving()) {
										sleep(100);
									}
								}
							} else {
								status = "Walking..";
								walkMiniMap(bankTile);
								while (client.getMyPlayer().isMoving()) {
									sleep(100);
								}
								return;
							}
						}
					}

				} else {

					if (tower || stronghold) {
						tower();
					} else if (!tower && !stronghold) {
						status = "Walking..";
						walk(bankTile, false, 0, false);
					}
				}
			}
		}
	}

	// Includes the (boolean)tower and (boolean)stronghold
	private void tower() throws InterruptedException {

		RS2Object stair = closestObjectForName("Staircase"), bank = closestObjectForName("Bank booth");

		// Climb down from the bank
		// make sure it is for gnome stronghold
		if (!reached && yew)
		{

			if (bank != null) {
				if (stair != null) {
					status = "Climbing down..";
					if (stair.isVisible()) {
						if (stair.interact("Climb-down")) {
							sleep(random(600, 900));
							while (client.getMyPlayer().isMoving()) {
								sleep(100);
							}
							sleep(random(10, 100));
						}
					} else {
						walkMiniMap(stair.getPosition());
					}
				}
			} else {
				if (client.getMyPlayer().getPosition().distance(midTile) > 8) {
					status = "Walking..";
					walk(midTile, false, 0, false);
				} else {
					reached = true;
				}
			}
		}
		// Walk to the trees, or back up the stairs to the bank

		if (reached && yew) {
			if (!client.getInventory().isFull()) {
				while (client.getMyPlayer().getPosition()
						.distance(treeTile) > 15) {
					walk(treeTile, false, 0, false);
				}
				return;
			} else if (client.getMyPlayer().getPosition().distance(stairTile) < 6) {
				if (stair != null) {
					status = "Climbing up..";
					if (!stair.isVisible()) {
						walkMiniMap(stair.getPosition());
						while (client.getMyPlayer().isMoving()) {
							sleep(100);
						}
						return;
					} else {
						if (stair.interact("Climb-up")) {
							sleep(random(600, 900));
							while (client.getMyPlayer().isMoving()) {
								sleep(100);
							}
							sleep(random(10, 100));
						}
					}
				}
			} else {
				walk(stairTile, false, 0, false);
			}
		}
		// Go to where we are cutting (From towers)
		if (!reached && magic) {
			if (client.getMyPlayer().getPosition().distance(midTile) > 6) {
				status = "Walking..";
				walk(midTile, false, 0, false);
			} else {
				reached = true;
			}
		}
		if (reached && magic) {
			if (client.getInventory().isFull()) {
				status = "Walking..";
				if (client.getMyPlayer().getPosition().distance(walkTile) < 6) {
					reached2 = true;
				}
				if (!reached2) {
					walk(walkTile, false, 0, false);
				} else {
					walk(bankTile, false, 0, false);
				}
			} else {
				status = "Walking..";
				walk(treeTile, false, 0, false);
			}
		}

	}

	// Checks for Ents while chopping
	// Goes back to previous spot
	private void check() throws InterruptedException {
		NPC entNPC = closestNPC(entIDs);
		RS2Object tree = closestObject(treeID);

		if (client.getMyPlayer().isAnimating()) {
			if (entNPC != null) {
				// Detected ent
				if (client.getMyPlayer().isFacing(entNPC)) {

					if (!yew && !oak) {
						log("Detected Ent!");
						status = "Avoiding Ent..";
						// Go back
						if (tree != null) {
							Chop();
						} else {
							walk(treeTile, false, 0, false);
						}
						try {
							captureScreen("DetectedEnt");
						} catch (Exception e) {
							e.printStackTrace();
						}
						evilTreeAvoided++;
					}
				}
				if (yew || oak) {
					if (client.getMyPlayer().getPosition()
							.distance(entNPC.getPosition()) < 4) {
						if (canSay) {
							log("Detected Ent!");
							status = "Avoiding Ent..";
						}
						walk(treeTile, false, 0, false);
						try {
							captureScreen("DetectedEnt");
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (canSay) {
							evilTreeAvoided++;
							canSay = false;

						}
					}
				}
			}
			if (entNPC == null) {
				canSay = true;
			}

			checkTree();

			// ANTIBAN
			if (antiBan) {
				antiBan();
			}
		}
		// End
		checkTree();
	}

	private void antiBan() throws InterruptedException {
		int randomNumber = random(1, 1300);
		if (randomNumber <= 12) {
			if (randomNumber == 1) {
				client.rotateCameraToAngle(random(60, 160));
			}
			if (randomNumber == 2) {
				client.rotateCameraPitch(random(30, 100));
			}
			if (randomNumber == 4) {
				client.rotateCameraToAngle(random(60, 160));
			}
			if (randomNumber == 5) {
				client.getInterface(548).getChild(89).hover();
			}
			if (randomNumber == 6) {
				client.getInterface(548).getChild(85).hover();
			}
			if (randomNumber == 7) {
				client.getInterface(548).getChild(109).hover();
			}
			if (randomNumber == 8) {
				client.getInterface(548).getChild(84).hover();
			}
			if (randomNumber == 9) {
				if (client.getInterface(320).getChild(144).isVisible()) {
					client.getInterface(548).getChild(50).interact();
					sleep(random(0, 600));
				}
				client.rotateCameraToAngle(random(60, 160));

			}
			if (randomNumber == 10) {
				client.getInterface(548).getChild(75).hover();
			}
			if (randomNumber == 11) {
				client.getInterface(548).getChild(100).hover();
			}
			if (randomNumber == 12) {
				client.getInterface(548).getChild(44).hover();
			}
		}
	}

	// Simply drops
	private void drop() throws InterruptedException {
		int[] keepIDs = { 5073, 5070, 5074, axeID };
		if (drop) {
			status = "Dropping..";
			// Faster mouse while dropping
			client.setMouseSpeed(12);
			client.getInventory().dropAllExcept(keepIDs);
			client.setMouseSpeed(7);
		}
	}

	private void Chop() throws InterruptedException {
		RS2Object tree = closestObject(treeID);
		Position cutTile = new Position(3166, 3417, 0);

		RS2Object door = closestObject(doorID);

		if (varrockWest) {
			if (client.getMyPlayer().getPosition().distance(cutTile) < 12) {
				if (tree != null) {
					if (tree.isVisible()) {
						status = "Chopping";
						if (tree.interact("Chop down")) {
							sleep(random(600, 700));
							while (client.getMyPlayer().isMoving()) {
								sleep(100);
							}
							sleep(random(600, 700));
						}
					} else {
						status = "Walking..";
						walkMiniMap(tree.getPosition());
					}
				}
			} else {
				status = "Walking..";
				walk(treeTile, false, 0, false);
			}
		} else if (draynorVillage) {
			if (tree != null) {
				if (tree.isVisible()) {
					status = "Chopping";
					if (tree.interact("Chop down")) {
						sleep(random(600, 700));
						while (client.getMyPlayer().isMoving()) {
							sleep(100);
						}
						sleep(random(600, 700));
					}
				} else {
					status = "walking..";
					walkMiniMap(tree.getPosition());
				}
			} else {
				walk(treeTile, false, 0, false);
			}
		} else if (varrockEast) {
			if (client.getMyPlayer().getPosition().distance(treeTile) < 16) {

				if (tree != null) {
					if (tree.isVisible()) {
						status = "Chopping";
						if (tree.interact("Chop down")) {
							sleep(random(600, 700));
							while (client.getMyPlayer().isMoving()) {
								sleep(100);
							}
							sleep(random(600, 700));
						}
					} else {
						status = "walking..";
						walkMiniMap(tree.getPosition());
					}
				}
			} else {
				status = "Walking..";
				walk(treeTile, false, 0, false);
			}
		} else {
			if (seersVillage || catherby && willow || tower) {

				if (client.getMyPlayer().getPosition().distance(treeTile) < 9) {
					reached = false;
					if (tree != null) {
						if (tree.isVisible()) {
							status = "Chopping";
							if (tree.interact("Chop down")) {
								sleep(random(600, 700));
								while (client.getMyPlayer().isMoving()) {
									sleep(100);
								}
								sleep(random(600, 700));
							}
						} else {
							status = "walking..";
							walkMiniMap(tree.getPosition());
						}
					} else {
						status = "Waiting..";
						check();
					}
				} else {
					status = "Walking..";
					if (!tower) {
						walk(treeTile, false, 0, false);
					} else {
						tower();
					}
				}
			} else {
				if (catherby) {

					if (client.getMyPlayer().getPosition().distance(treeTile) < 11) {
						if (tree != null) {
							if (tree.isVisible()) {
								status = "Chopping";
								if (tree.interact("Chop down")) {
									sleep(random(600, 700));
									while (client.getMyPlayer().isMoving()) {
										sleep(100);
									}
									sleep(random(600, 700));
								}
							} else {
								status = "walking..";
								walkMiniMap(tree.getPosition());
							}
						} else {
							status = "Waiting..";
							check();
						}
					} else {
						status = "Walking..";
						walk(treeTile, false, 0, false);
					}
				} else if (edgeville) {

					if (client.getMyPlayer().getPosition().distance(treeTile) < 15) {
						if (tree != null) {
							if (tree.isVisible()) {
								status = "Chopping";
								if (tree.interact("Chop down")) {
									sleep(random(600, 700));
									while (client.getMyPlayer().isMoving()) {
										sleep(100);
									}
									sleep(random(600, 700));
									if (client.getMyPlayer().getPosition()
											.distance(tree1) < 5) {
										goTree2 = true;
										goTree1 = false;
									} else if (client.getMyPlayer()
											.getPosition().distance(tree2) < 5) {
										goTree1 = true;
										goTree2 = false;
									}
								}
							} else {
								// Walks to the other tree
								if (!client.getMyPlayer().isMoving()) {
									status = "walking..";
									if (client.getMyPlayer().getPosition()
											.distance(tree2) > 7) {
										walk(tree2);
									} else if (client.getMyPlayer()
											.getPosition().distance(tree1) > 7) {
										walk(tree1);
									}
								}
							}
						} else {
							if (goTree2 && client.getMyPlayer().getPosition()
									.distance(tree2) > 5) {
								walk(tree2);
							}
							if (goTree1 && client.getMyPlayer().getPosition()
									.distance(tree1) > 5) {
								walk(tree1);
							}
							status = "Waiting..";
						}
					} else {
						walkExact(treeTile);
						status = "Walking..";
					}
				} else {
					if (stronghold) {

						if (client.getMyPlayer().getPosition().distance(treeTile) < 15) {
							reached = false;
							if (tree != null) {
								if (tree.isVisible()) {
									status = "Chopping";
									if (tree.interact("Chop down")) {
										sleep(random(600, 700));
										camera();
										while (client.getMyPlayer().isMoving()) {
											sleep(100);
										}
										sleep(random(600, 700));
									}
								} else {
									status = "walking..";
									camera();
									walkMiniMap(tree.getPosition());
									sleep(random(600, 700));
								}
							} else {
								status = "Waiting..";
								check();
							}
						} else {
							status = "Walking..";
							tower();
						}
					} else {
						if (outpost) {

							if (client.getMyPlayer().getPosition().distance(treeTile) < 6) {
								reached = false;
								if (tree != null) {
									if (tree.isVisible()) {
										status = "Chopping";
										if (tree.interact("Chop down")) {
											sleep(random(600, 700));
											while (client.getMyPlayer().isMoving()) {
												sleep(100);
											}
											sleep(random(600, 700));
										}
									} else {
										status = "walking..";
										walkMiniMap(tree.getPosition());
									}
								} else {
									status = "Waiting..";
									check();
								}
							} else {
								if (door != null && !chopped) {
									if (door.isVisible()) {
										status = "Opening door..";
										if (door.interact("Open")) {
											sleep(random(600, 700));
											while (client.getMyPlayer()
													.isMoving()) {
												sleep(100);
											}
										}
									} else {
										walkMiniMap(door.getPosition());
										status = "Walking..";
									}
								} else {
									status = "Walking..";
									walk(treeTile, false, 0, false);
								}
							}
						} else {
							if (arena) {

								if (client.getMyPlayer().getPosition().distance(treeTile) < 20) {
									if (tree != null) {
										if (tree.isVisible()) {
											status = "Chopping";
											if (tree.interact("Chop down")) {
												sleep(random(600, 700));
												while (client.getMyPlayer().isMoving()) {
													sleep(100);
												}
												sleep(random(600, 700));
												if (client.getMyPlayer().getPosition().distance(tree1) < 7) {
													goTree2 = true;
													goTree1 = false;
												} else if (client.getMyPlayer().getPosition().distance(tree2) < 7) {
													goTree1 = true;
													goTree2 = false;
												}
											}
										} else {
											// Walks to the other tree
											if (!client.getMyPlayer().isMoving()) {
												status = "walking..";
												if (client.getMyPlayer().getPosition().distance(tree2) > 7) {
													walk(tree2);
												} else if (client.getMyPlayer().getPosition().distance(tree1) > 7) {
													walk(tree1);
												}
											}
										}
									} else {
										if (goTree2 && client.getMyPlayer().getPosition().distance(tree2) > 5) {
											walk(tree2);
										}
										if (goTree1 && client.getMyPlayer().getPosition().distance(tree1) > 5) {
											walk(tree1);
										}
										status = "Waiting..";
									}
								} else {
									walk(midTile, false, 0, false);
									status = "Walking..";
								}
							} else {
								if (drop) {
									if (tree != null) {
										if (tree.isVisible()) {
											status = "Chopping";
											if (tree.interact("Chop down")) {
												sleep(random(600, 700));
												while (client.getMyPlayer().isMoving()) {
													sleep(100);
												}
												sleep(random(600, 700));
											}
										} else {
											status = "walking..";
											walkMiniMap(tree.getPosition());
										}
									} else {
										status = "Waiting..";
										check();
									}
								}
							}
						}
					}
				}
			}
		}
		check();
	}

	// Camera method
	// Only to randomly set camera to a different location
	private void camera() throws InterruptedException {
		int random = random(1, 100);
		if (random == 1) {
			status = "Rotating camera..";
			client.rotateCameraPitch(random(30, 100));
		}
		if (random == 2) {
			status = "Rotating camera..";
			client.rotateCameraToAngle(random(60, 100));
		}
	}

	// Experience helpers
	public int experienceForLevel(int level) {
		double total = 0;
		for (int i = 1; i < level; i++) {
			total += Math.floor(i + 300.0 * Math.pow(2.0, i / 7.0));
		}
		return (int) Math.floor((total / 4));
	}

	// Amount of experience to reach next level
	public int getExpToNextLevel(Skill s) {

		return experienceForLevel(client.getSkills().getLevel(s) + 1)
				- client.getSkills().getExperience(s);
	}

	public int getXPForLevel(int level) {
		int points = 0;
		int output = 0;

		for (int lvl = 1; lvl <= level; lvl++) {
			points += Math.floor(lvl + 300.0 * Math.pow(2.0, lvl / 7.0));
			if (lvl >= level) {
				return output;
			}
			output = (int) Math.floor(points / 4);
		}

		return 0;
	}

	// On mouse clicked to open status tab
	@Override
	public void mouseClicked(final MouseEvent e) {
		Point p = e.getPoint();
		if (box.contains(p) && !showTab1) {
			showTab1 = true;
			showTab2 = false;
			showTab3 = false;
			showTab4 = false;
		}
		if (box2.contains(p) && !showTab2) {
			showTab1 = false;
			showTab2 = true;
			showTab3 = false;
			showTab4 = false;
		}
		if (box3.contains(p) && !showTab3) {
			showTab1 = false;
			showTab2 = false;
			showTab3 = true;
			showTab4 = false;
		}
		if (box4.contains(p) && !showTab4) {
			showTab1 = false;
			showTab2 = false;
			showTab3 = false;
			showTab4 = true;
		}
	}

	// On painting the status tab
	public void onPaint(Graphics g) {

		if (startTime == 0) {
			startTime = System.currentTimeMillis();
		}

		logsHour = (int) ((3600000.0 / runTime) * logsChopped);

		gainedXP = client.getSkills().getExperience(Skill.WOODCUTTING) - startXP;
		XPHour = (int) ((3600000.0 / runTime) * gainedXP);

		gainedLvl = client.getSkills().getCurrentLevel(Skill.WOODCUTTING) - startLvl;

		currentLvl = client.getSkills().getCurrentLevel(Skill.WOODCUTTING);

		runTime = System.currentTimeMillis() - startTime;
		seconds = runTime / 1000L;
		if (seconds >= 60) {
			minutes = seconds / 60L;
			seconds -= minutes * 60L;
		}
		if (minutes >= 60) {
			hours = (minutes / 60L);
			minutes -= (hours * 60L);
		}

		// Time to next level, once the XP rate per second is non-zero
		if (gainedXP > 3600 && XPHour >= 3600)
		{
			secondsTNL = getExpToNextLevel(Skill.WOODCUTTING)
					/ (XPHour / 3600);
			hoursTNL = secondsTNL / 3600;
			secondsTNL -= hoursTNL * 3600;
			minutesTNL = secondsTNL / 60;
			secondsTNL -= minutesTNL * 60;
		}
		profit = logsChopped * price;
		profitHour = (int) ((3600000.0 / runTime) * profit) / 1000;

		if (showTab1) {

			if (paintIMG != null) {

				// Showing the first tab's image
				g.drawImage(paintIMG.getScaledInstance(519, 185,
						Image.SCALE_FAST), 0, 295, null);

			}
		}
		if (showTab2) {
			g.setColor(new Color(255, 255, 255));
			if (paintIMG2 != null) {

				// Showing the image of its tab
				g.drawImage(paintIMG2.getScaledInstance(519, 185,
						Image.SCALE_FAST), 0, 295, null);

			}
			int row1x = 30, row1y = 295 + 84, row2x = 272;

			g.setColor(new Color(158, 119, 81));
			g.setFont(new Font("Calibri", 1, 15));

			g.drawString("Timber AIO Chopper " + version, row1x, row1y);
			String runTimeText = "Time Running: " + hours + ":" + minutes + ":" + seconds;
			row1y += 33;
			g.drawString(runTimeText, row1x, row1y);
			String statusText = "Status: " + status;
			row1y += 33;
			g.drawString(statusText, row1x, row1y);

			int row2y = 295 + 84;

			// LINE 2
			String locationText = "Location: " + location;
			g.drawString(locationText, row2x, row2y);
			String logsText = "Logs Chopped: " + logsChopped;
			row2y += 33;
			g.drawString(logsText, row2x, row2y);
			String logsHourText = "Logs/Hour: " + logsHour;
			row2y += 33;
			g.drawString(logsHourText, row2x, row2y);
		}
		if (showTab3) {
			if (paintIMG3 != null) {

				g.drawImage(paintIMG3.getScaledInstance(519, 185,
						Image.SCALE_FAST), 0, 295, null);

			}

			int row1x = 30, row1y = 295 + 84, row2x = 272;

			g.setColor(new Color(255, 255, 255));
			g.setColor(new Color(158, 119, 81));
			g.setFont(new Font("Calibri", 1, 15));

			// LINE 1
			String xpText = "XP Gained: " + gainedXP;
			g.drawString(xpText, row1x, row1y);
			String xpHourText = "XP/hour: " + XPHour / 1000 + "k";
			row1y += 33;
			g.drawString(xpHourText, row1x, row1y);
			String profitText = "Profit: " + profit;
			row1y += 33;
			g.drawString(profitText, row1x, row1y);

			int row2y = 295 + 84;

			// LINE 2
			String profitHourText = "Profit/hour: " + profitHour + "k";
			g.drawString(profitHourText, row2x, row2y);
			String levelText = "Level: " + currentLvl + " (" + gainedLvl + " gained)";
			row2y += 33;
			g.drawString(levelText, row2x, row2y);
			String entsText = "Ents avoided: " + evilTreeAvoided;
			row2y += 33;
			g.drawString(entsText, row2x, row2y);
		}

		if (showTab4) {

			if (paintIMG4 != null) {

				// Showing its tab image

				g.drawImage(paintIMG4.getScaledInstance(519, 185,
						Image.SCALE_FAST), 0, 295, null);

			}

			g.setColor(new Color(102, 72, 43));
			g.setFont(new Font("Calibri", 1, 25));
			g.drawString(nestsPicked + " found", 183, 417);
		}
	}

	// On getting message
	public void onMessage(String message) {
		if (message.contains("logs.")) {
			logsChopped++;
		}
		if (message.contains("You do not have an axe ")) // No axe?
		{
			noAxe = true;
		}
		if (message.contains("A bird's nest falls ")) {
			log("Found bird's nest!");
			nestsPicked++;
		}
	}

	/** Exchange (item prices) **/
	public class Exchange {
		public double getPrice(String itemName) {
			String json = getJSON(BASE_URL
					+ getFormattedStringForUrl(itemName));
			return getPriceFromJson(json);
		}

		private String getFormattedStringForUrl(String string) {
			while (string.contains(" ")) {
				string = string.replace(" ", "+");
			}
			return string;
		}

		private double getPriceFromJson(String json) {
			if (json == null || !json.contains("average\":\"")) { return 0; }
			int startPosition = json
					.indexOf("average\":\"")
					+ "average\":\"".length();
			int endPosition = json.indexOf("\",\"", startPosition);

			return Double
					.parseDouble(json.substring(startPosition, endPosition));
		}

		private String getJSON(String url) {
			try {
				URL u = new URL(url);
				HttpURLConnection c = (HttpURLConnection) u.openConnection();
				c.setRequestMethod("GET");
				c.setRequestProperty("Content-length", "0");
				c.setUseCaches(false);
				c.setAllowUserInteraction(false);
				c.setConnectTimeout(3000);
				c.setReadTimeout(3000);
				c.connect();
				int status = c.getResponseCode();

				switch (status) {
				case 200:
				case 201:
					BufferedReader br = new BufferedReader(
							new InputStreamReader(c.getInputStream()));
					StringBuilder sb = new StringBuilder();
					String line;
					while ((line = br.readLine()) != null) {
						sb.append(line + "\n");
					}
					br.close();
					return sb.toString();
				}

			} catch (MalformedURLException ex) {
				ex.printStackTrace();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			return null;
		}
	}

	// GUI //

	public class KokeisChopperGUI extends JFrame {
		private static final long serialVersionUID = 1L;
		private JButton jButton1;
		private JButton jButton2;
		private JCheckBox jCheckBox1;
		private JCheckBox jCheckBox2;
		private JComboBox jComboBox1;
		private JComboBox jComboBox2;
		private JLabel jLabel1;
		private JLabel jLabel2;
		private JLabel jLabel3;
		private JLabel jLabel4;

		/**
		 * Creates the settings window
		 */
		public KokeisChopperGUI() {
			initComponents();
		}

		/**
		 * This method is called from within the constructor to initialize the
		 * form.
		 */
		@SuppressWarnings("unchecked")
		private void initComponents() {

			jLabel1 = new JLabel();
			jLabel2 = new JLabel();
			jLabel3 = new JLabel();
			jButton1 = new JButton();
			jButton2 = new JButton();
			jComboBox1 = new JComboBox<Object>();
			jLabel4 = new JLabel();
			jComboBox2 = new JComboBox<Object>();
			jCheckBox1 = new JCheckBox();
			jCheckBox2 = new JCheckBox();

			setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
			setTitle("Timber Chopper GUI");
			setAlwaysOnTop(true);
			setResizable(false);

			jLabel1.setFont(new Font("Tahoma", 1, 18));
			jLabel1.setText("Timber Chopper " + version);

			jLabel2.setText("Start at the selected location with an axe.");

			jLabel3.setFont(new Font("Tahoma", 1, 12));
			jLabel3.setText("Log type:");

			jButton1.setText("Cancel");
			jButton1.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					jButton1ActionPerformed(evt);
				}
			});

			jButton2.setText("Start");
			jButton2.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					jButton2ActionPerformed(evt);
				}
			});

			jComboBox1.setModel(new javax.swing.DefaultComboBoxModel<Object>(new String[] { "Logs",
					"Oak logs", "Willow logs", "Teak logs", "Maple logs",
					"Yew logs", "Magic logs" }));
			jComboBox1.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					jComboBox1ActionPerformed(evt);
				}
			});

			jLabel4.setFont(new Font("Tahoma", 1, 12));
			jLabel4.setText("Location:");

			jComboBox2.setModel(new javax.swing.DefaultComboBoxModel<Object>(new String[] {
					"Varrock East", "Anywhere" }));
			jComboBox2.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					jComboBox2ActionPerformed(evt);
				}
			});

			jCheckBox1.setText("Drop logs");
			jCheckBox1.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					jCheckBox1ActionPerformed(evt);
				}
			});

			jCheckBox2.setSelected(true);
			jCheckBox2.setText("Anti-Ban");

			GroupLayout layout = new GroupLayout(getContentPane());
			getContentPane().setLayout(layout);
			layout.setHorizontalGroup(layout
					.createParallelGroup(Alignment.LEADING)
					.addGroup(
							Alignment.TRAILING,
							layout.createSequentialGroup()
									.addGap(0, 0, Short.MAX_VALUE)
									.addComponent(jButton1)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(jButton2).addGap(12, 12, 12))
					.addGroup(
							layout.createSequentialGroup()
									.addGroup(
											layout.createParallelGroup(
													Alignment.LEADING)
													.addGroup(
															layout.createSequentialGroup()
																	.addGap(64,
																			64,
																			64)
																	.addComponent(
																			jLabel1,
																			GroupLayout.PREFERRED_SIZE,
																			187,
																			GroupLayout.PREFERRED_SIZE))
													.addGroup(
															layout.createSequentialGroup()
																	.addContainerGap()
																	.addComponent(
																			jLabel2,
																			GroupLayout.PREFERRED_SIZE,
																			256,
																			GroupLayout.PREFERRED_SIZE))
													.addGroup(
															layout.createSequentialGroup()
																	.addContainerGap()
																	.addComponent(
																			jLabel3))
													.addGroup(
															layout.createSequentialGroup()
																	.addContainerGap()
																	.addComponent(
																			jLabel4))
													.addGroup(
															layout.createSequentialGroup()
																	.addContainerGap()
																	.addGroup(
																			layout.createParallelGroup(
																					Alignment.TRAILING,
																					false)
																					.addComponent(
																							jComboBox2,
																							Alignment.LEADING,
																							0,
																							125,
																							Short.MAX_VALUE)
																					.addComponent(
																							jComboBox1,
																							Alignment.LEADING,
																							0,
																							GroupLayout.DEFAULT_SIZE,
																							Short.MAX_VALUE)
																					.addComponent(
																							jCheckBox1,
																							GroupLayout.DEFAULT_SIZE,
																							GroupLayout.DEFAULT_SIZE,
																							Short.MAX_VALUE)
																					.addComponent(
																							jCheckBox2,
																							Alignment.LEADING,
																							GroupLayout.PREFERRED_SIZE,
																							95,
																							GroupLayout.PREFERRED_SIZE))))
									.addContainerGap(34, Short.MAX_VALUE)));
			layout.setVerticalGroup(layout.createParallelGroup(
					Alignment.LEADING).addGroup(
					layout.createSequentialGroup()
							.addComponent(jLabel1, GroupLayout.PREFERRED_SIZE,
									31, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addComponent(jLabel2)
							.addGap(18, 18, 18)
							.addComponent(jLabel3)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(jComboBox1,
									GroupLayout.PREFERRED_SIZE, 30,
									GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addComponent(jLabel4)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(jComboBox2,
									GroupLayout.PREFERRED_SIZE, 30,
									GroupLayout.PREFERRED_SIZE).addGap(27, 27, 27)
							.addComponent(jCheckBox1)
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addComponent(jCheckBox2)
							.addPreferredGap(ComponentPlacement.RELATED,
									GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addGroup(
									layout.createParallelGroup(Alignment.BASELINE)
											.addComponent(jButton2)
											.addComponent(jButton1,
													GroupLayout.DEFAULT_SIZE,
													GroupLayout.DEFAULT_SIZE,
													Short.MAX_VALUE))
							.addContainerGap()));

			pack();
		}

		private void jButton2ActionPerformed(ActionEvent evt)
		{
			if (jCheckBox1.isSelected()) {
				drop = true;
			}
			if (jCheckBox2.isSelected()) {
				antiBan = true;
			}
			if (jComboBox1.getSelectedItem().equals("Logs")) {
				logs = true;
				if (jComboBox2.getSelectedItem().equals("Varrock East")) {
					varrockEast = true;
				}
			}
			if (jComboBox1.getSelectedItem().equals("Oak logs")) {
				oak = true;
				if (jComboBox2.getSelectedItem().equals("Varrock West")) {
					varrockWest = true;
				}
			}
			if (jComboBox1.getSelectedItem().equals("Willow logs")) {
				willow = true;
				if (jComboBox2.getSelectedItem().equals("Draynor Village")) {
					draynorVillage = true;
				}
				if (jComboBox2.getSelectedItem().equals("Seer's Village")) {
					seersVillage = true;
				}
				if (jComboBox2.getSelectedItem().equals("Catherby")) {
					catherby = true;
				}
				if (jComboBox2.getSelectedItem().equals("Barbarian Outpost")) {
					outpost = true;
				}
			}
			if (jComboBox1.getSelectedItem().equals("Teak logs")) {
				teak = true;
			}
			if (jComboBox1.getSelectedItem().equals("Maple logs")) {
				maple = true;
				if (jComboBox2.getSelectedItem().equals("Seer's Village")) {
					seersVillage = true;
				}
			}
			if (jComboBox1.getSelectedItem().equals("Yew logs")) {
				yew = true;
				if (jComboBox2.getSelectedItem().equals("Seer's Village")) {
					seersVillage = true;
				}
				if (jComboBox2.getSelectedItem().equals("Catherby")) {
					catherby = true;
				}
				if (jComboBox2.getSelectedItem().equals("Edgeville")) {
					edgeville = true;
				}
				if (jComboBox2.getSelectedItem().equals("Gnome Stronghold")) {
					stronghold = true;
				}
			}
			if (jComboBox1.getSelectedItem().equals("Magic logs")) {
				magic = true;
				if (jComboBox2.getSelectedItem().equals("Sorcerer's Tower")) {
					tower = true;
				}
				if (jComboBox2.getSelectedItem().equals("Mage Arena")) {
					arena = true;
				}
			}
			guiWait = false;
			dispose();
		}

		private void jButton1ActionPerformed(ActionEvent evt) {
			guiWait = false;
			guiExit = true;
			dispose();
		}

		private void jComboBox1ActionPerformed(ActionEvent evt) {
			jComboBox2.setEnabled(true);
			jCheckBox1.setEnabled(true);
			if (jComboBox1.getSelectedItem().equals("Logs")) {
				jComboBox2.setModel(new javax.swing.DefaultComboBoxModel<Object>(
						new String[] { "Varrock East", "Other" }));
			}
			if (jComboBox1.getSelectedItem().equals("Oak logs")) {
				jComboBox2.setModel(new javax.swing.DefaultComboBoxModel<Object>(
						new String[] { "Varrock West", "Other" }));
			}
			if (jComboBox1.getSelectedItem().equals("Willow logs")) {
				jComboBox2
						.setModel(new javax.swing.DefaultComboBoxModel<Object>(
								new String[] { "Draynor Village",
										"Seer's Village", "Catherby",
										"Barbarian Outpost", "Other" }));
			}
			if (jComboBox1.getSelectedItem().equals("Teak logs")) {
				jComboBox2.setModel(new javax.swing.DefaultComboBoxModel<Object>(
						new String[] { "Dropping only" }));
				jCheckBox1.setEnabled(false);
				jCheckBox1.setSelected(true);
				jComboBox2.setEnabled(false);
			}
			if (jComboBox1.getSelectedItem().equals("Maple logs")) {
				jComboBox2.setModel(new javax.swing.DefaultComboBoxModel<Object>(
						new String[] { "Seer's Village", "Other" }));
			}
			if (jComboBox1.getSelectedItem().equals("Yew logs")) {
				jComboBox2
						.setModel(new javax.swing.DefaultComboBoxModel<Object>(
								new String[] { "Seer's Village", "Catherby",
										"Edgeville", "Gnome Stronghold",
										"Other" }));
			}
			if (jComboBox1.getSelectedItem().equals("Magic logs")) {
				jComboBox2.setModel(new javax.swing.DefaultComboBoxModel<Object>(
						new String[] { "Sorcerer's Tower", "Mage Arena",
								"other" }));
			}
		}

		private void jCheckBox1ActionPerformed(ActionEvent evt) {
		}

		private void jComboBox2ActionPerformed(ActionEvent evt) {
			if (jComboBox2.getSelectedItem().equals("Anywhere") || "Other".equalsIgnoreCase((String) jComboBox2.getSelectedItem())) {
				jCheckBox1.setEnabled(false);
				jCheckBox1.setSelected(true);
			} else {
				jCheckBox1.setEnabled(true);
				jCheckBox1.setSelected(false);
			}
		}
	}

}
