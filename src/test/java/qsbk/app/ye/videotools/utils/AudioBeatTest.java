/*
 * Writes 3.5 s PCM WAV files that are silent apart from 5 ms bursts at 0.5, 1.5 and 2.5 s. It
 * checks that AudioBeat.getBeatPosition reports one beat per burst within 30 ms, in both mono
 * 16-bit and stereo 8-bit, and none for silence or a file that is not WAV.
 */
package qsbk.app.ye.videotools.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** AudioBeat on WAV files with clicks, written here. */
public class AudioBeatTest {
    private static final int[] CLICKS_MS = {500, 1500, 2500};

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** 3.5 s of silence with a 5 ms burst at each click, as a PCM WAV. */
    private String clicks(int rate, int channels, int bits, boolean withClicks) throws IOException {
        // Seven halves of the rate gives 3.5 s. At 22050 Hz mono 16-bit that is 77175 samples of 2
        // bytes each, 154350 bytes.
        int bytes = bits / 8, frame = channels * bytes, samples = rate * 7 / 2;
        byte[] data = new byte[samples * frame];
        // 8-bit PCM is unsigned with silence at 128. 16-bit silence is 0, which the new array
        // already holds.
        if (bits == 8) Arrays.fill(data, (byte) 128);
        for (int ms : withClicks ? CLICKS_MS : new int[0]) {
            // Starts at the click's sample and writes rate/200 samples, i.e. 5 ms. At 22050 Hz the
            // click at 500 ms starts at sample 11025 and lasts 110 samples.
            for (int s = rate * ms / 1000, n = 0; n < rate / 200; s++, n++) {
                // A square wave alternating between +20000 and -20000. In 8-bit it is scaled by
                // 1/256 to 128 plus or minus 78, i.e. 206 and 50.
                int v = n % 2 == 0 ? 20000 : -20000;
                for (int c = 0; c < channels; c++) {
                    int o = s * frame + c * bytes;
                    if (bits == 8) {
                        data[o] = (byte) (128 + v / 256);
                    } else {
                        // 16-bit samples are little-endian: low byte first.
                        data[o] = (byte) v;
                        data[o + 1] = (byte) (v >> 8);
                    }
                }
            }
        }
        File f = dir.newFile();
        Files.write(f.toPath(), MediaProbeTest.wav(rate, channels, bits, data));
        return f.getPath();
    }

    @Test
    public void clicksGiveOneBeatEachInMono16AndStereo8Bit() throws IOException {
        for (int[] format : new int[][]{{22050, 1, 16}, {44100, 2, 8}}) {
            int[] beats = AudioBeat.getBeatPosition(clicks(format[0], format[1], format[2], true));
            assertEquals(Arrays.toString(beats), CLICKS_MS.length, beats.length);
            for (int i = 0; i < beats.length; i++) {
                // a beat is reported at the start of the ~23 ms frame holding the click
                assertTrue(Arrays.toString(beats), Math.abs(beats[i] - CLICKS_MS[i]) <= 30);
            }
        }
    }

    @Test
    public void silenceAndNonWavFilesGiveNoBeats() throws IOException {
        assertEquals(0, AudioBeat.getBeatPosition(clicks(22050, 1, 16, false)).length);
        File mp3 = dir.newFile("a.mp3");
        // An ID3 tag followed by the same three frame-header bytes MediaProbeTest writes for its
        // MP3 (0xff, 0xfb, 0x90), so the file looks like an MP3 and not a WAV.
        Files.write(mp3.toPath(), new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0, -1, -5, -112, 0, 0, 0});
        assertEquals(0, AudioBeat.getBeatPosition(mp3.getPath()).length);
    }
}
