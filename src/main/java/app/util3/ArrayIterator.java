/*
 * Single-pass iterator over an array that also acts as its own Iterable. Removal is unsupported.
 */
package app.util3;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ArrayIterator<T> implements Iterator<T>, Iterable<T> {
	public final T[] items;
	public int index;
	public ArrayIterator(T[] items) {
		super();
		this.items = items;
		index = 0;
	}
	@Override
	public boolean hasNext() {
		return index < items.length;
	}
	@Override
	public T next() {
		if(index >= items.length) {
			throw new NoSuchElementException();
		}
		return items[index++];
	}
	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
	@Override
	public Iterator<T> iterator() {
		// Returning this means a second for-each over the same object starts where the first one
		// stopped, so it yields nothing after a full pass.
		return this;
	}
	
}
