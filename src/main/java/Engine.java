/**
 * Starts background tasks, each on its own daemon thread.
 */
public class Engine {

    static Engine executor = new Engine();

    /**
     * Runs task on a new daemon thread of the given priority (1 to 10).
     */
    void submit(Runnable task, int priority, int guard) {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        // setPriority throws IllegalArgumentException outside 1..10, and then the thread is never
        // started.
        thread.setPriority(priority);
        thread.start();
    }
}
