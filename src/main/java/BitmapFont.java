import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A class for working with bitmap fonts.  Each character is drawn by
 * clipping the <tt>Graphics</tt> object to the character's cell and
 * drawing the font image shifted by the cell's offset.
 */
public final class BitmapFont {
    
    /**
     * The image used to represent the font.
     */
    private Image image;

    /**
     * The range of valid characters for the font.
     */
    private int firstChar;
    private int lastChar;

    /**
     * The width of each character in the font.  This table is indexed
     * by the (character Unicode - <tt>firstChar</tt>) value.
     */
    private int[] charWidths;
    
    /**
     * The height of the font, used when clipping it.
     */
    public int cellHeight;

    /**
     * A temporary variable used when computing the row and column of
     * the font to draw.
     */
    public int glyphIndex;
    
    /**
     * The row within the font bitmap of the current character.
     */
    public int row;
    
    /**
     * The column within the font bitmap of the current character.
     */
    public int column;
    
    /**
     * The number of columns in the font
     */
    private int columns;

    /**
     * The width of a cell in the font image.
     */
    private int cellWidth;

    public BitmapFont (final Image fontImage, final int[] widths, 
            final int beginChar, final int endChar, final int rows, 
            final int cols) {
        this.image = fontImage;

        this.firstChar = beginChar;
        this.lastChar = endChar;
        this.columns = cols;
        this.charWidths = widths;
        
        // Store the clipping information for this font
        cellWidth = fontImage.getWidth() / cols;
        cellHeight = fontImage.getHeight() / rows;
    }

    /**
     * Check if the bitmap font contains the specified character.
     *
     * @param ch the character to check for
     *
     * @return true if the character is contained in this font, 
     * false otherwise
     */
    public final boolean contains (final char ch) {
        return (ch < firstChar || ch > lastChar) ? false : true;
    }
    
    /**
     * Get the width of the specified character in this font.  If the
     * <tt>ch</tt> is out of the font's range of valid characters,
     * then half the width of the font's cell is returned.
     *
     * @param ch the character to return the width of
     *
     * @return the width of the character 
     */
    public final int charWidth (final char ch) {
        return (ch < firstChar || ch > lastChar) ? cellWidth >>> 1 : 
            charWidths[ch - firstChar];
    }

    /**
     * Draw the specified character at the specified coordinates in
     * the provided graphics context.  If the character is invalid,
     * nothing at all will be drawn.
     *
     * @param g the graphics context in which to draw
     * @param x the X-coordinate of the top of the position to draw the char
     * @param y the Y-coordinate of the top of the position to draw the char
     * @param ch the character to draw
     *
     * @see BitmapFont#charWidth
     */
    public final void drawChar (final Graphics g, final int x, 
            final int y, final char ch) {
        if (ch < firstChar || ch > lastChar) {
            return;
        }
        glyphIndex = ch - firstChar;
        row = glyphIndex / columns;
        column = glyphIndex % columns;
        g.setClip(x, y, charWidth(ch), cellHeight);
        g.drawImage(image, 
                x - (column * cellWidth), 
                y - (row * cellHeight), 
                Graphics.LEFT | Graphics.TOP);
    }

}
