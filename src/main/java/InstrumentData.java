/**
 * Per-note playback parameters of an instrument: envelopes (pairs of time and level), decay and
 * vibrato. The int fields are stored scaled; SoundSynthesizer reads them with its multipliers.
 */
public class InstrumentData {

    /**
     * Each envelope alternates time and level bytes, one pair per point.
     */
    byte[] volumeEnvelope;
    byte[] releaseEnvelope;
    int decayRate;
    int decayScale;
    int volumeEnvelopeScale;
    int releaseScale;
    int vibratoSpeed;
    int vibratoDepth;
    int vibratoDelay;
}
