/*
 * Loads localized strings from a resource file of alternating UTF key and value entries into a
 * table, and looks them up by key; when the locale's file cannot be opened, the English file is
 * loaded instead.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public final class TextBundle {

    private Hashtable strings;

    public TextBundle (final String locale) {
        strings = new Hashtable();
        // Extract the language from the locale
        final String language = (locale != null) ? locale.substring(0, 2) : "en";
        // Load the appropriate text bundle
        if (!loadBundle(Resources.langPath(language + ".res"))) {
            loadBundle(Resources.langPath("en.res"));
        } 
    }

    private boolean loadBundle (final String filename) {
        InputStream fis = getClass().getResourceAsStream(filename);
        if (fis == null) {
            return false;
        }
        try {
            final DataInputStream dis = new DataInputStream(fis);
            String key;
            String value;
            // readUTF does not return null, so the loop ends when the stream runs out and throws
            // EOFException, which counts as a successful load.
            while ((key = dis.readUTF()) != null
                    && (value = dis.readUTF()) != null) {
                strings.put(key, value);
            }
        } catch (EOFException e) {
            // End of the bundle reached
            return true;
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            try {
                fis.close();
            } catch (IOException e2) {
                // ignore
            }
        }
        // Also reached after any other IOException, so a partly read bundle still counts as loaded
        // and the English fallback is skipped.
        return true;           
    }

    public final String getString (String key) {
        String value = (String) strings.get(key);
        if (value == null) {
            System.err.println("Key not found: " + key);
            // A missing key yields a visible placeholder instead of null.
            value = "NOTFOUND";
        }
        return value;
    }

}
