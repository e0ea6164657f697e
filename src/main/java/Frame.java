/**
 * One animation frame: the transforms of its base (TextureKeys) it uses, each with its x, y, z
 * values. File layout (frame store, group = frame set, file = frame): u16 base id, u8 count, then
 * count x (u8 transform index, s16 dx, s16 dy, s16 dz).
 */
public class Frame {
	TextureKeys base;
	int count;
	int[] transforms;
	int[] dx;
	int[] dy;
	int[] dz;
	/** True when the frame changes face alphas, so a posed copy needs its own alpha array. */
	boolean changesAlpha;

	Frame(byte[] data, TextureKeys base) {
		this.base = base;
		PacketBuffer buffer = new PacketBuffer(data);
		// The base id is skipped; the base the caller passes is used instead.
		buffer.readUnsignedShort((byte) 125);
		count = buffer.readUnsignedByte(-1716897381);
		transforms = new int[count];
		dx = new int[count];
		dy = new int[count];
		dz = new int[count];
		for (int i = 0; i < count; ++i) {
			transforms[i] = buffer.readUnsignedByte(-1716897381);
			// The cast sign-extends the u16, e.g. 65535 becomes -1.
			dx[i] = (short) buffer.readUnsignedShort((byte) 125);
			dy[i] = (short) buffer.readUnsignedShort((byte) 125);
			dz[i] = (short) buffer.readUnsignedShort((byte) 125);
			// The transform index picks a type in the base; every index must be below the length
			// of base.types.
			if (5 == base.types[transforms[i]]) {
				changesAlpha = true;
			}
		}
	}
}
