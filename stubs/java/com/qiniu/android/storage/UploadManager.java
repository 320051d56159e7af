// Stand-in for the Qiniu cloud upload SDK's UploadManager (outside code; the real one uploads to
// Qiniu's servers). Nothing leaves the machine. When the system property qsbk.server names the
// local replacement server, the file goes there:
//   POST {qsbk.server}/qiniu/upload?key=..&token=..&<each option param>=..  (body: the file bytes)
// and that server's JSON reply is the answer, as Qiniu passes on its upload-callback reply.
// Without the setting the bytes are written to ${java.io.tmpdir}/qiniu/<key> and the answer is
// {"key": key}. Work runs on a thread; progress and completion come on the main thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Each put runs on its own thread, reads the whole file into memory, checks the cancellation
 * signal only once before reading and posts one result to the main thread; Qiniu's SDK instead
 * uploads large files in parts and checks for cancellation as it goes.
 */
public final class UploadManager {

    public UploadManager() {
    }

    /**
     * Both arguments are ignored, so no resume record is kept, unlike Qiniu's SDK, which uses them
     * to resume interrupted uploads.
     */
    public UploadManager(Recorder recorder, KeyGenerator keyGen) {
    }

    public void put(String filePath, String key, String token, UpCompletionHandler completion, UploadOptions options) {
        put(new File(filePath), key, token, completion, options);
    }

    public void put(final File file, final String key, final String token, final UpCompletionHandler completion,
                    final UploadOptions options) {
        final UploadOptions opts = options != null ? options : new UploadOptions(null, null, false, null, null);
        new Thread(new Runnable() {
            public void run() {
                ResponseInfo info;
                JSONObject response = null;
                try {
                    if (opts.cancellationSignal != null && opts.cancellationSignal.isCancelled()) {
                        info = new ResponseInfo(-2, "cancelled by user");
                    } else {
                        byte[] data = read(new FileInputStream(file));
                        String server = System.getProperty("qsbk.server");
                        if (server == null || server.length() == 0) {
                            File out = new File(System.getProperty("java.io.tmpdir"), "qiniu/" + key);
                            out.getParentFile().mkdirs();
                            OutputStream os = new FileOutputStream(out);
                            os.write(data);
                            os.close();
                            response = new JSONObject().put("key", key);
                            info = new ResponseInfo(200, null);
                        } else {
                            StringBuilder url = new StringBuilder(server).append("/qiniu/upload?key=")
                                    .append(enc(key)).append("&token=").append(enc(token));
                            for (Map.Entry<String, String> e : opts.params.entrySet()) {
                                url.append('&').append(enc(e.getKey())).append('=').append(enc(e.getValue()));
                            }
                            HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
                            conn.setRequestMethod("POST");
                            conn.setDoOutput(true);
                            conn.setRequestProperty("Content-Type", "application/octet-stream");
                            conn.getOutputStream().write(data);
                            conn.getOutputStream().close();
                            int code = conn.getResponseCode();
                            String body = new String(read(code < 400 ? conn.getInputStream() : conn.getErrorStream()), "UTF-8");
                            conn.disconnect();
                            if (code == 200) {
                                response = new JSONObject(body);
                                info = new ResponseInfo(code, null);
                            } else {
                                info = new ResponseInfo(code, body);
                            }
                        }
                    }
                } catch (Exception e) {
                    info = new ResponseInfo(-1, e.toString());
                }
                final ResponseInfo result = info;
                final JSONObject json = response;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        // Progress comes once, as 1.0 and only on success, after the work is done;
                        // Qiniu's SDK reports it while the bytes go out.
                        if (result.isOK() && opts.progressHandler != null) {
                            opts.progressHandler.progress(key, 1.0);
                        }
                        completion.complete(key, result, json);
                    }
                });
            }
        }).start();
    }

    private static String enc(String s) throws java.io.UnsupportedEncodingException {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    private static byte[] read(InputStream in) throws java.io.IOException {
        if (in == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
