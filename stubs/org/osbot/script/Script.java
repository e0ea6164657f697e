/* Stands in for the bot host (a plain stand-in world): the base of a script, with the helpers it calls. */
package org.osbot.script;

import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.osbot.script.rs2.map.Position;
import org.osbot.script.rs2.model.GroundItem;
import org.osbot.script.rs2.model.NPC;
import org.osbot.script.rs2.model.Player;
import org.osbot.script.rs2.model.RS2Object;
import org.osbot.script.rs2.ui.LogoutTab;
import org.osbot.script.rs2.ui.Tab;

public abstract class Script {

    public Client client;
    public LogoutTab logoutTab;
    /* What the script logged, oldest first. */
    public final List<String> logged = new CopyOnWriteArrayList<>();
    private volatile boolean stopped;

    public abstract void onStart();

    public abstract int onLoop() throws InterruptedException;

    public abstract void onExit();

    public abstract void mouseClicked(MouseEvent e);

    public void sleep(int ms) throws InterruptedException {
        client.sleep(ms);
    }

    /* From min up to, not including, max. */
    public int random(int min, int max) {
        return min + client.random.nextInt(max - min);
    }

    public int gRandom(int mean, int deviation) {
        return (int) Math.round(mean + client.random.nextGaussian() * deviation);
    }

    public void log(String line) {
        logged.add(line);
        System.out.println("[script] " + line);
    }

    public void warn(String line) {
        logged.add("WARNING " + line);
        System.out.println("[script] WARNING " + line);
    }

    /* Asks the host to stop calling onLoop; the current call runs on. */
    public void stop() {
        stopped = true;
    }

    public boolean hasStopped() {
        return stopped;
    }

    public Player myPlayer() {
        return client.player;
    }

    public RS2Object closestObject(int... ids) {
        return ids == null ? null : client.closest(client.objects, o -> o.position, o -> Client.has(ids, o.id));
    }

    public RS2Object closestObjectForName(String name) {
        return client.closest(client.objects, o -> o.position, o -> o.name.equals(name));
    }

    public NPC closestNPC(int[] ids) {
        return client.closest(client.npcs, n -> n.position, n -> Client.has(ids, n.id));
    }

    public GroundItem closestGroundItemForName(String name) {
        return client.closest(client.groundItems, g -> g.position, g -> g.item.name.equals(name));
    }

    public Tab currentTab() {
        return client.tab;
    }

    public void openTab(Tab tab) {
        client.click();
        client.tab = tab;
    }

    public boolean isRunning() {
        return client.player.running;
    }

    public void setRunning(boolean run) {
        client.click();
        client.player.running = run && client.player.runEnergy > 0;
    }

    public boolean walk(Position position) {
        return client.walkTo(position);
    }

    /* The script always passes false, 0, false: a plain walk to the tile. */
    public boolean walk(Position position, boolean exact, int radius, boolean wait) {
        return walk(position);
    }

    public boolean walkExact(Position position) {
        return walk(position);
    }

    public boolean walkMiniMap(Position position) {
        return walk(position);
    }
}
