/*
 * Starts the game and checks the intro: its MIDI music is playing because sound is on by default.
 * Key 5 moves from the first picture to the second and then to the main menu, whose seven entries
 * are checked in order.
 */
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.microedition.media.Player;

import org.junit.Test;

public class StartTest {

    @Test
    public void theIntroKeysOnToTheMainMenu() {
        Phone.start();
        IntroScreen intro = Phone.waitFor(IntroScreen.class);
        Player music = Resources.getSound(0);
        assertEquals("the intro music, on by default", "audio/midi " + Player.STARTED, music.getContentType() + " " + music.getState());
        assertEquals("the first intro picture, intro_0", 0x204080, Phone.pixel(intro::paint, 88, 110));
        Phone.press("5");
        assertEquals("the second, intro_1", 0x802040, Phone.pixel(intro::paint, 88, 110));
        Phone.press("5");
        MainMenu menu = Phone.waitFor(MainMenu.class);
        assertEquals(Arrays.asList("New game", "Select level", "High scores", "Settings", "Instructions", "More games", "About"),
                menu.items);
    }
}
