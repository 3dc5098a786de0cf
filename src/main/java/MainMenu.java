/*
 * Builds the main menu list and routes each selection to the midlet. Items are matched by their
 * localized text rather than their position, so the optional continue entry can be inserted at the
 * top without affecting any handler. Any command other than select or rightCommand, including
 * exit, quits.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class MainMenu extends MenuScreen implements CommandListener {
	private GameMIDlet midlet;
	private TextBundle strings;
	/**
	 * Static, so every menu instance shares this state and continue is never inserted twice.
	 */
	public static boolean continueAdded = false;

	public MainMenu(GameMIDlet midlet, TextBundle menu) {
		super(null);
		loadImage("intro_2");
		this.midlet = midlet;
		strings = menu;
		addTextImage(menu.getString("new_game"), null);
		addTextImage(menu.getString("load_game"), null);
		addTextImage(menu.getString("high_scores"), null);
		addTextImage(menu.getString("settings"), null);
		addTextImage(menu.getString("instructions"), null);
		addTextImage(menu.getString("playfon"), null);
		addTextImage(menu.getString("about"), null);
		setTextAlign(1);
		setPosition(8, 60);
		addCommand(new Command(menu.getString("exit"), Command.EXIT, 1));
		addCommand(new Command(menu.getString("select"), Command.SCREEN, 2));
		setCommandListener(this);
	}

	public final void addContinueItem() {
		if (!continueAdded) {
			// Index 0 puts continue above new game and shifts the other items down by one.
			insertItem(0, strings.getString("continue"), null);
			continueAdded = true;
		}
	}

	public final void removeContinueItem() {
		if (continueAdded) {
			removeItem(0);
			continueAdded = false;
		}
	}

	public final void commandAction(Command c, Displayable d) {
		// rightCommand comes from MenuScreen; both it and the list's select command act on the
		// highlighted item.
		if (c == List.SELECT_COMMAND || c == rightCommand) {
			String item = getItem(selectedIndex);
			if (item.equals(strings.getString("new_game"))) {
				midlet.startLevel(1);
			} else if (item.equals(strings.getString("continue"))) {
				midlet.resumeGame();
			} else if (item.equals(strings.getString("load_game"))) {
				midlet.showLevelSelect();
			} else if (item.equals(strings.getString("high_scores"))) {
				midlet.showHighScores();
			} else if (item.equals(strings.getString("settings"))) {
				midlet.showOptions();
			} else if (item.equals(strings.getString("instructions"))) {
				midlet.showInstructions();
			} else if (item.equals(strings.getString("about"))) {
				midlet.showAbout();
			} else if (item.equals(strings.getString("playfon"))) try {
				// The target comes from the WAP-LINK application property, with a built-in
				// fallback. platformRequest returning true means the platform needs the midlet to
				// exit first, so it quits; a ConnectionNotFoundException leaves the menu as it is.
				String link = midlet.getAppProperty("WAP-LINK");
				if (link == null) link = "http://wap.gameportal.example";
				if (midlet.platformRequest(link)) midlet.quit();
			} catch (ConnectionNotFoundException ignored) {
			}
		} else midlet.quit();
	}
}
