/**
 * An instrument a song uses: the key is bank and program, usedNotes marks the notes it plays.
 */
public class SequenceNode extends KeyedNode {

    /**
     * 128 entries, one per MIDI note number, set to 1 where the song starts that note.
     */
    byte[] usedNotes;

    SequenceNode(byte[] usedNotes) {
        this.usedNotes = usedNotes;
    }
}
