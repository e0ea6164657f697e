import java.io.File;

/**
 * A non-player character: an actor drawn from its NPC definition. The class also holds statics
 * the client reaches through it: the NPC definition lookups, the cache folder and the open
 * menu's height.
 */
public class SpriteLoader extends Actor {

    /** Folder of the disk cache, found by MapScene.initCacheFiles. */
    static File cacheDirectory;
    /** Height of the open right-click menu in pixels, in its stored (scaled) form. */
    static int menuHeight;

    NpcDefinition definition;

    /** The definition of NPC type id; the guard is not read. */
    static NpcDefinition get(int id, int guard) {
        return NpcDefinition.getDefinition(id);
    }

    /** An NPC is drawn once its definition is known. */
    @Override
    boolean isVisible(int guard) {
        // Until the definition is set the NPC is neither drawn nor modelled.
        return this.definition != null;
    }

    /** The definition's model posed by the current animation and movement sequence frames. */
    @Override
    protected Model3 getModel(int guard) {
        if (this.definition == null) {
            return null;
        }
        // Both sequences are looked up on every call, so an animation change shows on the next
        // draw.
        ObjectDefinition action = Checksums.actionSequence(this);
        ObjectDefinition movement = Checksums.movementSequence(this);
        // animationFrame is kept multiplied and read times 1123929769; movementFrame is passed as
        // stored.
        return this.definition.getModel(action, 1123929769 * this.animationFrame, movement, this.movementFrame,
                537186569);
    }
}
