/*
 * Pairs the inherited linked list with a key-to-node HashMap so lookups skip the linear scan;
 * iteration order still comes from the list.
 */
package collections;

import java.util.HashMap;

/**
 * 在 {@link LinkedIterableMap} 上加哈希索引，加快按键查找
 *
 */
public class HashBackedMap<K, V> extends LinkedIterableMap<K, V> {

    public HashMap<K, LinkedIterableMap.Entry<K, V>> index = new HashMap<>();

    @Override
    public Entry<K, V> getEntry(K key) {
        return index.get(key);
    }

    public boolean contains(K key) {
        return index.containsKey(key);
    }

    @Override
    public V putIfAbsent(K key, V v) {
        Entry<K, V> entry = index.get(key);
        if (entry != null) {
            return entry.mValue;
        }
        index.put(key, addEntry(key, v));
        return null;
    }


    @Override
    public V remove(K key) {
        // super.remove finds the node through the overridden getEntry, so the key may leave the
        // index only after this call.
        V removed = super.remove(key);
        index.remove(key);
        return removed;
    }
}
