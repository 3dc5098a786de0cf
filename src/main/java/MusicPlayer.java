import javax.microedition.media.Player;

/**
 * A class for playing the game's music.
 *
 */
public final class MusicPlayer {
    /**
     * A single shared player for the whole game. The methods that touch it are synchronized on the
     * class.
     */
    private static Player player = null;

    private MusicPlayer() {
        return;
    }

    /**
     * Stop the current sound player.
     */
    public static synchronized void stopPlayer() {
        // Only a player in the STARTED state is stopped. It is not deallocated, and any error is
        // ignored.
        if (player != null && player.getState() == Player.STARTED) {
            try {
                player.stop();
            } catch (Exception ex) {
                // Ignore the exception
            }
        }
    }
    
    public static void stopMusic() {
        stopPlayer();
    }
    
    /**
     * Start a new player to play the specified music.  This method
     * will immediately stop and deallocate any running player.  Note
     * that the player will only be started if sound is enabled in the
     * game's settings.
     */
    private static synchronized void startPlayer(final Player player_) {
        // When sound is disabled, the new player is not started and the current one is left
        // untouched.
        if (!SettingsStore.isSoundEnabled()) {
            return;
        }
        try {
            // The previous player is stopped and deallocated only if it is playing. After that the
            // reference is always replaced.
            if (player != null && player.getState() == Player.STARTED) {
                player.stop();
                player.deallocate();
            }
            player = player_;
            player.start();
        } catch (Exception ex) {
            // Ignore the exception, since we can continue to execute
            // without any sound
        }
    }

    /**
     * Start the player to play the game's music.
     */
    public static void playMusic() {
        startPlayer(Resources.getSound(0));
    }
}
