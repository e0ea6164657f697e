import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import server.SoundData;

/** J8: sound effects, songs through the synthesizer, the mixer's timed events, the output player. */
class AudioTest {

    /**
     * Every seconds-to-index conversion in the helpers multiplies by this rate, so one array index
     * is one frame.
     */
    static final int RATE = 22050;

    /** An archive in memory: group -> file -> bytes. */
    static final class MemoryStore extends FileStore {
        final Map<Integer, Map<Integer, byte[]>> groups = new HashMap<>();

        MemoryStore() {
            super(false, false);
        }

        /**
         * Data always goes in as file 0 of the group and replaces anything put there before.
         */
        MemoryStore put(int group, byte[] data) {
            groups.computeIfAbsent(group, g -> new HashMap<>()).put(0, data);
            return this;
        }

        @Override
        public byte[] readFile(int group, int file, int check) {
            Map<Integer, byte[]> files = groups.get(group);
            // A group never put, or any file other than 0, reads as null, which loaders treat as
            // not yet available.
            return files == null ? null : files.get(file);
        }

        @Override
        public byte[] readFileByIndex(int group, int check) {
            // Each group holds only file 0, so a by-index read is a read of file 0.
            return readFile(group, 0, check);
        }
    }

    MemoryStore effects;
    MemoryStore instruments;
    MemoryStore songs;

    @BeforeEach
    void setUp() {
        SoundConfig.sampleRate = RATE * 823699221;
        // The statics are global and reset before each test. Mono output keeps one int per frame,
        // which the pitch and rms helpers index against RATE.
        VarpTable.stereo = false;
        effects = new MemoryStore().put(SoundData.SAMPLE, SoundData.effect(2, SoundData.SAMPLE_HZ, 255, 1000, 100, 1000))
                .put(SoundData.EFFECT, SoundData.effect(2, SoundData.EFFECT_HZ, 255, 400, 0, 0));
        instruments = new MemoryStore().put(SoundData.INSTRUMENT, SoundData.instrument());
        songs = new MemoryStore().put(SoundData.SONG, SoundData.song());
    }

    /** Pulls seconds of output from the source in 256-frame blocks, as the player does. */
    static int[] render(SoundSource source, double seconds) {
        // Rounds the frame count up to whole 256-frame blocks: 2.0 s is 44100 frames, (44100 +
        // 255) / 256 = 173 blocks, 44288 ints.
        int[] out = new int[((int) (seconds * RATE) + 255) / 256 * 256];
        int[] block = new int[256];
        for (int at = 0; at < out.length; at += 256) {
            // Cleared before each call so a source that adds into the buffer starts from silence,
            // not from the previous block.
            java.util.Arrays.fill(block, 0);
            source.mixSamples(block, 0, 256);
            System.arraycopy(block, 0, out, at, 256);
        }
        return out;
    }

    /** Frequency from the rising zero crossings between two times. */
    static double pitch(int[] samples, double from, double to) {
        int crossings = 0;
        int first = -1;
        int last = -1;
        // samples[i - 1] is read, so from must be above zero; every caller starts at 0.01 s or
        // later.
        for (int i = (int) (from * RATE); i < (int) (to * RATE); ++i) {
            if (samples[i - 1] < 0 && samples[i] >= 0) {
                if (first < 0) {
                    first = i;
                }
                last = i;
                ++crossings;
            }
        }
        // Counts whole periods between the first and last crossing: 11 crossings spread over 2205
        // samples give 10 * 22050 / 2205 = 100 Hz. With fewer than two crossings the result is 0.
        return crossings < 2 ? 0 : (crossings - 1) * (double) RATE / (last - first);
    }

    static double rms(int[] samples, double from, double to) {
        double sum = 0;
        int start = (int) (from * RATE);
        int end = (int) (to * RATE);
        for (int i = start; i < end; ++i) {
            sum += (double) samples[i] * samples[i];
        }
        // end must be above start, or the division gives NaN.
        return Math.sqrt(sum / (end - start));
    }

    static double noteHz(int note) {
        // Equal-tempered note number to Hz: note 69 is 440 Hz, note 60 about 261.6 Hz.
        return 440.0 * Math.pow(2.0, (note - 69) / 12.0);
    }

    SoundSynthesizer loadedSong(boolean loop) {
        SoundSynthesizer synth = new SoundSynthesizer();
        SequenceEntry song = new SequenceEntry(songs.readFile(SoundData.SONG, 0, 0));
        // The instruments must be loaded before setSequence. The call returns false while the
        // instrument or its sample is unavailable.
        assertTrue(synth.loadInstruments(song, instruments, new ModelLoader(effects), 0, (byte) 1));
        synth.setSequence(song, loop, 0);
        return synth;
    }

    @Test
    void soundEffectRendersToPcmAtItsPitch() {
        SampleBuffer clip = SoundEffect.loadSoundEffect(effects, SoundData.EFFECT, 0).toSoundClip();
        assertEquals(RATE, clip.sampleRate);
        // The clip length follows the 400 passed to SoundData.effect: 22050 * 400 / 1000 = 8820
        // samples.
        assertEquals(RATE * 400 / 1000, clip.data.length);
        int[] samples = new int[clip.data.length];
        for (int i = 0; i < samples.length; ++i) {
            samples[i] = clip.data[i];
        }
        assertEquals(SoundData.EFFECT_HZ, pitch(samples, 0.01, 0.35), 5.0);
        assertTrue(rms(samples, 0.01, 0.3) > 80, "a full-volume track fills the byte range");
    }

    @Test
    void soundEffectLoopAndMixMatchTheClip() {
        SoundEffect effect = SoundEffect.loadSoundEffect(effects, SoundData.SAMPLE, 0);
        // The mix is compared after this change, so toSoundClip and mixTracks must both apply the
        // track start.
        effect.tracks[0].start = 100;
        SampleBuffer clip = effect.toSoundClip();
        SampleBuffer loop = effect.toSoundLoop();
        assertEquals(RATE, loop.sampleRate);
        assertEquals(clip.loopStart, loop.loopStart);
        assertEquals(clip.loopEnd, loop.loopEnd);
        assertArrayEquals(clip.data, effect.mixTracks());
    }

    @Test
    void songInstrumentsLoadAndNotesSoundAtTheirPitches() {
        SoundSynthesizer synth = loadedSong(false);
        int[] out = render(synth, 2.0);
        for (int i = 0; i < SoundData.SONG_NOTES.length; ++i) {
            // Each note takes 0.5 s. Measuring from 0.05 to 0.35 s into it keeps clear of the
            // note's start and end.
            double start = i * 0.5;
            assertEquals(noteHz(SoundData.SONG_NOTES[i]), pitch(out, start + 0.05, start + 0.35), 4.0, "note " + i);
        }
        assertTrue(rms(out, 0.05, 0.35) > 3000);
        // Exact zero is expected, so the ended voices must stop contributing, not merely fade low.
        assertEquals(0.0, rms(out, 1.6, 2.0), "the one-shot song has ended");
        assertFalse(synth.isSequenceLoaded(0));
    }

    @Test
    void songWaitsForItsInstrumentAndSample() {
        SoundSynthesizer synth = new SoundSynthesizer();
        SequenceEntry song = new SequenceEntry(SoundData.song());
        MemoryStore noInstruments = new MemoryStore();
        assertFalse(synth.loadInstruments(song, noInstruments, new ModelLoader(effects), 0, (byte) 1));
        MemoryStore noSamples = new MemoryStore();
        // This fails because the sample store lacks the sample group. Putting that group in and
        // calling again with the same song succeeds.
        assertFalse(synth.loadInstruments(song, instruments, new ModelLoader(noSamples), 0, (byte) 1));
        noSamples.put(SoundData.SAMPLE, effects.readFile(SoundData.SAMPLE, 0, 0));
        assertTrue(synth.loadInstruments(song, instruments, new ModelLoader(noSamples), 0, (byte) 1));
    }

    @Test
    void mixerFiresTimedEventsInOrderAtExactSamples() {
        SoundMixer mixer = new SoundMixer();
        int[] played = new int[1];
        mixer.addOutput(new SampleStream() {
            @Override
            protected void writeSamples(int[] buffer, int offset, int length) {
                played[0] += length;
            }
        });
        List<String> fired = new ArrayList<>();
        class Event extends TimedEvent {
            final String name;
            int again;

            Event(String name, int delay, int again) {
                this.name = name;
                this.delay = delay;
                this.again = again;
            }

            @Override
            int update(SoundMixer m) {
                // played[0] counts the frames already written, so "A@50" shows the mixer split a
                // 128-frame block exactly at the event.
                fired.add(name + "@" + played[0]);
                // Returning a delay schedules the event again: A returns 100 once, so it fires at
                // 50 and again at 150. The -1 it returns afterwards ends it.
                int next = again;
                again = -1;
                return next;
            }
        }
        // B goes in first with the later delay; sorted insertion must still fire A first.
        mixer.insertEventSorted(mixer.pendingEvents.head.next, new Event("B", 300, -1));
        mixer.insertEventSorted(mixer.pendingEvents.head.next, new Event("A", 50, 100));
        int[] buffer = new int[128];
        for (int i = 0; i < 4; ++i) {
            mixer.writeSamples(buffer, 0, 128);
        }
        assertEquals(List.of("A@50", "A@150", "B@300"), fired);
        // 4 blocks of 128 give 512 frames, so B at 300 falls inside the third block.
        assertEquals(512, played[0]);
    }

    @Test
    void loopingSongStartsAgainAfterItsEnd() {
        SoundSynthesizer synth = loadedSong(true);
        int[] out = render(synth, 2.2);
        assertEquals(noteHz(SoundData.SONG_NOTES[0]), pitch(out, 1.55, 1.85), 4.0);
        assertTrue(synth.isSequenceLoaded(0));
    }

    @Test
    void volumeScalesTheSongAndTheFadeStopsIt() {
        SoundSynthesizer full = loadedSong(false);
        SoundSynthesizer half = loadedSong(false);
        half.setVolume(128, 0);
        assertEquals(128, half.getVolume(0));
        double ratio = rms(render(half, 0.4), 0.05, 0.35) / rms(render(full, 0.4), 0.05, 0.35);
        // Volume 128 out of a full 256 halves every sample, so the RMS ratio is 0.5.
        assertEquals(0.5, ratio, 0.02);

        // The music fade: each step lowers the volume, then stops the song and makes the queued one due.
        MusicState.player = full;
        SceneUpdater.queuedSong = songs;
        MusicState.fadeState = -1626051815;
        // Capped at 64 steps so a fade that never ends fails the test instead of hanging.
        for (int step = 0; step < 64 && full.isSequenceLoaded(0); ++step) {
            GameLoop.stepMusicFade(-220129001);
        }
        assertEquals(0, full.getVolume(0));
        // One step after the volume reaches 0 is what stops the song.
        GameLoop.stepMusicFade(-220129001);
        assertFalse(full.isSequenceLoaded(0));
        assertEquals(2, MusicState.fadeState * 92651817);
        // Volume goes back up so the silence below comes from the stopped voices, not from the
        // volume.
        full.setVolume(256, 0);
        assertEquals(0.0, rms(render(full, 0.2), 0.02, 0.2), "stopped: its voices are cut");
    }

    @Test
    void queuedSongAndEffectPlayThroughThePlayer() {
        SoundPlayer.effectStore = effects;
        SoundPlayer.instrumentStore = instruments;
        SoundPlayer.samples = new ModelLoader(effects);
        SoundPlayer.effects = new SoundMixer();
        MusicState.player = new SoundSynthesizer();
        ColorUtil.queueSong(songs, SoundData.SONG, 0, 256, false, 0);
        SoundPlayer.tick();
        assertTrue(MusicState.player.isSequenceLoaded(0));
        assertEquals(0, MusicState.fadeState);
        assertNotNull(MusicState.currentSong);

        client.soundEffectCount = 1 * -1987508471;
        client.soundEffectIds[0] = SoundData.EFFECT;
        client.soundEffectLoops[0] = 1;
        // A delay of 1 holds the effect through the first tick; it plays on the second.
        client.soundEffectDelays[0] = 1;
        client.soundLocations[0] = 0;
        SoundPlayer.tick();
        assertEquals(1, client.soundEffectCount * -2142849223, "waits one tick");
        SoundPlayer.tick();
        assertEquals(0, client.soundEffectCount * -2142849223);

        int[] effect = render(SoundPlayer.effects, 0.5);
        assertEquals(SoundData.EFFECT_HZ, pitch(effect, 0.01, 0.35), 5.0);
        // The effect lasts 400 ms, so from 0.41 s on the mix must be exactly silent.
        assertEquals(0.0, rms(effect, 0.41, 0.5));
        assertFalse(SoundPlayer.effects.outputs.head.next != SoundPlayer.effects.outputs.head, "the ended stream left the mixer");
        int[] music = render(MusicState.player, 0.4);
        assertEquals(noteHz(SoundData.SONG_NOTES[0]), pitch(music, 0.05, 0.35), 4.0);
    }

    @Test
    void playerClipsBlocksTo16Bits() {
        List<int[]> written = new ArrayList<>();
        Rasterizer player = new Rasterizer() {
            @Override
            int buffered() {
                // Reports 256 frames per block written, so the player sees its buffer fill as it
                // writes.
                return written.size() * 256;
            }

            @Override
            void write(int[] samples, int frames) {
                written.add(samples.clone());
            }
        };
        player.mixBuffer = new int[256];
        player.bufferSize = 512 * 159570299;
        player.capacity = 1024 * 622952189;
        SoundMixer loud = new SoundMixer();
        // Full-scale bytes at a high volume push the mix past 16 bits; the player must clamp to
        // 32767 and -32768, not wrap.
        loud.addOutput(SampleStream.create(new SampleBuffer(RATE, new byte[] {127, -128, 127, -128}, 0, 0), 64, 65536 * 2, 8192));
        player.setSource(loud);
        player.process();
        // One process call writes two 256-frame blocks, after which buffered() reports 512.
        assertEquals(2, written.size());
        assertEquals(32767, written.get(0)[0]);
        assertEquals(-32768, written.get(0)[4]);
    }
}
