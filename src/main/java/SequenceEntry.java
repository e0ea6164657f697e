/**
 * A song: its MIDI data and, while its instruments load, the table of instruments it uses.
 */
public class SequenceEntry extends KeyedNode {

    byte[] data;
    LongHashTable instrumentIds;

    SequenceEntry(byte[] data) {
        this.data = data;
    }

    /**
     * Walks the song in time order, following bank select and program changes per channel, and
     * records for each instrument (bank + program) the notes that are started on it.
     */
    void buildInstrumentTable() {
        // The table is built once; clearInstrumentTable lets it be built again.
        if (this.instrumentIds != null) {
            return;
        }
        this.instrumentIds = new LongHashTable(16);
        int[] banks = new int[16];
        int[] programs = new int[16];
        SequenceReader reader = new SequenceReader();
        reader.load(this.data);
        // Each track's first delta is read up front so nextTrack can compare the tracks' start
        // ticks.
        for (int track = 0; track < reader.trackCount(); ++track) {
            reader.seekTrack(track);
            reader.readTrackDelta(track);
            reader.saveTrackPosition(track);
        }
        while (!reader.isFinished()) {
            int track = reader.nextTrack();
            reader.seekTrack(track);
            int message = reader.readMessage(track);
            if (message == 1) {
                // The saved position of -1 removes the track from nextTrack and lets isFinished
                // become true.
                reader.markTrackEnded();
                reader.saveTrackPosition(track);
                continue;
            }
            int status = message & 0xf0;
            int channel = message & 0xf;
            int data1 = message >> 8 & 0x7f;
            int data2 = message >> 16 & 0x7f;
            if (status == 0xb0 && data1 == 0) {
                // Bank MSB (controller 0) fills bits 14..20 and LSB (controller 32) fills bits
                // 7..13. MSB 1, LSB 0 and program 5 give key 16389.
                banks[channel] = (data2 << 14) + (banks[channel] & ~0x1fc000);
            } else if (status == 0xb0 && data1 == 32) {
                banks[channel] = (data2 << 7) + (banks[channel] & ~0x3f80);
            } else if (status == 0xc0) {
                programs[channel] = banks[channel] + data1;
            } else if (status == 0x90 && data2 > 0) {
                SequenceNode node = (SequenceNode) this.instrumentIds.find(programs[channel]);
                if (node == null) {
                    node = new SequenceNode(new byte[128]);
                    this.instrumentIds.put(node, programs[channel]);
                }
                node.usedNotes[data1] = 1;
            }
            // The next delta is read after each event so the track's tick says when its next event
            // comes.
            reader.readTrackDelta(track);
            reader.saveTrackPosition(track);
        }
    }

    void clearInstrumentTable() {
        this.instrumentIds = null;
    }
}
