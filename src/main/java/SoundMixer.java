/**
 * Mixes a list of child SoundSource outputs into a shared int buffer while firing TimedEvents at
 * exact sample positions. pendingEvents is kept ordered by delay; nextEventDelay mirrors the first
 * event's delay, or is -1 when there is none; pendingSkip counts samples consumed since the delays
 * were last reduced. Each render or skip call splits its request at the next event. It passes the
 * samples up to that point to the outputs, subtracts the consumed count from every event, then
 * calls update on the first event and either removes it or re-inserts it with its new delay. The
 * public methods are synchronized on the mixer, and each update runs while holding the event's own
 * lock.
 */
public class SoundMixer extends SoundSource {

    /**
     * Children that receive every render and skip; addFirst means the newest output is served
     * first.
     */
    NodeDeque outputs = new NodeDeque();
    /**
     * Delay of the earliest pending event as stored, before pendingSkip is subtracted. The value
     * -1, set by the constructor and by removeEvent when the list empties, means no event is
     * scheduled, and the fast paths then skip all event bookkeeping.
     */
    int nextEventDelay;
    /**
     * Samples consumed since the last flushPendingSkip; the true remaining delay of any pending
     * event is its delay minus this value.
     */
    int pendingSkip = 0;
    /**
     * Kept in ascending delay order by insertEventSorted; head is the sentinel that both the scans
     * and the empty check compare against.
     */
    NodeDeque pendingEvents = new NodeDeque();

    @Override
    protected int getLength() {
        return 0;
    }

    /**
     * Newly added outputs go to the front, so each block mixes them before older ones.
     */
    public final synchronized void addOutput(SoundSource n) {
        this.outputs.addFirst(n);
    }

    /**
     * Detaches through the node's own unlink rather than through the outputs deque; being
     * synchronized, it cannot run in the middle of a mix.
     */
    public final synchronized void removeOutput(SoundSource n) {
        n.unlink();
    }

    // Subtracts the samples already consumed from every pending event delay.
    void flushPendingSkip() {
        // Deferring this subtraction until an event is due keeps ordinary blocks from walking the
        // whole event list. Example: events at 100 and 250 with pendingSkip 100 become 0 and 150,
        // nextEventDelay drops by the same 100, and pendingSkip returns to 0.
        if (this.pendingSkip > 0) {
            for (TimedEvent i = (TimedEvent) this.pendingEvents.firstElement(); i != null; i = (TimedEvent) this.pendingEvents.nextElement()) {
                i.delay -= this.pendingSkip;
            }

            this.nextEventDelay -= this.pendingSkip;
            this.pendingSkip = 0;
        }

    }

    // Re-inserts the event so the pending list stays ordered by delay.
    void insertEventSorted(KeyedNode start, TimedEvent event) {
        KeyedNode node;
        // Stops at the first node with a larger delay, or at the sentinel, so a new event goes
        // after others with an equal delay. For example, delays 10, 20, 40 plus a new 20 become
        // 10, 20, 20, 40.
        for (node = start; node != this.pendingEvents.head && ((TimedEvent) node).delay <= event.delay; node = node.next) {
            ;
        }

        NodeDeque.linkBefore(event, node);
        // Refreshed from the first node after every insert, because the inserted event may now be
        // the earliest.
        this.nextEventDelay = ((TimedEvent) this.pendingEvents.head.next).delay;
    }

    @Override
    public final synchronized void skipSamples(int n) {
        while (true) {
            int skipCount;
            if (this.nextEventDelay < 0) {
                this.skipOutputs(n);
                return;
            }

            // The test is strictly less, so a block that ends exactly on the event falls through
            // and fires the event at the end of this call rather than at the start of the next.
            if (this.pendingSkip + n < this.nextEventDelay) {
                this.pendingSkip += n;
                this.skipOutputs(n);
                return;
            }

            // Example: nextEventDelay 100, pendingSkip 30 and n 200 give skipCount 70. The outputs
            // skip 70, n drops to 130, pendingSkip reaches 100, and the flush brings the first
            // event's delay to 0.
            skipCount = this.nextEventDelay - this.pendingSkip;
            this.skipOutputs(skipCount);
            n -= skipCount;
            this.pendingSkip += skipCount;
            this.flushPendingSkip();
            TimedEvent ev = (TimedEvent) this.pendingEvents.firstElement();

            synchronized (ev) {
                // update returns the number of samples until this event fires again, or a negative
                // value to retire it; a retired event has its delay reset to 0 before removal.
                skipCount = ev.update(this);
                if (skipCount < 0) {
                    ev.delay = 0;
                    this.removeEvent2(ev);
                } else {
                    ev.delay = skipCount;
                    // ev is first in the list, so starting the scan at ev.next compares it only
                    // with later events.
                    this.insertEventSorted(ev.next, ev);
                }
            }

            // Returning when n reaches 0 covers a block that ended exactly on an event; otherwise
            // the loop repeats for the rest of the request against the next event.
            if (n == 0) {
                return;
            }
        }
    }

    /**
     * Exposes the outputs deque's iteration to SoundSource traversal; firstSubStream starts it
     * with firstElement and the sibling methods continue with nextElement.
     */
    @Override
    protected SoundSource firstSubStream() {
        return (SoundSource) this.outputs.firstElement();
    }

    @Override
    protected SoundSource nextSubStream() {
        return (SoundSource) this.outputs.nextElement();
    }

    @Override
    protected int getDepth() {
        return 0;
    }

    @Override
    public final synchronized void writeSamples(int[] buffer, int offset, int count) {
        while (true) {
            if (this.nextEventDelay < 0) {
                this.writeOutputs(buffer, offset, count);
                return;
            }

            if (this.pendingSkip + count < this.nextEventDelay) {
                this.pendingSkip += count;
                this.writeOutputs(buffer, offset, count);
                return;
            }

            // Example: with nextEventDelay 100, pendingSkip 30, offset 0 and count 200, the
            // outputs render 70 samples at offset 0, the event fires, and the loop continues with
            // offset 70 and count 130.
            int toProcess = this.nextEventDelay - this.pendingSkip;
            this.writeOutputs(buffer, offset, toProcess);
            offset += toProcess;
            count -= toProcess;
            this.pendingSkip += toProcess;
            this.flushPendingSkip();
            TimedEvent ev = (TimedEvent) this.pendingEvents.firstElement();

            synchronized (ev) {
                toProcess = ev.update(this);
                if (toProcess < 0) {
                    ev.delay = 0;
                    this.removeEvent2(ev);
                } else {
                    ev.delay = toProcess;
                    this.insertEventSorted(ev.next, ev);
                }
            }

            if (count == 0) {
                return;
            }
        }
    }

    /**
     * Every output receives the same offset and count, so all of them write into one range of
     * buffer; only the synchronized render methods call it.
     */
    void writeOutputs(int[] buffer, int offset, int count) {
        for (SoundSource src = (SoundSource) this.outputs.firstElement(); src != null; src = (SoundSource) this.outputs.nextElement()) {
            src.mixSamples(buffer, offset, count);
        }
    }

    /**
     * Same ordered insert as insertEventSorted.
     */
    void insertEventSorted2(KeyedNode start, TimedEvent event) {
        KeyedNode node;
        for (node = start; node != this.pendingEvents.head && ((TimedEvent) node).delay <= event.delay; node = node.next) {
            ;
        }

        NodeDeque.linkBefore(event, node);
        this.nextEventDelay = ((TimedEvent) this.pendingEvents.head.next).delay;
    }

    /**
     * Advances every output by n without writing samples, at the split points chosen by
     * skipSamples and skip.
     */
    void skipOutputs(int n) {
        for (SoundSource src = (SoundSource) this.outputs.firstElement(); src != null; src = (SoundSource) this.outputs.nextElement()) {
            src.skip(n);
        }
    }

    @Override
    protected SoundSource headSubStream() {
        return (SoundSource) this.outputs.firstElement();
    }

    void skipOutputs2(int n) {
        for (SoundSource src = (SoundSource) this.outputs.firstElement(); src != null; src = (SoundSource) this.outputs.nextElement()) {
            src.skip(n);
        }
    }

    @Override
    protected SoundSource peerSubStream() {
        return (SoundSource) this.outputs.nextElement();
    }

    @Override
    protected SoundSource getSibling() {
        return (SoundSource) this.outputs.nextElement();
    }

    @Override
    protected SoundSource siblingSubStream() {
        return (SoundSource) this.outputs.nextElement();
    }

    /**
     * Same deferred subtraction as flushPendingSkip.
     */
    void applyPendingSkipAll() {
        if (this.pendingSkip > 0) {
            for (TimedEvent e = (TimedEvent) this.pendingEvents.firstElement(); e != null; e = (TimedEvent) this.pendingEvents.nextElement()) {
                e.delay -= this.pendingSkip;
            }

            this.nextEventDelay -= this.pendingSkip;
            this.pendingSkip = 0;
        }

    }

    @Override
    public final synchronized void readSamples(int[] buffer, int offset, int count) {
        while (true) {
            if (this.nextEventDelay < 0) {
                this.writeOutputs(buffer, offset, count);
                return;
            }

            if (this.pendingSkip + count < this.nextEventDelay) {
                this.pendingSkip += count;
                this.writeOutputs(buffer, offset, count);
                return;
            }

            int toProcess = this.nextEventDelay - this.pendingSkip;
            this.writeOutputs(buffer, offset, toProcess);
            offset += toProcess;
            count -= toProcess;
            this.pendingSkip += toProcess;
            this.flushPendingSkip();
            TimedEvent ev = (TimedEvent) this.pendingEvents.firstElement();

            synchronized (ev) {
                toProcess = ev.update(this);
                if (toProcess < 0) {
                    ev.delay = 0;
                    this.removeEvent2(ev);
                } else {
                    ev.delay = toProcess;
                    this.insertEventSorted(ev.next, ev);
                }
            }

            if (count == 0) {
                return;
            }
        }
    }

    @Override
    public final synchronized void readSamples2(int[] buffer, int offset, int count) {
        while (true) {
            if (this.nextEventDelay < 0) {
                this.writeOutputs(buffer, offset, count);
                return;
            }

            if (this.pendingSkip + count < this.nextEventDelay) {
                this.pendingSkip += count;
                this.writeOutputs(buffer, offset, count);
                return;
            }

            int toProcess = this.nextEventDelay - this.pendingSkip;
            this.writeOutputs(buffer, offset, toProcess);
            offset += toProcess;
            count -= toProcess;
            this.pendingSkip += toProcess;
            this.flushPendingSkip();
            TimedEvent ev = (TimedEvent) this.pendingEvents.firstElement();

            synchronized (ev) {
                toProcess = ev.update(this);
                if (toProcess < 0) {
                    ev.delay = 0;
                    this.removeEvent2(ev);
                } else {
                    ev.delay = toProcess;
                    this.insertEventSorted(ev.next, ev);
                }
            }

            if (count == 0) {
                return;
            }
        }
    }

    @Override
    public final synchronized void fillSamples(int[] buffer, int offset, int count) {
        while (true) {
            if (this.nextEventDelay < 0) {
                this.writeOutputs(buffer, offset, count);
                return;
            }

            if (this.pendingSkip + count < this.nextEventDelay) {
                this.pendingSkip += count;
                this.writeOutputs(buffer, offset, count);
                return;
            }

            int toProcess = this.nextEventDelay - this.pendingSkip;
            this.writeOutputs(buffer, offset, toProcess);
            offset += toProcess;
            count -= toProcess;
            this.pendingSkip += toProcess;
            this.flushPendingSkip();
            TimedEvent ev = (TimedEvent) this.pendingEvents.firstElement();

            synchronized (ev) {
                toProcess = ev.update(this);
                if (toProcess < 0) {
                    ev.delay = 0;
                    this.removeEvent2(ev);
                } else {
                    ev.delay = toProcess;
                    this.insertEventSorted(ev.next, ev);
                }
            }

            if (count == 0) {
                return;
            }
        }
    }

    /**
     * Calls both unlink methods on the event, then resets nextEventDelay from the new first node.
     * It becomes -1 when head.next is the sentinel itself, meaning the list is empty.
     */
    void removeEvent(TimedEvent te) {
        te.unlink();
        te.unlink2();
        KeyedNode n = this.pendingEvents.head.next;
        if (n == this.pendingEvents.head) {
            this.nextEventDelay = -1;
        } else {
            this.nextEventDelay = ((TimedEvent) n).delay;
        }

    }

    @Override
    public final synchronized void skip(int n) {
        while (true) {
            if (this.nextEventDelay < 0) {
                this.skipOutputs(n);
                return;
            }

            if (this.pendingSkip + n < this.nextEventDelay) {
                this.pendingSkip += n;
                this.skipOutputs(n);
                return;
            }

            int skipCount = this.nextEventDelay - this.pendingSkip;
            this.skipOutputs(skipCount);
            n -= skipCount;
            this.pendingSkip += skipCount;
            this.flushPendingSkip();
            TimedEvent ev = (TimedEvent) this.pendingEvents.firstElement();

            synchronized (ev) {
                skipCount = ev.update(this);
                if (skipCount < 0) {
                    ev.delay = 0;
                    this.removeEvent2(ev);
                } else {
                    ev.delay = skipCount;
                    this.insertEventSorted(ev.next, ev);
                }
            }

            if (n == 0) {
                return;
            }
        }
    }

    /**
     * Like addOutput, puts the source at the front of outputs.
     */
    public final synchronized void addOutputFront(SoundSource s) {
        this.outputs.addFirst(s);
    }

    public final synchronized void addOutput2(SoundSource s) {
        this.outputs.addFirst(s);
    }

    public final synchronized void addOutput3(SoundSource s) {
        this.outputs.addFirst(s);
    }

    void applyPendingSkip() {
        if (this.pendingSkip > 0) {
            for (TimedEvent e = (TimedEvent) this.pendingEvents.firstElement(); e != null; e = (TimedEvent) this.pendingEvents.nextElement()) {
                e.delay -= this.pendingSkip;
            }

            this.nextEventDelay -= this.pendingSkip;
            this.pendingSkip = 0;
        }

    }

    public final synchronized void detachOutput(SoundSource s) {
        s.unlink();
    }

    @Override
    public final synchronized void blendSamples(int[] buffer, int offset, int count) {
        while (true) {
            if (this.nextEventDelay < 0) {
                this.writeOutputs(buffer, offset, count);
                return;
            }

            if (this.pendingSkip + count < this.nextEventDelay) {
                this.pendingSkip += count;
                this.writeOutputs(buffer, offset, count);
                return;
            }

            int toProcess = this.nextEventDelay - this.pendingSkip;
            this.writeOutputs(buffer, offset, toProcess);
            offset += toProcess;
            count -= toProcess;
            this.pendingSkip += toProcess;
            this.flushPendingSkip();
            TimedEvent ev = (TimedEvent) this.pendingEvents.firstElement();

            synchronized (ev) {
                toProcess = ev.update(this);
                if (toProcess < 0) {
                    ev.delay = 0;
                    this.removeEvent2(ev);
                } else {
                    ev.delay = toProcess;
                    this.insertEventSorted(ev.next, ev);
                }
            }

            if (count == 0) {
                return;
            }
        }
    }

    /**
     * Same deferred subtraction as flushPendingSkip.
     */
    void applyPendingSkip2() {
        if (this.pendingSkip > 0) {
            for (TimedEvent e = (TimedEvent) this.pendingEvents.firstElement(); e != null; e = (TimedEvent) this.pendingEvents.nextElement()) {
                e.delay -= this.pendingSkip;
            }

            this.nextEventDelay -= this.pendingSkip;
            this.pendingSkip = 0;
        }

    }

    public final synchronized void releaseOutput(SoundSource s) {
        s.unlink();
    }

    void applyPendingSkip3() {
        if (this.pendingSkip > 0) {
            for (TimedEvent e = (TimedEvent) this.pendingEvents.firstElement(); e != null; e = (TimedEvent) this.pendingEvents.nextElement()) {
                e.delay -= this.pendingSkip;
            }

            this.nextEventDelay -= this.pendingSkip;
            this.pendingSkip = 0;
        }

    }

    public final synchronized void addOutputHead(SoundSource s) {
        this.outputs.addFirst(s);
    }

    /**
     * Starts with no scheduled event, so render and skip calls take the fast path while
     * pendingEvents is empty.
     */
    public SoundMixer() {
        this.pendingSkip = 0;
        this.nextEventDelay = -1;
    }

    /**
     * Same ordered insert as insertEventSorted, placing equal delays after existing ones.
     */
    void insertEventSorted3(KeyedNode start, TimedEvent event) {
        KeyedNode node;
        for (node = start; node != this.pendingEvents.head && ((TimedEvent) node).delay <= event.delay; node = node.next) {
            ;
        }

        NodeDeque.linkBefore(event, node);
        this.nextEventDelay = ((TimedEvent) this.pendingEvents.head.next).delay;
    }

    void insertEventSorted4(KeyedNode start, TimedEvent event) {
        KeyedNode node;
        for (node = start; node != this.pendingEvents.head && ((TimedEvent) node).delay <= event.delay; node = node.next) {
            ;
        }

        NodeDeque.linkBefore(event, node);
        this.nextEventDelay = ((TimedEvent) this.pendingEvents.head.next).delay;
    }

    void insertEventSorted5(KeyedNode start, TimedEvent event) {
        KeyedNode node;
        for (node = start; node != this.pendingEvents.head && ((TimedEvent) node).delay <= event.delay; node = node.next) {
            ;
        }

        NodeDeque.linkBefore(event, node);
        this.nextEventDelay = ((TimedEvent) this.pendingEvents.head.next).delay;
    }

    /**
     * The removal the render and skip loops call; it unlinks the event the same way as removeEvent
     * and refreshes nextEventDelay, or sets it to -1 once the list is empty.
     */
    void removeEvent2(TimedEvent te) {
        te.unlink();
        te.unlink2();
        KeyedNode n = this.pendingEvents.head.next;
        if (n == this.pendingEvents.head) {
            this.nextEventDelay = -1;
        } else {
            this.nextEventDelay = ((TimedEvent) n).delay;
        }

    }

    void removeEvent3(TimedEvent te) {
        te.unlink();
        te.unlink2();
        KeyedNode n = this.pendingEvents.head.next;
        if (n == this.pendingEvents.head) {
            this.nextEventDelay = -1;
        } else {
            this.nextEventDelay = ((TimedEvent) n).delay;
        }

    }

    /**
     * Same mixing pass as writeOutputs.
     */
    void writeOutputs2(int[] buffer, int offset, int count) {
        for (SoundSource src = (SoundSource) this.outputs.firstElement(); src != null; src = (SoundSource) this.outputs.nextElement()) {
            src.mixSamples(buffer, offset, count);
        }
    }

    void writeOutputs3(int[] buffer, int offset, int count) {
        for (SoundSource src = (SoundSource) this.outputs.firstElement(); src != null; src = (SoundSource) this.outputs.nextElement()) {
            src.mixSamples(buffer, offset, count);
        }
    }

    /**
     * Returns the outputs deque's nextElement, like nextSubStream.
     */
    @Override
    protected SoundSource getChild() {
        return (SoundSource) this.outputs.nextElement();
    }

    /**
     * Same skipping pass as skipOutputs.
     */
    void skipOutputs3(int n) {
        for (SoundSource src = (SoundSource) this.outputs.firstElement(); src != null; src = (SoundSource) this.outputs.nextElement()) {
            src.skip(n);
        }
    }
}
