// Stand-in for the Paper API.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.persistence.PersistentDataContainer;

public final class ExperienceOrb {
    private final Location location;
    private final PersistentDataContainer data = new PersistentDataContainer();
    private int experience;
    private final int count;
    private final SpawnReason reason;

    public ExperienceOrb(Location location, int experience, int count, SpawnReason reason) {
        this.location = location.clone();
        this.experience = experience;
        this.count = count;
        this.reason = reason;
    }

    public Location getLocation() { return location.clone(); }

    public PersistentDataContainer getPersistentDataContainer() { return data; }

    public boolean isValid() { return location.getWorld().getEntities().contains(this); }

    public void remove() { location.getWorld().getEntities().remove(this); }

    public int getExperience() { return experience; }

    public void setExperience(int experience) { this.experience = experience; }

    public int getCount() { return count; }

    public SpawnReason getSpawnReason() { return reason; }

    /**
     * Only two reasons, where Paper's enum has many more.
     */
    public enum SpawnReason { ENTITY_DEATH, CUSTOM }
}
