// Stand-in for the Paper API.
package com.destroystokyo.paper.event.entity;

import org.bukkit.event.Event;

public final class ExperienceOrbMergeEvent extends Event {
}
