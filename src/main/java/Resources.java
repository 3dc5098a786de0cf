/*
 * Loads the shared sprites, the bitmap font and the intro music once and caches them in static
 * arrays. loadAll must run before any getter, since the getters index the arrays without checks.
 * releaseAll nulls every slot and closes the players. Each font pairs an English and a Russian
 * glyph sheet in one TextRenderer, which picks between them per character.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Central resource loader and cache for game assets.
 * Loads all sprites, fonts, sounds and exposes accessor methods.
 * Call loadAll() once at startup, then use static getters.
 * Call releaseAll() on shutdown to free resources.
 *
 * Resources loaded:
 *   - Sprites: tiles, mark (via SpriteSheet)
 *   - Fonts: big (per-language via BitmapFont)
 *   - Sounds: intro MIDI
 */
public final class Resources {

    /**
     * Four sprite slots, of which loadSprites fills only 0 (tiles) and 1 (mark).
     */
    private static SpriteSheet[] sprites = new SpriteSheet[4];
    private static TextRenderer[] fonts = new TextRenderer[1];
    private static Player[] sounds = new Player[1];

    /**
     * Both loaders run in one try, so a failure in loadSprites skips loadSounds too; the error is
     * only printed.
     */
    public final void loadAll() {
        try {
            loadSprites();
            loadSounds();
        } catch (Exception e) {
            System.out.println("loadAllResources failure..." + e.getMessage());
        }
    }

    public static String langPath(String child) {
        return "/lang/" + child;
    }

    public static Image loadSprite(String child) throws IOException {
        return Image.createImage("/spr/" + child + ".png");
    }

    private static Image loadFontImage(String child) throws IOException {
        return Image.createImage("/font/" + child + ".png");
    }

    private static SpriteSheet createSprite(String child, int columns, int rows) {
        return new SpriteSheet(child, columns, rows);
    }

    /**
     * Side effect: stores the image in IntroScreen.splash. If loading fails, the previous splash
     * value is returned.
     */
    public static Image loadImage(String child) {
        try {
            IntroScreen.splash = loadSprite(child);
        } catch (IOException error) {
            error.printStackTrace();
        }
        return IntroScreen.splash;
    }

    private static void loadSprites() {
        sprites[0] = createSprite("tiles", 5, 3);
        sprites[1] = createSprite("mark", 5, 1);
        fonts[0] = createFont("big");
    }

    private void loadSounds() {
        // A loop count of -1 makes the MIDI loop indefinitely.
        sounds[0] = loadSound("intro.mid", -1);
    }

    /**
     * Realizes and prefetches up front so playback can start without delay, and sets the volume to
     * the maximum level of 100. On any failure the stack trace is printed and whatever Player
     * exists so far, possibly null, is returned.
     */
    private static Player loadSound(String url, int loops) {
        Player sound = null;
        try {
            sound = Manager.createPlayer(Resources.class.getResourceAsStream("/sound/" + url), "audio/midi");
            sound.realize();
            sound.prefetch();
            sound.setLoopCount(loops);
            VolumeControl vc = (VolumeControl)(sound.getControl("VolumeControl"));
            vc.setLevel(100);
        } catch (Exception error) {
            error.printStackTrace();
        }
        return sound;
    }

    /**
     * Only "big" and "small" add fonts; any other name yields a TextRenderer with none. English is
     * added first, so it becomes the fallback for characters that neither sheet contains.
     */
    private static TextRenderer createFont(String name) {
        TextRenderer textRenderer = new TextRenderer();
        if (name == "big") {
            int[] enWidths = new int[] { 3, 5, 1, 1, 1, 1, 1, 1, 1, 1, 5, 4, 5, 3, 5, 6, 4, 6, 6, 6, 6, 6, 6, 6, 6, 3, 3, 1, 5, 1, 6, 1,
                    7, 7, 6, 6, 6, 6, 7, 6, 3, 6, 7, 6, 8, 7, 7, 6, 8, 6, 6, 7, 6, 7, 7, 7, 7, 6 };
            int[] ruWidths = new int[] { 7, 7, 7, 6, 7, 6, 7, 6, 7, 7, 7, 6, 8, 6, 7, 6, 6, 6, 7, 7, 7, 7, 7, 6, 7, 8, 7, 7, 6, 6, 8, 6 };
            try {
                textRenderer.addFont(new BitmapFont(loadFontImage("en/font_big"), enWidths, 33, 90, 6, 10));
                textRenderer.addFont(new BitmapFont(loadFontImage("ru/font_big"), ruWidths, 1040, 1071, 4, 8));
            } catch (IOException error) {
                error.printStackTrace();
            }
        } else if (name == "small") {
            int[] enWidths = new int[] { 2, 4, 4, 4, 4, 4, 2, 3, 3, 4, 4, 2, 3, 2, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 3, 3, 4, 4, 4, 4, 4,
                    4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4 };
            int[] ruWidths = new int[] { 4, 4, 4, 4, 6, 4, 6, 4, 5, 5, 4, 5, 6, 4, 4, 4, 4, 4, 4, 4, 6, 4, 5, 4, 6, 6, 5, 5, 4, 4, 6, 4 };
            try {
                textRenderer.addFont(new BitmapFont(loadFontImage("en/font_small"), enWidths, 33, 90, 2, 29));
                textRenderer.addFont(new BitmapFont(loadFontImage("ru/font_small"), ruWidths, 1040, 1071, 2, 16));
            } catch (IOException error) {
                error.printStackTrace();
            }
        }
        return textRenderer;
    }

    /**
     * Hands each caller the result of copy() instead of the cached sheet; a bad index throws.
     */
    public static SpriteSheet getSprite(int idx) {
        return sprites[idx].copy();
    }

    public static TextRenderer getFont(int idx) {
        return fonts[idx];
    }

    public static Player getSound(int idx) {
        return sounds[idx];
    }

    public static void releaseAll() {
        for (int i = 0; i < sprites.length; i++) {
            sprites[i] = null;
        }
        for (int i = 0; i < fonts.length; i++) {
            fonts[i] = null;
        }
        // Closing is attempted on each slot. Any exception, including one from a slot left null by
        // a failed load, is ignored so the slot is still cleared.
        for (int i = 0; i < sounds.length; i++) {
            try {
                sounds[i].close();
            } catch (Exception sounderror) {
                // ignore
            }
            sounds[i] = null;
        }
    }
}
