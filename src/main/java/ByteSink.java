/**
 * Receives the widget handler events (StringEncoder: the widget and its handler arguments) that
 * interfaces raise when they load, unload or are selected, and keeps them in order for the
 * handler runner.
 */
public class ByteSink {

	/**
	 * Events not yet run, oldest first.
	 */
	static NodeDeque events = new NodeDeque();

	static int pendingCount;

	/**
	 * Queues the event. The guard is ignored.
	 */
	static void dispatch(StringEncoder event, int guard) {
		// Adding at the tail keeps events oldest first for the runner.
		events.addLast(event);
	}
}
