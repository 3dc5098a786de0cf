/*
 * Draws the bottom status panel showing "moves: n/limit" over a solid-colour off-screen image. The
 * constructor sizes the panel from the font loaded by Resources, so Resources.loadAll must run
 * first. It publishes panelHeight and panelWidth as statics, and Cursor uses panelHeight for its
 * layout. setLimit should precede setMoves, because setMoves builds its text from the stored
 * limit. drawCentered paints onto the same off-screen image through a static Graphics.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Renders the status panel (moves counter and limit) at the bottom of the
 * play area and draws an off-screen background image behind it.
 * Also provides helpers to draw centered images on the off-screen buffer
 * and to update / render dynamic text values.
 */
public final class PlayScreen {

    public static int panelHeight;

    private String limitText;
    private Image background = null;
    private static Graphics canvasGraphics = null;
    private static TextRenderer font = null;
    private String movesText;
    private int textY;
    private int textX;
    private int panelY;
    private int panelX;
    public static int panelWidth;
    private int textHeight;

    public PlayScreen() {
        font = Resources.getFont(0);
        // Panel height follows the glyph height of the first character of the localized "moves"
        // label.
        textHeight = font.firstCharHeight(GameMIDlet.strings.getString("moves"));

        panelWidth = GameScreen.screenWidth;
        panelHeight = textHeight + 2 ;

        panelX = 0;
        // The panel starts at the y of row 8, just below the eight grid rows.
        panelY = Board.rowY(8);

        textX = Board.columnX(0);
        // Centres the text in panelHeight + 4: that span exceeds textHeight by 6, so the text sits
        // 3 pixels below panelY.
        textY = panelY + RandomUtil.halfDifference(panelHeight + 4, textHeight);

        background = Image.createImage(GameScreen.screenWidth, GameScreen.screenHeight);
        canvasGraphics = background.getGraphics();

        canvasGraphics.setColor(0x00F3D991);
        canvasGraphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);

        setMoves(0);
    }

    /**
     * Static: draws on the most recently built PlayScreen's off-screen image and marks the status
     * panel for redraw.
     */
    public static void drawCentered(Image img) {
        int width = img.getWidth();
        int height = img.getHeight();
        int x = RandomUtil.halfDifference(GameScreen.screenWidth, width);
        int y = RandomUtil.halfDifference(GameScreen.screenHeight, height);
        canvasGraphics.setClip(x, y, width, height);
        canvasGraphics.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
        GameScreen.markStatusDirty();
    }

    public final void setMoves(int value) {
        movesText = GameMIDlet.strings.getString("moves") + ": " + value + "/" + limitText;
        GameScreen.markStatusDirty();
    }

    public final void setLimit(int level) {
        // The limit drops by 2 per level: level 1 allows 60 moves and level 9 allows 44.
        limitText = (60 - 2 * (level - 1)) + "";
    }

    public final void release() {
        background = null;
        canvasGraphics = null;
        font = null;
    }

    public final void draw(Graphics g) {
        // Clipping to the panel lets the full-screen background be drawn at the origin while only
        // the panel strip is painted; the clip is reset to the whole screen afterwards.
        g.setClip(panelX, panelY, panelWidth, panelHeight);
        g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        font.drawString(g, textX, textY, movesText);
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }
}
