/* Stand-in for the game's server: its sound data, in the formats the client decodes. */
package server;

/**
 * A sound effect, the instrument's sample, an instrument and a song:
 * <ul>
 * <li>effects (4), group n file 0: up to 10 tracks, each u8 waveform (1 square, 2 sine, 3 saw,
 * 4 noise), u16 Hz, u8 volume, u16 start ms, u16 length ms, a 0 byte for each absent track, then
 * u16 loop start and u16 loop end in ms (equal: no loop);</li>
 * <li>instruments (9), group = bank * 128 + program: u8 base volume, u8 range count, per range
 * u8 last note, u16 sample (an effect group), u16 root note << 8 (top bit: loop the sample), u8 pan
 * (0..128), u8 volume, u8 exclusive group + 1, u8 n + n envelope bytes (time, level of 64 pairs),
 * u8 m + m release envelope bytes, u8 decay rate, decay scale, envelope scale, release scale,
 * vibrato speed, vibrato depth, vibrato delay;</li>
 * <li>songs (6), group n file 0: a standard MIDI file.</li>
 * </ul>
 */
public final class SoundData {

    /** The sound effect the game server plays near the player: a 1000 Hz sine for 400 ms. */
    public static final int EFFECT = 1;
    public static final int EFFECT_HZ = 1000;
    /** The instrument's sample: a 440 Hz sine of 1 s, looped from 100 ms on; root note 69 (A4). */
    public static final int SAMPLE = 0;
    public static final int SAMPLE_HZ = 440;
    public static final int ROOT_NOTE = 69;
    /** Instrument 0 (bank 0, program 0). */
    public static final int INSTRUMENT = 0;
    /** The song the game server starts: notes 57, 64 and 69 (220, 329.6 and 440 Hz), 0.4 s each, one every 0.5 s. */
    public static final int SONG = 0;
    public static final int[] SONG_NOTES = {57, 64, 69};

    private SoundData() {
    }

    static void build(DataSet set) {
        set.put(DataSet.EFFECTS, SAMPLE, 0, effect(2, SAMPLE_HZ, 255, 1000, 100, 1000));
        set.put(DataSet.EFFECTS, EFFECT, 0, effect(2, EFFECT_HZ, 255, 400, 0, 0));
        set.put(DataSet.INSTRUMENTS, INSTRUMENT, 0, instrument());
        set.put(DataSet.SONGS, SONG, 0, song());
    }

    /** One track starting at 0 ms, and the loop points. */
    public static byte[] effect(int waveform, int hz, int volume, int lengthMs, int loopStart, int loopEnd) {
        Writer w = new Writer().u8(waveform).u16(hz).u8(volume).u16(0).u16(lengthMs);
        for (int track = 1; track < 10; ++track) {
            w.u8(0);
        }
        return w.u16(loopStart).u16(loopEnd).toByteArray();
    }

    /** Every note on the looped sample, centred, with a 200 ms release to silence. */
    public static byte[] instrument() {
        Writer w = new Writer().u8(128).u8(1);
        w.u8(127).u16(SAMPLE).u16(0x8000 | ROOT_NOTE << 8).u8(64).u8(127).u8(0);
        w.u8(0);
        w.u8(4).u8(0).u8(64).u8(10).u8(0);
        return w.u8(0).u8(0).u8(0).u8(0).u8(0).u8(0).u8(0).toByteArray();
    }

    /** Format 0, 480 ticks a beat at 120 beats a minute: program 0, then each note for 400 ticks. */
    public static byte[] song() {
        Writer track = new Writer().varInt(0).u8(0xc0).u8(0);
        int delta = 0;
        for (int note : SONG_NOTES) {
            track.varInt(delta).u8(0x90).u8(note).u8(80);
            track.varInt(400).u8(0x80).u8(note).u8(0);
            delta = 80;
        }
        track.varInt(delta).u8(0xff).u8(0x2f).u8(0);
        byte[] events = track.toByteArray();
        Writer w = new Writer().bytes("MThd".getBytes()).i32(6).u16(0).u16(1).u16(480);
        return w.bytes("MTrk".getBytes()).i32(events.length).bytes(events).toByteArray();
    }
}
