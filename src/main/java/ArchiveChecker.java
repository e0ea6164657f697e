/**
 * An instrument: for each of the 128 notes its sample, playback parameters, root pitch offset,
 * pan, volume and exclusive group. Scaled fields are stored as SoundSynthesizer reads them.
 * File: u8 base volume, u8 range count, then per range of notes (from the previous range's last
 * note + 1): u8 last note, u16 sample id (65535 none), u16 note offset (root note << 8, top bit
 * loops the sample), u8 pan (0..128), u8 volume, u8 exclusive group + 1 (0 none), u8 n and n bytes
 * of volume envelope pairs (time, level of 64), u8 m and m bytes of release envelope, then u8 decay
 * rate, decay scale, envelope scale, release scale, vibrato speed, vibrato depth, vibrato delay.
 * The static isLoaded loads interface groups.
 */
public class ArchiveChecker extends KeyedNode {

    SampleBuffer[] samples = new SampleBuffer[128];
    InstrumentData[] parameters = new InstrumentData[128];
    int[] exclusiveGroups = new int[128];
    short[] noteOffsets = new short[128];
    byte[] notePans = new byte[128];
    byte[] noteVolumes = new byte[128];
    int[] sampleIds = new int[128];
    int baseVolume;

    ArchiveChecker(byte[] data) {
        PacketBuffer buffer = new PacketBuffer(data);
        this.baseVolume = buffer.readUnsignedByte(-1716897381) * 1861692769;
        int ranges = buffer.readUnsignedByte(-1716897381);
        // Each range covers the notes from the previous range's last note + 1 up to its own last
        // note.
        int note = 0;
        // Notes that no range covers keep -1: no sample and no exclusive group.
        java.util.Arrays.fill(this.sampleIds, -1);
        java.util.Arrays.fill(this.exclusiveGroups, -1);
        for (int range = 0; range < ranges; ++range) {
            int last = buffer.readUnsignedByte(-1716897381);
            int sampleId = buffer.readUnsignedShort((byte) 95);
            // The cast keeps the top bit, so the offset of a looped sample is negative as a short.
            short offset = (short) buffer.readUnsignedShort((byte) 95);
            byte pan = (byte) buffer.readUnsignedByte(-1716897381);
            byte volume = (byte) buffer.readUnsignedByte(-1716897381);
            // A stored 0 becomes -1, meaning no group.
            int group = buffer.readUnsignedByte(-1716897381) - 1;
            // One parameters object is shared by every note of the range.
            InstrumentData parameters = new InstrumentData();
            parameters.volumeEnvelope = readEnvelope(buffer);
            parameters.releaseEnvelope = readEnvelope(buffer);
            parameters.decayRate = buffer.readUnsignedByte(-1716897381) * 1255146289;
            parameters.decayScale = buffer.readUnsignedByte(-1716897381) * 1665415675;
            parameters.volumeEnvelopeScale = buffer.readUnsignedByte(-1716897381) * 1814074607;
            parameters.releaseScale = buffer.readUnsignedByte(-1716897381) * 1162320293;
            parameters.vibratoSpeed = buffer.readUnsignedByte(-1716897381) * 1465330023;
            parameters.vibratoDepth = buffer.readUnsignedByte(-1716897381) * -1646402431;
            parameters.vibratoDelay = buffer.readUnsignedByte(-1716897381) * 1670075175;
            // A last note above 127 stops at 127. A last note below the current note gives the
            // range no notes, but its bytes are still read.
            for (; note <= last && note < 128; ++note) {
                this.sampleIds[note] = sampleId == 65535 ? -1 : sampleId;
                this.noteOffsets[note] = offset;
                this.notePans[note] = pan;
                this.noteVolumes[note] = volume;
                this.exclusiveGroups[note] = group;
                this.parameters[note] = parameters;
            }
        }
    }

    static byte[] readEnvelope(PacketBuffer buffer) {
        int length = buffer.readUnsignedByte(-1716897381);
        // An empty envelope is stored as null, not as an empty array.
        if (length == 0) {
            return null;
        }
        byte[] envelope = new byte[length];
        for (int i = 0; i < length; ++i) {
            envelope[i] = buffer.readByteRaw(0);
        }
        return envelope;
    }

    /**
     * Fetches the samples of the notes the song uses; false while any is not available yet.
     */
    boolean loadSamples(ModelLoader loader, byte[] usedNotes, int[] rates, int guard) {
        boolean ready = true;
        for (int note = 0; note < 128; ++note) {
            // A null usedNotes loads every note. Notes already loaded, or with no sample, are
            // skipped, so later calls only fetch what is still missing.
            if ((usedNotes == null || usedNotes[note] != 0) && this.samples[note] == null && this.sampleIds[note] >= 0) {
                this.samples[note] = loader.getSample(this.sampleIds[note], rates);
                // The loop does not stop at a miss, so every missing sample is asked for in the
                // same pass.
                if (this.samples[note] == null) {
                    ready = false;
                }
            }
        }
        return ready;
    }

    void clearSamples(int guard) {
        // Drops every loaded sample; the next loadSamples fetches them again.
        this.samples = new SampleBuffer[128];
    }

    /**
     * Loads interface group `group` once its files are available: each file is one component,
     * in the newer layout when it starts with -1. False while the group is not loaded yet.
     */
    static boolean isLoaded(int group, int guard) {
        // A group is decoded only once. After that this returns true without touching the store.
        if (WidgetDefinition.loadedFlags[group]) {
            return true;
        }
        FileStore store = WidgetDefinition.fileStore;
        if (!store.isGroupLoaded(group, 1946484663)) {
            return false;
        }
        int count = store.getFileCount(group, 0);
        // The array is kept between calls, so files decoded in an earlier call are not decoded
        // again.
        if (WidgetDefinition.widgets[group] == null) {
            WidgetDefinition.widgets[group] = new WidgetDefinition[count];
        }
        for (int file = 0; file < count; file++) {
            if (WidgetDefinition.widgets[group][file] != null) {
                continue;
            }
            byte[] data = store.readFile(group, file, 0);
            // A file with no data is skipped, and the group is still marked loaded below, so it is
            // not tried again.
            if (data == null) {
                continue;
            }
            WidgetDefinition widget = WidgetDefinition.widgets[group][file] = new WidgetDefinition();
            // Example: group 3, file 5 gives the id 196613.
            widget.widgetId = ((group << 16) + file) * 535077457;
            if (data[0] == -1) {
                widget.decodeVersion2(new PacketBuffer(data), (byte) 1);
            } else {
                widget.decodeVersion1(new PacketBuffer(data), 4003132);
            }
        }
        WidgetDefinition.loadedFlags[group] = true;
        return true;
    }
}
