/*
 * Wraps one MIDI resource in an MMAPI Player. prepare must run before play or stop, since both use
 * the player it makes. After stop the player is closed, so playing again takes another prepare.
 */
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * One music track, /s<track>.mid. Each prepare makes a new player, since stop closes it.
 */
public final class Screen {
    private int track;
    private Player player;

    public Screen(int track) {
        this.track = track;
    }

    /**
     * Realizes and then prefetches, the order MMAPI's states require. The result is true only if
     * the player reached PREFETCHED, so a caller can tell whether play is ready.
     */
    final boolean prepare() throws IOException, MediaException {
        this.player = Manager.createPlayer(this.getClass().getResourceAsStream("/s" + this.track + ".mid"), "audio/midi");
        this.player.realize();
        this.player.prefetch();
        return this.player.getState() == Player.PREFETCHED;
    }

    /**
     * Loops the track at GameCanvas.volume (0..100).
     */
    final void play() throws MediaException {
        // A loop count of -1 means endless looping; MMAPI only accepts the count before start.
        this.player.setLoopCount(-1);
        VolumeControl volume = (VolumeControl) this.player.getControl("VolumeControl");
        // Not every device offers volume control; without it the track plays at the device's own
        // level.
        if (volume != null) {
            volume.setLevel(GameCanvas.volume);
        }
        this.player.start();
    }

    /**
     * A closed Player stays CLOSED for good; MenuTest checks exactly that state after the canvas
     * is hidden.
     */
    final void stop() throws MediaException {
        this.player.stop();
        this.player.close();
    }
}
