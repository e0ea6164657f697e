/**
 * Reads a standard MIDI file track by track for SoundSynthesizer: deltas, packed channel messages
 * (status | data1 << 8 | data2 << 16, running status kept), tempo changes and tick times. Times are
 * in microseconds per beat times ticks, so one beat of division ticks lasts tempo * division.
 */
public class SequenceReader {

    byte[] data;
    int division;
    int[] trackTicks;
    int[] trackStarts;
    int[] trackEnds;
    int[] trackPositions;
    int[] runningStatus;
    int track;
    int position;
    int tempo;
    int tempoTick;
    long tempoTime;

    void load(byte[] data) {
        this.data = data;
        // In the MIDI header the track count is at byte 10 and the division at byte 12; the first
        // track chunk starts at 14.
        this.position = 10;
        int trackCount = readShort();
        this.division = readShort();
        this.trackStarts = new int[trackCount];
        this.trackEnds = new int[trackCount];
        int offset = 14;
        for (int i = 0; i < trackCount; ++i) {
            // Each track chunk has a 4-byte tag, a 4-byte length, then that many bytes of events.
            this.position = offset + 4;
            int length = readInt();
            this.trackStarts[i] = offset + 8;
            this.trackEnds[i] = offset + 8 + length;
            offset += 8 + length;
        }
        this.trackTicks = new int[trackCount];
        this.trackPositions = new int[trackCount];
        this.runningStatus = new int[trackCount];
        System.arraycopy(this.trackStarts, 0, this.trackPositions, 0, trackCount);
        // 500000 microseconds per beat is the MIDI default, 120 beats a minute.
        this.tempo = 500000;
        this.tempoTick = 0;
        this.tempoTime = 0L;
    }

    void clear() {
        this.data = null;
        this.trackStarts = null;
        this.trackEnds = null;
        this.trackTicks = null;
        this.trackPositions = null;
        this.runningStatus = null;
    }

    boolean isLoaded() {
        return this.data != null;
    }

    int trackCount() {
        return this.trackStarts.length;
    }

    void seekTrack(int track) {
        this.track = track;
        this.position = this.trackPositions[track];
    }

    void readTrackDelta(int track) {
        this.trackTicks[track] += readVarInt();
    }

    void saveTrackPosition(int track) {
        this.trackPositions[track] = this.position;
    }

    /**
     * Returns 1 at the end of the track. Meta and system-exclusive events return 0 (no status bit),
     * a tempo change taking effect at the track's current tick.
     */
    int readMessage(int track) {
        if (this.position >= this.trackEnds[track]) {
            return 1;
        }
        int status = this.data[this.position] & 0xff;
        if (status < 0x80) {
            // A data byte here means running status: the previous status is reused and this byte
            // is data1.
            status = this.runningStatus[track];
        } else {
            ++this.position;
        }
        if (status == 0xff) {
            int type = this.data[this.position++] & 0xff;
            int length = readVarInt();
            if (type == 0x2f) {
                // End-of-track meta event.
                return 1;
            }
            if (type == 0x51 && length == 3) {
                int tick = this.trackTicks[track];
                // The time up to this tick is fixed at the old tempo before the new one applies.
                this.tempoTime = tickTime(tick);
                this.tempoTick = tick;
                // 24-bit big-endian microseconds per beat.
                this.tempo = (this.data[this.position] & 0xff) << 16 | (this.data[this.position + 1] & 0xff) << 8 | this.data[this.position + 2] & 0xff;
            }
            this.position += length;
            return 0;
        }
        if (status == 0xf0 || status == 0xf7) {
            this.position += readVarInt();
            return 0;
        }
        this.runningStatus[track] = status;
        int message = status | (this.data[this.position++] & 0xff) << 8;
        int kind = status & 0xf0;
        // Program change and channel pressure carry one data byte; the others carry two.
        if (kind != 0xc0 && kind != 0xd0) {
            message |= (this.data[this.position++] & 0xff) << 16;
        }
        return message;
    }

    void markTrackEnded() {
        // Once saved, -1 marks the track finished for isFinished and nextTrack.
        this.position = -1;
    }

    boolean isFinished() {
        for (int i = 0; i < this.trackPositions.length; ++i) {
            if (this.trackPositions[i] >= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * The unfinished track whose next event comes first.
     */
    int nextTrack() {
        int next = 0;
        int tick = Integer.MAX_VALUE;
        for (int i = 0; i < this.trackPositions.length; ++i) {
            // Only a strictly smaller tick wins, so ties go to the lowest track index.
            if (this.trackPositions[i] >= 0 && this.trackTicks[i] < tick) {
                next = i;
                tick = this.trackTicks[i];
            }
        }
        return next;
    }

    long tickTime(int tick) {
        // Tempo 500000 and 96 ticks past tempoTick add 48000000; divided by a division of 96, that
        // is 500000 microseconds.
        return this.tempoTime + (long) (tick - this.tempoTick) * this.tempo;
    }

    /**
     * Restarts every track at time, at the default tempo of 120 beats a minute, each track's first
     * delta read again.
     */
    void rewind(long time) {
        this.tempo = 500000;
        this.tempoTick = 0;
        this.tempoTime = time;
        for (int i = 0; i < this.trackStarts.length; ++i) {
            this.trackTicks[i] = 0;
            this.runningStatus[i] = 0;
            this.position = this.trackStarts[i];
            readTrackDelta(i);
            this.trackPositions[i] = this.position;
        }
    }

    private int readVarInt() {
        int value = 0;
        int b;
        do {
            // Seven bits per byte, the high bit set on all but the last: 0x81 0x00 reads 128.
            b = this.data[this.position++];
            value = value << 7 | b & 0x7f;
        } while (b < 0);
        return value;
    }

    private int readShort() {
        int value = (this.data[this.position] & 0xff) << 8 | this.data[this.position + 1] & 0xff;
        this.position += 2;
        return value;
    }

    private int readInt() {
        int value = readShort() << 16;
        return value | readShort();
    }
}
