/*
 * Holds a list of users in one public field, set through the constructor or directly.
 */
package app.remix.net.cache;

import java.util.List;

import qsbk.app.core.model.User;

/**
 * 包装用户列表
 */
public class UserFeed{
    public List<User> feeds;

    public UserFeed(){

    }

    public UserFeed(List<User> feeds){
        this.feeds = feeds;
    }
}
