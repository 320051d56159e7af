/*
 * Describes a track that can be picked for a video, including a built-in placeholder marked by
 * EMPTY_MUSIC_ID that has no song file. Identity rests only on id, so equals, hashCode and
 * isTheSameMusic treat two objects with the same id as one track. Playback state moves through
 * setPlaying, setPause and reset. The cacheCompleted flag is refreshed as a side effect of the
 * file-existence checks, and it gates saveToLocal. getPath picks the file to play, preferring an
 * existing draft file over the cached download.
 */
package qsbk.app.remix.model;

import android.text.TextUtils;

import com.cytatro.statsdk.StatSDK;

import java.io.File;
import java.io.Serializable;

import qsbk.app.core.model.User;
import app.core.util.CacheCleaner;
import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import app.remix.util.AccountManager;
import app.remix.util.AppHelper;
import app.remix.util.MediaPaths;

public class Music implements Serializable
{
    /**
     * Playback states kept in status; a new object starts at STATUS_INIT because an int field
     * defaults to 0.
     */
    private static final int STATUS_INIT = 0;
    private static final int STATUS_PLAY = 1;
    private static final int STATUS_PAUSE = 2;

    public static final String EMPTY_MUSIC_ID = "remix_empty_music_id";


    public String album;
    public String song_url;
    public String name;
    public String lyrics;
    public String author;
    public String album_pic;
    public String id;
    public String lyrics_time;
    public int[] beats;

    private boolean cacheCompleted = false;
    /**
     * When its file exists, the draft's path takes priority in getPath and makes hasDraft true.
     */
    public Draft draft;

    private int status;

    public boolean isTheSameMusic(Music music)
    {
        return equals(music);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        Music music = (Music) o;

        // Two null ids count as equal; all other fields, such as song_url or name, are ignored.
        if (id != null ? !id.equals(music.id) : music.id != null)
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        return id != null ? id.hashCode() : 0;
    }

    public boolean isValid()
    {
        // A track needs an id and either a song_url or the placeholder id; for example, the object
        // from getEmptyMusic is valid even though it has no song_url.
        return !TextUtils.isEmpty(id) && (!TextUtils.isEmpty(song_url) || isEmptyMusic());
    }

    public boolean isInit()
    {
        return status == STATUS_INIT;
    }

    public boolean isPlaying()
    {
        return status == STATUS_PLAY;
    }

    public boolean isPause()
    {
        return status == STATUS_PAUSE;
    }

    public boolean isCacheCompleted()
    {
        return cacheCompleted;
    }

    public void setPlaying()
    {
        this.status = STATUS_PLAY;
    }

    public void setPause()
    {
        this.status = STATUS_PAUSE;
    }

    public void setCacheCompleted(boolean cacheCompleted)
    {
        this.cacheCompleted = cacheCompleted;
    }

    public void reset()
    {
        // Returns to STATUS_INIT and clears the cache flag, so the next existence check has to set
        // it again.
        this.status = STATUS_INIT;
        cacheCompleted = false;
    }

    /**
     * Call deleteLocalCacheFile to delete music from local cache
     */
    public void deleteLocalCacheFile()
    {
        CacheCleaner.deleteFileIfExist(getLocalFilePath());
    }

    @Override
    public String toString()
    {
        return "Music{" +
                "album='" + album + '\'' +
                ", song_url='" + song_url + '\'' +
                ", name='" + name + '\'' +
                ", lyrics='" + lyrics + '\'' +
                ", author='" + author + '\'' +
                ", album_pic='" + album_pic + '\'' +
                ", id='" + id + '\'' +
                ", lyrics_time='" + lyrics_time + '\'' +
                '}';
    }

    /**
     * Is Remix video own music.
     */
    public boolean isEmptyMusic()
    {
        return EMPTY_MUSIC_ID.equals(id);
    }

    public static Music getEmptyMusic()
    {
        // The current user's headurl becomes the cover; when no user is returned, album_pic stays
        // null.
        User user = AccountManager.getInstance().getUser();
        String albumPic = null;
        if (user != null)
        {
            albumPic = user.headurl;
        }

        Music music = new Music();
        music.id = EMPTY_MUSIC_ID;
        music.album_pic = albumPic;
        music.name = AppController.getAppContext().getString(R.string.remix_own_music);

        return music;
    }

    public File getLocalFile()
    {
        String path = getLocalFilePath();
        return !TextUtils.isEmpty(path) ? new File(path) : null;
    }

    public String getLocalFilePath()
    {
        // The cache path is derived from song_url, so a missing song_url, as in the placeholder,
        // gives null here and in getLocalFile.
        return !TextUtils.isEmpty(song_url) ? MediaPaths.getLocalMusicFilePath(song_url) : null;
    }


    /**
     * return the path if the file is exist, returns null otherwise
     */
    public String getLocalFilePathIfExist()
    {
        String path = null;

        File f = getLocalFile();
        if (f != null && f.exists())
        {
            path = f.getAbsolutePath();
            // Records the result of this check in cacheCompleted, so later saveToLocal calls see
            // it.
            setCacheCompleted(true);
        }
        else
        {
            setCacheCompleted(false);
        }

        return path;
    }

    public boolean isLocalFileExist()
    {
        File f = getLocalFile();
        boolean exist = f != null && f.exists() && f.exists();
        setCacheCompleted(exist);
        return exist;
    }

    /**
     * get the path need to be played
     */
    public String getPath()
    {
        // The placeholder has no file to play, so null is returned before any lookup.
        if (isEmptyMusic())
        {
            return null;
        }

        // check the draft first
        String path = null;
        if (draft != null && CacheCleaner.isFileExist(draft.path))
        {
            path = draft.path;
        }
        else
        {
            String localFilePath = getLocalFilePath();
            if (CacheCleaner.isFileExist(localFilePath))
            {
                path = localFilePath;
            }
            else
            {
                // Neither a draft file nor a cached file exists, so a stat event is reported with
                // the song_url and null is returned.
                StatSDK.onEvent(AppController.getAppContext(), "video_edit_music_path_empty", song_url);
            }
        }

        return path;
    }

    public boolean hasDraft()
    {
        return draft != null && CacheCleaner.isFileExist(draft.path);
    }

    /**
     * Save the music file to the local music dir once it is fully cached
     */
    public void saveToLocal()
    {
        // Copies the file only after an earlier existence check or setCacheCompleted(true) has
        // marked it cached.
        if (cacheCompleted)
        {
            AppHelper.saveMusicFileToLocal(song_url);
        }
    }
}
