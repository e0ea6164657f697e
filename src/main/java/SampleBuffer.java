/**
 * 8-bit mono PCM at a given sample rate, with loop points in samples; looped when it has a loop.
 */
public class SampleBuffer extends KeyedNode {

    int sampleRate;
    byte[] data;
    int loopStart;
    int loopEnd;
    boolean looped;

    SampleBuffer(int sampleRate, byte[] data, int loopStart, int loopEnd) {
        this.sampleRate = sampleRate;
        this.data = data;
        this.loopStart = loopStart;
        this.loopEnd = loopEnd;
        // Equal or reversed loop points mean no loop, e.g. 0 and 0.
        this.looped = loopStart < loopEnd;
    }
}
