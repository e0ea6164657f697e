// Stands in for the renderer: the texture provider behind Rasterizer3D.provider, whose animated
// textures move on with the elapsed cycles each frame. Not rebuilt.
public class EntityFlags {

    void advance(int cycles, short guard) {
        throw new UnsupportedOperationException();
    }
}
