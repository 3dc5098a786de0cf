/*
 * Runs the main menu's entries in turn against one started game: level selection, the score table,
 * the sound setting, scrolling text, stylus taps on rows, line breaking of a long word, and the
 * platform request for more games. The single MIDlet is started once before the class and shared.
 * Each test ends by waiting for MainMenu, so the next one starts from the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

/** The main menu's jobs, one after another in one run of the game, each from the menu back to it. */
public class MenuTest {

    /**
     * Shared by the tests. The line-breaking test builds a TextScreen on it, and the more-games
     * test compares it with the current MIDlet.
     */
    private static GameMIDlet midlet;

    @BeforeClass
    public static void start() {
        midlet = Phone.menu();
    }

    @Test
    public void selectLevelListsTheStoredLevelsAndStartsTheChosenOne() {
        Phone.choose("Select level");
        LevelSelectScreen levels = Phone.waitFor(LevelSelectScreen.class);
        // A fresh store offers only level 1.
        assertEquals(Arrays.asList("Level 1"), levels.items);
        // SOFT1 backs out to the menu so the level can then be chosen from it.
        Phone.press("SOFT1");
        Phone.choose("Select level");
        Phone.choose("Level 1");
        Phone.dismissTitle();
        assertEquals(1, TurnController.level);
        // SOFT1 in the game returns to the menu.
        Phone.press("SOFT1");
        Phone.waitFor(MainMenu.class);
    }

    @Test
    public void highScoresShowEachLevelsRecord() {
        Phone.choose("High scores");
        TextScreen scores = Phone.waitFor(TextScreen.class);
        StringBuffer all = new StringBuffer();
        // Each of the nine levels starts with the same default record of 60 moves.
        for (int level = 1; level <= 9; level++) all.append("Level " + level + ":\n   60 Master\n\n");
        assertEquals(all.toString(), scores.items.elementAt(0));
        Phone.press("SOFT1");
        Phone.waitFor(MainMenu.class);
    }

    @Test
    public void settingsTurnTheSoundOffAndOn() {
        Phone.choose("Settings");
        SettingsScreen settings = Phone.waitFor(SettingsScreen.class);
        boolean sound = SettingsStore.isSoundEnabled();
        assertEquals("Sound  " + (sound ? "on" : "off"), settings.getItem(0));
        // Key 5 toggles the selected sound row. Pressing it twice restores the starting setting,
        // so later tests see it unchanged.
        Phone.press("5");
        assertEquals(!sound, SettingsStore.isSoundEnabled());
        assertEquals("Sound  " + (sound ? "off" : "on"), settings.getItem(0));
        Phone.press("5");
        assertEquals(sound, SettingsStore.isSoundEnabled());
        Phone.press("SOFT1");
        Phone.waitFor(MainMenu.class);
    }

    @Test
    public void instructionsAndAboutScrollAndGoBack() {
        Phone.choose("Instructions");
        TextScreen text = Phone.waitFor(TextScreen.class);
        assertEquals("Instructions", text.getTitle());
        // Two presses of 8 scroll two rows down from the top, and one press of 2 scrolls back one.
        Phone.press("8");
        Phone.press("8");
        assertEquals(2, text.firstVisibleItem);
        Phone.press("2");
        assertEquals(1, text.firstVisibleItem);
        Phone.press("SOFT1");
        Phone.choose("About");
        text = Phone.waitFor(TextScreen.class);
        assertEquals("About", text.getTitle());
        Phone.press("SOFT1");
        Phone.waitFor(MainMenu.class);
    }

    @Test
    public void aTapSelectsARowAndBelowTheLastRowSelectsNothing() {
        MainMenu menu = Phone.waitFor(MainMenu.class);
        // Rows begin below listTop plus the title height. The tapped row is the one after the
        // selection and wraps to 0 after the last, so the tap must change the selection: with 7
        // items and selection 6, row is 0.
        int rows = menu.listTop + menu.titleHeight, row = (menu.selectedIndex + 1) % menu.items.size();
        // One pixel below the row's top edge lands inside that row.
        Phone.tap(88, rows + row * menu.itemHeight + 1);
        assertEquals(row, menu.selectedIndex);
        // A y one whole row past the last row lies outside every row, so the selection must not
        // move.
        Phone.tap(88, rows + menu.items.size() * menu.itemHeight);
        assertEquals(row, menu.selectedIndex);
    }

    /**
     * The timeout makes the test fail rather than hang if line breaking never finishes.
     */
    @Test(timeout = 10000)
    public void aWordWiderThanALineIsBrokenWhereTheLineEnds() throws Exception {
        String link = "http://wap.gameportal.example/games/pairs/more";
        TextScreen text = new TextScreen(midlet, "About", "More games: " + link, "Back");
        // The wrapped lines are read from ScrollList's private entries field by reflection.
        java.lang.reflect.Field entries = ScrollList.class.getDeclaredField("entries");
        entries.setAccessible(true);
        Vector lines = (Vector) entries.get(text);
        // The break falls after the space, so the first line keeps it and the link starts on the
        // next.
        assertEquals("More games: ", ((ScrollEntry) lines.elementAt(0)).text);
        StringBuffer rest = new StringBuffer();
        for (int i = 1; i < lines.size(); i++) {
            String line = ((ScrollEntry) lines.elementAt(i)).text;
            // Each piece of the link must fit between the 5-pixel margins on both sides.
            assertTrue(line, 5 + text.normalFont.stringWidth(line) + 5 <= BaseCanvas.screenWidth);
            rest.append(line);
        }
        // More than two lines means the link itself was split, and joining the pieces must give it
        // back with nothing lost or added.
        assertTrue(lines.size() > 2);
        assertEquals(link, rest.toString());
    }

    @Test
    public void moreGamesAsksThePlatformForTheLink() {
        Vector asked = new Vector();
        // MicroEmulator reports the platform request through its Message listeners, whose texts
        // are collected here.
        Message.addListener((level, title, text, error) -> asked.add(text));
        Phone.choose("More games");
        Phone.waitUntil("the platform request", () -> asked.contains(
                "MIDlet requests that the device handle the following URL: http://wap.gameportal.example"));
        // The MIDlet stays current after the request.
        assertSame("this platform does not ask to quit first", midlet, MIDletBridge.getCurrentMIDlet());
        Phone.waitFor(MainMenu.class);
    }
}
