package unnamed;

public class IntHashTable {
	private ListNode[] buckets = new ListNode[16];

	public Object get(int key) {
		// Clearing the sign bit keeps the index non-negative; -1 becomes 2147483647 before the
		// modulo.
		int index = (key & 0x7fffffff) % buckets.length;
		ListNode node = buckets[index];
		while (node != null) {
			if (node.key == key) {
				return node.value;
			}
			node = node.next;
		}
		return null;
	}
}
