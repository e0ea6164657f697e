/**
 * Provides the samples that instruments play: sample id n is the sound effect in group n of the
 * effects store, synthesized once and kept. The static load reads one sprite.
 */
public class ModelLoader {

    FileStore effects;
    LongHashTable cache = new LongHashTable(64);

    ModelLoader(FileStore effects) {
        this.effects = effects;
    }

    static Model2 load(FileStore store, int group, int file, int guard) {
        Model2[] sprites = ClientError.loadTextures(store, group, file, 1205577823);
        // Only the first sprite of the file is returned. The result is null when the store does
        // not have the file.
        return sprites == null ? null : sprites[0];
    }

    /**
     * Returns null while the effect's file is not available. With rates, only a sample whose rate
     * is among them is given.
     */
    SampleBuffer getSample(int id, int[] rates) {
        SampleBuffer sample = (SampleBuffer) this.cache.find(id);
        if (sample == null) {
            SoundEffect effect = SoundEffect.loadSoundEffect(this.effects, id, 0);
            if (effect == null) {
                return null;
            }
            // Kept even if the rates below reject it, so later calls skip synthesis.
            sample = effect.toSoundClip();
            this.cache.put(sample, id);
        }
        // A rate mismatch returns null without removing the sample from the cache.
        if (rates != null) {
            for (int rate : rates) {
                if (rate == sample.sampleRate) {
                    return sample;
                }
            }
            return null;
        }
        return sample;
    }
}
