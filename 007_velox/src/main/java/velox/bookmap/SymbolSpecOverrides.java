/*
 * Reads the optional `SymbolsSpecOverride.txt` from the working directory into a static
 * symbol-to-number map, with one `symbol,number` pair per non-blank line. A bad line shows a
 * dialog naming its line number, clears the whole map and stops reading. Every method is
 * synchronized on the class, so lookups wait while a load runs.
 */
package velox.bookmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Scanner;

import javax.swing.JOptionPane;

public final class SymbolSpecOverrides {

    private static final HashMap<String, Double> overrides = new HashMap<String, Double>();

    public static synchronized void load() {
        // A relative path, resolved against the process's current working directory. A missing
        // file leaves the map as it was.
        File f = new File("SymbolsSpecOverride.txt");
        if (f.exists()) {
            loadFile(f);
        }
    }

    private static synchronized void loadFile(File file) {
        try {
            try (Scanner input = new Scanner(file)) {
                // A 1-based line number that also counts blank lines, so the dialog points at the
                // real file line.
                int counter = 1;
                while (input.hasNextLine()) {
                    String line = input.nextLine().trim();
                    if (line.isEmpty()) {
                        counter++;
                        continue;
                    }
                    // Exactly one comma is required. `ES, 0.25` is accepted after trimming, but
                    // `ES,0.25,x` or `ES` alone fails.
                    String[] parts = line.split(",");
                    boolean success = false;
                    try {
                        if (parts.length == 2) {
                            String symbol = parts[0].trim();
                            Double parsed = Double.parseDouble(parts[1].trim());
                            // A symbol repeated later replaces the earlier value. `load` does not
                            // clear first, so repeated loads merge.
                            overrides.put(symbol, parsed);
                            success = true;
                        }
                    } catch (NumberFormatException ex) {
                        Logger2.error("", ex);
                    }
                    if (!success) {
                        // The modal dialog blocks the loading thread while the class lock is held.
                        JOptionPane.showMessageDialog(null, "Unable to load SymbolsSpecOverride.txt.\r\n"
                                + "Error in line " + counter);
                        // Drops every override, including those from earlier lines and earlier
                        // loads.
                        overrides.clear();
                        break;
                    }
                    counter++;
                }
            }
        } catch (FileNotFoundException ex) {
            Logger2.error("", ex);
        }
    }

    public static synchronized boolean hasOverride(String instrument) {
        return overrides.containsKey(instrument);
    }

    /**
     * Precondition: `hasOverride` must be true, since an absent symbol makes the unboxing throw
     * `NullPointerException`.
     */
    public static synchronized double getOverride(String instrument) {
        return overrides.get(instrument).doubleValue();
    }
}
