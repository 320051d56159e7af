/*
 * Holds a list of videos in one public field, set through the constructor or directly.
 */
package app.remix.net.cache;

import java.util.List;

import qsbk.app.remix.model.Video;

/**
 *
 * Feeds 视频实体类，包装视频列表
 */
public class VideoFeed{
    public List<Video> feeds;

    public VideoFeed(){

    }

    public VideoFeed(List<Video> feeds){
        this.feeds = feeds;
    }
}
