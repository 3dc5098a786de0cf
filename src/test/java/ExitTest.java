/*
 * Checks that SOFT1 on the main menu ends the game: the host stops holding this MIDlet as current,
 * and both the first font and the MIDlet's display are cleared.
 */
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitDestroysTheMidletAndReleasesItsResources() {
        GameMIDlet midlet = Phone.menu();
        Phone.press("SOFT1");
        Phone.waitUntil("the host to take the MIDlet back", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertNull(Resources.getFont(0));
        assertNull(midlet.display);
    }
}
