/*
 * Plays a whole first level by always opening a matching pair, then types a name for the high
 * score. It checks that the next level's title follows, that the score table holds the new record,
 * and that level selection now offers two levels. The helpers steps and nearest plan moves on the
 * 6 by 8 board from tile states read through PlayTest, while Phone presses the keys.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class LevelClearTest {

    /**
     * Cursor steps between two cells on a board that wraps: column and row differences are taken
     * modulo 6 and 8, and each axis goes the shorter way round. From cell 0 to cell 47, right is 5
     * and down is 7, giving min(5,1) + min(7,1) = 2.
     */
    private static int steps(int from, int to) {
        // Adding 6 and 8 keeps both differences non-negative before the modulus.
        int right = (to % 6 - from % 6 + 6) % 6, down = (to / 6 - from / 6 + 8) % 8;
        return Math.min(right, 6 - right) + Math.min(down, 8 - down);
    }

    /** The closed tile nearest to a cell, of that picture or, with -1, of any. */
    private static int nearest(int from, int face) {
        int best = -1;
        for (int cell = 0; cell < 48; cell++) {
            // With face -1 any closed cell counts, even from itself; otherwise from is skipped so
            // that the match is a different tile. On a tie the lower cell stays, since only a
            // strictly shorter distance replaces best.
            if (PlayTest.shown(cell) == 0 && (face < 0 || cell != from && PlayTest.face(cell) == face)
                    && (best < 0 || steps(from, cell) < steps(from, best))) best = cell;
        }
        // Stays -1 when no closed cell qualifies.
        return best;
    }

    @Test
    public void aClearedLevelOpensTheNextAndItsRecordGoesToTheHighScores() {
        GameScreen game = Phone.newGame();
        // 24 pairs fill the 48 cells. Each round opens the closed tile nearest the cursor and then
        // the nearest other closed tile with its picture, so every move is a match.
        for (int pair = 0; pair < 24; pair++) {
            Phone.waitUntil("the game to take a pick", () -> GameScreen.mode == 1);
            int first = nearest(game.cursor.targetY * 6 + game.cursor.targetX, -1);
            int second = nearest(first, PlayTest.face(first));
            PlayTest.open(game, first);
            PlayTest.open(game, second);
        }
        Phone.waitUntil("the board cleared", () -> game.board.tilesLeft == 0 && GameScreen.titleActive && GameScreen.mode == 4);
        Phone.press("0");
        Phone.waitFor(HighScoreForm.class);
        // Eight backspaces empty whatever the name field holds before the name is typed.
        for (int i = 0; i < 8; i++) Phone.press("BACK_SPACE");
        Phone.type("Ann");
        Phone.press("SOFT1");

        assertSame(game, Phone.waitFor(GameScreen.class));
        Phone.waitUntil("the next level's title", () -> game.gameState.state == 11 && TurnController.level == 2);
        Phone.press("SOFT1");
        Phone.choose("High scores");
        TextScreen scores = Phone.waitFor(TextScreen.class);
        // Level 1 now shows the 24-move record just entered, one move per pair, while level 2
        // keeps its default record.
        assertTrue((String) scores.items.elementAt(0), ((String) scores.items.elementAt(0)).startsWith("Level 1:\n   24 Ann\n\nLevel 2:\n   60 Master"));
        Phone.press("SOFT1");
        Phone.choose("Select level");
        LevelSelectScreen levels = Phone.waitFor(LevelSelectScreen.class);
        // Clearing level 1 adds level 2 to the selection list.
        assertEquals(Arrays.asList("Level 1", "Level 2"), levels.items);
        Phone.choose("Level 2");
        Phone.dismissTitle();
        assertEquals(2, TurnController.level);
    }
}
