/*
 * Cancels each experience orb merge event that is not already cancelled, keeping the server from
 * merging orbs itself.
 */
package dev.garmetra.trueclumps.paper;

import com.destroystokyo.paper.event.entity.ExperienceOrbMergeEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

final class MergeGuard implements Listener {

    @EventHandler(ignoreCancelled = true)
    public void onMerge(ExperienceOrbMergeEvent event) {
        event.setCancelled(true);
    }
}
