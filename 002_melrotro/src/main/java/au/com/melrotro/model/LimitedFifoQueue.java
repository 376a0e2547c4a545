/*
 * Keeps a LinkedList capped at maxSize: each add appends at the tail, then drops the oldest head
 * items until it fits.
 */
package au.com.melrotro.model;

import java.util.LinkedList;

public class LimitedFifoQueue<E> extends LinkedList<E> {
	private final int gMaxSize;

	public LimitedFifoQueue(final int maxSize) {
		gMaxSize = maxSize;
	}

	@Override
	public boolean add(E item) {
		final boolean added = super.add(item);
		// Should normally just be one iteration only
		while (size() > gMaxSize) {
			// poll removes the head; with a limit of zero the new item is removed too, yet add
			// still returns true.
			poll();
		}
		return added;
	}
}
