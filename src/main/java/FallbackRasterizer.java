/** The second kind of audio player, tried when the primary one cannot be opened; issue 11 fills it in. */
public class FallbackRasterizer extends Rasterizer {

    FallbackRasterizer(Engine state, int slot) {
    }

    @Override
    void setCapacity(int samples) {
        throw new UnsupportedOperationException();
    }
}
