/*
 * On enable, reads the settings from the config and raises each number to a floor. It then builds
 * the orb collector, registers it and the merge guard as listeners, and starts the collector's
 * tick timer. On disable, it stops the collector.
 */
package dev.garmetra.trueclumps.paper;

import org.bukkit.plugin.java.JavaPlugin;

public final class TrueClumpsPlugin extends JavaPlugin {

    private OrbCollector collector;

    @Override
    public void onEnable() {
        saveDefaultConfig();

        // Values below a floor are raised to it; for example, a radius of 0.5 becomes 1.
        int windowTicks = Math.max(1, getConfig().getInt("window-ticks", 4));
        double radius = Math.max(1, getConfig().getDouble("radius", 8.0));
        int maxWaveOrbs = Math.max(2, getConfig().getInt("max-wave-orbs", 64));
        int below = Math.max(1, getConfig().getInt("merge.below", 11));
        int maxTier = Math.max(1, getConfig().getInt("merge.max-tier", 73));
        boolean debug = getConfig().getBoolean("debug", false);

        collector = new OrbCollector(this, windowTicks, radius, maxWaveOrbs, below, maxTier, debug);
        getServer().getPluginManager().registerEvents(collector, this);
        getServer().getPluginManager().registerEvents(new MergeGuard(), this);
        collector.start();
    }

    @Override
    public void onDisable() {
        if (collector != null) collector.stop();
    }
}
