/*
 * Draws and measures strings with up to three bitmap fonts, choosing for each character the first
 * font that contains it and falling back to the first font. While drawing, the font used for the
 * previous character is kept until a character it lacks comes along, so runs in one script skip
 * the search. At least one font must be added before any measuring or drawing.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Text renderer that combines one or more bitmap fonts and provides string
 * measurement plus drawing helpers. Chooses the appropriate font per character
 * and caches the last used font.
 */
public final class TextRenderer {

    private BitmapFont[] fonts = new BitmapFont[3];
    private int fontCount = 0;
    private BitmapFont currentFont = null;
    private static int clipHeight = 0;
    private static int clipWidth = 0;

    /**
     * Fonts past the third are ignored; each add resets the current font to the first.
     */
    public final void addFont(BitmapFont font) {
        if (fontCount < 3) {
            fonts[fontCount++] = font;
            currentFont = fonts[0];
        }
    }

    private int advance(char ch) {
        BitmapFont bf = fonts[fontIndexFor(ch)];
        return bf.charWidth(ch);
    }

    private int glyphHeight(char ch) {
        BitmapFont bf = fonts[fontIndexFor(ch)];
        return bf.cellHeight;
    }

    public final int stringWidth(String text) {
        int total = 0;
        int idx = 0;
        // Counts down the length while idx walks forward; an empty string gives 0.
        for (int i = text.length(); i-- > 0;) {
            total += advance(text.charAt(idx++));
        }
        return total;
    }

    /**
     * Returns the height of the font that holds the first character; an empty string makes charAt
     * throw.
     */
    public final int firstCharHeight(String text) {
        char first = text.charAt(0);
        return glyphHeight(first);
    }

    private int fontIndexFor(char ch) {
        for (int i = 0; i < fontCount; i++) {
            if (fonts[i].contains(ch)) {
                return i;
            }
        }
        return 0;
    }

    private void selectFont(char ch) {
        for (int i = 0; i < fontCount; i++) {
            if (fonts[i].contains(ch)) {
                currentFont = fonts[i];
                return;
            }
        }
        currentFont = fonts[0];
    }

    private void drawChar(Graphics g, int x, int y, char ch) {
        if (!currentFont.contains(ch)) {
            selectFont(ch);
        }
        currentFont.drawChar(g, x, y, ch);
    }

    /**
     * The caller's clip is saved and restored, so any clip changes made while drawing glyphs do
     * not stay in effect after this call.
     */
    public final void drawString(Graphics g, int x, int y, String text) {
        int length = text.length();
        int clipX = g.getClipX(), clipY = g.getClipY();
        clipWidth = g.getClipWidth();
        clipHeight = g.getClipHeight();

        for (int i = 0; i < length; i++) {
            drawChar(g, x, y, text.charAt(i));
            x += advance(text.charAt(i));
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
