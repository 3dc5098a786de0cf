import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * A form which is used to get the user's name when they achieve a
 * difficulty on the game.
 *
 */
public final class HighScoreForm extends Form implements CommandListener {
    private GameMIDlet midlet;
    private TextField tfName;
    private int diff;
    
    public HighScoreForm(GameMIDlet midlet, String playerName, int diff) {
        super(GameMIDlet.strings.getString("congrat"));
        
        this.midlet = midlet;
        this.diff = diff;

        String label = GameMIDlet.strings.getString("hs_title") + "\n   " + diff;
        append(label);

        // Construct the name field
        tfName = new TextField(GameMIDlet.strings.getString("hs_name"), playerName, 8, TextField.ANY);
        append(tfName);

        addCommand(new Command(GameMIDlet.strings.getString("save"), Command.CANCEL, 1));
        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable d) {
        midlet.saveLevelScore(tfName.getString(), diff);
    }
}
