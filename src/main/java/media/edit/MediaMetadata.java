/*
 * Wraps a string-to-string map of media metadata with key lookup and integer parsing.
 */
package media.edit;

import java.util.HashMap;

public class MediaMetadata {
    public HashMap<String, String> metadata;

    public MediaMetadata(HashMap<String, String> metadata) {
        this.metadata = metadata;
    }

    public boolean hasKey(String key) {
        return this.metadata.containsKey(key);
    }

    /**
     * A missing key gives 0, while a present but non-numeric value throws NumberFormatException.
     */
    public int getInt(String key) {
        if (this.hasKey(key)) {
            return Integer.valueOf(this.metadata.get(key));
        }
        return 0;
    }

    @Override
    public String toString() {
        return "MediaMetadata{ \nmParcelMetadata = " + metadata.toString() + "\n}";
    }
}
