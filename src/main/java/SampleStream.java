/**
 * Plays a SampleBuffer resampled by a rate step (1/256 sample per output sample), with loops, and
 * gain and pan ramps. It unlinks itself from its mixer when it has finished.
 */
public class SampleStream extends SoundSource {

    SampleBuffer sample;
    int position;
    int step;
    boolean reverse;
    int loops;
    int gain;
    int pan;
    int targetGain;
    int targetPan;
    int rampLeft;
    boolean fading;
    boolean ended;

    static SampleStream create(SampleBuffer sample, int step, int gain, int pan) {
        SampleStream stream = new SampleStream();
        stream.sample = sample;
        stream.step = step;
        stream.gain = stream.targetGain = gain;
        stream.pan = stream.targetPan = pan;
        // An empty sample ends at once, so render never indexes an empty array.
        stream.ended = sample.data.length == 0;
        return stream;
    }

    void setRate(int step) {
        this.step = step;
    }

    /**
     * Position in 1/256 samples.
     */
    void setPosition(int position) {
        this.position = position;
    }

    void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    /**
     * Number of extra passes over the loop, or -1 to loop until stopped.
     */
    void setLoops(int loops) {
        this.loops = loops;
    }

    /**
     * Moves gain and pan linearly to their new values over the given number of samples.
     */
    void rampTo(int samples, int gain, int pan) {
        this.targetGain = gain;
        this.targetPan = pan;
        this.rampLeft = samples;
        if (samples <= 0) {
            this.gain = gain;
            this.pan = pan;
        }
    }

    void fadeOut(int samples) {
        this.fading = true;
        rampTo(samples, 0, this.pan);
        if (samples <= 0) {
            this.ended = true;
        }
    }

    boolean isPlaying() {
        return !this.ended;
    }

    boolean hasEnded() {
        return this.ended;
    }

    @Override
    protected void writeSamples(int[] buffer, int offset, int length) {
        render(buffer, offset, length);
    }

    @Override
    protected void skip(int length) {
        // A null buffer still advances position, ramps and loops, so skipped time stays in step
        // with played time.
        render(null, 0, length);
    }

    /**
     * Resamples into buffer (frames interleaved left, right when the output is stereo), or only
     * advances when buffer is null. A looping sample plays forward to its end and back to its loop
     * start. When the stream ends it unlinks itself from its mixer.
     */
    void render(int[] buffer, int offset, int length) {
        byte[] data = this.sample.data;
        // Positions are in 1/256 samples: a 1000-byte sample ends at 256000.
        int end = data.length << 8;
        int loopStart = this.sample.loopStart << 8;
        boolean stereo = VarpTable.stereo;
        for (int i = 0; i < length && !this.ended; ++i) {
            if (buffer != null) {
                int index = this.position >> 8;
                int fraction = this.position & 0xff;
                // The last sample has no neighbour, so it is interpolated with itself.
                int next = index + 1 < data.length ? data[index + 1] : data[index];
                // Linear interpolation, then gain, both 8-bit fixed point. Samples 10 and 20 at
                // fraction 128 give 15, and gain 256 leaves 15.
                int value = (data[index] * (256 - fraction) + next * fraction >> 8) * this.gain >> 8;
                if (stereo) {
                    // pan runs 0..16384: 0 is all left, 16384 all right, 8192 half each.
                    buffer[(offset + i) * 2] += value * (16384 - this.pan) >> 14;
                    buffer[(offset + i) * 2 + 1] += value * this.pan >> 14;
                } else {
                    buffer[offset + i] += value;
                }
            }
            if (this.rampLeft > 0) {
                // Dividing the remaining distance by the samples left lands exactly on the target
                // at the last step, since the divisor is then 1.
                this.gain += (this.targetGain - this.gain) / this.rampLeft;
                this.pan += (this.targetPan - this.pan) / this.rampLeft;
                // A fade ends the stream once its gain ramp is done.
                if (--this.rampLeft == 0 && this.fading) {
                    this.ended = true;
                }
            }
            if (!this.reverse) {
                this.position += this.step;
                if (this.position >= end) {
                    // loops 0 stops at the end. -1 never counts down, so it loops until stopped.
                    if (this.loops != 0 && loopStart < end) {
                        // The overshoot is reflected about the end: end 2560 and position 2600
                        // give 2519.
                        this.position = end + end - 1 - this.position;
                        this.reverse = true;
                    } else {
                        this.ended = true;
                    }
                }
            } else {
                this.position -= this.step;
                if (this.position < loopStart) {
                    // The overshoot is reflected off the loop start: loopStart 512 and position
                    // 500 give 524.
                    this.position = loopStart + loopStart - this.position;
                    this.reverse = false;
                    if (this.loops > 0) {
                        --this.loops;
                    }
                }
            }
        }
        if (this.ended) {
            // A finished stream takes itself out of its mixer's list here.
            unlink();
        }
    }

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
        // A leaf source with no length and no sub-streams.
        return 0;
    }

    @Override
    protected int getDepth() {
        return 0;
    }

    @Override
    protected SoundSource nextSubStream() {
        return null;
    }

    @Override
    protected SoundSource firstSubStream() {
        return null;
    }

    @Override
    protected SoundSource headSubStream() {
        return null;
    }

    @Override
    protected SoundSource getSibling() {
        return null;
    }

    @Override
    protected SoundSource getChild() {
        return null;
    }

    @Override
    protected SoundSource siblingSubStream() {
        return null;
    }

    @Override
    protected SoundSource peerSubStream() {
        return null;
    }
}
