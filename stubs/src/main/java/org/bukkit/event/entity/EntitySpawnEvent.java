// Stand-in for the Paper API.
package org.bukkit.event.entity;

import org.bukkit.event.Event;

public final class EntitySpawnEvent extends Event {
    private final Object entity;

    public EntitySpawnEvent(Object entity) { this.entity = entity; }

    /**
     * Typed Object here; Bukkit returns an Entity.
     */
    public Object getEntity() { return entity; }
}
