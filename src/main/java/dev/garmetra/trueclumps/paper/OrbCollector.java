/*
 * Gathers small experience orbs as they spawn into nearby groups and replaces each group with
 * fewer, larger orbs. A spawning orb joins the first wave whose center lies within the radius in
 * the same world, or starts a new wave. Each join pushes that wave's deadline to windowTicks past
 * the current tick. The timer's tick advances the shared tick counter and flushes waves past their
 * deadline, and a wave is also flushed early once it holds maxWaveOrbs orbs. Flushing sums the
 * wave's experience, splits it with SplitPacker and spawns the parts at the orbs' average
 * position, marked so they are not gathered again.
 */
package dev.garmetra.trueclumps.paper;

import dev.garmetra.trueclumps.core.SplitPacker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

final class OrbCollector implements Listener {
    private final JavaPlugin plugin;
    private final NamespacedKey packedKey;
    private final int windowTicks;
    private final double radiusSq;
    private final int maxWaveOrbs;
    private final int below;
    private final int maxTier;
    private final boolean debug;
    private final List<Wave> waves = new ArrayList<>();
    private BukkitTask task;
    private int tickNow;

    OrbCollector(JavaPlugin plugin, int windowTicks, double radius, int maxWaveOrbs, int below, int maxTier, boolean debug) {
        this.plugin = plugin;
        this.packedKey = new NamespacedKey(plugin, "packed");
        this.windowTicks = windowTicks;
        this.radiusSq = radius * radius;
        this.maxWaveOrbs = maxWaveOrbs;
        this.below = below;
        this.maxTier = maxTier;
        this.debug = debug;
    }

    void start() {
        task = plugin.getServer().getScheduler().runTaskTimer(plugin, this::tick, 1L, 1L);
    }

    void stop() {
        if (task != null) { task.cancel(); task = null; }
        waves.clear();
    }

    @EventHandler(ignoreCancelled = true)
    public void onSpawn(EntitySpawnEvent event) {
        if (!(event.getEntity() instanceof ExperienceOrb orb)) return;
        // Orbs carrying the packed marker were spawned by flush, so skipping them keeps packed
        // orbs from being gathered again.
        if (orb.getPersistentDataContainer().has(packedKey, PersistentDataType.BYTE)) return;
        if (orb.getSpawnReason() == ExperienceOrb.SpawnReason.CUSTOM) return;
        // Only orbs worth at most below are gathered: with below at 11, a 12 XP orb is left alone.
        if (orb.getExperience() > below) return;
        Wave wave = findWave(orb.getLocation());
        if (wave == null) {
            wave = new Wave(orb.getLocation());
            waves.add(wave);
        }
        // Each new orb resets the deadline, so the window slides: with windowTicks 4, an orb at
        // tick 10 sets the deadline to 14, and one at tick 12 moves it to 16.
        wave.add(orb, tickNow + windowTicks);
        if (wave.size() >= maxWaveOrbs) flush(wave);
    }

    private Wave findWave(Location loc) {
        for (Wave wave : waves) {
            if (wave.center.getWorld().equals(loc.getWorld())
                    && wave.center.distanceSquared(loc) <= radiusSq) return wave;
        }
        return null;
    }

    private void tick() {
        tickNow++;
        List<Wave> expired = new ArrayList<>();
        // Expired waves are collected first because flush removes them from waves, which must not
        // happen while that list is being iterated.
        for (Wave wave : waves) if (wave.deadline <= tickNow) expired.add(wave);
        for (Wave wave : expired) flush(wave);
    }

    private void flush(Wave wave) {
        waves.remove(wave);
        wave.pruneInvalid();
        if (wave.size() < 2) return;
        int total = wave.totalValue();
        int[] sizes = SplitPacker.pack(total, maxTier);
        // Packing is skipped when it would not shrink the orb count: orbs of 10 and 1 XP total 11,
        // which packs to 7, 3 and 1, giving three orbs for two.
        if (sizes.length >= wave.size()) return; // no real reduction possible
        Location center = wave.centroid();
        World world = center.getWorld();
        if (world == null) return;
        for (int size : sizes) {
            world.spawn(center, ExperienceOrb.class, orb -> {
                orb.setExperience(size);
                orb.getPersistentDataContainer().set(packedKey, PersistentDataType.BYTE, (byte) 1);
            });
        }
        wave.removeOrbs();
        if (debug) {
            plugin.getLogger().info(String.format(
                    "Packed %d orbs (%d XP) -> %d orbs %s at (%.1f, %.1f, %.1f)",
                    wave.size(), total, sizes.length, Arrays.toString(sizes),
                    center.getX(), center.getY(), center.getZ()));
        }
    }

    private static final class Wave {
        private final Location center;
        private final List<ExperienceOrb> orbs = new ArrayList<>();
        private int deadline;

        Wave(Location center) { this.center = center.clone(); }

        void add(ExperienceOrb orb, int deadline) {
            orbs.add(orb);
            this.deadline = deadline;
        }

        int size() { return orbs.size(); }

        void pruneInvalid() { orbs.removeIf(orb -> !orb.isValid()); }

        int totalValue() {
            int total = 0;
            for (ExperienceOrb orb : orbs) total += orb.getExperience() * orb.getCount();
            return total;
        }

        Location centroid() {
            double x = 0, y = 0, z = 0;
            for (ExperienceOrb orb : orbs) {
                Location loc = orb.getLocation();
                x += loc.getX(); y += loc.getY(); z += loc.getZ();
            }
            int n = orbs.size();
            Location loc = center.clone();
            // The position is averaged over the surviving orbs, and the clone keeps the center's
            // world.
            loc.set(x / n, y / n, z / n);
            return loc;
        }

        void removeOrbs() { for (ExperienceOrb orb : orbs) orb.remove(); }
    }
}
