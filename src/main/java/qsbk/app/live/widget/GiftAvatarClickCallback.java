package qsbk.app.live.widget;

/**
 * 礼物头像点击回调
 */
public interface GiftAvatarClickCallback {
	
	/**
	 * 礼物头像点击事件
	 * @param userId       用户id
	 * @param origin       起源
	 * @param username     用户名称
	 * @param headUrl      用户头像链接
	 */
	void onGiftAvatarClick(long userId, long origin, String username, String headUrl);
}
