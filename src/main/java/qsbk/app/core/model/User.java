/*
 * Serializable user record from server JSON, holding profile, follow state, counts and coupon
 * totals with a list of CouponRecord entries. isMe compares the id with the signed-in account that
 * ImageUtils' user info provider returns.
 */
package qsbk.app.core.model;

import java.io.Serializable;
import java.util.List;

import app.core.util.ImageUtils;

/**
 * A user as the servers send it (Gson field names).
 */
public class User implements Serializable {
    public long id;
    public String name;
    public String headurl;
    public String avatar;
    public String intro;
    public boolean is_follow;
    public boolean is_followed;
    public int level;
    public int follow_count;
    public int followed_count;
    public int like_count;
    public int pic_count;
    public long origin;
    public long origin_id;
    public long coupon_receive;
    public long coupon_send;
    public List<CouponRecord> coupon_record;

    public User() {
    }

    public long getOrigin() {
        return origin;
    }

    public long getOriginId() {
        return origin_id;
    }

    public boolean isFollow() {
        return is_follow;
    }

    /**
     * False when no provider is set; the provider is fetched twice, so both calls must return the
     * same account.
     */
    public boolean isMe() {
        return ImageUtils.getInstance().getUserInfoProvider() != null
                && id == ImageUtils.getInstance().getUserInfoProvider().getUserId();
    }

    /**
     * One entry of coupon_record, held exactly as the server sends it.
     */
    public static class CouponRecord implements Serializable {
        public String avatar;
        public long coupon;
        public long id;
        public long origin;
        public long origin_id;
        public int rank;
    }
}
