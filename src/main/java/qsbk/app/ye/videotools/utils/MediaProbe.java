/*
 * Fills the public fields from headers without decoding any media. The constructor either sums
 * per-segment probes for a segment pattern or calls probe. probe sniffs the first 12 bytes and
 * hands the file to the WAV, TS, MP4 box or MP3 reader. Each reader sets mSuccessed itself, on
 * most paths only when a positive duration was found. An IOException or RuntimeException caught in
 * the constructor sets it back to false, while fields already filled keep their values. The MP4
 * walk gathers mVideoBytes and mVideoTrackDuration across its recursive calls, and probe turns
 * them into mVideoBitrate only after the whole file was walked.
 */
package qsbk.app.ye.videotools.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads duration (ms), picture size, video bitrate (bit/s) and embedded lyrics from the headers of
 * an MP4/M4A, MP3, WAV or MPEG-TS file, or of the recorder's segment pattern
 * "prefix%d.ts&from-to&" (segments from..to-1, durations added). mSuccessed is false when the file
 * can't be read or its kind isn't known.
 */
public class MediaProbe {
    /**
     * The first group is greedy: for "/v/seg%d.ts&0-3&" it is "/v/seg" and the extension is ".ts",
     * and segments 0, 1 and 2 are probed.
     */
    private static final Pattern SEGMENTS = Pattern.compile("(.*)%d(\\.\\w+)&(\\d+)-(\\d+)&");
    /**
     * Indexed by the 4-bit bitrate field of an MPEG Layer III frame header; V1 serves MPEG-1, V2
     * serves MPEG-2 and 2.5. For example, field 9 on MPEG-1 gives 128 kbps.
     */
    private static final int[] MP3_KBPS_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MP3_KBPS_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    /**
     * MPEG-1 rates for indexes 0 to 2; probeMp3 halves them for MPEG-2 and quarters them for
     * MPEG-2.5.
     */
    private static final int[] MP3_RATES = {44100, 48000, 32000};

    public boolean mSuccessed;
    public long mDuration;
    public int mWidth, mHeight, mVideoBitrate;
    public String mLyrics;

    private long mVideoBytes, mVideoTrackDuration;

    public MediaProbe(String path) {
        // A null path leaves every field at its default, mSuccessed false.
        if (path == null) return;
        Matcher m = SEGMENTS.matcher(path);
        try {
            if (m.matches()) {
                long bytes = 0;
                int from = Integer.parseInt(m.group(3)), to = Integer.parseInt(m.group(4));
                for (int i = from; i < to; i++) {
                    MediaProbe part = new MediaProbe(m.group(1) + i + m.group(2));
                    // One segment that fails abandons the whole sum, leaving mSuccessed false with
                    // a partial mDuration.
                    if (!part.mSuccessed) return;
                    mDuration += part.mDuration;
                    // The picture size comes from the first segment that reports one.
                    if (mWidth == 0) {
                        mWidth = part.mWidth;
                        mHeight = part.mHeight;
                    }
                    // Counts whole file sizes, so audio and container overhead are in the bitrate
                    // too.
                    bytes += new File(m.group(1) + i + m.group(2)).length();
                }
                // For example, 3 000 000 bytes over 60 000 ms gives 3 000 000 * 8000 / 60 000 =
                // 400 000 bit/s.
                mVideoBitrate = mDuration > 0 ? (int) (bytes * 8000 / mDuration) : 0;
                // An empty range such as &3-3& probes nothing and counts as a failure.
                mSuccessed = to > from;
            } else {
                probe(new File(path));
            }
        } catch (IOException | RuntimeException e) {
            mSuccessed = false;
        }
    }

    private void probe(File file) throws IOException {
        byte[] head = new byte[12];
        try (InputStream in = new FileInputStream(file)) {
            // Files shorter than 12 bytes return with mSuccessed still false.
            if (in.read(head) < 12) return;
        }
        String riff = new String(head, 0, 4, "ISO-8859-1");
        if (riff.equals("RIFF") && new String(head, 8, 4, "ISO-8859-1").equals("WAVE")) {
            probeWav(file);
        } else if ((head[0] & 0xff) == 0x47) {
            probeTs(file);
        } else if (new String(head, 4, 4, "ISO-8859-1").equals("ftyp")) {
            try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
                walkBoxes(raf, 0, raf.length(), false);
            }
            if (mVideoTrackDuration > 0) {
                // For example, 5 000 000 sample bytes over a 20 000 ms video track give 2 000 000
                // bit/s; without a video track the bitrate stays 0.
                mVideoBitrate = (int) (mVideoBytes * 8000 / mVideoTrackDuration);
            }
            // Success rests only on the mvhd duration.
            mSuccessed = mDuration > 0;
        } else {
            probeMp3(file);
        }
    }

    // MP4: moov/mvhd duration, trak/tkhd size and matrix, mdhd + hdlr + stsz of the video track
    // for the bitrate, and the ©lyr item for lyrics.
    private boolean walkBoxes(RandomAccessFile raf, long start, long end, boolean video) throws IOException {
        long pos = start;
        while (pos + 8 <= end) {
            raf.seek(pos);
            // A big-endian 32-bit size, then the type. Size 1 means a 64-bit size follows the
            // type, and size 0 means the box runs to end.
            long size = raf.readInt() & 0xffffffffL;
            String type = readType(raf);
            int header = 8;
            if (size == 1) {
                size = raf.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - pos;
            }
            // A size below its own header would not move pos forward, so the walk stops instead of
            // looping.
            if (size < header) break;
            long body = pos + header;
            switch (type) {
                // Containers are walked with the current flag, and the flag they return carries a
                // video mdhd found inside back to this level.
                case "moov": case "mdia": case "minf": case "stbl": case "udta": case "ilst":
                    video = walkBoxes(raf, body, pos + size, video);
                    break;
                // Each track starts with video false and its result is dropped, so one track's
                // flag never reaches another track's stsz.
                case "trak":
                    walkBoxes(raf, body, pos + size, false);
                    break;
                case "meta":
                    // meta is a full box: 4 bytes of version and flags come before its children.
                    walkBoxes(raf, body + 4, pos + size, video);
                    break;
                case "mvhd": {
                    int version = raf.readUnsignedByte();
                    // Version 0 has 3 flag bytes and 32-bit creation and modification times (11
                    // bytes) before the timescale; version 1 has 64-bit times (19 bytes).
                    raf.skipBytes(version == 1 ? 19 : 11);
                    long timescale = raf.readInt() & 0xffffffffL;
                    long duration = version == 1 ? raf.readLong() : raf.readInt() & 0xffffffffL;
                    // For example, duration 90 000 at timescale 600 gives 150 000 ms.
                    if (timescale > 0) mDuration = duration * 1000 / timescale;
                    break;
                }
                case "tkhd": {
                    int version = raf.readUnsignedByte();
                    // Skips flags, times, track id, reserved word and duration (23 bytes, or 35
                    // for version 1), and then 16 bytes of reserved, layer, group and volume
                    // fields. This lands on the matrix entries a and b.
                    raf.skipBytes(version == 1 ? 35 : 23);
                    raf.skipBytes(16);
                    int a = raf.readInt(), b = raf.readInt();
                    raf.skipBytes(28);
                    // Width and height are 16.16 fixed point, so the shift keeps the integer part;
                    // tracks with a zero size leave the fields untouched.
                    int w = raf.readInt() >> 16, h = raf.readInt() >> 16;
                    if (w > 0 && h > 0) {
                        // a == 0 with b == ±1.0 (0x10000) is a quarter turn, so the sides swap; a
                        // 1920x1080 track turned this way reports 1080x1920.
                        boolean turned = a == 0 && (b == 0x10000 || b == -0x10000);
                        mWidth = turned ? h : w;
                        mHeight = turned ? w : h;
                    }
                    break;
                }
                case "mdhd": {
                    int version = raf.readUnsignedByte();
                    raf.skipBytes(version == 1 ? 19 : 11);
                    long timescale = raf.readInt() & 0xffffffffL;
                    long duration = version == 1 ? raf.readLong() : raf.readInt() & 0xffffffffL;
                    raf.seek(pos + size);
                    // hdlr follows mdhd inside mdia
                    if (timescale > 0 && isVideoHandler(raf, pos + size, end)) {
                        // With several video tracks, the last one walked sets both this duration
                        // and mVideoBytes.
                        mVideoTrackDuration = duration * 1000 / timescale;
                        // Later siblings in this mdia, such as minf and its stbl, are walked with
                        // the flag set, which is how stsz knows it belongs to the video track.
                        video = true;
                    }
                    break;
                }
                case "stsz":
                    if (video) {
                        // Skips version and flags. A non-zero sample size means every sample has
                        // that size; zero means a table of count sizes follows.
                        raf.skipBytes(4);
                        long sampleSize = raf.readInt() & 0xffffffffL;
                        long count = raf.readInt() & 0xffffffffL;
                        if (sampleSize != 0) {
                            // For example, 1000 samples of 4000 bytes give 4 000 000 bytes.
                            mVideoBytes = sampleSize * count;
                        } else {
                            long sum = 0;
                            for (long i = 0; i < count; i++) sum += raf.readInt() & 0xffffffffL;
                            mVideoBytes = sum;
                        }
                    }
                    break;
                case "\u00a9lyr":
                    raf.seek(body + 4);
                    if (readType(raf).equals("data")) {
                        // Assumes the data box fills the item: its 8-byte header plus 8 bytes of
                        // type indicator and locale come before the text.
                        byte[] text = new byte[(int) (size - header - 16)];
                        raf.skipBytes(8);
                        raf.readFully(text);
                        mLyrics = new String(text, "UTF-8");
                    }
                    break;
                default:
                    break;
            }
            // Uses the resolved size, so 64-bit and to-the-end boxes also advance correctly.
            pos += size;
        }
        return video;
    }

    /**
     * Scans sibling boxes from start for the first hdlr. It skips the 8 bytes of version, flags
     * and pre_defined and compares the handler type. It returns false when no hdlr comes before
     * end.
     */
    private static boolean isVideoHandler(RandomAccessFile raf, long start, long end) throws IOException {
        long pos = start;
        while (pos + 8 <= end) {
            raf.seek(pos);
            long size = raf.readInt() & 0xffffffffL;
            if (readType(raf).equals("hdlr")) {
                raf.skipBytes(8);
                return readType(raf).equals("vide");
            }
            // A size under 8 would not advance, so the scan ends.
            if (size < 8) break;
            pos += size;
        }
        return false;
    }

    private static String readType(RandomAccessFile raf) throws IOException {
        byte[] type = new byte[4];
        raf.readFully(type);
        return new String(type, "ISO-8859-1");
    }

    // WAV: the data size over the byte rate of the fmt chunk.
    private void probeWav(File file) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long pos = 12, byteRate = 0;
            while (pos + 8 <= raf.length()) {
                raf.seek(pos);
                String id = readType(raf);
                long size = Integer.reverseBytes(raf.readInt()) & 0xffffffffL;
                if (id.equals("fmt ")) {
                    // Skips format tag, channel count and sample rate to reach the byte rate.
                    raf.skipBytes(8);
                    byteRate = Integer.reverseBytes(raf.readInt()) & 0xffffffffL;
                } else if (id.equals("data") && byteRate > 0) {
                    // The size is capped at the bytes present, so a truncated file gives its real
                    // length; for example, 1 764 000 bytes at 176 400 bytes per second give 10 000
                    // ms.
                    mDuration = Math.min(size, raf.length() - pos - 8) * 1000 / byteRate;
                    mSuccessed = true;
                    return;
                }
                // Chunks are padded to even length, so an odd size skips one byte more.
                pos += 8 + size + (size & 1);
            }
        }
    }

    // MPEG-TS: the span of the PES time stamps (90 kHz).
    private void probeTs(File file) throws IOException {
        long min = Long.MAX_VALUE, max = -1;
        byte[] p = new byte[188];
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            while (readFully(in, p)) {
                // A packet without the sync byte leaves the method at once, so mSuccessed stays
                // false even when stamps were already found.
                if ((p[0] & 0xff) != 0x47) return;
                int off = 4;
                // An adaptation field (bit 0x20) is skipped via its length byte before the
                // payload.
                if ((p[3] & 0x20) != 0) off += 1 + (p[4] & 0xff);
                // Only packets with payload_unit_start (0x40) can begin a PES header, and 14 bytes
                // are needed to reach the PTS.
                if ((p[1] & 0x40) == 0 || off + 14 > 188) continue;
                // The 00 00 01 start code, and the PTS flag in the PES flags byte.
                if (p[off] == 0 && p[off + 1] == 0 && p[off + 2] == 1 && (p[off + 7] & 0x80) != 0) {
                    int q = off + 9;
                    // The 33-bit PTS is spread over 5 bytes with marker bits between, which the
                    // masks and shifts drop; stamps of all streams go into one span.
                    long pts = ((long) (p[q] & 0x0e) << 29) | ((p[q + 1] & 0xff) << 22) | ((p[q + 2] & 0xfe) << 14)
                            | ((p[q + 3] & 0xff) << 7) | ((p[q + 4] & 0xff) >> 1);
                    min = Math.min(min, pts);
                    max = Math.max(max, pts);
                }
            }
        }
        if (max >= 0) {
            // 90 kHz ticks to ms: a span of 900 000 ticks is 10 000 ms.
            mDuration = (max - min) / 90;
            mVideoBitrate = mDuration > 0 ? (int) (file.length() * 8000 / mDuration) : 0;
            mSuccessed = true;
        }
    }

    /**
     * Fills buf completely or returns false at end of stream, so a partial last packet is dropped.
     */
    private static boolean readFully(InputStream in, byte[] buf) throws IOException {
        int n = 0;
        while (n < buf.length) {
            int r = in.read(buf, n, buf.length - n);
            if (r < 0) return false;
            n += r;
        }
        return true;
    }

    // MP3: ID3v2 USLT lyrics and TLEN, then the first frame header with its Xing/Info frame count,
    // else the constant bitrate over the audio bytes.
    private void probeMp3(File file) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long audioStart = 0;
            byte[] h = new byte[10];
            raf.readFully(h);
            if (h[0] == 'I' && h[1] == 'D' && h[2] == '3') {
                // The ID3v2 size is syncsafe and excludes the 10-byte tag header.
                int tagSize = syncsafe(h, 6);
                audioStart = 10 + tagSize;
                // Frames are read only for ID3v2.3 and later, which use 4-character frame ids.
                if (h[3] >= 3) readId3Frames(raf, h[3], 10, audioStart);
            }
            byte[] frame = new byte[4];
            long pos = audioStart;
            // Searches at most 64 KiB after the tag for a frame sync.
            long limit = Math.min(raf.length() - 4, audioStart + 65536);
            for (; pos < limit; pos++) {
                raf.seek(pos);
                raf.readFully(frame);
                // 0xFF, then all remaining sync bits set and layer bits 01, which is Layer III;
                // version and protection bits are not checked here.
                if ((frame[0] & 0xff) == 0xff && (frame[1] & 0xe6) == 0xe2) break;
            }
            if (pos >= limit) return;
            int version = (frame[1] >> 3) & 3;
            int kbps = (version == 3 ? MP3_KBPS_V1 : MP3_KBPS_V2)[((frame[2] & 0xff) >> 4) % 15];
            int rateIndex = (frame[2] >> 2) & 3;
            if (rateIndex == 3) return;
            // For example, index 0 on MPEG-2 gives 44100 >> 1 = 22050.
            int rate = MP3_RATES[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
            boolean mono = ((frame[3] & 0xff) >> 6) == 3;
            int samples = version == 3 ? 1152 : 576;
            // The Xing or Info tag follows the side information: 32 bytes for stereo MPEG-1, 17
            // for mono; 17 and 9 for MPEG-2 and 2.5.
            raf.seek(pos + 4 + (version == 3 ? (mono ? 17 : 32) : (mono ? 9 : 17)));
            String tag = readType(raf);
            // Flag bit 0 means a frame count follows; for example, 10 000 frames * 1152 * 1000 /
            // 44100 = 261 224 ms.
            if ((tag.equals("Xing") || tag.equals("Info")) && (raf.readInt() & 1) != 0) {
                mDuration = (raf.readInt() & 0xffffffffL) * samples * 1000 / rate;
            } else if (mDuration == 0 && kbps > 0) {
                mDuration = (raf.length() - pos) * 8 / kbps;
            }
            mSuccessed = mDuration > 0;
        }
    }

    private void readId3Frames(RandomAccessFile raf, int version, long pos, long end) throws IOException {
        byte[] h = new byte[10];
        while (pos + 10 <= end) {
            raf.seek(pos);
            raf.readFully(h);
            // A zero byte where an id should be is padding, which ends the frames.
            if (h[0] == 0) return;
            String id = new String(h, 0, 4, "ISO-8859-1");
            // ID3v2.4 frame sizes are syncsafe; ID3v2.3 sizes are plain 32-bit.
            int size = version == 4 ? syncsafe(h, 4) : ((h[4] & 0xff) << 24) | ((h[5] & 0xff) << 16) | ((h[6] & 0xff) << 8) | (h[7] & 0xff);
            // A frame that would run past the tag ends the reading.
            if (size <= 0 || pos + 10 + size > end) return;
            if (id.equals("USLT") || id.equals("TLEN")) {
                byte[] body = new byte[size];
                raf.readFully(body);
                // The first body byte picks the text encoding.
                Charset cs = Charset.forName(body[0] == 0 ? "ISO-8859-1" : body[0] == 1 ? "UTF-16" : body[0] == 2 ? "UTF-16BE" : "UTF-8");
                if (id.equals("TLEN")) {
                    try {
                        // TLEN holds the length in ms as text; a value that isn't a number is
                        // ignored.
                        mDuration = Long.parseLong(new String(body, 1, size - 1, cs).trim());
                    } catch (NumberFormatException ignored) {
                    }
                } else {
                    // skip the language and the content descriptor
                    int i = 4;
                    boolean wide = body[0] == 1 || body[0] == 2;
                    while (i < size && (body[i] != 0 || (wide && i + 1 < size && body[i + 1] != 0))) i += wide ? 2 : 1;
                    i += wide ? 2 : 1;
                    // An empty lyric after the descriptor leaves mLyrics unset.
                    if (i < size) mLyrics = new String(body, i, size - i, cs);
                }
            }
            pos += 10 + size;
        }
    }

    /**
     * Seven bits per byte: 00 00 02 01 gives 2 << 7 | 1 = 257.
     */
    private static int syncsafe(byte[] b, int off) {
        return ((b[off] & 0x7f) << 21) | ((b[off + 1] & 0x7f) << 14) | ((b[off + 2] & 0x7f) << 7) | (b[off + 3] & 0x7f);
    }
}
