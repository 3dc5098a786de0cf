import java.util.Enumeration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.ButtonName;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEDeviceButtonsHelper;
import org.microemu.device.j2se.J2SEInputMethod;

import static org.junit.Assert.assertTrue;

/**
 * The phone of the tests: GameMIDlet in MicroEmulator without a window, its
 * record stores in memory, and its keys pressed as a player presses them.
 */
final class Phone {

    /** Starts the game; it shows its intro. */
    static GameMIDlet start() {
        // The system class loader lets the tests read the same classes, and their static fields,
        // as the game.
        Headless.main(new String[] {"--usesystemclassloader", "GameMIDlet"});
        waitFor(IntroScreen.class);
        return (GameMIDlet) MIDletBridge.getCurrentMIDlet();
    }

    /** Starts the game and keys on past the intro's two pictures to the main menu. */
    static GameMIDlet menu() {
        GameMIDlet midlet = start();
        // Each 5 moves on one intro picture; two pass both.
        press("5");
        press("5");
        waitFor(MainMenu.class);
        return midlet;
    }

    /** New game from the main menu, its level title dismissed with a key. */
    static GameScreen newGame() {
        menu();
        choose("New game");
        return dismissTitle();
    }

    static GameScreen dismissTitle() {
        GameScreen game = waitFor(GameScreen.class);
        // gameState may still be null just after the screen shows; state 11 is the level title.
        waitUntil("the level title", () -> game.gameState != null && game.gameState.state == 11);
        press("0");
        return game;
    }

    /** Moves down a menu's items to the one of that label and selects it with 5. */
    static void choose(String label) {
        MenuScreen menu = waitFor(MenuScreen.class);
        // At most one press per item, so a missing label fails at the assert instead of looping;
        // the search relies on 8 wrapping past the last item.
        for (int i = menu.items.size(); i > 0 && !menu.getItem(menu.selectedIndex).equals(label); i--) press("8");
        assertTrue(label, menu.getItem(menu.selectedIndex).equals(label));
        press("5");
    }

    /** Moves the cursor to that cell, once the game takes keys, and opens the tile there with 5. */
    static void open(GameScreen game, int col, int row) {
        waitUntil("the game to take a pick", () -> GameScreen.mode == 1 || GameScreen.mode == 2);
        // Board is 6 columns by 8 rows and the cursor wraps, so each axis takes the shorter way.
        // From column 0 to 5: right is 5, so one press of 4.
        int right = (col - game.cursor.targetX + 6) % 6, down = (row - game.cursor.targetY + 8) % 8;
        for (int i = Math.min(right, 6 - right); i > 0; i--) press(right <= 3 ? "6" : "4");
        for (int i = Math.min(down, 8 - down); i > 0; i--) press(down <= 4 ? "8" : "2");
        // The cursor slides between cells; 5 is pressed only after it has stopped on the target.
        waitUntil("the cursor", () -> game.cursor.targetX == col && game.cursor.targetY == row && !game.cursor.moving);
        press("5");
    }

    static Displayable current() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }

    /** Presses and releases the phone's button of that name: "2", "5", "SOFT1", "BACK_SPACE"... */
    static void press(String name) {
        // No character goes with a plain button press.
        push(J2SEDeviceButtonsHelper.getButton(ButtonName.getButtonName(name)), '\0');
    }

    /** Types the letters on the keys that carry them, as from the phone window's keyboard. */
    static void type(String text) {
        for (int i = 0; i < text.length(); i++) {
            for (Enumeration e = DeviceFactory.getDevice().getButtons().elements(); e.hasMoreElements();) {
                J2SEButton b = (J2SEButton) e.nextElement();
                // The first button carrying the letter in lower-case ABC mode types it.
                if (b.isChar(text.charAt(i), InputMethod.INPUT_ABC_LOWER)) {
                    push(b, text.charAt(i));
                    break;
                }
            }
        }
    }

    private static void push(J2SEButton button, char c) {
        J2SEInputMethod keys = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        keys.buttonPressed(button, c);
        keys.buttonReleased(button, c);
        // Gives the game time to handle the key before the next one arrives.
        pause(100);
    }

    /** Taps the screen at that point with the stylus. */
    static void tap(int x, int y) {
        J2SEInputMethod screen = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        screen.pointerPressed(x, y);
        screen.pointerReleased(x, y);
        pause(100);
    }

    static void waitUntil(String what, BooleanSupplier done) {
        // Polls every 20 ms and fails after 20 seconds, naming what it waited for.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); pause(20)) {
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
        }
    }

    static <T> T waitFor(Class<T> screen) {
        waitUntil(screen.getName(), () -> screen.isInstance(current()));
        return screen.cast(current());
    }

    /** The colour a screen paints at a point. */
    static int pixel(Consumer<Graphics> screen, int x, int y) {
        Image shot = Image.createImage(BaseCanvas.screenWidth, BaseCanvas.screenHeight);
        screen.accept(shot.getGraphics());
        int[] rgb = new int[1];
        shot.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The alpha byte is masked off so only the RGB colour is compared.
        return rgb[0] & 0xffffff;
    }

    /** What a private field of the game holds. */
    static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
