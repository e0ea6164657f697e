/**
 * One sounding note of the synthesizer: its channel, note, sample stream and envelope state. The
 * int fields are stored scaled; SoundSynthesizer reads and writes them with its multipliers.
 */
public class Voice extends KeyedNode {

    ArchiveChecker instrument;
    SampleBuffer sample;
    InstrumentData parameters;
    SampleStream stream;
    int channel;
    int note;
    int pitch;
    int pan;
    int volume;
    int exclusiveGroup;
    int decayPosition;
    int envelopePosition;
    int envelopeIndex;
    int releasePosition;
    int releaseIndex;
    int portamentoPitch;
    int portamentoProgress;
    int vibratoTime;
    int vibratoPhase;
    int rampSamples;
    int glideState;

    /**
     * Clears only the stream; VoiceMixer.nextSubStream then skips this voice. The guard is
     * ignored.
     */
    void detachStream(byte guard) {
        this.stream = null;
    }
}
