/*
 * Two-way map between names and int ids, with ids taken from a counter that starts at 0. Each
 * assign call uses the next value. `put` updates both maps under `lock`, and `names` and
 * `unsubscribe` take the same lock.
 */
package velox.bookmap;

import java.util.HashMap;

public final class SymbolIndex {

    public int nextId = 0;
    public final HashMap<String, Integer> idByName = new HashMap<String, Integer>();
    public final HashMap<Integer, String> nameById = new HashMap<Integer, String>();
    public final Object lock = new Object();

    /**
     * Always takes a fresh id, even for a known name. The name then maps to the newest id, while
     * older ids still map to the name.
     */
    public final int assignId(String name) {
        final int result = nextId++;
        put(result, name);
        return result;
    }

    /**
     * Uses the id's own decimal text as its name, so id 7 is registered as `7`.
     */
    public final int assignNumericId() {
        int result = nextId++;
        put(result, Integer.toString(result));
        return result;
    }

    /**
     * Reuses an existing id for the name, and assigns the next one only when the name is new.
     */
    public final int getOrAssignId(final String name) {
        final Integer index = findId(name);
        return index == null ? assignId(name) : index;
    }

    public final Integer findId(String name) {
        return idByName.get(name);
    }

    public final String nameOf(int id) {
        return nameById.get(id);
    }

    public final boolean contains(String name) {
        return idByName.containsKey(name);
    }


    public final String[] names() {
        synchronized (lock) {
            // Copies the names under the lock, so the caller gets a fixed array.
            return idByName.keySet().toArray(new String[0]);
        }
    }

    /**
     * Forgets the id; its name is forgotten too unless it was since assigned a newer id.
     */
    public final void unsubscribe(int id) {
        synchronized (lock) {
            String name = nameById.remove(id);
            // If `ES` got id 0 and later id 3, then `unsubscribe(0)` drops id 0 but keeps `ES`
            // mapped to 3.
            if (name != null && Integer.valueOf(id).equals(idByName.get(name))) {
                idByName.remove(name);
            }
        }
    }

    public final void put(final int id, final String name) {
        synchronized (lock) {
            nameById.put(id, name);
            idByName.put(name, id);
        }
    }
}
