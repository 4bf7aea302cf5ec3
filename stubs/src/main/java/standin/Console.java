package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Barrel;
import org.bukkit.block.Chest;
import org.bukkit.block.DoubleChest;
import org.bukkit.block.ShulkerBox;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;

/**
 * The stand-in server's console, the host's part that Paper would play; not a Minecraft server.
 * It enables PlaceholderAPI's stand-in, then the plug-in of plugin.yml, puts one player online,
 * ticks 20 times a second and runs the lines typed on standard input. Slots are numbered from 1:
 * 1-9 the hotbar, 10-36 the main inventory.
 */
public final class Console {

    private static final String HELP = "Lines: /<command> [args] | console /<command> [args] | tab /<command> [args]"
            + " | give <slot> <MATERIAL> <amount> [name] | put <slot> <MATERIAL> <amount> [name]"
            + " | open chest|double_chest|barrel|shulker_box|ender_chest|hopper|gui | close | show"
            + " | perm +<node>|-<node> | papi <text> | stop";

    private final Server server;
    private final Player player;
    private final Map<String, Inventory> containers = new HashMap<>();

    public Console(Server server, Player player) {
        this.server = server;
        this.player = player;
    }

    public static Console start(Consumer<String> output, Path dataFolder)
            throws IOException, ReflectiveOperationException {
        Server server = new Server(output);
        PluginManager plugins = server.getPluginManager();
        plugins.enablePlugin(plugins.addPlugin(
                new PlaceholderAPIPlugin(), PlaceholderAPIPlugin.META, dataFolder.resolveSibling("PlaceholderAPI")));
        plugins.enablePlugin(plugins.loadPlugin(dataFolder));
        return new Console(server, server.addPlayer("Steve"));
    }

    public static void main(String[] args) throws Exception {
        Console console = start(System.out::println, Path.of("target", "standin", "plugins", "DratariaSort"));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException ignored) {
                // The end of input stops the server below, as "stop" does.
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        System.out.println(HELP);
        // Lines and ticks share this thread, as commands and ticks share Paper's main thread.
        long nextTick = System.nanoTime();
        while (true) {
            long wait = nextTick - System.nanoTime();
            if (wait <= 0) {
                console.server.getScheduler().tick();
                nextTick += TimeUnit.MILLISECONDS.toNanos(50);
                continue;
            }
            String line = lines.poll(wait, TimeUnit.NANOSECONDS);
            if (line != null && !console.handle(line)) {
                return;
            }
        }
    }

    public Server server() {
        return server;
    }

    public Player player() {
        return player;
    }

    /** Runs one console line; false once the server has stopped. */
    public boolean handle(String line) {
        String text = line.stripLeading();
        String[] words = text.trim().split(" +");
        try {
            switch (words[0]) {
                case "" -> { }
                case "console" -> server.dispatch(server.getConsoleSender(), command(text, "console"));
                case "tab" -> server.print("completions: " + String.join(", ", server.complete(player, command(text, "tab"))));
                case "give" -> setItem(player.getInventory(), words);
                case "put" -> setItem(openContainer(), words);
                case "open" -> player.openInventory(container(words[1].toLowerCase(Locale.ROOT)));
                case "close" -> player.closeInventory();
                case "show" -> show();
                case "perm" -> player.setPermission(words[1].substring(1), words[1].startsWith("+"));
                case "papi" -> server.print(PlaceholderAPI.setPlaceholders(player, text.substring(4).trim()));
                case "stop" -> {
                    server.stop();
                    return false;
                }
                default -> {
                    if (!text.startsWith("/")) {
                        throw new IllegalArgumentException("unknown line");
                    }
                    server.dispatch(player, text.substring(1));
                }
            }
        } catch (RuntimeException exception) {
            server.print("Bad line (" + exception.getMessage() + "). " + HELP);
        }
        return true;
    }

    /** The command after a prefix, without its slash; a trailing space is kept for completion. */
    private static String command(String text, String prefix) {
        String rest = text.substring(prefix.length()).stripLeading();
        if (!rest.startsWith("/")) {
            throw new IllegalArgumentException("a command starts with /");
        }
        return rest.substring(1);
    }

    private static void setItem(Inventory inventory, String[] words) {
        String name = words.length > 4 ? String.join(" ", Arrays.copyOfRange(words, 4, words.length)) : null;
        inventory.setItem(Integer.parseInt(words[1]) - 1, new ItemStack(
                Material.valueOf(words[2].toUpperCase(Locale.ROOT)), Integer.parseInt(words[3]), name));
    }

    private Inventory openContainer() {
        Inventory top = player.getOpenInventory().getTopInventory();
        if (top.getType() == InventoryType.CRAFTING) {
            throw new IllegalStateException("nothing is open");
        }
        return top;
    }

    /** Each kind of container is made once, so reopening it shows what it holds. */
    private Inventory container(String kind) {
        if (kind.equals("ender_chest")) {
            return player.getEnderChest();
        }
        // These containers are built without any block. In Paper, Chest, Barrel and ShulkerBox are
        // interfaces, and their instances come from the state of a placed block, so a container of
        // those kinds needs a world there.
        return containers.computeIfAbsent(kind, name -> switch (name) {
            case "chest" -> new Chest().getInventory();
            case "double_chest" -> new DoubleChest().getInventory();
            case "barrel" -> new Barrel().getInventory();
            case "shulker_box" -> new ShulkerBox().getInventory();
            // In Paper, Inventory is an interface and cannot be constructed. A holderless hopper
            // or chest menu there comes from Bukkit.createInventory(null, type) or
            // Bukkit.createInventory(null, size).
            case "hopper" -> new Inventory(null, InventoryType.HOPPER, 5);
            // A plug-in's menu: a chest inventory with no holder.
            case "gui" -> new Inventory(null, InventoryType.CHEST, 27);
            default -> throw new IllegalArgumentException("unknown container " + name);
        });
    }

    private void show() {
        server.print("hotbar: " + slots(player.getInventory(), 0, 9));
        server.print("inventory: " + slots(player.getInventory(), 9, 36));
        Inventory top = player.getOpenInventory().getTopInventory();
        server.print("open: " + (top.getType() == InventoryType.CRAFTING ? "nothing"
                : top.getType() + " " + slots(top, 0, top.getSize())));
    }

    private static String slots(Inventory inventory, int from, int to) {
        String items = IntStream.range(from, to)
                .filter(slot -> inventory.getItem(slot) != null)
                .mapToObj(slot -> (slot + 1) + ": " + inventory.getItem(slot))
                .collect(Collectors.joining(", "));
        return items.isEmpty() ? "empty" : items;
    }
}
