import java.awt.Component;

/**
 * The client's sound output and the two queues that feed it: the player from
 * EntityRenderer.createRasterizer plays a mixer of the song synthesizer (MusicState.player) and
 * the effects mixer. Each tick, a queued song whose fade is done (MusicState.fadeState 2) is
 * loaded and started, and due sound effects (client.soundEffect*) are synthesized and played.
 */
public class SoundPlayer {

    /** The output sample rate, the rate at which sound effects are synthesized. */
    static final int SAMPLE_RATE = 22050;
    /** Frames the player keeps buffered in its device (about 93 ms). */
    static final int BUFFER_FRAMES = 2048;

    static Rasterizer output;
    static SoundMixer effects;
    /** Archives: sound effects (4), songs (6) and instruments (9). */
    static FileStore effectStore;
    static FileStore songStore;
    static FileStore instrumentStore;
    /** Instrument samples: sound effects by group id. */
    static ModelLoader samples;

    /**
     * Opens the output for the canvas and attaches the synthesizer and the effects mixer to it;
     * the audio thread (RasterCache) pulls from them from then on.
     */
    static void start(Component canvas, FileStore effectStore, FileStore songStore, FileStore instrumentStore) {
        SoundPlayer.effectStore = effectStore;
        SoundPlayer.songStore = songStore;
        SoundPlayer.instrumentStore = instrumentStore;
        SoundPlayer.samples = new ModelLoader(effectStore);
        // Kept multiplied: play reads it times -2052362179 to get SAMPLE_RATE back.
        SoundConfig.sampleRate = SAMPLE_RATE * 823699221;
        Config.threadPriority = Thread.MAX_PRIORITY * -1428914801;
        MusicState.player = new SoundSynthesizer();
        effects = new SoundMixer();
        SoundMixer root = new SoundMixer();
        // The root mixer sums song and effects into the one output; effects stays in a field so
        // play can add streams to it.
        root.addOutput(MusicState.player);
        root.addOutput(effects);
        output = EntityRenderer.createRasterizer(Engine.executor, canvas, 0, BUFFER_FRAMES, (byte) 1);
        output.setSource(root);
    }

    /** Called every tick after the packets and the music fade step (GameLoop.stepMusicFade). */
    static void tick() {
        // Nothing exists to play into before start has run.
        if (MusicState.player == null) {
            return;
        }
        playQueuedSong();
        playQueuedEffects();
    }

    /**
     * Once the fade has ended (state 2), reads the queued song and loads its instruments, over
     * as many ticks as their files take to arrive, then starts it.
     */
    static void playQueuedSong() {
        // Only once the fade has fully ended; other states leave the queued song waiting.
        if (MusicState.fadeState * 92651817 != 2) {
            return;
        }
        // The song file is read once; later ticks reuse pendingSong while its instruments arrive.
        if (SongCache.pendingSong == null) {
            byte[] data = SceneUpdater.queuedSong.readFile(MusicState.queuedGroup, MusicState.queuedFile, 0);
            // The file has not arrived yet; the next tick tries again.
            if (data == null) {
                return;
            }
            SongCache.pendingSong = new SequenceEntry(data);
        }
        // False while instrument files are missing; pendingSong is kept and loading resumes next
        // tick.
        if (!MusicState.player.loadInstruments(SongCache.pendingSong, instrumentStore, samples, 0, (byte) 1)) {
            return;
        }
        MusicState.player.setVolume(MusicState.queuedVolume, 0);
        MusicState.player.setSequence(SongCache.pendingSong, MusicState.queuedLoop, 0);
        MusicState.currentSong = SongCache.pendingSong;
        // Clearing the queue and resetting fadeState keeps later ticks from starting the same song
        // again.
        SongCache.pendingSong = null;
        SceneUpdater.queuedSong = null;
        MusicState.fadeState = 0;
    }

    /**
     * Counts down the queued sound effects (delays in ticks; leading silence of the effect is
     * added to the delay) and plays each that is due on the effects mixer, then drops it from the
     * queue. An effect whose file has not arrived yet waits.
     */
    static void playQueuedEffects() {
        int count = client.soundEffectCount * -2142849223;
        // i only advances when the entry stays; a removal shifts the next entry into slot i.
        for (int i = 0; i < count; ) {
            SoundEffect effect = client.soundEffects[i];
            if (effect == null) {
                effect = SoundEffect.loadSoundEffect(effectStore, client.soundEffectIds[i], 0);
                if (effect == null) {
                    ++i;
                    continue;
                }
                // Done once, on first load, so the trimmed silence is not lost from the start
                // time.
                client.soundEffectDelays[i] += effect.trimLeadingSilence();
                client.soundEffects[i] = effect;
            }
            // One tick off per call: an effect with delay 2 plays on the third tick.
            if (client.soundEffectDelays[i] > 0) {
                --client.soundEffectDelays[i];
                ++i;
                continue;
            }
            play(effect.toSoundClip(), effectVolume(client.soundLocations[i]), client.soundEffectLoops[i]);
            // Removal keeps queue order; the vacated last slot is nulled so the effect is not held
            // there.
            --count;
            for (int j = i; j < count; ++j) {
                client.soundEffectIds[j] = client.soundEffectIds[j + 1];
                client.soundEffectLoops[j] = client.soundEffectLoops[j + 1];
                client.soundEffectDelays[j] = client.soundEffectDelays[j + 1];
                client.soundEffects[j] = client.soundEffects[j + 1];
                client.soundLocations[j] = client.soundLocations[j + 1];
            }
            client.soundEffects[count] = null;
        }
        // Stored back in its multiplied form.
        client.soundEffectCount = count * -1987508471;
    }

    /**
     * The effect volume (0..127), and for an effect at a place ((x << 16) + (y << 8) + radius)
     * falling off linearly with the local player's distance in tiles, to 0 past radius + 1.
     */
    static int effectVolume(int location) {
        int volume = client.soundEffectVolume * -923359661;
        // Location 0 means no place: the full effect volume.
        if (location == 0) {
            return volume;
        }
        // Radius 3 gives range 4; at volume 127 and distance 2 the result is 127 * 2 / 4 = 63, and
        // distance 4 or more gives 0.
        int range = (location & 0xff) + 1;
        int dx = Math.abs((location >> 16 & 0xff) - GameState.localPlayer.walkingQueueX[0]);
        int dy = Math.abs((location >> 8 & 0xff) - GameState.localPlayer.walkingQueueY[0]);
        // Distance counts the larger axis, so a diagonal tile is as near as a straight one.
        int distance = Math.max(dx, dy);
        return distance >= range ? 0 : volume * (range - distance) / range;
    }

    /**
     * Plays the sample on the effects mixer at the volume (127 is full scale), centred, repeating
     * its loop loops - 1 more times when it has one.
     */
    static void play(SampleBuffer sample, int volume, int loops) {
        // Empty or silent samples add no stream to the mixer.
        if (sample.data.length == 0 || volume <= 0) {
            return;
        }
        // Rate ratio in 1/256ths: a 22050 Hz sample gives 256, an 11025 Hz one 128. Volume 127 <<
        // 9 is 65024.
        SampleStream stream = SampleStream.create(sample, sample.sampleRate * 256 / (SoundConfig.sampleRate * -2052362179), volume << 9, 8192);
        // loops counts total plays: 3 repeats the loop twice more, 0 or 1 plays it once, and
        // unlooped samples ignore it.
        if (sample.looped && loops > 1) {
            stream.setLoops(loops - 1);
        }
        effects.addOutput(stream);
    }
}
