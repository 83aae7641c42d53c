// Stand-in for the Paper API.
package org.bukkit.persistence;

import java.util.HashMap;

import org.bukkit.NamespacedKey;

public final class PersistentDataContainer extends HashMap<NamespacedKey, Object> {

    /**
     * Ignores the type, which Bukkit also checks.
     */
    public boolean has(NamespacedKey key, PersistentDataType type) { return containsKey(key); }

    public void set(NamespacedKey key, PersistentDataType type, Object value) { put(key, value); }
}
