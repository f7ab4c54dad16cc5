/*
 * Opens a bundled WAV resource as a `javax.sound` `Clip` at construction time, so callers can play
 * it through the public `clip` field.
 */
package velox.bookmap;

import java.net.URL;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

public final class BellSound {

    public Clip clip = null;
    private URL url;

    public BellSound() throws ConfigException {
        this("/resources/sounds/bicycle_bell.wav");
    }

    /**
     * A missing resource, an unsupported format or an unavailable audio line is logged and
     * rethrown as `ConfigException`. In that case `clip` may already be assigned but not opened.
     */
    private BellSound(String filename) throws ConfigException {
        try {
            this.url = this.getClass().getResource(filename);
            clip = AudioSystem.getClip();
            // The stream is closed once `open` has loaded its data into the clip.
            try (AudioInputStream ais = AudioSystem.getAudioInputStream(this.url)) {
                clip.open(ais);
            }
        } catch (Exception ex) {
            String s = "Cannot use sound file: " + filename;
            Logger2.error(s, ex);
            throw new ConfigException(s + "\n For more details look at application log.");
        }
    }
}
