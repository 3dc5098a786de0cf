/*
 * MIDlet entry point that builds the localized string bundle and the main menu on construction,
 * then loads assets and shows the intro on a background thread started from startApp. It switches
 * the Display between the menu, the GameScreen, text screens, settings and high-score screens. It
 * owns the single running GameScreen and stops that game's thread before a new level starts or the
 * app exits. Strings come from the static bundle, which other classes read through
 * GameMIDlet.strings.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The main application class. Handles lifecycle events (startApp, pauseApp,
 * destroyApp), sets up resources, manages screen transitions, and owns
 * references to all major UI components (game screen, menu, settings, etc.).
 */
public class GameMIDlet extends MIDlet implements Runnable {
    /**
     * When false, log prints nothing.
     */
    private static boolean debug = false;
    public GameScreen game = null;
    public Display display = null;
    /**
     * Static so screens can read localized text without a reference to this object; it is set in
     * the constructor.
     */
    public static TextBundle strings = null;
    private MainMenu menu = null;
    private SettingsScreen options = null;
    private TextScreen instructions = null;

    public GameMIDlet() {
        display = Display.getDisplay(this);
        String langString = System.getProperty("microedition.locale");
        strings = new TextBundle(langString);
        this.menu = new MainMenu(this, strings);
    }

    public void startApp() throws MIDletStateChangeException {
        // Loading starts only when nothing is shown yet, so resuming after a pause does not reload
        // assets or restart the intro.
        if (display.getCurrent() == null) {
            new Thread(this).start();
        }
    }

    public void pauseApp() {}

    /**
     * Order matters: the game thread is joined before Resources.releaseAll nulls the caches it may
     * still read.
     */
    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        display = null;
        if (game != null) {
            stopGame();
        }
        MusicPlayer.stopMusic();
        Resources.releaseAll();
        this.notifyDestroyed();
    }

    /**
     * Runs on the thread started by startApp. loadAll must finish before the instructions screen
     * or intro use fonts and sprites. The instructions text joins three bundle entries, with a
     * blank line after the first.
     */
    public void run() {
        Resources res = new Resources();
        res.loadAll();
        StringBuffer sb = new StringBuffer();
        sb.append(strings.getString("instr_text"));
        sb.append("\n\n");
        sb.append(strings.getString("control"));
        sb.append(" ");
        sb.append(strings.getString("controld"));
        instructions = new TextScreen(
                this,
                strings.getString("instructions"),
                sb.toString(),
                strings.getString("back")
        );
        MusicPlayer.playMusic();
        IntroScreen introScreen = new IntroScreen(this);
        introScreen.startIfIdle();
        display.setCurrent(introScreen);
        introScreen.requestContinue();
    }

    public static void log(String message) {
        if (debug) {
            System.out.println(message);
        }
    }

    private synchronized void stopGame() {
        // The thread is captured before stopThread so the join waits on the loop that was running,
        // whatever stopThread does to the field.
        Thread threadToJoin = game.gameThread;
        game.stopThread();
        try {
            // Blocks until the game loop exits; an interrupt just ends the wait early.
            threadToJoin.join();
        } catch (InterruptedException interruptedException) {
            // ignore
        }
        game = null;
        System.gc();
    }

    /**
     * Any running game is stopped first so only one game thread exists. An Error while building or
     * starting the screen is printed, not rethrown. The Continue menu entry is added once a level
     * has started.
     */
    public final void startLevel(int level) {
        if (game != null) {
            stopGame();
        }
        try {
            game = new GameScreen(this, level);
            game.startThread();
        } catch (Error error) {
            error.printStackTrace();
        }
        display.setCurrent(game);
        menu.addContinueItem();
    }

    /**
     * On game over, the Continue entry is removed and the player is stopped. Either way, the menu
     * background is set from the current game and the menu is scrolled back to the top.
     */
    public final void returnToMenu(boolean gameOver) {
        System.gc();
        if (gameOver) {
            menu.removeContinueItem();
            MusicPlayer.stopPlayer();
        }
        MenuScreen.setBackground(gameOver, game);
        menu.firstVisibleItem = 0;
        display.setCurrent(menu);
    }

    public final void showMenu() {
        display.setCurrent(menu);
    }

    public final void showHighScoreForm(int moves, int level) {
        HighScoreForm awardPrompt = new HighScoreForm(
                this,
                HighScoreStore.getName(level),
                moves
        );
        display.setCurrent(awardPrompt);
    }

    /**
     * Marks the whole screen and the status panel dirty so the game repaints fully after another
     * screen covered it.
     */
    public final void resumeGame() {
        display.setCurrent(game);
        MusicPlayer.stopPlayer();
        GameScreen.markDirty();
        GameScreen.markStatusDirty();
    }

    /**
     * Lists levels 1 to 9, each with its stored difficulty value and name from HighScoreStore.
     */
    public final void showHighScores() {
        StringBuffer sb = new StringBuffer();
        for (int i = 1; i <= 9; i++) {
            sb.append(strings.getString("level"));
            sb.append(" ");
            sb.append(i);
            sb.append(":\n   ");
            sb.append(HighScoreStore.getDifficulty(i));
            sb.append(' ');
            sb.append(HighScoreStore.getName(i));
            sb.append("\n\n");
        }
        TextScreen txtScr = new TextScreen(
                this,
                strings.getString("high_scores"),
                sb.toString(),
                strings.getString("back")
        );
        display.setCurrent(txtScr);
    }

    public final void showLevelSelect() {
        display.setCurrent(new LevelSelectScreen(this, strings));
    }

    /**
     * The settings screen is created on first use and reused afterwards, so it keeps its state.
     */
    public final void showOptions() {
        if (options == null) {
            options = new SettingsScreen(this, strings);
        }
        display.setCurrent(options);
    }

    /**
     * Matches the option by its localized label, so only the entry whose text equals the "sound"
     * string is handled. options must already exist, since its label is updated here.
     */
    public final void applyToggle(String option, boolean soundEnabled) {
        if (option.equals(strings.getString("sound"))) {
            SettingsStore.setSoundEnabled(soundEnabled);
            options.updateSoundLabel(soundEnabled);
        }
    }

    /**
     * Stores the name and score under index TurnController.level - 1, then returns to the game
     * screen.
     */
    public final void saveLevelScore(String playerName, int highScore) {
        HighScoreStore.setName(TurnController.level - 1, playerName);
        HighScoreStore.setDifficulty(TurnController.level - 1, highScore);
        display.setCurrent(game);
    }

    public final void showInstructions() {
        display.setCurrent(instructions);
    }

    public final void showAbout() {
        TextScreen txtScr = new TextScreen(
                this,
                strings.getString("about"),
                strings.getString("about_text"),
                strings.getString("back")
        );
        display.setCurrent(txtScr);
    }

    public final void quit() {
        try {
            destroyApp(true);
        } catch (MIDletStateChangeException mSCEx) {
            mSCEx.printStackTrace();
        }
    }
}
