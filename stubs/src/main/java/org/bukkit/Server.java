// Stand-in for the Paper server, its own scheduler and plugin manager; main drives a plugin jar.
package org.bukkit;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import com.destroystokyo.paper.event.entity.ExperienceOrbMergeEvent;

import org.bukkit.entity.ExperienceOrb;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public final class Server {
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Runnable> timers = new ArrayList<>();

    public Server getScheduler() { return this; }

    public Server getPluginManager() { return this; }

    // Runs first once delay ticks have passed, then every period ticks.
    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        long[] wait = {delay};
        Runnable timer = () -> {
            if (--wait[0] > 0) return;
            wait[0] = period;
            task.run();
        };
        timers.add(timer);
        return () -> timers.remove(timer);
    }

    public void tick() { List.copyOf(timers).forEach(Runnable::run); }

    /**
     * Ignores the plugin, unlike Bukkit, which rejects registration for a plugin that is not
     * enabled.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.add(listener); }

    /**
     * Handlers run in listener and reflection order with no priorities, unlike Bukkit, which
     * orders them by priority.
     */
    public void callEvent(Event event) {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getDeclaredMethods()) {
                EventHandler handler = method.getAnnotation(EventHandler.class);
                if (handler == null || !method.getParameterTypes()[0].isInstance(event)
                        || handler.ignoreCancelled() && event.isCancelled()) continue;
                try {
                    method.setAccessible(true); // listeners may be package-private
                    method.invoke(listener, event);
                } catch (ReflectiveOperationException e) {
                    // A throwing handler aborts the call, unlike Bukkit, which logs the error and
                    // runs the remaining handlers.
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public static void main(String[] args) throws Exception {
        ClassLoader loader = new URLClassLoader(new URL[] {Path.of(args[0]).toUri().toURL()}, Server.class.getClassLoader());
        Map<?, ?> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        Server server = new Server();
        plugin.init(server, Path.of("plugins", (String) description.get("name")));
        plugin.onEnable();
        Map<String, World> worlds = new LinkedHashMap<>();
        Scanner input = new Scanner(System.in);
        while (input.hasNextLine()) {
            String[] w = input.nextLine().split(" ");
            if (w[0].equals("orb")) {
                World world = worlds.computeIfAbsent(w[1], name -> new World(server));
                Location at = new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
                int xp = Integer.parseInt(w[5]), count = w.length > 6 ? Integer.parseInt(w[6]) : 1;
                world.addEntity(new ExperienceOrb(at, xp, count, ExperienceOrb.SpawnReason.ENTITY_DEATH));
            } else if (w[0].equals("tick")) {
                for (int i = Integer.parseInt(w[1]); i > 0; i--) server.tick();
            } else if (w[0].equals("merge")) {
                ExperienceOrbMergeEvent event = new ExperienceOrbMergeEvent();
                server.callEvent(event);
                System.out.println(event.isCancelled() ? "merge cancelled" : "merge allowed");
            }
        }
        plugin.onDisable();
        worlds.forEach((name, world) -> world.getEntities().forEach(orb -> {
            Location at = orb.getLocation();
            System.out.printf("%s %.2f %.2f %.2f xp=%d count=%d %s%n", name, at.getX(), at.getY(), at.getZ(),
                    orb.getExperience(), orb.getCount(), orb.getSpawnReason());
        }));
    }
}
