/*
 * Spends all 60 moves on two tiles that never match. It checks that the game stops and shows GAME
 * OVER, that the moves read 60/60 in state 8, and that the menu that follows has 7 entries with
 * New game first.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OutOfMovesTest {

    @Test
    public void theGameStopsWhenTheMovesRunOutAndTheMenuNoLongerContinuesIt() {
        GameScreen game = Phone.newGame();
        // other moves up from cell 1 until its picture differs from cell 0's, so every move is a
        // miss.
        int one = 0, other = 1;
        while (PlayTest.face(other) == PlayTest.face(one)) other++;
        for (int move = 1; move <= 60; move++) {
            PlayTest.open(game, one);
            PlayTest.open(game, other);
            // Swapping the cells makes each move open the other tile first.
            int last = other;
            other = one;
            one = last;
        }
        Phone.waitUntil("the game to stop", () -> GameScreen.stopped);
        Phone.waitUntil("the game to say so", () -> "GAME OVER".equals(Phone.field(game, "message")));
        assertEquals("MOVES: 60/60", Phone.field(game.statusBar, "movesText"));
        assertEquals("out of moves", 8, game.gameState.state);
        Phone.press("0");
        MainMenu menu = Phone.waitFor(MainMenu.class);
        assertEquals(7, menu.items.size());
        assertEquals("New game", menu.getItem(0));
    }
}
