// Stand-in for the Paper server's world; its entities are orbs.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.entity.ExperienceOrb;
import org.bukkit.event.entity.EntitySpawnEvent;

public final class World {
    private final Server server;
    private final List<ExperienceOrb> entities = new ArrayList<>();

    public World(Server server) { this.server = server; }

    /**
     * The live list, unlike Bukkit, which returns a new one.
     */
    public List<ExperienceOrb> getEntities() { return entities; }

    // A listener may remove it during its spawn event; cancelled, it leaves.
    public void addEntity(ExperienceOrb orb) {
        entities.add(orb);
        EntitySpawnEvent event = new EntitySpawnEvent(orb);
        server.callEvent(event);
        if (event.isCancelled()) entities.remove(orb);
    }

    // As for a plugin: reason CUSTOM, set up before its spawn event.
    public void spawn(Location location, Class<ExperienceOrb> type, Consumer<ExperienceOrb> setup) {
        ExperienceOrb orb = new ExperienceOrb(location, 0, 1, ExperienceOrb.SpawnReason.CUSTOM);
        setup.accept(orb);
        addEntity(orb);
    }
}
