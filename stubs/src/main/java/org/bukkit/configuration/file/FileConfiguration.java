// Stand-in for the Paper API.
package org.bukkit.configuration.file;

import java.util.Map;

public final class FileConfiguration {
    private final Object root;

    public FileConfiguration(Object root) { this.root = root; }

    // A dotted path reads a nested section; a missing key gives null.
    private Object get(String path) {
        Object value = root;
        for (String part : path.split("\\.")) value = value instanceof Map<?, ?> map ? map.get(part) : null;
        return value;
    }

    public int getInt(String path, int def) { return (int) getDouble(path, def); }

    public double getDouble(String path, double def) { return get(path) instanceof Number n ? n.doubleValue() : def; }

    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }
}
