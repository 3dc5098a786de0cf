import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * A scrollable screen that displays multi-line text content (about, instructions,
 * high scores, etc.) and offers a single "Back" command to return to the menu.
 * The back button label can be customized per usage.
 */
public final class TextScreen extends ScrollList implements CommandListener {

    private GameMIDlet midlet;

    public TextScreen(GameMIDlet midlet, String title, String text, String backLabel) {
        super(title);
        this.midlet = midlet;
        addItem(text);
        setMargins(5, 24, 6);
        addCommand(new Command(backLabel, Command.BACK, 1));
        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable screen) {
        midlet.showMenu();
    }
}
