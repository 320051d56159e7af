/*
 * Plays full-width entrance animations for large live-room gifts: a car, ship, hot-air balloon,
 * plane or rocket crosses the view while a sender panel with avatar, name and gift name rides
 * along. addLargeGift either starts a gift through loadAnim, which picks the scene by gift id, or
 * appends it to a queue while isAvailable is false; postNextAnim feeds the head of that queue back
 * through addLargeGift. Each scene adds new ImageViews sized from the width and height saved in
 * onMeasure, parks them off-screen with layout margins and moves them with matching three-phase
 * translation AnimatorSets. Gift bitmaps and four rotated car-wheel frames are cached behind soft
 * references, delayed runnables are posted for the wheels and the ship's wave, and
 * clearAnimationCache removes the views, recycles those bitmaps and cancels the runnables.
 */
package qsbk.app.live.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.core.util.ImageUtils;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveGiftMessageBody;
import qsbk.app.live.model.LiveUserInfo;

/**
 * 直播间大礼物动画效果显示控件<br/>
 * 礼物特效： 小汽车/火箭/轮船/热气球/飞机
 */
public class LargeGiftLayout extends RelativeLayout {

	/**
	 * Kept from the constructor for inflating the sender panel in init.
	 */
	private Context context;

	/**
	 * Saved in onMeasure; every scene sizes and places its images from mWidth and mHeight, so
	 * before the first measure they are 0 and the images get no size.
	 */
	private int mWidth;
	private int mHeight;

	// 汽车尺寸
	private int carHeight;
	/**
	 * Set to mWidth when a car starts, with carHeight at 0.614 of it; the wheel and sender-panel
	 * positions are fractions of these two values.
	 */
	private int carWidth;
	// 热气球/火箭尺寸
	private int balloonWidth;
	/**
	 * Shared by balloon and rocket: the width is mWidth and the height is 1.11 times it for the
	 * balloon or 3/2 for the rocket, and getBalloonFullAnimator reads whichever was set last.
	 */
	private int balloonHeight;
	// 轮船尺寸
	private int shipWidth;
	/**
	 * Set per ship to mWidth, with height 0.541 of it.
	 */
	private int shipHeight;
	// 飞机尺寸
	private int planeWidth;
	/**
	 * Set per plane to mWidth, with height 0.6 of it.
	 */
	private int planeHeight;

	// 大礼物入场区
	private RelativeLayout part_without_text;
	// 大礼物入场区-头像
	private ImageView sd_user;
	// 大礼物入场区-礼物/用户名
	private TextView tv_username;
	private TextView tv_giftname;

	// 大礼物点击监听器
	GiftAvatarClickCallback mOnGiftAvatarClickListener;
	// 等待播放的大礼物列表
	private ArrayList<QueuedLargeGift> largetGiftList = new ArrayList<QueuedLargeGift>();
	// 礼物位图缓存
	private HashMap<String, SoftReference<Bitmap>> largeGifts = new HashMap<String, SoftReference<Bitmap>>();
	// 汽车轮胎缓存
	SoftReference<Bitmap>[] wheels;
	// 是否可以播放新的动画
	boolean isAvailable = true;

	public LargeGiftLayout(Context context) {
		this(context, null);
	}

	public LargeGiftLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The two shorter constructors delegate here.
	 */
	public LargeGiftLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		// ViewGroups skip onDraw by default; without this the ship's waves would never be painted.
		setWillNotDraw(false);
		init();
	}

	/** 创建轮胎位图 */
	private void createWheelBitmapIfRecycled(ImageView image) {
		// The cast needs a BitmapDrawable, which setImageBitmap provides; the bitmap currently
		// shown is the source for the rotated frames.
		BitmapDrawable bd = (BitmapDrawable) image.getDrawable();
		Bitmap source = null;
		if (bd != null) {
			source = bd.getBitmap();
		}
		if (source != null) {
			// On first use, or after clearAnimationCache nulls the array, all four frames are
			// built; slot k is rotated (k+1)*90 degrees, so slot 3 (360) matches the source.
			if (wheels == null || wheels.length == 0) {
				Matrix matrix = new Matrix();
				wheels = new SoftReference[4];
				for (int i = 1; i <= 4; i++) {
					matrix.setRotate(i * 90);
					wheels[i - 1] = new SoftReference<Bitmap>(Bitmap
							.createBitmap(source, 0, 0, source.getWidth(),
									source.getHeight(), matrix, true));
				}
			}
			// 创建前轮位图
			if (wheels[rotateIndex] == null || wheels[rotateIndex].get() == null ||
					wheels[rotateIndex].get().isRecycled()) {
				// The GC may clear a soft reference and clearAnimationCache recycles bitmaps, so
				// the slot about to be shown for the front wheel is rebuilt with the same
				// (rotateIndex+1)*90 angle.
				Matrix matrix = new Matrix();
				matrix.setRotate((rotateIndex + 1) * 90);
				wheels[rotateIndex] = new SoftReference<Bitmap>(Bitmap.createBitmap(
						source, 0, 0, source.getWidth(), source.getHeight(), matrix,
						true));
			}
			// 创建后轮位图
			if (wheels[rotateIndex2] == null || wheels[rotateIndex2].get() == null ||
					wheels[rotateIndex2].get().isRecycled()) {
				// Same rebuild for the slot the back wheel will show next.
				Matrix matrix = new Matrix();
				matrix.setRotate((rotateIndex2 + 1) * 90);
				wheels[rotateIndex2] = new SoftReference<Bitmap>(Bitmap.createBitmap(
						source, 0, 0, source.getWidth(), source.getHeight(), matrix,
						true));
			}
		}
	}

	/** 创建热气球动画 */
	private AnimatorSet getBalloonFullAnimator(View target) {
		// Straight rise with translationX held at 0, over a total distance of panel height +
		// mHeight + balloonHeight, which carries the object from below the bottom edge (see
		// setBalloonPosition) to just past the top. Example: panel 200, mHeight 1920,
		// balloonHeight 1198 give 3318, and the phases end at -829, -2073 and -3318 because
		// integer division truncates toward zero.
		AnimatorSet bouncer = new AnimatorSet();

		AnimatorSet t1 = new AnimatorSet();
		ObjectAnimator o1 = ObjectAnimator.ofFloat(target,
				"translationX", 0f, 0f);
		ObjectAnimator o2 = ObjectAnimator.ofFloat(target,
				"translationY", 0f,
				-(part_without_text.getHeight() + mHeight + balloonHeight) * 1
						/ 4);
		t1.playTogether(o1, o2);
		t1.setDuration(1000);

		AnimatorSet t2 = new AnimatorSet();
		ObjectAnimator o21 = ObjectAnimator.ofFloat(target,
				"translationX", 0f, 0f);
		ObjectAnimator o22 = ObjectAnimator.ofFloat(
				target,
				"translationY",
				-(part_without_text.getHeight() + mHeight + balloonHeight) * 1
						/ 4,
				-(part_without_text.getHeight() + mHeight + balloonHeight) * 5 / 8);
		t2.playTogether(o21, o22);
		t2.setDuration(5000);

		AnimatorSet t3 = new AnimatorSet();
		ObjectAnimator o31 = ObjectAnimator.ofFloat(target,
				"translationX", 0f, 0f);
		ObjectAnimator o32 = ObjectAnimator
				.ofFloat(
						target,
						"translationY",
						-(part_without_text.getHeight() + mHeight + balloonHeight) * 5 / 8,
						-(part_without_text.getHeight() + mHeight + balloonHeight));
		t3.playTogether(o31, o32);
		t3.setDuration(1000);
		// Phases run back to back: 1 s fast entry, 5 s slow drift, 1 s fast exit, 7 s in all.
		bouncer.playSequentially(t1, t2, t3);

		bouncer.setTarget(target);
		return bouncer;
	}

	/** 创建小汽车移动动画 */
	private AnimatorSet getCarFullAnimator(View target) {
		// The view starts at leftMargin -carWidth, so a total translationX of mWidth + carWidth
		// takes it fully off the right edge. Example: mWidth 1080, carWidth 1080, mHeight 1920: x
		// reaches 1080 (car fully on screen), then 1350, then 2160; y sinks to 120, 150, then 240.
		AnimatorSet bouncer = new AnimatorSet();

		AnimatorSet t1 = new AnimatorSet();
		ObjectAnimator o1 = ObjectAnimator.ofFloat(target,
				"translationX", 0f, (mWidth + carWidth) * 1 / 2);
		ObjectAnimator o2 = ObjectAnimator.ofFloat(target,
				"translationY", 0,
				mHeight / 8 * 1 / 2);
		t1.playTogether(o1, o2);
		t1.setDuration(1000);

		AnimatorSet t2 = new AnimatorSet();
		ObjectAnimator o21 = ObjectAnimator.ofFloat(target,
				"translationX", (mWidth + carWidth) * 1 / 2,
				(mWidth + carWidth) * 5 / 8);
		ObjectAnimator o22 = ObjectAnimator.ofFloat(target,
				"translationY", mHeight / 8 * 1 / 2,
				mHeight / 8 * 5 / 8);
		t2.playTogether(o21, o22);
		t2.setDuration(5000);

		AnimatorSet t3 = new AnimatorSet();
		ObjectAnimator o31 = ObjectAnimator.ofFloat(target,
				"translationX", (mWidth + carWidth) * 5 / 8,
				(mWidth + carWidth));
		ObjectAnimator o32 = ObjectAnimator.ofFloat(target,
				"translationY", mHeight / 8 * 5 / 8,
				mHeight / 8);
		t3.playTogether(o31, o32);
		t3.setDuration(1000);
		bouncer.playSequentially(t1, t2, t3);
		bouncer.setTarget(target);
		return bouncer;
	}

	/** 加载大礼物位图资源 */
	private Bitmap getGiftBitmap(String resKey, int resId) {
		// Cache lookup by key; one decoded bitmap per gift type is reused across plays.
		SoftReference<Bitmap> bm = largeGifts.get(resKey);
		Bitmap bitmap = null;
		if (bm != null) {
			bitmap = bm.get();
		}
		// Reload when the entry is absent, cleared by the GC or recycled by clearAnimationCache.
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = BitmapFactory.decodeResource(getResources(), resId);
			bm = new SoftReference<Bitmap>(bitmap);
			largeGifts.put(resKey, bm);
		}
		return bitmap;
	}

	/** 创建飞机移动动画 */
	private AnimatorSet getPlaneFullAnimator(View target) {
		// Same path as the car with planeWidth, but y is negated so the plane climbs: with mHeight
		// 1920 it reaches -120, -150, then -240.
		AnimatorSet bouncer = new AnimatorSet();

		AnimatorSet t1 = new AnimatorSet();
		ObjectAnimator o1 = ObjectAnimator.ofFloat(target,
				"translationX", 0f, (mWidth + planeWidth) * 1 / 2);
		ObjectAnimator o2 = ObjectAnimator.ofFloat(target,
				"translationY", 0,
				-mHeight / 8 * 1 / 2);
		t1.playTogether(o1, o2);
		t1.setDuration(1000);

		AnimatorSet t2 = new AnimatorSet();
		ObjectAnimator o21 = ObjectAnimator.ofFloat(target,
				"translationX", (mWidth + planeWidth) * 1 / 2,
				(mWidth + planeWidth) * 5 / 8);
		ObjectAnimator o22 = ObjectAnimator.ofFloat(target,
				"translationY", -mHeight / 8 * 1 / 2,
				-mHeight / 8 * 5 / 8);
		t2.playTogether(o21, o22);
		t2.setDuration(5000);

		AnimatorSet t3 = new AnimatorSet();
		ObjectAnimator o31 = ObjectAnimator.ofFloat(target,
				"translationX", (mWidth + planeWidth) * 5 / 8,
				(mWidth + planeWidth));
		ObjectAnimator o32 = ObjectAnimator.ofFloat(target,
				"translationY", -mHeight / 8 * 5 / 8,
				-mHeight / 8);
		t3.playTogether(o31, o32);
		t3.setDuration(1000);
		bouncer.playSequentially(t1, t2, t3);
		bouncer.setTarget(target);
		return bouncer;
	}

	/** 创建大船移动动画 */
	private AnimatorSet getShipFullAnimator(View target) {
		// Same three phases and distances as the car, using shipWidth.
		AnimatorSet bouncer = new AnimatorSet();

		AnimatorSet t1 = new AnimatorSet();
		ObjectAnimator o1 = ObjectAnimator.ofFloat(target,
				"translationX", 0f, (mWidth + shipWidth) * 1 / 2);
		ObjectAnimator o2 = ObjectAnimator.ofFloat(target,
				"translationY", 0,
				mHeight / 8 * 1 / 2);
		t1.playTogether(o1, o2);
		t1.setDuration(1000);

		AnimatorSet t2 = new AnimatorSet();
		ObjectAnimator o21 = ObjectAnimator.ofFloat(target,
				"translationX", (mWidth + shipWidth) * 1 / 2,
				(mWidth + shipWidth) * 5 / 8);
		ObjectAnimator o22 = ObjectAnimator.ofFloat(target,
				"translationY", mHeight / 8 * 1 / 2,
				mHeight / 8 * 5 / 8);
		t2.playTogether(o21, o22);
		t2.setDuration(5000);

		AnimatorSet t3 = new AnimatorSet();
		ObjectAnimator o31 = ObjectAnimator.ofFloat(target,
				"translationX", (mWidth + shipWidth) * 5 / 8,
				(mWidth + shipWidth));
		ObjectAnimator o32 = ObjectAnimator.ofFloat(target,
				"translationY", mHeight / 8 * 5 / 8,
				mHeight / 8);
		t3.playTogether(o31, o32);
		t3.setDuration(1000);
		bouncer.playSequentially(t1, t2, t3);
		bouncer.setTarget(target);
		return bouncer;
	}

	/**
	 * Two wave layers sampled every 5 px across the width; onDraw draws them through setWavePath.
	 */
	Point[] wavePoints1;
	Point[] wavePoints2;
	/**
	 * Offsets into the point arrays that shift the wave shapes sideways; reset to 0 by
	 * initWavePoints.
	 */
	int waveIndex1;
	int waveIndex2;
	/**
	 * 创建用户区域
	 */
	private void init() {
		// 加载layout文件布局
		View content = View.inflate(context,
				R.layout.live_large_gift_user_item, this);

		// View.inflate with this as root attaches the layout to this view, so these lookups find
		// its children.
		part_without_text = (RelativeLayout) content
				.findViewById(R.id.live_large_part_without_text);
		sd_user = (ImageView) content.findViewById(R.id.live_gift_avatar);
		tv_username = (TextView) content
				.findViewById(R.id.live_large_gift_username);
		tv_giftname = (TextView) content
				.findViewById(R.id.live_large_gift_name);

		// INVISIBLE rather than GONE keeps the panel laid out, so its getWidth and getHeight are
		// available to the position and animator methods.
		part_without_text.setVisibility(View.INVISIBLE);
	}

	/** 初始化海浪波形坐标 */
	private void initWavePoints() {
		// Built only once, from the size at the first ship. Example: mWidth 1080 gives 218 points
		// with x from 0 to 1085.
		if (wavePoints1 == null) {
			wavePoints1 = new Point[mWidth / 5 + 2];
			for (int i = 0; i < wavePoints1.length; i++) {
				wavePoints1[i] = new Point();
				wavePoints1[i].x = i * 5;
				// Sine with a period of about 364 px (2π·400/6.9); layer 1 swings 20 px around 50
				// px above the middle, layer 2 swings 40 px around the middle.
				wavePoints1[i].y =(int) (mHeight / 2 - 50 + 20 * Math.sin(wavePoints1[i].x * 6.9 / 400));
			}
		}
		if (wavePoints2 == null) {
			wavePoints2 = new Point[mWidth / 5 + 2];
			for (int i = 0; i < wavePoints2.length; i++) {
				wavePoints2[i] = new Point();
				wavePoints2[i].x = i * 5;
				wavePoints2[i].y = (int) (mHeight / 2 + 40 * Math.sin(wavePoints2[i].x * 6.9 / 400));
			}
		}
		// Each ship starts its waves from the unshifted shape.
		waveIndex1 = 0;
		waveIndex2 = 0;
	}

	/** 播放大礼物入场动画 */
	private void loadAnim(String useravatar, String username, long giftId,
			String giftname, long userId, long origin) {
		// 不可入场
		isAvailable = false;

		// isAvailable is set false before this dispatch for any id; ids outside 7, 8, 14, 15 and
		// 16 start no scene.
		if (giftId == 7) {
			// 小汽车动画
			loadCarAnim(useravatar, username, giftname, userId, origin);
		} else if (giftId == 8) {
			// 轮船动画
			loadShipAnim(useravatar, username, giftname, userId, origin);
		} else if (giftId == 14) {
			// 热气球动画
			loadBalloonAnim(useravatar, username, giftname, userId, origin);
		} else if (giftId == 15) {
			// 飞机动画
			loadPlaneAnim(useravatar, username, giftname, userId, origin);
		} else if (giftId == 16) {
			// 火箭动画
			loadRocketAnim(useravatar, username, giftname, userId, origin);
		}
	}

	/** 热气球动画 */
	private void loadBalloonAnim(String useravatar, String username,
			String giftname, long userId, long origin) {
		// Balloon image and panel share getBalloonFullAnimator, so they rise together.
		ImageView iv_full_balloon = new ImageView(getContext());
		Bitmap balloon = getGiftBitmap("balloon", R.drawable.live_balloon_full);
		iv_full_balloon.setImageBitmap(balloon);

		// With balloonWidth equal to mWidth, setBalloonPosition's leftMargin is 0.
		balloonWidth = mWidth;
		balloonHeight = (int) (balloonWidth * 1.11);
		setBalloonPosition(iv_full_balloon);
		part_without_text.setVisibility(View.VISIBLE);

		// The avatar, names and click listener are replaced for each gift, so a tap refers to this
		// sender's id, origin, name and avatar.
		ImageUtils.getInstance().getImageProvider().loadAvatar(sd_user, useravatar, true);
		tv_username.setText(username);
		tv_giftname.setText(giftname);
		setBalloonUserPosition(part_without_text);
		sd_user.setOnClickListener(new LargeGiftUserClickListener(this, userId,
				origin, username, useravatar));

		// 热气球动画
		AnimatorSet bouncer = getBalloonFullAnimator(iv_full_balloon);
		// 区域动画
		AnimatorSet bouncer_part = getBalloonFullAnimator(part_without_text);

		// Only the image animator gets an end listener; the panel animator has none.
		bouncer.addListener(new BalloonAnimationEndListener(this,
				iv_full_balloon));
		bouncer.start();
		bouncer_part.start();
	}

	/** 小汽车动画 */
	private void loadCarAnim(String useravatar, String username,
			String giftname, long userId, long origin) {
		// Example: mWidth 1080 gives carHeight (int)(663.12) = 663.
		carWidth = mWidth;
		carHeight = (int) (carWidth * 0.614);

		// One cached wheel bitmap is shown by both wheel views.
		Bitmap bitmap = getGiftBitmap("car_wheel", R.drawable.live_car_wheel);

		// Views are added as back wheel, car body, front wheel; later children draw on top, so the
		// back wheel sits behind the body and the front wheel in front.
		ImageView iv_back_wheel = new ImageView(getContext());
		iv_back_wheel.setImageBitmap(bitmap);
		setBackCarWheelPosition(iv_back_wheel);
		rotateBackWheel(iv_back_wheel);

		ImageView iv_full_car = new ImageView(getContext());
		Bitmap car = getGiftBitmap("car", R.drawable.live_car_full);
		iv_full_car.setImageBitmap(car);
		setCarFullPosition(iv_full_car);

		ImageView iv_front_wheel = new ImageView(getContext());
		iv_front_wheel.setImageBitmap(bitmap);
		setFrontCarWheelPosition(iv_front_wheel);
		rotateWheel(iv_front_wheel);

		ImageUtils.getInstance().getImageProvider().loadAvatar(sd_user, useravatar, true);
		tv_username.setText(username);
		tv_giftname.setText(giftname);
		setCarUserPosition(part_without_text);
		sd_user.setOnClickListener(new GiftAvatarTapListener(this, userId,
				origin, username, useravatar));

		// All four sets come from the same function, so both wheels and the panel stay locked to
		// the car body as it moves.
		AnimatorSet bouncer = getCarFullAnimator(iv_full_car);

		AnimatorSet bouncer_part = getCarFullAnimator(part_without_text);
		bouncer.addListener(new CarAnimEndListener(this, iv_full_car));

		AnimatorSet bouncer_front_wheel = getCarFullAnimator(iv_front_wheel);
		bouncer_front_wheel.addListener(new FrontWheelAnimEndListener(this,
				iv_front_wheel));

		AnimatorSet bouncer_back_wheel = getCarFullAnimator(iv_back_wheel);
		bouncer_front_wheel.addListener(new BackWheelAnimEndListener(this,
				iv_back_wheel));

		// Started one after another in the same call so they run in step.
		bouncer.start();
		bouncer_part.start();
		bouncer_front_wheel.start();
		bouncer_back_wheel.start();
	}

	// 飞机动画
	private void loadPlaneAnim(String useravatar, String username,
			String giftname, long userId, long origin) {
		// Plane image and panel are moved by getPlaneFullAnimator.
		planeWidth = mWidth;
		planeHeight = (int) (planeWidth * 0.6);
		ImageView iv_full_plane = new ImageView(getContext());
		Bitmap plane = getGiftBitmap("plane", R.drawable.live_plane_full);
		iv_full_plane.setImageBitmap(plane);
		setPlanePosition(iv_full_plane);

		ImageUtils.getInstance().getImageProvider().loadAvatar(sd_user, useravatar, true);
		tv_username.setText(username);
		tv_giftname.setText(giftname);
		setPlaneUserPosition(part_without_text);
		sd_user.setOnClickListener(new LargeGiftHeadClickListener(this, userId,
				origin, username, useravatar));

		AnimatorSet bouncer = getPlaneFullAnimator(iv_full_plane);

		AnimatorSet bouncer_part = getPlaneFullAnimator(part_without_text);
		bouncer.addListener(new PlaneAnimEndListener(this, iv_full_plane));

		bouncer.start();
		bouncer_part.start();
	}

	// 火箭动画
	private void loadRocketAnim(String useravatar, String username,
			String giftname, long userId, long origin) {
		// The rocket reuses the balloon placement and rise, only taller (3/2 of the width).
		ImageView iv_full_rocket = new ImageView(getContext());
		Bitmap rocket = getGiftBitmap("rocket", R.drawable.live_rocket_full);
		iv_full_rocket.setImageBitmap(rocket);

		balloonWidth = mWidth;
		balloonHeight = balloonWidth * 3 / 2;
		setBalloonPosition(iv_full_rocket);

		ImageUtils.getInstance().getImageProvider().loadAvatar(sd_user, useravatar, true);
		tv_username.setText(username);
		tv_giftname.setText(giftname);
		setBalloonUserPosition(part_without_text);
		sd_user.setOnClickListener(new GiftAvatarClickListener(this, userId,
				origin, username, useravatar));
		AnimatorSet bouncer = getBalloonFullAnimator(iv_full_rocket);
		AnimatorSet bouncer_part = getBalloonFullAnimator(part_without_text);
		bouncer.addListener(new BalloonAnimEndListener(this, iv_full_rocket));
		bouncer.start();
		bouncer_part.start();
	}

	/** 轮船动画 */
	private void loadShipAnim(String useravatar, String username,
			String giftname, long userId, long origin) {
		// Lets onDraw paint the waves; the wave points are prepared before the ship is added.
		isShipAnimated = true;
		loadWaterAnim();

		shipWidth = mWidth;
		shipHeight = (int) (shipWidth * 0.541);

		// Ship image and panel share getShipFullAnimator.
		Bitmap bitmap = getGiftBitmap("ship", R.drawable.live_ship_full);
		ImageView iv_full_ship = new ImageView(getContext());
		iv_full_ship.setImageBitmap(bitmap);
		setShipFullPosition(iv_full_ship);

		ImageUtils.getInstance().getImageProvider().loadAvatar(sd_user, useravatar, true);
		tv_username.setText(username);
		tv_giftname.setText(giftname);
		setShipUserPosition(part_without_text);
		sd_user.setOnClickListener(new LargeGiftAvatarClickListener(this,
				userId, origin, username, useravatar));

		AnimatorSet bouncer = getShipFullAnimator(iv_full_ship);

		AnimatorSet bouncer_part = getShipFullAnimator(part_without_text);
		bouncer.addListener(new ShipAnimEndListener(this, iv_full_ship));

		bouncer.start();
		bouncer_part.start();
	}

	/** 加载海浪动画 */
	private void loadWaterAnim() {
		// Points must exist before the first wave runnable is posted.
		initWavePoints();
		loadWave();
	}

	/**
	 * 海浪动画执行线程
	 */
	Runnable mWaveRunnable;

	final void loadWave() {
		// The runnable is created once and reused until clearAnimationCache nulls it.
		if (mWaveRunnable == null) {
			mWaveRunnable = new WaveTicker(this);
		}
		// Posted through this view, so it runs on the UI thread after 150 ms.
		postDelayed(mWaveRunnable, 150);
	}

	/**
	 * 播放列表下一个动画
	 */
	final synchronized void postNextAnim() {
		// FIFO: the oldest queued gift goes first; if isAvailable is still false, addLargeGift
		// appends it back to the tail.
		if (largetGiftList != null && largetGiftList.size() > 0) {
			QueuedLargeGift cm = largetGiftList.remove(0);
			if (cm != null) {
				addLargeGift(cm.headurl, cm.username, cm.fromUserId,
						cm.origin, cm.giftId, cm.gift_name);
			}
		}
	}

	/**
	 * 小汽车前轮旋转执行线程
	 */
	Runnable mRotateRunnable;
	/**
	 * Frame slot (0–3) the front wheel shows next; setCarWheelDegree advances it modulo 4.
	 */
	private int rotateIndex;

	final void rotateBackWheel(ImageView iv_back_wheel) {
		// The task is bound to the ImageView passed on the first call; later calls repost that
		// same task until clearAnimationCache resets the field.
		if (mBackRotateRunnable == null) {
			mBackRotateRunnable = new CarWheelRotateTask(this, iv_back_wheel);
		}
		postDelayed(mBackRotateRunnable, 150);
	}

	/**
	 * 小汽车后轮旋转执行线程
	 */
	Runnable mBackRotateRunnable;
	/**
	 * Frame slot the back wheel shows next, advanced by setBackCarWheelDegree.
	 */
	private int rotateIndex2;

	final void rotateWheel(ImageView iv_front_wheel) {
		if (mRotateRunnable == null) {
			mRotateRunnable = new BackCarWheelRotateTask(this,
					iv_front_wheel);
		}
		postDelayed(mRotateRunnable, 150);
	}

	final void setBackCarWheelDegree(ImageView iv_back_wheel) {
		// Ensures the slot has a live bitmap, shows it and advances: slot 3 wraps to 0, so the
		// wheel cycles through four 90-degree steps.
		createWheelBitmapIfRecycled(iv_back_wheel);
		iv_back_wheel.setImageBitmap(wheels[rotateIndex2].get());
		rotateIndex2 = (rotateIndex2 + 1) % 4;
	}

	/** 设置后轮位置 */
	private void setBackCarWheelPosition(ImageView iv_car_wheel) {
		// Example: carHeight 663 gives a back wheel 66 × 170 px.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) (carHeight * 0.32 * 0.3145),
				(int) (carHeight * 0.32 * 0.805));
		// Placed relative to the car's parked spot (topMargin mHeight/4, leftMargin -carWidth) so
		// the car animator moves it in step; with carWidth 1080 the left margin is -1080 + 51 =
		// -1029.
		params.topMargin = mHeight / 4 + (int) (carHeight * 0.306);
		params.leftMargin = -carWidth
				+ (int) (carWidth * 0.048);
		createWheelBitmapIfRecycled(iv_car_wheel);
		iv_car_wheel.setScaleType(ImageView.ScaleType.FIT_XY);
		// Slight tilt to match the drawing of the car body.
		iv_car_wheel.setRotation(-5.45f);
		iv_car_wheel.setLayoutParams(params);
		addView(iv_car_wheel);
	}

	/** 热气球位置 */
	private void setBalloonPosition(ImageView iv_full_car) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				balloonWidth, balloonHeight);
		// A negative bottom margin with bottom alignment parks the image below the view, lower by
		// the panel height, so the panel can sit under it.
		params.bottomMargin = -(balloonHeight + part_without_text.getHeight());
		params.leftMargin = (mWidth - balloonWidth) / 2;
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		iv_full_car.setLayoutParams(params);
		addView(iv_full_car);
	}

	/** 重置热气球在用户区位置 */
	private void setBalloonUserPosition(View user_part) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				user_part.getWidth(), user_part.getHeight());
		// The panel starts just below the bottom edge and rises with the same animator as the
		// balloon or rocket.
		params.bottomMargin = -user_part.getHeight();
		params.leftMargin = (mWidth - user_part.getWidth()) / 2;
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		user_part.setVisibility(View.VISIBLE);
		user_part.setLayoutParams(params);
	}

	/** 设置小汽车位置 */
	private void setCarFullPosition(View iv_full_car) {
		// leftMargin -carWidth places the car just off the left edge; the three-phase animator
		// carries it across.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				carWidth, carHeight);
		params.topMargin = mHeight / 4;
		params.leftMargin = -carWidth;
		((ImageView) iv_full_car).setScaleType(ImageView.ScaleType.FIT_XY);
		iv_full_car.setLayoutParams(params);
		addView(iv_full_car);
	}

	/** 重置小汽车在用户区位置 */
	private void setCarUserPosition(View user_part) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				user_part.getWidth(), user_part.getHeight());
		// Panel sits directly above the car, centered on it: with carWidth 1080 and panel width w,
		// its center is at -540. Example: mHeight 1920 and panel height 200 give topMargin 280.
		params.topMargin = mHeight / 4 - user_part.getHeight();
		params.leftMargin = -(carWidth + user_part.getWidth()) / 2;
		user_part.setVisibility(View.VISIBLE);
		user_part.setLayoutParams(params);
	}

	/** 轮子角度 */
	final void setCarWheelDegree(ImageView iv_front_wheel) {
		createWheelBitmapIfRecycled(iv_front_wheel);
		// Example: rotateIndex 2 shows the 270-degree frame, then becomes 3.
		iv_front_wheel.setImageBitmap(wheels[rotateIndex].get());
		rotateIndex = (rotateIndex + 1) % 4;
	}

	/** 设置前轮位置 */
	private void setFrontCarWheelPosition(ImageView iv_car_wheel) {
		// Example: carHeight 663 gives a front wheel 106 × 212 px at topMargin mHeight/4 + 318 and
		// leftMargin -1080 + 398.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) (carHeight * 0.32 * 0.5),
				(int) (carHeight * 0.32));
		params.topMargin = mHeight / 4 + (int) (carHeight * 0.48);
		params.leftMargin = -carWidth
				+ (int) (carWidth * 0.369);
		createWheelBitmapIfRecycled(iv_car_wheel);
		iv_car_wheel.setScaleType(ImageView.ScaleType.FIT_XY);
		iv_car_wheel.setRotation(-10.15f);
		iv_car_wheel.setLayoutParams(params);
		addView(iv_car_wheel);
	}

	/** 设置飞机位置 */
	private void setPlanePosition(ImageView iv_full_plane) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				planeWidth, planeHeight);
		params.topMargin = mHeight / 4;
		params.leftMargin = -planeWidth;
		iv_full_plane.setLayoutParams(params);
		addView(iv_full_plane);
	}

	/** 飞机在用户区位置 */
	private void setPlaneUserPosition(View user_part) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				user_part.getWidth(), user_part.getHeight());
		// Unlike the car and ship, the panel top lines up with the plane top, so it overlaps the
		// plane.
		params.topMargin = mHeight / 4;
		params.leftMargin = -(planeWidth + user_part.getWidth()) / 2;
		user_part.setVisibility(View.VISIBLE);
		user_part.setLayoutParams(params);
	}

	/** 设置轮船位置 */
	private void setShipFullPosition(View iv_full_ship) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				shipWidth, shipHeight);
		// The ship rides lower than the car, at a third of the height.
		params.topMargin = mHeight / 3;
		params.leftMargin = -shipWidth;
		((ImageView) iv_full_ship).setScaleType(ImageView.ScaleType.FIT_XY);
		iv_full_ship.setLayoutParams(params);
		addView(iv_full_ship);
	}

	/** 重置轮船在用户区位置 */
	private void setShipUserPosition(View user_part) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				user_part.getWidth(), user_part.getHeight());
		// Panel directly above the ship, centered like the car panel.
		params.topMargin = mHeight / 3 - user_part.getHeight();
		params.leftMargin = -(shipWidth + user_part.getWidth()) / 2;
		user_part.setVisibility(View.VISIBLE);
		user_part.setLayoutParams(params);
	}

	/** 设置海浪波形形状 */
	private void setWavePath(Path path, int index, Point[] wavePoint) {
		// Closed polygon from the bottom-left corner, along the wave, to the bottom-right corner,
		// so the fill covers everything under the wave.
		path.moveTo(0, mHeight);
		for (int i = 0; i < wavePoint.length - 1; i++) {
			// x stays fixed while heights come from index+i, wrapping: with 218 points and index
			// 217, x 5 takes point 0's height; raising index moves the shape left.
			path.lineTo(i * 5, wavePoint[(index+i)%wavePoint.length].y);
		}
		path.lineTo(mWidth, mHeight);
		path.close();
	}
	
	/**
	 * Synchronized with postNextAnim so the queue and isAvailable are read and changed together.
	 */
	public synchronized void addLargeGift(String useravatar, String username,
			long userId, long origin, long giftId, String giftname) {
		// While a gift is playing, the new one is queued with all its fields and nothing else
		// happens.
		if (!isAvailable) {
			QueuedLargeGift cm = new QueuedLargeGift(this, useravatar, username, userId, origin, giftId,
					giftname);
			largetGiftList.add(cm);
			return;
		}
		loadAnim(useravatar, username, giftId, giftname, userId, origin);
	}
	
	/**
	 * 添加大礼物动画
	 * 
	 * @param giftMsg
	 */
	public void addLargeGift(qsbk.app.live.model.GiftMessage giftMsg) {
		LiveGiftMessageBody messageBody = giftMsg.payload;
		// A message without payload, gift or sender is dropped silently.
		if(messageBody == null || messageBody.g == null || messageBody.userInfo == null) return;
		
		LiveUserInfo sendUserInfo = messageBody.userInfo;
		qsbk.app.live.model.GiftItem giftItem = messageBody.g;
		// Maps originId to the sender id, gd to the gift id that loadAnim switches on, and the
		// message content to the shown gift name.
		addLargeGift(sendUserInfo.avatar, sendUserInfo.displayName, giftMsg.originId, giftMsg.origin, giftItem.gd, giftMsg.getContent());
	}

	/**
	 * 清空礼物动画显示
	 */
	public void clearAnimationCache() {
		// Views go first so nothing still attached draws a bitmap recycled below; this also
		// detaches the panel inflated in init.
		removeAllViews();
		if (wheels != null && wheels.length > 0) {
			for (int i = 0; i < wheels.length; i++) {
				SoftReference<Bitmap> swr = wheels[i];
				if (swr != null) {
					Bitmap bm = swr.get();
					if (bm != null && !bm.isRecycled()) {
						bm.recycle();
					}
				}
			}
			// Nulling makes createWheelBitmapIfRecycled build a fresh set next time.
			wheels = null;
		}
		if (largeGifts != null && largeGifts.size() > 0) {
			Iterator<SoftReference<Bitmap> > iter = largeGifts.values().iterator();
			while (iter.hasNext()) {
				SoftReference<Bitmap> swr = iter
						.next();
				if (swr != null) {
					Bitmap bm = swr.get();
					if (bm != null && !bm.isRecycled()) {
						bm.recycle();
					}
				}
			}
			// Emptied so getGiftBitmap decodes again rather than hitting recycled entries.
			largeGifts.clear();
		}
		
		if (mWaveRunnable != null) {
			// Pending posts are cancelled and the fields nulled, so the next scene creates new
			// runnables bound to its own views.
			removeCallbacks(mWaveRunnable);
			mWaveRunnable = null;
		}
		
		if (mRotateRunnable != null) {
			removeCallbacks(mRotateRunnable);
			mRotateRunnable = null;
		}
		
		if (mBackRotateRunnable != null) {
			removeCallbacks(mBackRotateRunnable);
			mBackRotateRunnable = null;
		}
	}

	/** 海浪动画绘图 */
	boolean isShipAnimated = false;
	@Override
	protected void onDraw(Canvas canvas) {
		// Only paints once a ship has started; until then nothing is drawn here.
		if (isShipAnimated) {
			canvas.drawColor(Color.TRANSPARENT);
			
			// Paint and paths are rebuilt on every draw from the current indices.
			Paint wavePaint = new Paint();
			wavePaint.setColor(Color.rgb(0, 255, 242));
			wavePaint.setAntiAlias(true);
			wavePaint.setStyle(Paint.Style.FILL);
			
			// 第一层海浪
			Path p = new Path();
			setWavePath(p, waveIndex1, wavePoints1);
			// 第二层海浪
			Path p2 = new Path();
			setWavePath(p2, waveIndex2, wavePoints2);
			
			if (canvas != null) {
				// The lower layer is drawn fainter (alpha 30) than the upper one (alpha 50) in the
				// same color.
				wavePaint.setAlpha(30);
				canvas.drawPath(p, wavePaint);
				wavePaint.setAlpha(50);
				canvas.drawPath(p2, wavePaint);
			}
		}
	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every scene reads these, so scenes started before the first measure get zero sizes.
		mWidth = getMeasuredWidth();
		mHeight = getMeasuredHeight();
	}
	
	public void removeAnimView(ImageView image) {
		image.clearAnimation();
		image.clearFocus();
		// Dropping the image before removal releases this view's hold on the cached bitmap.
		image.setImageDrawable(null);
		image.setImageBitmap(null);
		removeView(image);
	}

	/**
	 * 设置大礼物点击监听
	 */
	public void setOnGiftAvatarClickListener(GiftAvatarClickCallback listener) {
		// Stored for use elsewhere; this class only keeps the reference.
		this.mOnGiftAvatarClickListener = listener;
	}

	
}
