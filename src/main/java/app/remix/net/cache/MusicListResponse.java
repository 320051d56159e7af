/*
 * Holds a cached song list; one constructor leaves the list null, and the other wraps a list it is
 * given.
 */
package app.remix.net.cache;

import java.util.List;

import qsbk.app.remix.model.Music;

/**
 * 缓存的配乐列表
 */
public class MusicListResponse {
    public List<Music> songs;

    public MusicListResponse() {

    }

    public MusicListResponse(List<Music> songs) {
        this.songs = songs;
    }
}
