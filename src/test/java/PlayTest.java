/*
 * Plays single moves in a new game: a miss turns both tiles back but still counts a move, while a
 * matched pair stays open and leaves the board. The menu pauses play, and Continue returns to the
 * same screen with the same board. face, shown and open also serve the other tests; they read
 * Board.tiles, where each entry keeps the picture in its low five bits and the tile's state in
 * bits 5 to 7.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class PlayTest {

    /** The picture under the tile of that cell, 0 to 47 along the rows. */
    static int face(int cell) {
        // Cells run row by row across 6 columns, so cell 13 is row 2, column 1.
        return Board.tiles[cell / 6][cell % 6] & 0x1f;
    }

    /** How the tile of that cell stands: 0 closed, else turning or open. */
    static int shown(int cell) {
        // Keeps only bits 5 to 7, the state, with the picture bits masked away.
        return Board.tiles[cell / 6][cell % 6] & 0xe0;
    }

    static void open(GameScreen game, int cell) {
        // Turns the cell back into column and row for Phone.open.
        Phone.open(game, cell % 6, cell / 6);
    }

    @Test
    public void aMissTurnsBackAPairStaysOpenAndTheMenuPausesThePlay() {
        GameScreen game = Phone.newGame();
        // differ ends at the first cell whose picture differs from cell 0's, and same at the first
        // cell that matches it.
        int differ = 1, same = 1;
        while (face(differ) == face(0)) differ++;
        while (face(same) != face(0)) same++;
        // differ changes in its loop, so the lambdas below need this unchanging copy.
        int other = differ;

        open(game, 0);
        open(game, other);
        Phone.waitUntil("both tiles shown", () -> shown(0) != 0 && shown(other) != 0);
        Phone.waitUntil("both tiles turned back", () -> GameScreen.mode == 1 && shown(0) == 0 && shown(other) == 0);
        assertEquals("MOVES: 1/60", Phone.field(game.statusBar, "movesText"));
        assertEquals(48, game.board.tilesLeft);

        open(game, 0);
        open(game, same);
        Phone.waitUntil("the pair checked", () -> GameScreen.mode == 1);
        assertEquals("removed, showing the level picture", 0xc0, shown(0));
        assertEquals(0xc0, shown(same));
        assertEquals(46, game.board.tilesLeft);
        assertEquals("MOVES: 2/60", Phone.field(game.statusBar, "movesText"));

        Phone.press("SOFT1");
        MainMenu menu = Phone.waitFor(MainMenu.class);
        assertEquals("Continue", menu.getItem(0));
        assertEquals("the game's picture behind the menu", 0xf3d991, Phone.pixel(menu::paint, 2, BaseCanvas.screenHeight / 2));
        // Holding the array reference proves that Continue resumes with the same board object and
        // no new deal.
        int[][] board = Board.tiles;
        Phone.choose("Continue");
        assertSame(game, Phone.waitFor(GameScreen.class));
        assertSame(board, Board.tiles);
        assertEquals(46, game.board.tilesLeft);
        assertEquals("MOVES: 2/60", Phone.field(game.statusBar, "movesText"));
    }
}
