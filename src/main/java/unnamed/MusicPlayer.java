/*
 * Plays one MIDI track at a time from six bundled resources through a single shared MMAPI Player,
 * reached through getInstance. play loads a track only when no player exists or the index changed,
 * then starts it; stop closes and drops the player and its cached VolumeControl, so the next play
 * builds both anew. A volume of 0 makes play do nothing.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer {
    public static int currentTrack;
    private static MusicPlayer instance;
    private static VolumeControl volumeControl;
    /**
     * Level handed to VolumeControl on its 0 to 100 scale; 0 also keeps play from starting
     * anything.
     */
    public static byte volume = 60;
    private Player player = null;
    public int trackIndex;
    private String[] trackPaths = new String[]{"/music/menu.mid", "/music/cg.mid", "/music/zd1.mid", "/music/boss1.mid", "/music/siwang.mid", "/music/logo.mid"};

    public MusicPlayer() {
        new Random();
        currentTrack = 2;
    }

    private void loadTrack(int trackId) {
        try {
            this.player = Manager.createPlayer(getClass().getResourceAsStream(this.trackPaths[trackId]), "audio/midi");
            this.player.prefetch();
            // Every track except the death tune loops
            if (trackId != 4) {
                this.player.setLoopCount(-1);
            }
            applyVolume();
            // play overwrites this with the requested index right after the call; currentTrack
            // keeps the last id loaded.
            this.trackIndex = 0;
            currentTrack = trackId;
        } catch (IOException e) {
        } catch (MediaException e2) {
        }
    }

    public static MusicPlayer getInstance() {
        if (instance == null) {
            instance = new MusicPlayer();
        }
        return instance;
    }

    public final void play(int trackIndex) {
        if (volume > 0) {
            try {
                // If loading fails, player stays null, start throws, and the catch leaves playback
                // silent.
                if (this.player == null) {
                    loadTrack(trackIndex);
                    this.trackIndex = trackIndex;
                } else if (this.trackIndex != trackIndex) {
                    stop();
                    loadTrack(trackIndex);
                    this.trackIndex = trackIndex;
                }
                this.player.start();
            } catch (Exception e) {
            }
        }
    }

    public final void stop() {
        try {
            if (this.player != null) {
                this.player.stop();
                this.player.deallocate();
                this.player.close();
                this.player = null;
                volumeControl = null;
            }
        } catch (Exception e) {
        }
    }

    public final void applyVolume() {
        if (this.player != null) {
            // The control is fetched once per player and kept in a static; stop clears it so a
            // closed player's control is not reused.
            if (volumeControl == null) {
                volumeControl = (VolumeControl) this.player.getControl("VolumeControl");
                volumeControl.setLevel(volume);
                return;
            }
            volumeControl.setLevel(volume);
        }
    }
}
