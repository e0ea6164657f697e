/**
 * Renders the synthesizer's voices: the fade mixer of released voices first, then each held voice
 * up to its next 10 ms control update, where SoundSynthesizer.renderVoice recomputes it.
 */
public class VoiceMixer extends SoundSource {

    SoundSynthesizer synthesizer;
    NodeDeque voices = new NodeDeque();
    SoundMixer fadeMixer = new SoundMixer();
    KeyedNode walk;

    VoiceMixer(SoundSynthesizer synthesizer) {
        this.synthesizer = synthesizer;
    }

    @Override
    protected void writeSamples(int[] buffer, int offset, int length) {
        // Released voices fading out go first, then the held voices, all into the same range of
        // buffer.
        this.fadeMixer.writeSamples(buffer, offset, length);
        for (Voice voice = (Voice) this.voices.firstElement(); voice != null; voice = (Voice) this.voices.nextElement()) {
            // Finished voices are skipped but stay in the list.
            if (!this.synthesizer.isVoiceFinished(voice, -1330512992)) {
                render(voice, buffer, offset, length);
            }
        }
    }

    @Override
    protected void skip(int length) {
        this.fadeMixer.skipSamples(length);
        for (Voice voice = (Voice) this.voices.firstElement(); voice != null; voice = (Voice) this.voices.nextElement()) {
            if (!this.synthesizer.isVoiceFinished(voice, -1330512992)) {
                // A null buffer makes render advance each stream without writing, so skipping
                // keeps voices where playback would have left them.
                render(voice, null, 0, length);
            }
        }
    }

    /**
     * Plays the voice's stream up to each 10 ms control boundary (rampSamples counts down to it),
     * where renderVoice updates the voice; renderVoice plays the rest of the block itself when the
     * voice ends there.
     */
    void render(Voice voice, int[] buffer, int offset, int length) {
        int end = offset + length;
        while (true) {
            // Read times 7821173 and written back times 1331921117. Example: 441 samples to the
            // boundary with 100 left in the block plays 100 and stores 341.
            int countdown = voice.rampSamples * 7821173;
            int count = Math.min(countdown, end - offset);
            if (buffer != null) {
                voice.stream.writeSamples(buffer, offset, count);
            } else {
                voice.stream.skip(count);
            }
            voice.rampSamples = (countdown - count) * 1331921117;
            offset += count;
            // The loop goes on only when the boundary fell inside the block and renderVoice
            // returned false; a true return means it finished the block itself.
            if (countdown > count || this.synthesizer.renderVoice(voice, buffer, offset, end - offset, 1)) {
                return;
            }
        }
    }

    /**
     * Every fill and read variant renders exactly as writeSamples does.
     */
    @Override
    protected void fillSamples(int[] buffer, int offset, int length) {
        writeSamples(buffer, offset, length);
    }

    @Override
    protected void readSamples(int[] buffer, int offset, int length) {
        writeSamples(buffer, offset, length);
    }

    @Override
    protected void readSamples2(int[] buffer, int offset, int length) {
        writeSamples(buffer, offset, length);
    }

    @Override
    protected void blendSamples(int[] buffer, int offset, int length) {
        writeSamples(buffer, offset, length);
    }

    @Override
    protected void skipSamples(int count) {
        skip(count);
    }

    @Override
    protected int getLength() {
        return 0;
    }

    @Override
    protected int getDepth() {
        return 0;
    }

    /**
     * Child walk for tree visits (NpcDefinition.resetTree): firstSubStream gives the fade mixer,
     * then each nextSubStream the next voice's stream, null at the end. It has its own cursor, apart
     * from the render walk's.
     */
    @Override
    protected SoundSource firstSubStream() {
        // voices.head is the deque's end marker; the walk starts at the node after it.
        this.walk = this.voices.head.next;
        return this.fadeMixer;
    }

    @Override
    protected SoundSource nextSubStream() {
        // Stops on reaching head again or null, and keeps returning null until firstSubStream
        // restarts the walk.
        while (this.walk != null && this.walk != this.voices.head) {
            Voice voice = (Voice) this.walk;
            this.walk = this.walk.next;
            if (voice.stream != null) {
                return voice.stream;
            }
        }
        return null;
    }

    /**
     * All of these share the one walk cursor: headSubStream restarts it and the other four advance
     * it.
     */
    @Override
    protected SoundSource headSubStream() {
        return firstSubStream();
    }

    @Override
    protected SoundSource getSibling() {
        return nextSubStream();
    }

    @Override
    protected SoundSource getChild() {
        return nextSubStream();
    }

    @Override
    protected SoundSource siblingSubStream() {
        return nextSubStream();
    }

    @Override
    protected SoundSource peerSubStream() {
        return nextSubStream();
    }
}
