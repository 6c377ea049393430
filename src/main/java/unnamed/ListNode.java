/*
 * Singly linked node holding an integer key, a value and the following node.
 */
package unnamed;

class ListNode {
   int key;
   Object value;

   ListNode next;

}
