/*
 * Drives the SkillTree plug-in end to end. Each string passed to run is one console or player
 * action for StandInServer, and the tests assert on the text the server prints. Before every test,
 * start builds a fresh server over the shared output buffer and the temporary plugins folder, then
 * joins Steve and makes him op. run clears the buffer first, so each call returns only the output
 * of its own lines, and it fails the test whenever that output holds the '? cannot read' marker.
 * In the skill menu, slots 11, 13 and 15 are the Alchemist, Beastmaster and Crafter buttons, as
 * the tests show.
 */
package me.britevex.skillTree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class SkillTreeTest {

    /**
     * One buffer outlives each server: start wraps it in the server's output stream, and run
     * empties it before every batch, so earlier output never leaks into a later check.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private StandInServer server;
    /**
     * JUnit gives each test a fresh folder, but it stays the same within a test, so
     * clickOnPathSpendsPointAndRaisesIt can stop the server and start a new one that reads back
     * what the first one saved.
     */
    @TempDir
    File plugins;

    @BeforeEach
    void start() throws Exception {
        // Autoflush sends every print to the buffer at once, and UTF-8 on both ends keeps
        // characters such as ★ intact in the text the tests match.
        server = new StandInServer(new PrintStream(printed, true, StandardCharsets.UTF_8), plugins);
        // As op, Steve may run /givexp and /giveskillitem; Alex joins later without op, which the
        // permission checks rely on.
        run("join Steve", "op Steve");
    }

    private String run(String... lines) {
        printed.reset();
        for (String line : lines) server.run(line);
        String out = printed.toString(StandardCharsets.UTF_8);
        // Shows the whole output as the failure message.
        assertFalse(out.contains("? cannot read"), out);
        return out;
    }

    private static void assertContains(String out, String... parts) {
        for (String part : parts) assertTrue(out.contains(part), "missing «" + part + "» in:\n" + out);
    }

    private static int count(String out, String part) {
        // A limit of -1 keeps trailing empty pieces, so a match at the very end still counts:
        // "a|b|" split on "|" gives three pieces, which is a count of 2. Pattern.quote makes | and
        // other regex characters literal.
        return out.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    private void unlock(int slot, int times) {
        // The tests show 150, 200 and 250 XP needed at levels 1 to 3, and 25 points from 20000 XP,
        // which fits 100 + 50 × level (18750 XP for 25 levels); that covers every unlock here.
        run("givexp Steve 20000", "Steve /skills");
        // Each click tries to spend one point on the path button at the given slot; a click past
        // the path's maximum is refused.
        for (int i = 0; i < times; i++) run("Steve click " + slot);
        run("Steve close");
    }

    // --- one test a job ---

    @Test
    void pluginLoadsWithItsSixCommandsAndListener() {
        assertEquals(Set.of("skills", "c", "alchemist", "beastmaster", "givexp", "giveskillitem"), server.commands.keySet());
        // Run with no arguments, the path commands answer with their unlock hints and the admin
        // commands with usage lines; none of them may come back as unknown.
        String out = run("Steve /skills", "Steve /c", "Steve /alchemist", "Steve /beastmaster", "Steve /givexp", "Steve /giveskillitem", "Steve swap");
        assertFalse(out.contains("Unknown command"));
        assertContains(out, "opens Character Skill Tree", "Crafter Path", "Alchemist Path", "Beastmaster Path",
                "Usage: /givexp", "Usage: /giveskillitem", "sound BLOCK_NOTE_BLOCK_CHIME");
    }

    @Test
    void skillsCommandAndSwapKeyShowLevelXpAndPoints() {
        // 160 XP passes the 150 needed at level 1, leaving 10 of the 200 needed at level 2 and one
        // point to spend.
        assertContains(run("givexp Steve 160", "Steve /skills", "Steve view"),
                "views Character Skill Tree", "Current Level: 2", "XP: 10.0 / 200.0", "Unspent Skill Points: 1");
        assertContains(run("Steve close", "Steve swap", "Steve view"), "(cancelled)", "views Character Skill Tree", "Current Level: 2");
    }

    @Test
    void clickOnPathSpendsPointAndRaisesIt() throws Exception {
        run("givexp Steve 150", "Steve /skills");
        // Slot 13 is the Beastmaster button: the single point from 150 XP is spent, raising that
        // path to 1 of 3.
        assertContains(run("Steve click 13", "Steve view"), "sound ENTITY_PLAYER_LEVELUP",
                "Beastmaster Path | Description: Unlocks summoning companion pets. |   | Current Level: 1 / 3", "Unspent Skill Points: 0");
        // Restarting over the same plugins folder shows that the level, the XP and the path levels
        // are saved and read back; start also rejoins Steve.
        server.stop();
        start();
        assertContains(run("Steve /skills", "Steve view"), "Current Level: 2", "XP: 0.0 / 200.0",
                "Beastmaster Path | Description: Unlocks summoning companion pets. |   | Current Level: 1 / 3", "Unspent Skill Points: 0");
    }

    @Test
    void miningAndFightingEarnXpUpToALevel() {
        // Between them, the ore break and the wolf attack give exactly 150 XP: one level, with 0.0
        // carried into level 2.
        String out = run("setblock 0 60 0 DIAMOND_ORE", "Steve break 0 60 0", "spawn WOLF 2 64 0", "Steve attack 2 270");
        assertContains(out, "[Steve] ★ LEVEL UP! You reached Custom Level 2 and earned +1 Skill Point!");
        assertContains(run("Steve /skills", "Steve view"), "XP: 0.0 / 200.0", "Unspent Skill Points: 1");
    }

    @Test
    void giveXpByOpLevelsTarget() {
        assertContains(run("join Alex", "Steve /givexp Alex 150"), "[Alex] ★ LEVEL UP! You reached Custom Level 2", "[Steve] Gave 150.0 Custom XP to Alex!");
    }

    @Test
    void giveSkillItemToSelfAndOthers() {
        String out = run("join Alex", "Steve /giveskillitem void_shovel", "Steve /giveskillitem Alex magnet_ring", "Steve inv", "Alex inv");
        assertContains(out, "Steve slot 0: NETHERITE_SHOVEL x1 \"Void Shovel\" {skilltree:custom_item=void_shovel}",
                "Alex slot 0: NETHERITE_SCRAP x1 \"Magnet Ring\" {skilltree:custom_item=magnet_ring}");
        // 2304 stone fills all 36 of Alex's slots at 64 each, so the quarry core has no room and
        // is dropped in the world, while the command still reports success.
        assertContains(run("give Alex STONE 2304", "giveskillitem Alex quarry_core", "entities"), "[console] Successfully gave quarry_core to Alex!",
                "#1 Item at 0.0 64.0 0.0 item NETHERITE_BLOCK x1 \"The Quarry Core\"");
    }

    @Test
    void forgeOpensThreeWaysWithItemsOfTheLevel() {
        // Two Crafter levels list the forge items at slots 10 and 11, but not Pathmaker Shovel.
        unlock(15, 2);
        String out = run("Steve /c", "Steve view");
        assertContains(out, "views The Crafter's Forge", "10: Swiftness Blade", "11: Smelter Pickaxe");
        assertFalse(out.contains("Pathmaker Shovel"));
        // Besides /c, the forge opens on sneak plus swap, on a hit in the air and on a hit on a
        // block; each of these three must print one open.
        out = run("Steve close", "Steve sneak on", "Steve swap", "Steve close", "Steve hit", "Steve close", "Steve hit 0 63 0");
        assertEquals(3, count(out, "opens The Crafter's Forge"));
    }

    @Test
    void forgeClickTurnsIngredientsIntoTaggedItem() {
        unlock(15, 1);
        run("give Steve IRON_SWORD", "give Steve SUGAR 4", "Steve /c");
        // Forging uses one iron sword and four sugar and puts the tagged blade in the freed slot
        // 0.
        String out = run("Steve click 10", "Steve inv");
        assertContains(out, "Successfully forged Swiftness Blade!", "slot 0: GOLDEN_SWORD x1 \"Swiftness Blade\" {skilltree:custom_item=swiftness_blade}");
        assertFalse(out.contains("IRON_SWORD") || out.contains("SUGAR"));
        // With two swords and four sugar only one blade is made, which leaves one sword and two
        // blades in all.
        out = run("give Steve IRON_SWORD 2", "give Steve SUGAR 4", "Steve click 10", "Steve inv");
        assertEquals(1, count(out, "IRON_SWORD"));
        assertEquals(2, count(out, "Swiftness Blade\" {"));
    }

    @Test
    void cauldronOpensTwoWaysAndBrewsTaggedPotion() {
        unlock(11, 1);
        // Dragon's Breath at slot 10 uses one glass bottle and four blaze powder, and both must be
        // gone afterwards; sneak plus use opens the cauldron without the command.
        String out = run("give Steve GLASS_BOTTLE", "give Steve BLAZE_POWDER 4", "Steve /alchemist", "Steve close",
                "Steve sneak on", "Steve use", "Steve click 10", "Steve inv");
        assertEquals(3, count(out, "opens Alchemist's Cauldron"));
        assertContains(out, "Successfully brewed Dragon's Breath Brew!", "SPLASH_POTION x1 \"Dragon's Breath Brew\" {skilltree:custom_potion=dragons_breath}");
        assertFalse(out.contains("GLASS_BOTTLE") || out.contains("BLAZE_POWDER"));
    }

    @Test
    void thrownPotionsBurnLevitateAndDrain() {
        unlock(11, 3);
        // Alchemist level 3 brews three potions, from slots 10, 19 and 28. Steve first falls to 15
        // of 20 health, so a heal from the throws shows in his final 17.
        run("give Steve GLASS_BOTTLE 3", "give Steve BLAZE_POWDER 4", "give Steve PHANTOM_MEMBRANE 4", "give Steve NETHER_STAR",
                "Steve /alchemist", "Steve click 10", "Steve click 19", "Steve click 28", "Steve close", "spawn WOLF 10 64 0", "Steve hurt FALL 5");
        String out = run("Steve hold 1", "Steve throw 10 64 0", "Steve hold 2", "Steve throw 10 64 0", "Steve hold 0", "Steve throw 10 64 0",
                "entities", "Steve status");
        // Each throw lands on the wolf's spot, leaving it 4 below full, on fire for 100 ticks and
        // levitating.
        assertContains(out, "#1 Wolf at 10.0 64.0 0.0 health 16.0/20.0", "fire 100 effects [LEVITATION 3 for 60 ticks]", "Steve: health 17.0/20.0");
    }

    @Test
    void beastmasterCallOpensTwoWaysAndSummonsPets() {
        unlock(13, 3);
        run("give Steve BONE 4", "give Steve BEEF 2", "give Steve SADDLE", "give Steve IRON_INGOT 4", "give Steve IRON_BLOCK 4", "give Steve CARVED_PUMPKIN");
        // The call opens by sneak plus use and by /beastmaster; slots 10, 19 and 28 summon the
        // wolf, the horse and the golem, in the order the entity numbers show.
        String out = run("Steve sneak on", "Steve use", "Steve click 10", "Steve /beastmaster", "Steve click 19", "Steve /beastmaster", "Steve click 28",
                "entities", "Steve inv");
        assertContains(out, "#1 Wolf \"Steve's War Hound\"", "tamed true owner Steve", "#2 Horse \"Steve's Armored Steed\"",
                "saddle SADDLE x1 {} armor IRON_HORSE_ARMOR x1 {}", "#3 IronGolem \"Steve's Defender\"");
        // Only the wolf and the horse are tamed to Steve; the golem gets no owner line.
        assertEquals(2, count(out, "tamed true owner Steve"));
        // No "slot" line means every material given above was used up.
        assertFalse(out.contains("slot"));
    }

    @Test
    void weaponsGiveSpeedHealAndLightning() {
        run("giveskillitem Steve swiftness_blade", "giveskillitem Steve vampiric_saber", "giveskillitem Steve mjolnirs_edge",
                "spawn IRON_GOLEM 2 64 0", "Steve hurt FALL 5");
        String out = run("Steve attack 1 1", "Steve hold 1", "Steve attack 1 1", "Steve hold 2", "Steve attack 1 1", "Steve status");
        assertContains(out, "[world] lightning at 2.0 64.0 0.0", "health 16.0/20.0", "SPEED 2 for 100 ticks");
        assertEquals(1, count(out, "lightning"));
    }

    @Test
    void toolsOnBreakSmeltClearCollectAndMineVeins() {
        // The smelter pickaxe turns iron ore into an ingot drop. The sonic shovel clears the 3×3×3
        // sand cube around 10 60 0 but keeps its stone corner. The void shovel breaks gravel
        // without a ground drop. The vein pickaxe follows the coal ores from 30 to 34.
        run("giveskillitem Steve smelter_pickaxe", "giveskillitem Steve sonic_shovel", "giveskillitem Steve void_shovel", "giveskillitem Steve vein_pickaxe",
                "setblock 0 60 0 IRON_ORE", "Steve break 0 60 0",
                "fill 9 59 -1 11 61 1 SAND", "setblock 11 61 1 STONE", "Steve hold 1", "Steve break 10 60 0",
                "setblock 20 60 0 GRAVEL", "Steve hold 2", "Steve break 20 60 0",
                "fill 30 60 0 34 60 0 COAL_ORE", "setblock 36 60 0 COAL_ORE", "Steve hold 3", "Steve break 30 60 0");
        String out = run("entities", "Steve inv");
        // The gravel lands in slot 4, after the four tools, rather than on the ground.
        assertContains(out, "item IRON_INGOT", "slot 4: GRAVEL x1");
        assertFalse(out.contains("item IRON_ORE") || out.contains("item GRAVEL"));
        // The cube's 27 blocks minus the stone corner give 26 sand drops.
        assertEquals(26, count(out, "item SAND"));
        // The coal ore at 36 is cut off by the gap at 35, so there are five drops and that block
        // stays.
        assertEquals(5, count(out, "item COAL_ORE"));
        assertEquals(List.of("STONE", "AIR", "COAL_ORE"), run("block 11 61 1", "block 9 59 -1", "block 36 60 0").lines().toList());
    }

    @Test
    void toolsOnClickPlantQuarryAndMakePaths() {
        // The auto planter seeds all nine farmland blocks from 18 seeds, leaving 9. A hit at the
        // centre with the quarry core clears the 5×5×5 stone cube but spares the bedrock and the
        // stone outside it. The pathmaker shovel turns the 3×3 of grass and dirt into path and
        // skips the stone.
        run("giveskillitem Steve auto_planter", "giveskillitem Steve quarry_core", "giveskillitem Steve pathmaker_shovel", "give Steve WHEAT_SEEDS 18",
                "fill -1 60 -1 1 60 1 FARMLAND", "Steve use 0 60 0",
                "fill 8 58 -2 12 62 2 STONE", "setblock 12 62 2 BEDROCK", "setblock 13 60 0 STONE", "Steve hold 1", "Steve hit 10 60 0",
                "fill 19 60 -1 21 60 1 GRASS_BLOCK", "setblock 20 60 0 DIRT", "setblock 21 60 1 STONE", "Steve hold 2", "Steve use 20 60 0");
        String out = run("block -1 61 -1", "block 1 61 1", "block 8 58 -2", "block 12 62 2", "block 13 60 0",
                "block 19 60 -1", "block 20 60 0", "block 21 60 1", "block 20 61 0", "Steve inv");
        // The first nine lines answer the block queries; the inventory follows them.
        assertEquals(List.of("WHEAT", "WHEAT", "AIR", "BEDROCK", "STONE", "DIRT_PATH", "DIRT_PATH", "STONE", "AIR"), out.lines().limit(9).toList());
        assertContains(out, "WHEAT_SEEDS x9");
    }

    @Test
    void wornAndHeldItemsProtectBuffAndPull() {
        run("giveskillitem Steve featherweight_boots", "giveskillitem Steve titan_helmet", "giveskillitem Steve rejuvenation_plate",
                "giveskillitem Steve haste_pickaxe", "giveskillitem Steve magnet_ring", "Steve wear 0", "Steve wear 1", "Steve wear 2");
        // All three hurts are cancelled, so health stays at 20 of 20.
        String out = run("Steve hurt FALL 10", "Steve hurt FIRE 4", "Steve hurt LAVA 4", "Steve hold 3", "Steve move 1 64 0", "Steve status");
        assertEquals(3, count(out, "(cancelled)"));
        assertContains(out, "health 20.0/20.0 at 1.0 64.0 0.0", "HASTE 2 for 40 ticks", "REGENERATION 1 for 40 ticks");
        // Steve stands at 1 64 0 and the dirt drops at 4 64 0, so the held ring pulls it toward
        // him: negative x velocity with a small lift.
        out = run("setblock 4 64 0 DIRT", "Steve break 4 64 0", "Steve hold 4", "Steve move 1 64 0", "entities");
        assertContains(out, "item DIRT x1 {} velocity -0.49 0.08 0.00");
    }

    // --- rules and error paths ---

    @Test
    void largeXpCarriesOverLevelsOnePointEach() {
        // 460 = 150 for level 2 + 200 for level 3 + 110 toward the 250 needed at level 3, giving
        // two level-ups and two points.
        String out = run("givexp Steve 460", "Steve /skills", "Steve view");
        assertEquals(2, count(out, "LEVEL UP"));
        assertContains(out, "Current Level: 3", "XP: 110.0 / 250.0", "Unspent Skill Points: 2");
    }

    @Test
    void upgradesRefusedWithoutPointsAndAtMaximum() {
        // With no point, a Crafter click plays the refusal sound and leaves the path at 0 of 15.
        String out = run("Steve /skills", "Steve click 15", "Steve view");
        assertContains(out, "sound ENTITY_VILLAGER_NO", "Current Level: 0 / 15");
        run("givexp Steve 20000");
        // The fourth click on Alchemist and on Beastmaster is refused at 3 of 3, as is the
        // sixteenth on Crafter at 15; 25 points minus the 21 spent leaves 4.
        for (int i = 0; i < 4; i++) run("Steve click 11", "Steve click 13");
        for (int i = 0; i < 16; i++) run("Steve click 15");
        out = run("Steve click 11", "Steve view");
        assertContains(out, "sound ENTITY_VILLAGER_NO", "Current Level: 15 / 15", "Unspent Skill Points: 4");
        assertEquals(2, count(out, "Current Level: 3 / 3"));
    }

    @Test
    void forgeBrewAndSummonRefusedWithoutMaterials() {
        unlock(15, 1);
        unlock(11, 1);
        unlock(13, 1);
        // Each recipe is one short: three sugar instead of four, blaze powder without a glass
        // bottle, and bones without beef.
        String out = run("give Steve IRON_SWORD", "give Steve SUGAR 3", "give Steve BLAZE_POWDER 4", "give Steve BONE 4",
                "Steve /c", "Steve click 10", "Steve /alchemist", "Steve click 10", "Steve /beastmaster", "Steve click 10", "Steve inv", "entities");
        assertContains(out, "You don't have the required crafting ingredients!", "You don't have the required potion ingredients!",
                "You don't have the materials required to summon this companion!",
                "slot 0: IRON_SWORD x1", "slot 1: SUGAR x3", "slot 2: BLAZE_POWDER x4", "slot 3: BONE x4");
        assertFalse(out.contains("slot 4") || out.contains("#1"));
    }

    @Test
    void pathMenusRefusedBeforeUnlockAndToConsole() {
        // Steve has unlocked no path, and the console's bare skills and beastmaster are refused
        // because they do not come from a player.
        String out = run("Steve /c", "Steve /alchemist", "Steve /beastmaster", "skills", "beastmaster");
        assertContains(out, "unlock the Crafter Path", "unlock the Alchemist Path", "unlock the Beastmaster Path");
        assertEquals(2, count(out, "[console] Only players can use these commands!"));
        assertFalse(out.contains("opens"));
    }

    @Test
    void adminCommandsRefuseBadUse() {
        // Alex is not op, so both of his commands are refused. Each console line triggers one
        // check: missing amount, unknown player, a non-number, unknown target, unknown tag, no
        // target from the console, and no arguments at all.
        String out = run("join Alex", "Alex /givexp Steve 10", "Alex /giveskillitem magnet_ring", "givexp Steve", "givexp Nobody 10",
                "givexp Steve ten", "giveskillitem Nobody magnet_ring", "giveskillitem Steve nothing", "giveskillitem magnet_ring",
                "giveskillitem", "Steve inv", "Alex inv");
        assertEquals(2, count(out, "[Alex] You do not have permission to use this command!"));
        assertContains(out, "[console] Usage: /givexp <player> <amount>", "[console] Player not found.", "[console] Invalid number.",
                "[console] Player 'Nobody' not found.", "[console] Unknown item tag: nothing", "[console] Console must specify a player",
                "[console] Usage: /giveskillitem <item_tag>");
        assertFalse(out.contains("slot") || out.contains("LEVEL UP"));
    }

    @Test
    void menuClicksCancelledButOwnInventory() {
        run("give Steve BONE", "Steve /skills");
        // With the tree open, shift clicks and number-key clicks in Steve's own inventory are
        // cancelled, as is any click on the tree; only a plain click in his own inventory passes,
        // printing nothing.
        assertEquals("(cancelled)", run("Steve click own 0 shift").trim());
        assertEquals("(cancelled)", run("Steve click own 0 number").trim());
        assertEquals("(cancelled)", run("Steve click 4").trim());
        assertEquals("", run("Steve click own 0").trim());
    }

    @Test
    void xpTableRewardsOresAndMundaneBlocksOnly() {
        run("setblock 0 60 0 EMERALD_ORE", "setblock 1 60 0 COBBLESTONE", "setblock 2 60 0 SAND",
                "Steve break 0 60 0", "Steve break 1 60 0", "Steve break 2 60 0");
        // Together the three breaks are worth 12.5 XP, well short of the 150 needed for a level.
        assertContains(run("Steve /skills", "Steve view"), "XP: 12.5 / 150.0");
    }
}
