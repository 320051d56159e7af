/*
 * Holds a cached list of music banners in a field named data.
 */
package app.remix.net.cache;

import java.util.List;

import qsbk.app.remix.model.MusicBanner;

/**
 * 缓存的配乐横幅
 */
public class MusicBannerResponse {
    public List<MusicBanner> data;
}
