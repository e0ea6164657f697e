/*
 * Stands in for the bot host (a plain stand-in world): the game as the host sees it. Its state changes only
 * through the script's calls and through the ticks that run as game time passes (when the script or the
 * host sleeps, or a click takes its time).
 */
package org.osbot.script;

import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Function;
import java.util.function.Predicate;

import org.osbot.script.rs2.map.Position;
import org.osbot.script.rs2.model.GroundItem;
import org.osbot.script.rs2.model.Item;
import org.osbot.script.rs2.model.NPC;
import org.osbot.script.rs2.model.Player;
import org.osbot.script.rs2.model.RS2Object;
import org.osbot.script.rs2.skill.Skill;
import org.osbot.script.rs2.skill.Skills;
import org.osbot.script.rs2.ui.Bank;
import org.osbot.script.rs2.ui.Inventory;
import org.osbot.script.rs2.ui.RS2Interface;
import org.osbot.script.rs2.ui.Tab;

public final class Client {

    /* Game time of one tick, in ms. */
    public static final int TICK = 600;
    public static final int CHOPPING = 1, GAME_SCREEN = 548, DEPOSIT_BOX = 11;
    public static final Item NEST = new Item("Bird nest", 5070);

    public final Player player = new Player();
    public final Inventory inventory = new Inventory(this);
    public final Bank bank = new Bank(this);
    public final Skills skills = new Skills();
    public final List<RS2Object> objects = new CopyOnWriteArrayList<>();
    public final List<NPC> npcs = new CopyOnWriteArrayList<>();
    public final List<GroundItem> groundItems = new CopyOnWriteArrayList<>();
    public final List<String> chat = new CopyOnWriteArrayList<>();
    public final Set<Integer> openInterfaces = new CopyOnWriteArraySet<>(Set.of(GAME_SCREEN));
    public final Random random;
    public MessageListener listener;
    public Tab tab = Tab.INVENTORY;
    public String hovered = "";
    public boolean loggedIn = true;
    /* Every nestEvery-th log, a bird's nest falls. */
    public int cameraPitch = 300, cameraYaw, mouseSpeed = 5, nestEvery = 20;
    /* Game ms per real ms; 0 lets game time pass without waiting. */
    private final double speed;
    private long clock;
    private int chopTicks, logsCut;

    public Client(long seed, double speed) {
        this.random = new Random(seed);
        this.speed = speed;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Bank getBank() {
        return bank;
    }

    public RS2Interface getInterface(int id) {
        return new RS2Interface(this, id);
    }

    public Skills getSkills() {
        return skills;
    }

    public Player getMyPlayer() {
        return player;
    }

    public int getRunEnergy() {
        return player.runEnergy;
    }

    public int getCameraPitch() {
        return cameraPitch;
    }

    public void setMouseSpeed(int speed) {
        mouseSpeed = speed;
    }

    public void rotateCameraPitch(int pitch) throws InterruptedException {
        sleep(3 * Math.abs(pitch - cameraPitch));
        cameraPitch = pitch;
    }

    public void rotateCameraToAngle(int angle) {
        pass(3 * Math.abs(angle - cameraYaw));
        cameraYaw = Math.floorMod(angle, 360);
    }

    public void moveCameraToPosition(Position to) {
        Position from = player.position;
        rotateCameraToAngle((int) Math.toDegrees(Math.atan2(to.y - from.y, to.x - from.x)));
    }

    public void moveCameraToEntity(RS2Object object) {
        moveCameraToPosition(object.getPosition());
    }

    /* Lets ms of game time pass: waits ms / speed real time, then runs the ticks that fall due. */
    public void sleep(int ms) throws InterruptedException {
        if (speed > 0) {
            LockSupport.parkNanos((long) (ms * 1e6 / speed));
        }
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        long before = clock;
        clock += ms;
        for (long t = before / TICK; t < clock / TICK; t++) {
            tick();
        }
    }

    /* A mouse move and click: the faster the mouse, the less time it takes. */
    public void click() {
        pass(2000 / mouseSpeed);
    }

    private void pass(int ms) {
        try {
            sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public boolean isVisible(Position at) {
        return loggedIn && at.distance(player.position) <= 12;
    }

    /* The nearest wanted thing within the loaded area (40 tiles, same plane), or null. */
    public <T> T closest(List<T> things, Function<T, Position> at, Predicate<T> wanted) {
        T best = null;
        int bestDistance = 41;
        for (T thing : things) {
            int d = at.apply(thing).distance(player.position);
            if (d < bestDistance && wanted.test(thing)) {
                best = thing;
                bestDistance = d;
            }
        }
        return loggedIn ? best : null;
    }

    public boolean walkTo(Position to) {
        click();
        if (!loggedIn || to.plane != player.position.plane) {
            return false;
        }
        player.target = null;
        moveTo(to);
        return true;
    }

    /* Walks up to a thing (within reach tiles) and then uses it. */
    public boolean interact(Object thing, Position at, String action, int reach) {
        click();
        if (!isVisible(at)) {
            return false;
        }
        Position from = player.position;
        player.target = thing;
        player.action = action;
        if (from.distance(at) <= reach) {
            act();
        } else {
            moveTo(reach == 0 ? at : new Position(at.x + Integer.signum(from.x - at.x),
                    at.y + Integer.signum(from.y - at.y), at.plane));
        }
        return true;
    }

    /* A world event: the tree turns into an ent, which whoever chopped the tree now faces. */
    public NPC turnIntoEnt(RS2Object tree, int id) {
        NPC ent = new NPC(id, tree.position);
        objects.remove(tree);
        npcs.add(ent);
        if (player.facing == tree) {
            player.facing = ent;
        }
        return ent;
    }

    /* A world event: the NPC attacks the player until the player is more than 8 tiles away from it. */
    public void attack(NPC npc) {
        if (!npcs.contains(npc)) {
            npcs.add(npc);
        }
        player.attacker = npc;
    }

    public static boolean has(int[] ids, int id) {
        for (int i : ids) {
            if (i == id) {
                return true;
            }
        }
        return false;
    }

    private void moveTo(Position to) {
        if (to.distance(player.position) == 0) {
            player.destination = null;
            return;
        }
        player.destination = to;
        player.animation = -1;
        player.facing = null;
        bank.open = false;
        openInterfaces.remove(DEPOSIT_BOX);
    }

    private void tick() {
        if (!loggedIn) {
            return;
        }
        Player p = player;
        if (p.destination != null) {
            boolean run = p.running && p.runEnergy > 0;
            for (int steps = run ? 2 : 1; steps > 0 && p.destination != null; steps--) {
                p.position = new Position(p.position.x + Integer.signum(p.destination.x - p.position.x),
                        p.position.y + Integer.signum(p.destination.y - p.position.y), p.position.plane);
                if (p.position.distance(p.destination) == 0) {
                    p.destination = null;
                }
            }
            if (run && --p.runEnergy == 0) {
                p.running = false;
            }
            if (p.destination == null && p.target != null) {
                act();
            }
        } else if (p.runEnergy < 100) {
            p.runEnergy++;
        }
        if (p.animation == CHOPPING && p.facing instanceof RS2Object && ++chopTicks % 3 == 0) {
            cut((RS2Object) p.facing);
        }
        if (p.attacker != null && p.position.distance(p.attacker.position) > 8) {
            p.attacker = null;
        }
    }

    private void act() {
        Object thing = player.target;
        player.target = null;
        if (thing instanceof GroundItem) {
            GroundItem item = (GroundItem) thing;
            if (groundItems.contains(item) && inventory.add(item.item)) {
                groundItems.remove(item);
            }
            return;
        }
        RS2Object object = (RS2Object) thing;
        if (!objects.contains(object)) {
            return;
        }
        Position at = player.position;
        player.facing = object;
        switch (player.action) {
            case "Chop down":
                if (inventory.items.stream().anyMatch(i -> i.name.endsWith(" axe"))) {
                    player.animation = CHOPPING;
                } else {
                    say("You do not have an axe which you have the woodcutting level to use.");
                }
                break;
            case "Bank":
                bank.open = true;
                break;
            case "Deposit":
                openInterfaces.add(DEPOSIT_BOX);
                break;
            case "Open":
                objects.set(objects.indexOf(object), object.opened);
                break;
            case "Climb-up":
                player.position = new Position(at.x, at.y, at.plane + 1);
                break;
            case "Climb-down":
                player.position = new Position(at.x, at.y, at.plane - 1);
                break;
            default:
                break;
        }
    }

    private void cut(RS2Object tree) {
        if (tree.yield == null || !inventory.add(tree.yield)) {
            player.animation = -1;
            return;
        }
        skills.addExperience(Skill.WOODCUTTING, tree.experience);
        say("You get some " + tree.yield.name.toLowerCase() + ".");
        if (++logsCut % nestEvery == 0) {
            groundItems.add(new GroundItem(this, NEST, player.position));
            say("A bird's nest falls out of the tree.");
        }
        if (inventory.isFull()) {
            player.animation = -1;
        }
    }

    private void say(String line) {
        chat.add(line);
        if (listener != null) {
            listener.onMessage(line);
        }
    }
}
