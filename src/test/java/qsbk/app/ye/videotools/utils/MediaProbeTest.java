/*
 * Builds tiny media files byte by byte in a temporary folder and checks the duration, size,
 * bitrate and lyrics fields MediaProbe fills in, plus mSuccessed for input it cannot read. WAV
 * comes from wav. MP4 box trees come from box, trak and mp4, which nest byte arrays joined by cat.
 * MP3 input is an ID3 tag on one frame header, and TS segments are packets from ts. Every expected
 * value is worked out from the numbers written into these headers.
 */
package qsbk.app.ye.videotools.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** MediaProbe on small WAV, MP4, MP3 and TS files written here. */
public class MediaProbeTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** A PCM WAV file of the given samples (little-endian bytes). */
    static byte[] wav(int rate, int channels, int bits, byte[] data) {
        // 44 bytes is the RIFF header with a 16-byte fmt chunk and the data chunk header. The RIFF
        // size 36 + data is the file length minus 8, followed by byte rate and block align.
        ByteBuffer b = ByteBuffer.allocate(44 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.ISO_8859_1)).putInt(36 + data.length).put("WAVEfmt ".getBytes(StandardCharsets.ISO_8859_1))
                .putInt(16).putShort((short) 1).putShort((short) channels).putInt(rate)
                .putInt(rate * channels * bits / 8).putShort((short) (channels * bits / 8)).putShort((short) bits)
                .put("data".getBytes(StandardCharsets.ISO_8859_1)).putInt(data.length).put(data);
        return b.array();
    }

    private String write(String name, byte[] bytes) throws IOException {
        File f = new File(dir.getRoot(), name);
        Files.write(f.toPath(), bytes);
        return f.getPath();
    }

    private static byte[] cat(Object... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object p : parts) {
            if (p instanceof byte[]) out.writeBytes((byte[]) p);
            else if (p instanceof String) out.writeBytes(((String) p).getBytes(StandardCharsets.ISO_8859_1));
            else for (int i : (int[]) p) out.writeBytes(ByteBuffer.allocate(4).putInt(i).array());
        }
        return out.toByteArray();
    }

    private static byte[] box(String type, Object... body) {
        byte[] b = cat(body);
        // The 8 added to the length covers the box's own 4-byte size and 4-byte type.
        return cat(new int[]{b.length + 8}, type, b);
    }

    private static byte[] trak(String handler, int timescale, int duration, int[] stsz, int w, int h, boolean turned) {
        // The tkhd matrix in 16.16 fixed point: unturned is the identity. Turned sets a=0, b=1,
        // c=-1, d=0, a 90-degree rotation, and 0x40000000 is the 2.30 one in its corner. Width and
        // height are also 16.16, hence the shift by 16.
        int a = turned ? 0 : 0x10000, b = turned ? 0x10000 : 0;
        return box("trak",
                box("tkhd", new int[]{0, 0, 0, 1, 0, 0, 0, 0, 0, 0, a, b, 0, turned ? -0x10000 : 0, a, 0, 0, 0, 0x40000000,
                        w << 16, h << 16}),
                box("mdia", box("mdhd", new int[]{0, 0, 0, timescale, duration, 0}),
                        box("hdlr", new int[]{0, 0}, handler, new int[]{0, 0, 0}, new byte[1]),
                        box("minf", box("stbl", box("stsz", new int[]{0}, stsz)))));
    }

    private static byte[] mp4(boolean turned) {
        byte[] lyrics = "[00:01.00]hello".getBytes(StandardCharsets.UTF_8);
        // mvhd gives timescale 600 and duration 3000, i.e. 5 s. The video stsz has variable sizes
        // 1000 and 2125 over 450000/90000 = 5 s. The audio stsz has a fixed size of 400 for 100
        // samples. The lyrics sit in an ilst data box of type 1, UTF-8 text.
        return cat(box("ftyp", "isom", new int[]{0}, "isommp42"),
                box("moov", box("mvhd", new int[]{0, 0, 0, 600, 3000}, new byte[80]),
                        trak("vide", 90000, 450000, new int[]{0, 2, 1000, 2125}, 1280, 720, turned),
                        trak("soun", 44100, 220500, new int[]{400, 100}, 0, 0, false),
                        box("udta", box("meta", new int[]{0}, box("ilst",
                                box("\u00a9lyr", box("data", new int[]{1, 0}, lyrics)))))));
    }

    @Test
    public void mp4HeaderGivesDurationSizeVideoBitrateAndLyrics() throws IOException {
        MediaProbe p = new MediaProbe(write("a.mp4", mp4(false)));
        assertTrue(p.mSuccessed);
        assertEquals(5000, p.mDuration);            // mvhd 3000 / 600
        assertEquals(1280, p.mWidth);
        assertEquals(720, p.mHeight);
        // 3125 bytes is 25000 bits, and over 5 s that gives 5000 bits per second.
        assertEquals(5000, p.mVideoBitrate);        // video stsz 3125 bytes over its 5 s; the audio track not counted
        assertEquals("[00:01.00]hello", p.mLyrics);

        MediaProbe turned = new MediaProbe(write("b.mp4", mp4(true)));  // 90-degree matrix swaps the size
        assertEquals(720, turned.mWidth);
        assertEquals(1280, turned.mHeight);
    }

    @Test
    public void wavMp3AndTsSegmentsGiveTheirDurations() throws IOException {
        // 8000 Hz stereo 16-bit is 32000 bytes per second, and 48000 bytes of data is 1.5 s.
        MediaProbe w = new MediaProbe(write("a.wav", wav(8000, 2, 16, new byte[8000 * 4 * 3 / 2])));
        assertTrue(w.mSuccessed);
        assertEquals(1500, w.mDuration);

        // ID3v2.3 with a USLT frame, then 16000 bytes of 128 kbit/s MPEG-1 Layer III
        byte[] uslt = cat(new byte[1], "eng", new byte[1], "[00:02.00]la");
        byte[] frame = cat("USLT", new int[]{uslt.length}, new byte[2], uslt);
        byte[] audio = new byte[16000];
        audio[0] = (byte) 0xff;
        audio[1] = (byte) 0xfb;
        audio[2] = (byte) 0x90;
        // The ID3 size field is four syncsafe bytes. Only the last is set, which is enough while
        // the frame is under 128 bytes. At 128 kbit/s, i.e. 16000 bytes per second, the 16000
        // audio bytes last 1000 ms.
        MediaProbe m = new MediaProbe(write("a.mp3", cat("ID3", new byte[]{3, 0, 0, 0, 0, 0, (byte) frame.length}, frame, audio)));
        assertTrue(m.mSuccessed);
        assertEquals(1000, m.mDuration);
        assertEquals("[00:02.00]la", m.mLyrics);

        // PTS values run at 90 kHz: seg0 spans 1500 × 90 ticks (1500 ms) and seg1 500 ms, adding
        // to the 2000 ms expected.
        write("seg0.ts", cat(ts(90000), ts(90000 + 1500 * 90)));
        write("seg1.ts", cat(ts(5000), ts(5000 + 500 * 90)));
        MediaProbe segs = new MediaProbe(dir.getRoot() + "/seg%d.ts&0-2&");
        assertTrue(segs.mSuccessed);
        assertEquals(2000, segs.mDuration);
        // Four 188-byte packets are 6016 bits over 2 s, i.e. 3008 bits per second.
        assertEquals(4 * 188 * 8000 / 2000, segs.mVideoBitrate);
    }

    @Test
    public void unknownOrMissingFilesAreNotSuccessful() throws IOException {
        assertFalse(new MediaProbe(write("notes.txt", "plain text, not media at all".getBytes(StandardCharsets.UTF_8))).mSuccessed);
        // A missing file and a segment pattern with no files behind it fail the same way as
        // unknown content.
        assertFalse(new MediaProbe(dir.getRoot() + "/missing.mp4").mSuccessed);
        assertFalse(new MediaProbe(dir.getRoot() + "/none%d.ts&0-2&").mSuccessed);
    }

    /** One 188-byte TS packet starting a video PES with the given PTS (90 kHz). */
    private static byte[] ts(long pts) {
        byte[] p = new byte[188];
        // Bytes after the header stay 0xff, so the packet is always the full 188 bytes.
        java.util.Arrays.fill(p, (byte) 0xff);
        // TS sync byte, payload-start flag and a payload-only adaptation field, then a PES start
        // with a video stream id whose header flags PTS only. The 33-bit PTS is split into 3, 15
        // and 15 bits, each group followed by a marker bit, as MPEG-2 TS defines.
        byte[] head = {0x47, 0x41, 0x00, 0x10, 0, 0, 1, (byte) 0xe0, 0, 0, (byte) 0x80, (byte) 0x80, 5,
                (byte) (0x21 | ((pts >> 29) & 0x0e)), (byte) (pts >> 22), (byte) (((pts >> 14) & 0xfe) | 1),
                (byte) (pts >> 7), (byte) (((pts << 1) & 0xfe) | 1)};
        System.arraycopy(head, 0, p, 0, head.length);
        return p;
    }
}
