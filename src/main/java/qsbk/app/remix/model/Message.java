/*
 * Notification record whose type string selects its kind through the is…Type checks. Sender
 * details come only through getUser, which takes the first entry of from, so the avatar, name and
 * follow accessors all work on that one User object.
 */
package qsbk.app.remix.model;

import java.io.Serializable;
import java.util.List;

import qsbk.app.core.model.User;

public class Message implements Serializable
{

    public static final String ARTICLE_VOTE = "article_vote";
    public static final String ARTICLE_REPLY = "article_reply";
    public static final String COMMENT_REPLY = "comment_reply";
    public static final String USER_FOLLOW = "user_follow";

    public static final String EDIT_RECOMMEND = "system_index_recommend";//编辑推荐
    public static final String SYSTEM_NOTICE = "system_notice";// 系统消息
    public static final String SYSTEM_LOGOUT = "system_logout";// 系统注销

    public static final String SYSTEM_UPGRADE = "system_upgrade";// 系统升级


    /**
     * Checked with equals against the constants, so a null or unknown type makes every is…Type
     * check return false.
     */
    public String type;
    public String cont;
    public long time;
    public String reply;
    public List<User> from;
    public String icon;
    public long video_id;
    public long comment_id;
    public boolean read_status = false;
    public int unread;
    public String video_url;


    public boolean isCommentType()
    {
        return ARTICLE_REPLY.equals(type);
    }

    public boolean isCommentReplyType()
    {
        return COMMENT_REPLY.equals(type);
    }

    public boolean isLikeType()
    {
        return ARTICLE_VOTE.equals(type);
    }

    public boolean isFollowType()
    {
        return USER_FOLLOW.equals(type);
    }

    public boolean isEditRecommendType()
    {
        return EDIT_RECOMMEND.equals(type);
    }

    /**
     * Builds a new Video on each call, filling only id, created_at and pic_url from video_id, time
     * and icon.
     */
    public Video getArticle()
    {
        Video village = new Video();
        village.id = video_id;
        village.created_at = time;
        village.pic_url = icon;
        return village;
    }

    public User getUser()
    {
        User result = null;
        // Null when from is null or empty; otherwise the first sender.
        if (null != from && from.size() > 0)
        {
            result = from.get(0);
        }
        if (null != result)
        {
            // Copies avatar into headurl on the shared User on each call, so getUserAvatar returns
            // the avatar value.
            result.headurl = result.avatar;
        }
        return result;
    }

    public String getUserAvatar()
    {
        User user = getUser();
        return null != user ? user.headurl : null;
    }

    public String getUserName()
    {
        User user = getUser();
        return null != user ? user.name : null;
    }


    public boolean isFollowUser()
    {
        User user = getUser();
        return null != user ? user.is_follow : false;
    }

    /**
     * Writes through to the first sender's User object, and does nothing when there is no sender.
     */
    public void setFollowUser(boolean isFollowUser)
    {
        User user = getUser();
        if (null != user)
        {
            user.is_follow = isFollowUser;
        }
    }

}
