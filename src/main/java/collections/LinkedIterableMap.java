/*
 * Implements an insertion-ordered map as a doubly linked list of immutable entries, tracked by
 * head, tail and size. Lookups scan the list with equals. Every iterator handed out is registered
 * in a weak-keyed listener map, and remove notifies those listeners before unlinking a node so
 * live iterators can step past it. equals, hashCode and toString walk the entries in list order.
 */
package collections;

import app.device.EnumNames;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class LinkedIterableMap<K, V> implements Iterable<Map.Entry<K, V>>{

    public Entry<K,V> head,tail;

    /**
     * Serves as a weak set of live iterators, so an abandoned iterator can be collected without
     * being unregistered.
     */
    public WeakHashMap<EntryRemovalListener<K,V>,Boolean> listeners = new WeakHashMap<>();

    public int size = 0;

    /**
     * Scans from head using each stored key's equals, so stored keys must be non-null; returns
     * null when no key matches.
     */
    public Entry<K,V> getEntry(K key){
        Entry<K,V> iterator = head;
        while (iterator != null && !iterator.mKey.equals(key)){
            iterator = iterator.next;
        }
        return iterator;
    }
    public LogIterator supportedIterator(){
        LogIterator logIterator = new LogIterator();
        listeners.put(logIterator,false);
        return logIterator;
    }

    /**
     * Appends without checking for duplicates and returns the new node so subclasses can index it;
     * on an empty list the node becomes both head and tail.
     */
    public Entry<K,V> addEntry(K k,V v){
        Entry<K,V> newEntry = new Entry<>(k,v);
        size++;
        if (tail == null){
            head = tail = newEntry;
            return newEntry;
        }
        tail.next = newEntry;
        newEntry.prev = tail;
        tail = newEntry;
        return newEntry;
    }

    public V putIfAbsent(K k,V v){
        Entry<K,V> entry = getEntry(k);
        if (entry != null){
            return entry.mValue;
        }
        addEntry(k,v);
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this){
            return true;
        }
        if (!(obj instanceof LinkedIterableMap)){
            return false;
        }
        LinkedIterableMap<K,V> anotherMap = (LinkedIterableMap<K,V>)obj;
        // Maps of different size differ; otherwise entries are compared pairwise in list order, so
        // the same pairs inserted in another order are unequal.
        if (size != anotherMap.size){
            return false;
        }

        Iterator<Map.Entry<K,V>> iterator1 = iterator();
        Iterator<Map.Entry<K,V>> iterator2 = anotherMap.iterator();
        while (iterator1.hasNext() && iterator2.hasNext()){
            Map.Entry<K,V> next1 = iterator1.next();
            Map.Entry<K,V> next2 = iterator2.next();
            if (next1 == null && next2 != null || next1 != null && !next1.equals(next2)){
                return false;
            }
        }
        //the ends of iterators must be reached
        return !iterator1.hasNext() && !iterator2.hasNext();
    }

    public V remove(K key){
        Entry<K,V> entry = getEntry(key);
        if (entry == null){
            return null;
        }
        size--;

        // Listeners run while the node's prev and next links are still intact, because iterators
        // follow them to step off the removed node.
        if (!listeners.isEmpty()){
            for (EntryRemovalListener<K,V> iterator : listeners.keySet()){
                iterator.onEntryRemoved(entry);
            }
        }

        if (entry.prev != null){
            entry.prev.next = entry.next;
        }else {
            head = entry.next;
        }


        if (entry.next != null){
            entry.next.prev = entry.prev;
        }else {
            tail = entry.prev;
        }

        entry.next = null;
        entry.prev = null;
        return entry.mValue;
    }

    /**
     * Sums each entry's key-hash XOR value-hash, so maps that are equal here get equal hashes.
     */
    @Override
    public int hashCode() {
        Iterator<Map.Entry<K,V>> iterator = iterator();
        int i = 0;
        while (iterator.hasNext()){
            i += iterator.next().hashCode();
        }
        return i;
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // Despite the class name, start is head and each step follows next, so iteration runs in
        // insertion order; registering the iterator keeps it valid across remove.
        DescendingIterator<K, V> descendingIterator = new DescendingIterator<>(head,tail);
        listeners.put(descendingIterator,false);
        return descendingIterator;
    }

    @Override
    public String toString() {
        StringBuilder sb = EnumNames.newBuilder("[");
        Iterator<Map.Entry<K,V>> iterator = iterator();
        while (iterator.hasNext()){
            sb.append(iterator.next().toString());
            if (iterator.hasNext()){
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    public static class Entry<K,V> implements Map.Entry<K,V>{
        public final K mKey;
        public final V mValue;

        public Entry<K,V> next,prev;

        public Entry(K k,V v){
            mKey = k;
            mValue = v;
        }

        @Override
        public K getKey(){
            return mKey;
        }

        @Override
        public V getValue(){
            return mValue;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this){
                return true;
            }
            if (!(obj instanceof Entry)){
                return false;
            }
            Entry<?,?> iterator = (Entry<?,?>)obj;
            if (!mKey.equals(iterator.mKey)){
                return false;
            }
            return mValue.equals(iterator.mValue);
        }

        @Override
        public int hashCode() {
            return mKey.hashCode() ^ mValue.hashCode();
        }

        @Override
        public V setValue(V v) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return mKey + "=" + mValue;
        }
    }

    /**
     * Walks from start to end inclusive: start advances by getPrevious and end retreats by
     * getNext, and subclasses choose which link each follows.
     */
    public static abstract class BoundedIterator<K,V> implements Iterator, EntryRemovalListener<K,V>{

        public Entry<K,V> end,start;

        public BoundedIterator(Entry<K,V> start,Entry<K,V> end){
            this.end = end;
            this.start = start;
        }

        public abstract Entry<K,V> getNext(Entry<K,V> iterator);

        public abstract Entry<K,V> getPrevious(Entry<K,V> iterator);

        @Override
        public void onEntryRemoved(Entry<K,V> kVEntry) {

            if (end == kVEntry && kVEntry == start){
                start = end = null;
            }

            // If the last entry to visit is removed, the bound moves one step back toward start,
            // so iteration ends at its predecessor.
            if (end == kVEntry){
                end = getNext(end);
            }

            // If the next entry to return is removed, start moves one step forward, or clears when
            // it was also the end.
            if (start == kVEntry){
                start = (start == end || end == null) ? null : getPrevious(start);
            }
        }

        @Override
        public boolean hasNext() {
            return start != null;
        }

        @Override
        public Object next() {
            Entry<K,V> result = start;
            // After the end entry is returned, start becomes null and hasNext fails; over A, B, C
            // from head to tail it returns A, B, C, then stops.
            start = (start == end || end == null) ? null : getPrevious(start);
            return result;
        }

    }

    public static class AscendingIterator<K,V> extends BoundedIterator<K,V>{

        public AscendingIterator(Entry<K, V> start, Entry<K, V> end) {
            super(start, end);
        }

        @Override
        public Entry<K, V> getNext(Entry<K, V> iterator) {
            return iterator.next;
        }

        @Override
        public Entry<K, V> getPrevious(Entry<K, V> iterator) {
            return iterator.prev;
        }
    }

    public static class DescendingIterator<K,V> extends BoundedIterator<K,V>{

        public DescendingIterator(Entry<K, V> start, Entry<K, V> end) {
            super(start, end);
        }

        @Override
        public Entry<K, V> getNext(Entry<K, V> iterator) {
            return iterator.prev;
        }

        @Override
        public Entry<K, V> getPrevious(Entry<K, V> iterator) {
            return iterator.next;
        }
    }

    /**
     * Reads head when it starts, so entries appended after it was created are still reached.
     */
    public class LogIterator implements Iterator,EntryRemovalListener<K,V>{

        public Entry<K,V> currentEntry;
        /**
         * True before the first next call, and again when the current entry's removal leaves no
         * predecessor; next then restarts at head.
         */
        public boolean isEntryStartReached = true;

        @Override
        public void onEntryRemoved(Entry<K,V> kVEntry) {
            // Stepping back to prev makes the following next return the removed node's successor:
            // in A, B, C with current B removed, current becomes A and next yields C.
            if (kVEntry == currentEntry){
                currentEntry = currentEntry.prev;
                isEntryStartReached = currentEntry == null;
            }
        }

        @Override
        public boolean hasNext() {
            if (isEntryStartReached){
                return head != null;
            }
            return currentEntry != null && currentEntry.next != null;
        }

        @Override
        public Object next() {
            if (isEntryStartReached){
                isEntryStartReached = false;
                currentEntry = head;
            }else {
                currentEntry = (currentEntry == null) ? null : currentEntry.next;
            }
            return currentEntry;
        }
    }

    public interface EntryRemovalListener<K,V>{
        void onEntryRemoved(Entry<K,V> kVEntry);
    }



}
