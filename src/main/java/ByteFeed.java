/**
 * Interface with one method that takes a byte and three no-argument methods, each returning an
 * int.
 */
public interface ByteFeed
{

	int feedByte(byte b);

	int position();

	int available();

	int limit();
}
