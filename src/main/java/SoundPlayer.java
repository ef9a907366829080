/*
 * Plays one sound at a time through a single MMAPI Player. playSound maps a sound id to a resource
 * path and MIME type. playClip then reuses the current player when the same clip is asked for and
 * the player is not closed; otherwise it closes the player and loads a new one. Background music
 * loops without end, the static soundOn switch silences every clip, and errors are caught.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

final class SoundPlayer {

    public Player player;
    InputStream istrm;
    int currentClip = -1;
    static boolean soundOn = true;

    public SoundPlayer() {
    }

    private void load(String path, String type) {
        try {
            // Realizes and prefetches before start so playback begins without further loading; the
            // volume is set to 50 on the 0 to 100 scale.
            player = Manager.createPlayer(getClass().getResourceAsStream(path), type);
            player.realize();
            player.prefetch();
            VolumeControl volumeControl = (VolumeControl) player.getControl("VolumeControl");
            volumeControl.setLevel(50);
        } catch (Exception e) {
            System.out.println(e);

        }
    }

    private void playClip(String path, String type, int clipId) {
        try {
            if (!soundOn) {
                return;
            }
            // A repeat of the current, still-open clip stops and starts the existing player
            // instead of reloading the resource.
            if (clipId == currentClip && player.getState() != Player.CLOSED) {
                if (clipId == SOUND_BGM) {
                    // A loop count of -1 repeats without end; it is set before start because a
                    // started player rejects the change.
                    player.setLoopCount(-1);
                }
                player.stop();
                player.start();
            } else {
                close();
                load(path, type);
                if (clipId == SOUND_BGM) {
                    player.setLoopCount(-1);
                }
                player.start();
                // currentClip is updated only after start returns, so a failed load keeps the old
                // id. Its closed player then forces a reload next time.
                currentClip = clipId;
            }
        } catch (Exception e) {
        }
    }

    public final void close() {
        try {
            // Before the first load, player is null, and the resulting exception is caught.
            player.close();
        } catch (Exception e) {
        }
    }
    
    public final static int SOUND_BGM = 0;
    public final static int SOUND_MOVE = 1;
    public final static int SOUND_SLIDE = 2;
    public final static int SOUND_WIN = 3;
    public final static int SOUND_END = 4;
    public final static int SOUND_GAMEOVER = 5;
    static int currentSound = -1;
    
    public final void playSound(final int soundNo) {
        // Recorded even when sound is off or the id matches no case.
        currentSound = soundNo;
        switch (soundNo) {
        case SOUND_BGM: {
            playClip("/sound/fp.mid", "audio/midi", SOUND_BGM);
            break;
        }
        case SOUND_MOVE: {
            playClip("/sound/hit.wav", "audio/x-wav", SOUND_MOVE);
            break;
        }
        case SOUND_SLIDE: {
            playClip("/sound/effect.mid", "audio/midi", SOUND_SLIDE);
            break;
        }
        case SOUND_WIN: {
            System.out.println("go to win");
            playClip("/sound/score.mid", "audio/midi", SOUND_WIN);
            break;
        }
        case SOUND_END: {
            playClip("/sound/draw.mid", "audio/midi", SOUND_END);
            break;
        }
        case SOUND_GAMEOVER: {
            playClip("/sound/gameover.mid", "audio/midi", SOUND_GAMEOVER);
            break;
        }
        }
    }
}
