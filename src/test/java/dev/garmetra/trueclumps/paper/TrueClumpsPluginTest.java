/*
 * Drives the plugin through the stub server: enable builds a fresh Server and World over a
 * temporary folder, and drop spawns orbs whose spawn events reach the plugin. tick runs the
 * scheduled timers, and orbs prints the current world's orbs as xp@x in list order. Time passes
 * only through tick, so tick counts decide when a wave flushes.
 */
package dev.garmetra.trueclumps.paper;

import static org.junit.jupiter.api.Assertions.*;

import com.destroystokyo.paper.event.entity.ExperienceOrbMergeEvent;
import dev.garmetra.trueclumps.core.SplitPacker;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

final class TrueClumpsPluginTest {
    @TempDir
    Path dir;
    Server server;
    World world;
    TrueClumpsPlugin plugin;

    /**
     * Each call makes a new Server and World, so earlier listeners and orbs drop away.
     */
    void enable() {
        server = new Server();
        world = new World(server);
        plugin = new TrueClumpsPlugin();
        plugin.init(server, dir);
        plugin.onEnable();
    }

    /**
     * The file is written first, so saveDefaultConfig keeps it.
     */
    void enable(String config) throws IOException {
        Files.writeString(dir.resolve("config.yml"), config);
        enable();
    }

    ExperienceOrb orb(double x, int xp, int count) {
        return new ExperienceOrb(new Location(world, x, 64, 0), xp, count, ExperienceOrb.SpawnReason.ENTITY_DEATH);
    }

    // Orbs that the game drops at x, one per XP value.
    void drop(double x, int... xps) { for (int xp : xps) world.addEntity(orb(x, xp, 1)); }

    void tick(int ticks) { for (int i = 0; i < ticks; i++) server.tick(); }

    String orbs() {
        return world.getEntities().stream().map(orb -> orb.getExperience() + "@" + Math.round(orb.getLocation().getX()))
                .collect(Collectors.joining(" "));
    }

    @Test
    void packsGreedilyIntoCanonicalTiersUpToMaxTier() {
        // 18 with tiers up to 10 takes 7 twice, leaving 4, then 3 and 1; zero XP gives no orbs.
        assertArrayEquals(new int[] {7, 7, 3, 1}, SplitPacker.pack(18, 10));
        assertArrayEquals(new int[0], SplitPacker.pack(0, 73));
    }

    @Test
    void writesTheDefaultConfigThenUsesAnEditedOneClamped() throws IOException {
        enable();
        assertTrue(Files.exists(dir.resolve("config.yml")));
        // A cap of 1 becomes 2, and a full wave is packed at once.
        enable("max-wave-orbs: 1\n");
        drop(0, 1, 2);
        assertEquals("3@0", orbs());
        // Radius and merge.below of 0 become 1.
        enable("radius: 0\nmerge:\n  below: 0\ndebug: true\n");
        StringBuilder log = new StringBuilder();
        // The filter records each message and returns false, which keeps it off the console.
        plugin.getLogger().setFilter(line -> log.append(line.getMessage()).isEmpty());
        // Orbs at x 0, 1 and 1 are within radius 1, so they pack into one 3 at mean 0.67, shown as
        // 1.
        drop(0, 1);
        drop(1, 1, 1);
        tick(4);
        assertEquals("3@1", orbs());
        assertFalse(log.isEmpty());
    }

    @Test
    void packsAWaveAtItsCentroidLeavingPickedUpOrbsOut() {
        enable();
        for (int x = 0; x < 8; x++) drop(x, 3);
        // Count 2 makes this orb worth 6, so the wave holds 24 + 6 = 30, packed as 17+7+3+3 around
        // x 4.
        world.addEntity(orb(8, 3, 2));
        drop(8, 1);
        // Index 9 is the 1-XP orb just dropped; removed before the flush, it adds nothing.
        world.getEntities().get(9).remove();
        tick(4);
        assertEquals("17@4 7@4 3@4 3@4", orbs());
    }

    @Test
    void cancelsServerMerges() {
        enable();
        ExperienceOrbMergeEvent event = new ExperienceOrbMergeEvent();
        server.callEvent(event);
        assertTrue(event.isCancelled());
    }

    @Test
    void flushesNoWaveAfterDisable() {
        enable();
        drop(0, 1, 1, 1);
        plugin.onDisable();
        tick(4);
        assertEquals("1@0 1@0 1@0", orbs());
    }

    @Test
    void leavesLargeCustomAndMarkedOrbsAndWavesThatCannotShrinkAlone() {
        enable();
        drop(0, 1, 1, 1, 12);
        world.spawn(new Location(world, 0, 64, 0), ExperienceOrb.class, orb -> orb.setExperience(4));
        ExperienceOrb marked = orb(0, 2, 1);
        marked.getPersistentDataContainer().set(new NamespacedKey(plugin, "packed"), PersistentDataType.BYTE, (byte) 1);
        world.addEntity(marked);
        drop(20, 5, 5);
        tick(4);
        // Only the three 1s pack, into a 3 added last; the 5s at x 20 form their own wave, whose
        // 10 would still need two orbs, 7 and 3.
        assertEquals("12@0 4@0 2@0 5@20 5@20 3@0", orbs());
    }

    @Test
    void startsAnotherWaveInAnotherWorldOrBeyondTheRadiusOfTheFirstOrb() {
        enable();
        drop(0, 1);
        drop(8, 1, 1);
        drop(16, 1, 1, 1);
        World first = world;
        // drop and orbs read this field, so reassigning it switches worlds.
        world = new World(server);
        drop(0, 1, 1, 1);
        tick(4);
        assertEquals("3@0", orbs());
        world = first;
        // The 1 at 0 and the two at 8 pack at mean 5.33; the three at 16 lie beyond the radius
        // from x 0.
        assertEquals("3@5 3@16", orbs());
    }

    @Test
    void eachNewOrbPushesTheDeadlineOut() {
        enable();
        drop(0, 1);
        tick(3);
        drop(0, 2);
        tick(3);
        // Three ticks after the second orb nothing has flushed; the fourth tick does.
        assertEquals("1@0 2@0", orbs());
        tick(1);
        assertEquals("3@0", orbs());
    }
}
