/**
 * One numbered item container (an inventory): item ids and amounts by slot, kept in containers
 * keyed by the container id. HslColor.setContainerItem writes slots and grows the arrays.
 * The class also keeps the start columns of the compass mask (see InputState).
 */
public class ItemContainer extends KeyedNode {

	/**
	 * Containers keyed by container id. A new container starts with one empty slot and grows when
	 * a slot is written.
	 */
	static LongHashTable containers = new LongHashTable(32);

	/** Start column of each row of the compass mask. */
	static int[] compassMaskStarts;

	/** Item id per slot, -1 for an empty slot. */
	int[] itemIds = { -1 };

	/** Amount per slot, 0 for an empty slot. */
	int[] itemAmounts = { 0 };
}
