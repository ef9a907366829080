import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

final class SoundPlayer {

    public Player mp1;
    InputStream istrm;
    int currentClip = -1;
    static boolean sendFlag1 = true;

    public SoundPlayer() {
    }

    private void load(String s, String s1) {
        try {
            mp1 = Manager.createPlayer(getClass().getResourceAsStream(s), s1);
            mp1.realize();
            mp1.prefetch();
            VolumeControl volumecontrol1 = (VolumeControl) mp1.getControl("VolumeControl");
            volumecontrol1.setLevel(50);
        } catch (Exception mediaexception) {
            System.out.println(mediaexception);

        }
    }

    private void playClip(String s, String s1, int clipId) {
        try {
            if (!sendFlag1) {
                return;
            }
            if (clipId == currentClip && mp1.getState() != 0) {
                if (clipId == 0) {
                    mp1.setLoopCount(-1);
                }
                mp1.stop();
                mp1.start();
            } else {
                close();
                load(s, s1);
                if (clipId == 0) {
                    mp1.setLoopCount(-1);
                }
                mp1.start();
                currentClip = clipId;
            }
        } catch (Exception e) {
        }
    }

    public final void close() {
        try {
            mp1.close();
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
