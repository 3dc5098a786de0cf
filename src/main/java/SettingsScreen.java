import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * A modified <tt>MenuScreen</tt> that is used to turn the game sound
 * on and off in the game.
 * @see MenuScreen
 */
public final class SettingsScreen extends MenuScreen implements CommandListener {
    private GameMIDlet midlet;
    private String soundLabel;

    private TextBundle strings;
    
    public SettingsScreen(GameMIDlet midlet, TextBundle strings) {
        super(strings.getString("settings"));
        this.midlet = midlet;
        this.strings = strings;
        
        String onOffText = onOffText(SettingsStore.isSoundEnabled());
        soundLabel = strings.getString("sound");
        
        // The screen holds a single item at index 0: the sound label, two spaces, and the on or
        // off text.
        addTextImage(soundLabel + "  " + onOffText, null);
        
        setTextAlign(1);
        setPosition(7, 60);
        addCommand(new Command(strings.getString("back"), Command.BACK, 1));
        addCommand(new Command(strings.getString("select"), Command.SCREEN, 2));
        setCommandListener(this);
    }

    private String onOffText(final boolean flag) {
        return (flag) ?  strings.getString("on") : 
            strings.getString("off");
    }
    
    public final void updateSoundLabel(final boolean state) {
        final String onOffText = onOffText(state);
        setItem(0, soundLabel + "  " + onOffText, null);
    }

    /**
     * Called when the user clicks on a menu item or presses fire when
     * that item is selected. Selecting the sound item toggles the
     * sound setting and starts or stops the music; any other command
     * returns to the menu.
     */
    public final void commandAction(Command command, Displayable displayable) {
        // Only a selection or the right command toggles sound. Every other command returns to the
        // main menu.
        if (command == List.SELECT_COMMAND || command == rightCommand) {
            boolean state;
            switch (selectedIndex) {
                case 0:
                    state = SettingsStore.isSoundEnabled();
                    // The old state is read first, and applyToggle receives the new value.
                    // playMusic starts only when SettingsStore reports sound as enabled, so the
                    // new setting must be stored before that call.
                    midlet.applyToggle(soundLabel, !state);
                    // Change the state of the menu item
                    updateSoundLabel(!state);
                    if (state) {
                        MusicPlayer.stopPlayer();
                    } else {
                        MusicPlayer.playMusic();
                    }
                    break;
            }
            repaint();
        } else {
            midlet.showMenu();
        }
    }
}
