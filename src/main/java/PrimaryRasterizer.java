/** The audio player that writes its 16-bit samples to a javax.sound line; issue 11 fills it in. */
public class PrimaryRasterizer extends Rasterizer {

    @Override
    void setCapacity(int samples) {
        throw new UnsupportedOperationException();
    }
}
