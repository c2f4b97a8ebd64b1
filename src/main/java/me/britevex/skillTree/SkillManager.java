/*
 * Keeps per-player skill points, three branch levels and a custom job level with its experience,
 * all in in-memory maps keyed by player UUID, and reads or writes them as a properties file.
 * Experience added through addCustomXp raises the custom level and grants one skill point per
 * level gained, with a sound and chat message each time. Branch levels rise one step per upgrade
 * call up to fixed caps. load merges file values into the maps and save writes every entry back;
 * the maps are plain HashMaps with no locking.
 */
package me.britevex.skillTree;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Properties;
import java.util.UUID;

import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class SkillManager {
    /**
     * Players absent from a map read as that getter's default, so entries are created only on
     * first write.
     */
    private final HashMap<UUID, Integer> skillPoints = new HashMap<>();

    private final HashMap<UUID, Integer> alchemistLevel = new HashMap<>();
    private final HashMap<UUID, Integer> beastmasterLevel = new HashMap<>();
    private final HashMap<UUID, Integer> crafterLevel = new HashMap<>();

    private final HashMap<UUID, Integer> customLevel = new HashMap<>();
    private final HashMap<UUID, Double> customXp = new HashMap<>();

    public int getPoints(UUID uuid) {
        return skillPoints.getOrDefault(uuid, 0);
    }

    public void addPoints(UUID uuid, int amount) {
        skillPoints.put(uuid, getPoints(uuid) + amount);
    }

    public void takePoints(UUID uuid, int amount) {
        // Clamped at zero: taking 5 from 3 leaves 0, not -2.
        skillPoints.put(uuid, Math.max(0, getPoints(uuid) - amount));
    }

    // Custom Job Leveling
    public int getCustomLevel(UUID uuid) {
        // Custom level starts at 1, unlike the branch levels, which start at 0.
        return customLevel.getOrDefault(uuid, 1);
    }

    public double getCustomXp(UUID uuid) {
        return customXp.getOrDefault(uuid, 0.0);
    }

    public double getXpNeeded(int level) {
        // Xp needed to leave the given level: level 1 needs 150, level 10 needs 600.
        return 100.0 + (level * 50.0);
    }

    /**
     * Leftover xp carries across several level-ups in one call. Example: level 1 holding 100 xp
     * gains 200 for 300; 150 is spent to reach level 2, leaving 150, which is under the 200 needed
     * at level 2, so 150.0 is stored and one point added. player is only used when a level-up
     * happens.
     */
    public void addCustomXp(UUID uuid, double amount, Player player) {
        double currentXpVal = getCustomXp(uuid) + amount;
        int level = getCustomLevel(uuid);
        double needed = getXpNeeded(level);

        while (currentXpVal >= needed) {
            currentXpVal -= needed;
            level++;
            customLevel.put(uuid, level);
            addPoints(uuid, 1); // Gain 1 point on level up!

            player.playSound(player.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1f, 1f);
            player.sendMessage("§a§l★ LEVEL UP! §7You reached Custom Level §b" + level + " §7and earned §e+1 Skill Point§7!");
            needed = getXpNeeded(level);
        }
        // Rounded to one decimal before storing, so 12.34 becomes 12.3.
        customXp.put(uuid, Math.round(currentXpVal * 10.0) / 10.0);
    }

    // Alchemist Getters / Setters (Max Level 3)
    public int getAlchemistLevel(UUID uuid) { return alchemistLevel.getOrDefault(uuid, 0); }
    public void upgradeAlchemist(UUID uuid) { alchemistLevel.put(uuid, Math.min(3, getAlchemistLevel(uuid) + 1)); }

    // Beastmaster Getters / Setters (Max Level 3)
    public int getBeastmasterLevel(UUID uuid) { return beastmasterLevel.getOrDefault(uuid, 0); }
    public void upgradeBeastmaster(UUID uuid) { beastmasterLevel.put(uuid, Math.min(3, getBeastmasterLevel(uuid) + 1)); }

    // Crafter Getters / Setters (Max Level 15)
    public int getCrafterLevel(UUID uuid) { return crafterLevel.getOrDefault(uuid, 0); }
    /**
     * The cap of 15 matches the highest unlock level in CrafterUI.openGUI; calls at 15 leave the
     * level unchanged.
     */
    public void upgradeCrafter(UUID uuid) { crafterLevel.put(uuid, Math.min(15, getCrafterLevel(uuid) + 1)); }

    // Saving / Loading (one "uuid.value" line per player and value)
    public void load(File file) throws IOException {
        // A missing file is not an error; the maps keep whatever they already hold.
        if (!file.exists()) return;
        Properties data = new Properties();
        try (FileReader reader = new FileReader(file, StandardCharsets.UTF_8)) {
            data.load(reader);
        }
        for (String key : data.stringPropertyNames()) {
            // Keys split at their first dot, and UUID strings hold only hex digits and hyphens, so
            // that dot is the separator. A key without a dot throws
            // StringIndexOutOfBoundsException, and a bad UUID or number throws
            // IllegalArgumentException, leaving keys read before it already loaded.
            UUID uuid = UUID.fromString(key.substring(0, key.indexOf('.')));
            String value = data.getProperty(key);
            // Unknown suffixes are ignored. Values go in as stored, without the caps the upgrade
            // methods apply, and existing entries missing from the file are kept.
            switch (key.substring(key.indexOf('.') + 1)) {
                case "points": skillPoints.put(uuid, Integer.parseInt(value)); break;
                case "alchemist": alchemistLevel.put(uuid, Integer.parseInt(value)); break;
                case "beastmaster": beastmasterLevel.put(uuid, Integer.parseInt(value)); break;
                case "crafter": crafterLevel.put(uuid, Integer.parseInt(value)); break;
                case "level": customLevel.put(uuid, Integer.parseInt(value)); break;
                case "xp": customXp.put(uuid, Double.parseDouble(value)); break;
            }
        }
    }

    public void save(File file) throws IOException {
        Properties data = new Properties();
        // Each map writes its own suffix, matching the cases read by load.
        skillPoints.forEach((uuid, value) -> data.setProperty(uuid + ".points", value.toString()));
        alchemistLevel.forEach((uuid, value) -> data.setProperty(uuid + ".alchemist", value.toString()));
        beastmasterLevel.forEach((uuid, value) -> data.setProperty(uuid + ".beastmaster", value.toString()));
        crafterLevel.forEach((uuid, value) -> data.setProperty(uuid + ".crafter", value.toString()));
        customLevel.forEach((uuid, value) -> data.setProperty(uuid + ".level", value.toString()));
        customXp.forEach((uuid, value) -> data.setProperty(uuid + ".xp", value.toString()));
        // Missing parent folders are created first; the writer then replaces the whole file with
        // the current contents of the maps.
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file, StandardCharsets.UTF_8)) {
            data.store(writer, "SkillTree player progress");
        }
    }
}
