// Stand-in for Minecraft 1.20.1's CompoundTag: named values of a stack.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> values = new HashMap<>();

    /**
     * True only for a stored Boolean; Minecraft treats any nonzero number as true.
     */
    public boolean getBoolean(String key) { return Boolean.TRUE.equals(values.get(key)); }

    public void putBoolean(String key, boolean value) { values.put(key, value); }

    public Object get(String key) { return values.get(key); }

    public void put(String key, Object value) { values.put(key, value); }

    public void remove(String key) { values.remove(key); }

    public boolean isEmpty() { return values.isEmpty(); }

    /** Stored values are never changed in place, so a shallow copy is a full one. */
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        copy.values.putAll(values);
        return copy;
    }
}
