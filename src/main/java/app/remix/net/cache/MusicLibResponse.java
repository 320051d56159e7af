/*
 * Holds a cached list of music libraries in a field named lib_list.
 */
package app.remix.net.cache;

import java.util.List;

import qsbk.app.remix.model.MusicLib;

/**
 * 缓存的配乐库列表
 */
public class MusicLibResponse {
    public List<MusicLib> lib_list;
}
