/*
 * Renders one waterfall grid item as a single custom View that paints everything on a Canvas
 * instead of using child views. Binding an item through setCacheAdsWaterfall resets the image
 * slots and asks ImageLoader for the picture and, optionally, the avatar. The loader answers
 * through the inner ThumbView objects, which store the bitmaps and invalidate the cell. onMeasure
 * computes the height and the touch rectangles once per bound item and caches them. onDraw runs
 * its draw steps in a fixed order, each advancing the shared mNextY cursor by the same amounts
 * measure added, so layout and drawing must be changed together. Touches pass through a
 * GestureDetector that toggles a highlight, which drawBg paints over the touched region.
 */
package com.alibaba.intl.android.picture.widget.waterfall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.alibaba.intl.android.picture.cache.ImageCachable;
import com.alibaba.intl.android.picture.cache.ImageLoader;
import com.alibaba.intl.android.picture.model.CacheAdsWaterfall;

import unnamed.AppLog;
import unnamed.BitmapUtils;
import unnamed.ImageCacheUtils;
import unnamed.R;
import unnamed.StringUtils;

/**
 * 
 * 瀑布流图片Cell.
 * 
 */
public class WaterfallGridCell extends View implements View.OnClickListener {

	/**
	 * Values for mClickType: with TYPE_OVAERALL drawBg highlights the whole cell, while with
	 * TYPE_SEPARATE it highlights only the upper or lower rectangle, whichever holds the touch
	 * point.
	 */
	public static final int TYPE_SEPARATE = 0;
	public static final int TYPE_OVAERALL = 1;

	protected static final int INVALIDATE_MSG = 1;

	/**
	 * Bound item, null until setCacheAdsWaterfall and again after onDetachView; the draw steps
	 * read it without a null check, so a cell must be bound before it is drawn.
	 */
	private CacheAdsWaterfall mCacheAdsWaterfall = null;

	/** View测量高度 */
	private int mMesureHeight;
	/** View测量宽度 */
	private int mMeasuredWidth;
	/** 是否重新进行大小测量 */
	private boolean isNeedMesure = false;
	/** 是否测量高度的 */
	private boolean isForMeusure = false;

	/**
	 * Overlay nine-patch that drawOverlay draws last over the full cell; a second instance of the
	 * same drawable supplies the padding read into mCellPadding in initCell.
	 */
	private NinePatchDrawable mMaskDrawable;
	/**
	 * Drawn in the avatar slot while mFaceThumbView has no bitmap yet.
	 */
	private Bitmap mDefautAvatorBitmap;

	/**
	 * Sentinel bitmap: ThumbView.onFail stores this exact instance, and drawFlowTagPic compares by
	 * reference to choose the centred error drawing over the normal picture path.
	 */
	private Bitmap mLoadErrBitmap;
	private TextPaint mDescPaint;
	private Paint mBlankPaint;
	/** 覆盖层九宫图的内边距 */
	private Rect mCellPadding = new Rect();

	// the cell item's bitmap
	private Bitmap mLikeBitmap, mCommentBitmap;
	private Bitmap mDivideBitmap;
	private TextPaint mPublishNamePaint;
	private TextPaint mPublishTimePaint;
	private Paint mLikePaint, mCommentPaint;
	/**
	 * Bitmap-filtering paint for the avatar, so shrinking it into its destination rect is
	 * smoothed.
	 */
	private Paint mResizePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private int mTimeMetaTextSize;
	/**
	 * 图片区域（无图片时为描述区域）的高度.
	 */
	private int mFlowTagHeight;
	/**
	 * 当前绘制之前的位置，在onDraw中需要置为0，mNextY会在Draw方法累加
	 */
	private int mNextY = 0;
	/** 头像的边框九宫图 */
	private NinePatchDrawable mFaceMaskDrawable;
	/**
	 * Padding of the avatar frame nine-patch; when the frame is drawn, the avatar is inset by this
	 * amount.
	 */
	private Rect mPaddngRect = new Rect();

	/**
	 * Slot for the main picture; ImageLoader writes the decoded bitmap back through this object's
	 * callbacks.
	 */
	private ThumbView mPictureThumbView = new ThumbView(ThumbView.TYPE_PICTURE);
	private int mAlpha = 255;
	/** 描述的字号（像素） */
	private int mDescTextSize = 12;
	/** 图片展示的区域 */
	private Rect mPicRect;
	private int mDescriptionHeight;
	/** 描述内容的静态Layout */
	private StaticLayout mDescStaticLayout;
	/** 无图片时在图片区域显示描述的Layout */
	private StaticLayout mFlagDescriptionStaticLayout;
	/**
	 * Highlight areas rebuilt in onMeasure: the top rect spans picture, description and like line,
	 * and the bottom rect starts one pixel below it and runs to the cell's end.
	 */
	private Rect mOverallRect;
	private Rect mTopRect;
	private Rect mButtomRect;
	private int mMetaTextSize;

	private int mAvatorWidth;
	private int mClickType = TYPE_OVAERALL;

	private ThumbView mFaceThumbView = new ThumbView(ThumbView.TYPE_FACE);

	/**
	 * 图片渐显时每次增加的透明度
	 */
	protected static final int STEP = 60;
	/**
	 * 图片缩放的最大宽度
	 */
	protected static final int MAX_WIDTH = 400;

	private Paint mTouchPaint;
	private boolean mTouched = false;
	private GestureDetector mGestureDetector;
	/**
	 * Last pressed x and y in view coordinates; drawBg tests them against mButtomRect to pick the
	 * half to highlight.
	 */
	private float[] mPostion = new float[2];
	private int mDividePaddingItem;

	/** 是否需要显示描述内容 */
	private boolean isNeedDesc = true;
	private boolean isNeedLikeLine = true;
	private boolean isNeedDivide = false;

	/** 是否需要显示作者头像 */
	private boolean isNeedAuthorAvatar = false;
	private boolean isNeedAuthor = false;
	private boolean isNeedOverlay = true;
	private int mDividerHeight;
	private int mPaddingItem;
	private int mPaddingSide;
	private int mPaddingLike;
	private int mAvatorZoneHeight;
	private int mTimeTopMargin;
	private int mPaddingPinBottom;
	/**
	 * onDown turns the highlight on and records the point; fling, scroll and long press all clear
	 * it.
	 */
	private GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			updateHighlight(null, false, true);
			return true;
		}

		@Override
		public boolean onDown(MotionEvent event) {
			updateHighlight(event, true);
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			updateHighlight(null, false, true);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			updateHighlight(null, false, true);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			// A tap shorter than the tap timeout only clears the highlight; a longer one first
			// records the up position and marks the cell pressed again, then clears. Either way,
			// the cleared state is redrawn after one tap timeout, so a quick tap stays visibly
			// highlighted briefly.
			final int tapTimeout = ViewConfiguration.getTapTimeout();
			if (event.getEventTime() - event.getDownTime() < tapTimeout) {
				updateHighlight(event, false, true);
			} else {
				updateHighlight(event, true, true);
			}
			return true;
		}
	};

	public WaterfallGridCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initCell();
	}

	public WaterfallGridCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCell();
	}

	public WaterfallGridCell(Context context) {
		super(context);
		initCell();
	}

	// --------------------------[获取图片数据]:begin------------------------------

	public CacheAdsWaterfall getCacheAdsWaterfall() {
		return mCacheAdsWaterfall;
	}

	public void setCacheAdsWaterfall(final CacheAdsWaterfall cacheAdsWaterfall) {
		AppLog.debug("WaterfallGridCell", "setCacheAdsWaterfall: wfall_id=" + cacheAdsWaterfall.id + ",desc:" +
				cacheAdsWaterfall.wfall_desc);
		// Binding an item with the same id as the current one is ignored, so images and the
		// measured height survive when a list rebinds the same data.
		if (mCacheAdsWaterfall == null || !mCacheAdsWaterfall.id.equals(cacheAdsWaterfall.id)) {
			mCacheAdsWaterfall = cacheAdsWaterfall;
			isNeedMesure = true;
			// Cells used only for measuring skip all image state and loading.
			if (!isForMeusure) {
				// 清除响应的ThumbView
				mPictureThumbView.bitmap = null;
				mFaceThumbView.bitmap = null;
				mPictureThumbView.fromCache = false;
				mPictureThumbView.setUrl(mCacheAdsWaterfall.image_url);
				// Both slots share one timestamp tag that marks this binding.
				final long tag = System.currentTimeMillis();
				mPictureThumbView.setTag(tag);
				mFaceThumbView.setTag(tag);
				// Resets the fade to opaque; onStartLoad may lower it again once loading begins.
				mAlpha = 0xFF;
				// Cleared so drawFlowTagPic recomputes the picture rect from the new image size.
				mPicRect = null;
				mFaceThumbView.setUrl(mCacheAdsWaterfall.user_avatar);
				mFaceThumbView.fromCache = false;
				// Uses the width from the previous measure pass, which is zero before the cell was
				// ever measured.
				mFaceThumbView.setMaxRequiredWidth(getMeasuredWidth());
				// The avatar is requested only if setNeedAuthorAvatar(true) was called before
				// binding; enabling it afterwards starts no request. The picture is requested on
				// every new binding.
				if (isNeedAuthorAvatar) {
					ImageLoader.getInstance(getContext()).requestImage(mFaceThumbView, mCacheAdsWaterfall.user_avatar, ThumbView.TYPE_FACE);
				}
				ImageLoader.getInstance(getContext()).requestImage(mPictureThumbView, mCacheAdsWaterfall.image_url, ThumbView.TYPE_PICTURE);
			}
		}
	}

	// --------------------------[获取图片数据]:end------------------------------

	public void setCellPadding(final Rect cellPadding) {
		mCellPadding = cellPadding;
	}

	/**
	 * 设置图片项内容的类型click动效
	 */
	public void setClickType(final int clickType) {
		mClickType = clickType;
	}

	public boolean isNeedMesure() {
		return isNeedMesure;
	}

	public void setNeedMesure(final boolean isNeedMesure) {
		this.isNeedMesure = isNeedMesure;
	}

	public void setNeedDesc(final boolean bool) {
		isNeedDesc = bool;
	}

	public void setNeedLikeLine(final boolean bool) {
		isNeedLikeLine = bool;
	}

	public void setNeedDivide(final boolean bool) {
		isNeedDivide = bool;
	}

	public void setNeedAuthor(final boolean bool) {
		isNeedAuthor = bool;
	}

	public void setNeedAuthorAvatar(final boolean bool) {
		isNeedAuthorAvatar = bool;
	}

	public void setNeedOverlay(final boolean overlay) {
		isNeedOverlay = overlay;
	}

	public boolean isForMeusure() {
		return isForMeusure;
	}

	/**
	 * 设置是否是用于测量Cell高度用，默认为false；<br />
	 * true: 不会进行头像等图片请求.
	 */
	public void setForMeusure(final boolean isForMeusure) {
		this.isForMeusure = isForMeusure;
	}

	/**
	 * Loads drawables, dimensions and paints from resources; each paint is built only while its
	 * field is still null, so calling this again keeps existing paints but reloads bitmaps and
	 * sizes.
	 */
	protected void initCell() {
		final Resources res = getContext().getResources();

		// Reads the overlay nine-patch's padding into mCellPadding, which offsets the picture; a
		// later setCellPadding call replaces this Rect entirely.
		final NinePatchDrawable drawable = (NinePatchDrawable) getContext().getResources().getDrawable(
				R.drawable.ic_grid_cell_overlay);
		drawable.getPadding(mCellPadding);

		mLoadErrBitmap = ((BitmapDrawable) res.getDrawable(R.drawable.ic_waterfall_item_load_failure)).getBitmap();

		mDescTextSize = res.getDimensionPixelSize(R.dimen.grid_desc_font);
		if (mDescPaint == null) {
			mDescPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
			mDescPaint.setColor(res.getColor(R.color.water_fall_description_color));
			mDescPaint.setTextSize(mDescTextSize);
			mDescPaint.setStyle(Paint.Style.FILL);
			mDescPaint.setTypeface(Typeface.DEFAULT);
		}

		if (mBlankPaint == null) {
			mBlankPaint = new Paint();
			mBlankPaint.setAntiAlias(true);
			mBlankPaint.setFilterBitmap(true);
		}

		mLikeBitmap = ((BitmapDrawable) res.getDrawable(R.drawable.ic_waterfall_item_praised)).getBitmap();
		mCommentBitmap = ((BitmapDrawable) res.getDrawable(R.drawable.ic_waterfall_item_comment)).getBitmap();
		mMetaTextSize = res.getDimensionPixelSize(R.dimen.grid_meta_font);
		mTimeMetaTextSize = res.getDimensionPixelSize(R.dimen.grid_meta_font_time);
		if (mCommentPaint == null) {
			mCommentPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
			mCommentPaint.setColor(res.getColor(R.color.water_fall_comment_color));
			mCommentPaint.setTextSize(mMetaTextSize);
			mCommentPaint.setStyle(Paint.Style.FILL);
			mCommentPaint.setTypeface(Typeface.DEFAULT);
		}
		if (mLikePaint == null) {
			mLikePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
			mLikePaint.setColor(res.getColor(R.color.water_fall_like_text_color));
			mLikePaint.setTextSize(mMetaTextSize);
			mLikePaint.setStyle(Paint.Style.FILL);
			mLikePaint.setTypeface(Typeface.DEFAULT);
		}

		mDivideBitmap = ((BitmapDrawable) res.getDrawable(R.drawable.ic_waterfall_item_line_h)).getBitmap();
		mDefautAvatorBitmap = ((BitmapDrawable) res.getDrawable(R.drawable.ic_face_avatar)).getBitmap();

		if (mPublishNamePaint == null) {
			mPublishNamePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
			mPublishNamePaint.setColor(res.getColor(R.color.water_fall_publisher_name_color));
			mPublishNamePaint.setTextSize(mMetaTextSize);
			mPublishNamePaint.setStyle(Paint.Style.FILL);
			mPublishNamePaint.setTypeface(Typeface.DEFAULT);
		}
		if (mPublishTimePaint == null) {
			mPublishTimePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
			mPublishTimePaint.setColor(res.getColor(R.color.water_fall_publisher_time_color));
			mPublishTimePaint.setTextSize(mTimeMetaTextSize);
			mPublishTimePaint.setStyle(Paint.Style.FILL);
			mPublishTimePaint.setTypeface(Typeface.DEFAULT);
		}

		if (mTouchPaint == null) {
			mTouchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mTouchPaint.setColor(res.getColor(R.color.ui_touch));
			mTouchPaint.setAntiAlias(true);
			mTouchPaint.setStyle(Paint.Style.FILL);
		}

		mPaddingPinBottom = res.getDimensionPixelSize(R.dimen.grid_padding_bottom);

		mDividerHeight = res.getDimensionPixelSize(R.dimen.grid_divider_height);
		mPaddingItem = res.getDimensionPixelSize(R.dimen.grid_item_padding);
		mDividePaddingItem = res.getDimensionPixelSize(R.dimen.grid_divide_padding);
		mPaddingSide = res.getDimensionPixelSize(R.dimen.grid_side_padding);
		mPaddingLike = res.getDimensionPixelSize(R.dimen.grid_like_padding);
		mAvatorWidth = res.getDimensionPixelSize(R.dimen.grid_profile_size);
		mAvatorZoneHeight = res.getDimensionPixelSize(R.dimen.grid_profile_zone_height);
		mTimeTopMargin = res.getDimensionPixelSize(R.dimen.grid_time_top_margin);

		mMaskDrawable = (NinePatchDrawable) res.getDrawable(R.drawable.ic_grid_cell_overlay);
		mFaceMaskDrawable = (NinePatchDrawable) res.getDrawable(R.drawable.ic_grid_cell_face_overlay);
		mFaceMaskDrawable.getPadding(mPaddngRect);
		// Long press is turned off both in the detector and on the view, so a held finger keeps
		// the highlight until up, scroll or cancel.
		mGestureDetector = new GestureDetector(getContext(), mGestureListener);
		mGestureDetector.setIsLongpressEnabled(false);
		setLongClickable(false);
	}

	/**
	 * The layout sum runs only when isNeedMesure is set, by binding or setNeedMesure, and an item
	 * is bound; otherwise the cached width and height are reapplied unchanged.
	 */
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (isNeedMesure && mCacheAdsWaterfall != null) {
			mMeasuredWidth = MeasureSpec.getSize(widthMeasureSpec);
			if (mMeasuredWidth < 0) {
				mMeasuredWidth = 100;
			}

			mFlagDescriptionStaticLayout = null;
			// Example: width 400 and an 800 by 600 image give 600 * 400 / 800 = 300 pixels. With
			// no URL or a zero width, the area is the description text height plus 30, and that
			// text is drawn in the picture slot.
			if (!StringUtils.isEmpty(mCacheAdsWaterfall.image_url) && mCacheAdsWaterfall.image_width != 0) {
				mFlowTagHeight = mCacheAdsWaterfall.image_height * mMeasuredWidth / mCacheAdsWaterfall.image_width;
			} else {
				mFlowTagHeight = getFlagDescripionHeight();
				mFlowTagHeight += 30;
			}
			// The sum follows the draw order: picture area, pin bottom padding, then description
			// and like line if enabled. A draw step that changes how far it advances mNextY needs
			// the same change here.
			int measureHeight = mFlowTagHeight + mCellPadding.top + mPaddingPinBottom;

			mDescStaticLayout = getDescripionLayout();
			mDescriptionHeight = 0;
			if (mDescStaticLayout != null) {
				mDescriptionHeight = mDescStaticLayout.getHeight();
			}

			if (isNeedDesc) {
				measureHeight += mDescriptionHeight;
			}

			if (isNeedLikeLine) {
				measureHeight = measureHeight + mPaddingLike + mLikeBitmap.getHeight();
			}

			// The top highlight rect reaches mDividePaddingItem below the like line, computed
			// before mPaddingItem is added.
			mTopRect = new Rect(0, 0, mMeasuredWidth, measureHeight + mDividePaddingItem);
			measureHeight += mPaddingItem;

			if (isNeedDivide) {
				measureHeight = measureHeight + mDividerHeight + mDividePaddingItem + mCellPadding.bottom;
			}

			if (isNeedAuthor) {
				measureHeight += mAvatorZoneHeight;
			}

			// Divider and author zone heights land only in the bottom rect and the overall rect.
			mButtomRect = new Rect(0, mTopRect.bottom + 1, mMeasuredWidth, measureHeight);
			mOverallRect = new Rect(0, 0, mMeasuredWidth, measureHeight);

			mMesureHeight = measureHeight;
			isNeedMesure = false;
		}
		// Before any measure pass has run, both stored sizes are still zero.
		setMeasuredDimension(mMeasuredWidth, mMesureHeight);
	}

	/**
	 * 在给定的标签宽度下，获取文字内容显示的高度.
	 * 
	 * @return 文字内容显示的高度.
	 */
	private int getFlagDescripionHeight() {
		// Builds mFlagDescriptionStaticLayout for the picture-less case and returns its height, or
		// 0 with the layout left null when there is no description.
		int height = 0;
		String desc = mCacheAdsWaterfall.wfall_desc;
		mFlagDescriptionStaticLayout = null;
		if (!StringUtils.isEmpty(desc)) {
			// 最少50像素宽，最多按两行的宽度截断
			int maxWidth = Math.max(50, (mMeasuredWidth - mPaddingSide * 3) * 2);
			// Example: width 400 and side padding 10 allow (400 - 30) * 2 = 740 pixels of text
			// before the ellipsis, roughly two lines of the 380-pixel layout width.
			desc = TextUtils.ellipsize(desc, mDescPaint, maxWidth, TextUtils.TruncateAt.END).toString();
			mFlagDescriptionStaticLayout = getDescriptionLayout(desc);
			height = mFlagDescriptionStaticLayout.getHeight();
		}
		return height;
	}

	// ----------------------------[内容数据显示]:begin----------------------------
	@Override
	protected void onDraw(final Canvas canvas) {
		// Every draw step below reads and advances this cursor, so their order matters.
		mNextY = 0;
		// 画图片
		drawFlowTagPic(canvas);
		// 画文字
		drawTitle(canvas);
		// 画点赞和评论
		drawLikeLine(canvas);
		// 画分割线
		drawDivide(canvas);
		// 画作者
		drawAutor(canvas);

		// The highlight is painted after the content so it covers it, and the overlay frame goes
		// on top of both.
		drawBg(canvas);
		// 画边框
		drawOverlay(canvas);

		super.onDraw(canvas);
	}

	/**
	 * Stretches the mask over the full measured bounds each frame.
	 */
	protected final void drawOverlay(final Canvas canvas) {
		if (isNeedOverlay) {
			mMaskDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
			mMaskDrawable.draw(canvas);
		}
	}

	protected void drawBg(final Canvas canvas) {
		if (mTouched) {
			mTouchPaint.setColor(getResources().getColor(R.color.ui_touch_black));
			// Whole-cell mode uses mOverallRect; otherwise the bottom rect if the recorded touch
			// point lies in it, else the top rect.
			final Rect touchPostionRect = mClickType == TYPE_OVAERALL ? mOverallRect : mButtomRect.contains((int) mPostion[0],
					(int) mPostion[1]) ? mButtomRect : mTopRect;
			canvas.drawRect(touchPostionRect, mTouchPaint);
		}

	}

	/**
	 * Draws avatar, name and release time from mNextY plus 15, starting at x 10; text begins 8
	 * pixels in, moved right by the avatar width when an avatar is shown.
	 */
	protected void drawAutor(final Canvas canvas) {
		if (isNeedAuthor) {
			canvas.save();
			mNextY += 15;
			canvas.translate(10, mNextY);
			int translateX = 8;
			if (isNeedAuthorAvatar) {
				mResizePaint.setColor(Color.BLACK);
				final int autorHeight = mAvatorWidth;
				final int autorWidth = mAvatorWidth;
				// The avatar is capped to an mAvatorWidth square; a smaller bitmap keeps its own
				// size, since neither side is enlarged.
				final Bitmap useAutor = (mFaceThumbView == null || mFaceThumbView.bitmap == null) ? mDefautAvatorBitmap : mFaceThumbView.bitmap;
				final int useHeight = Math.min(autorHeight, useAutor.getHeight());
				final int useWidth = Math.min(autorWidth, useAutor.getWidth());
				final Rect dstRect = new Rect(0, 0, useWidth, useHeight);
				canvas.save();
				// The frame and its padding inset are drawn only when the bitmap did not come from
				// local cache.
				if (!mFaceThumbView.fromCache) {
					final int dw = mPaddngRect.left + useWidth + mPaddngRect.right;
					final int dh = useHeight + mPaddngRect.top + mPaddngRect.bottom;
					mFaceMaskDrawable.setBounds(0, 0, dw, dh);
					mFaceMaskDrawable.draw(canvas);
					canvas.translate(mPaddngRect.left, mPaddngRect.top);
				}
				canvas.drawBitmap(useAutor, null, dstRect, mResizePaint);
				canvas.restore();
				// 文字移到头像右边，以免与头像重叠
				translateX += useWidth;
			}
			// Moves the baseline down by one description text size, less the frame's top padding.
			canvas.translate(translateX, mDescPaint.getTextSize() - mPaddngRect.top);
			String title = mCacheAdsWaterfall.nickname;
			if (title == null) {
				title = "";
			}
			if (!StringUtils.isEmpty(title)) {
				// A name holding the separator splits in two; the second part follows the first in
				// the time colour with at least 30 pixels of room.
				final String[] subFobPrice = parseFobPrice(title);
				int maxWidth = Math.max(50, mMeasuredWidth - mPaddingSide * 2 - translateX);
				title = TextUtils.ellipsize(subFobPrice[0], mPublishNamePaint, maxWidth, TextUtils.TruncateAt.END).toString();
				mPublishNamePaint.setColor(getResources().getColor(R.color.water_fall_publisher_name_color));
				canvas.drawText(title, 0, 0, mPublishNamePaint);
				if (subFobPrice.length == 2) {
					final int firstWidth = (int) mPublishNamePaint.measureText(title);
					translateX += firstWidth;
					canvas.translate(firstWidth, 0);
					maxWidth = Math.max(30, mMeasuredWidth - mPaddingSide * 2 - translateX);
					title = TextUtils.ellipsize(subFobPrice[1], mPublishNamePaint, maxWidth, TextUtils.TruncateAt.END).toString();
					mPublishNamePaint.setColor(getResources().getColor(R.color.water_fall_publisher_time_color));
					canvas.drawText(title, 0, 0, mPublishNamePaint);
				}
			}
			// translateX already includes the first part's width, so this returns x to the start
			// column of 10 before drawing the release time below.
			canvas.translate(-translateX, mTimeTopMargin);
			String desc = mCacheAdsWaterfall.release_time;

			final int maxWidth = Math.max(50, mMeasuredWidth - mPaddingSide * 2 - 8);
			desc = TextUtils.ellipsize(desc, mPublishTimePaint, maxWidth, TextUtils.TruncateAt.END).toString();
			canvas.drawText(desc, 0, 0, mPublishTimePaint);
			canvas.restore();
		}
	}

	/**
	 * Appends two spaces, then splits at the first system file separator found after index 0, the
	 * separator opening the second part; with "/" as separator, "a/b" becomes "a" and "/b  ".
	 * Empty or null input comes back as one element unchanged.
	 */
	private String[] parseFobPrice(final String fobPrice) {
		String[] ret;
		if (!StringUtils.isEmpty(fobPrice)) {
			final String fobPrice2 = fobPrice + "  ";
			final int terIndex = fobPrice2.indexOf(System.getProperty("file.separator"));
			if (terIndex > 0) {
				ret = new String[2];
				ret[0] = fobPrice2.substring(0, terIndex);
				ret[1] = fobPrice2.substring(terIndex);
			} else {
				ret = new String[1];
				ret[0] = fobPrice2;
			}
		} else {
			ret = new String[1];
			ret[0] = fobPrice;
		}
		return ret;
	}

	protected void drawDivide(final Canvas canvas) {
		if (isNeedDivide) {
			canvas.save();

			// Only the padding is added to mNextY; the one-pixel divider itself does not advance
			// the cursor.
			mNextY += mDividePaddingItem;

			canvas.translate(0, mNextY);
			final Bitmap decode = mDivideBitmap;
			final Rect src = new Rect(0, 0, decode.getWidth(), decode.getHeight());
			// The divider bitmap is stretched into a one-pixel strip inset by twice the cell
			// padding on each side.
			final Rect dst = new Rect(mCellPadding.left * 2, 0, getMeasuredWidth() - mCellPadding.right * 2, 1);
			canvas.drawBitmap(decode, src, dst, mBlankPaint);
			canvas.restore();
		}
	}

	/**
	 * Draws the like icon and count, then the comment icon and count, all from mNextY plus
	 * mPaddingLike.
	 */
	protected void drawLikeLine(final Canvas canvas) {
		if (isNeedLikeLine) {
			canvas.save();
			final String likeNumStr = mCacheAdsWaterfall.like_num;
			// The comment count shown comes from play_num.
			final String commentNumStr = mCacheAdsWaterfall.play_num;
			final Bitmap like = mLikeBitmap;

			mNextY += mPaddingLike;
			final int titleX = mPaddingSide;
			canvas.translate(mPaddingSide, mNextY);
			canvas.drawBitmap(like, 0, 0, mBlankPaint);
			canvas.translate(like.getWidth(), 0);
			// Counts sit on a baseline 5 pixels above the meta text size, measured from the icon's
			// top.
			canvas.drawText(likeNumStr, 0, mMetaTextSize - 5, mLikePaint);
			int translateX = titleX;
			// translateX starts at mPaddingSide and adds the like text width measured with
			// mDescPaint plus 5; the canvas then moves by that whole amount.
			translateX += (int) (mDescPaint.measureText(likeNumStr) + 5);

			canvas.translate(translateX, 0);

			final int tempX = 3;
			canvas.drawBitmap(mCommentBitmap, 0, 0, mBlankPaint);

			canvas.translate(mCommentBitmap.getWidth(), 0);
			canvas.drawText(commentNumStr, tempX, mMetaTextSize - 5, mCommentPaint);

			canvas.restore();

			// Advances by the icon height, matching what onMeasure added for this line.
			mNextY += mLikeBitmap.getHeight();
		}
	}

	protected void drawTitle(final Canvas canvas) {
		if (isNeedDesc) {
			canvas.save();
			// The layout is null after onDetachView or for an empty description, so it is rebuilt
			// lazily here.
			if (mDescStaticLayout == null) {
				mDescStaticLayout = getDescripionLayout();
			}
			if (mDescStaticLayout != null) {
				canvas.translate(mPaddingSide, mNextY);
				mDescStaticLayout.draw(canvas);
			}
			canvas.restore();
			// Advances by the height cached in onMeasure, not by the layout just built.
			mNextY += mDescriptionHeight;
		}
	}

	/**
	 * Returns null for an empty description; otherwise it trims the text to about two lines and
	 * builds the layout.
	 */
	private StaticLayout getDescripionLayout() {
		String desc = mCacheAdsWaterfall.wfall_desc;
		if (StringUtils.isEmpty(desc)) {
			desc = "";
		}
		StaticLayout descLayout = null;
		if (!StringUtils.isEmpty(desc)) {
			final int maxWidth = Math.max(50, (mMeasuredWidth - mPaddingSide * 3) * 2);
			desc = TextUtils.ellipsize(desc, mDescPaint, maxWidth, TextUtils.TruncateAt.END).toString();
			descLayout = getDescriptionLayout(desc);
		}
		return descLayout;
	}

	private final StaticLayout getDescriptionLayout(final String text) {
		// Layout width is the cell width minus two side paddings, at least 50, with normal line
		// spacing and no extra spacing.
		return new StaticLayout(text == null ? "" : text, mDescPaint, Math.max(50, mMeasuredWidth - mPaddingSide * 2), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
	}

	protected void drawFlowTagPic(final Canvas canvas) {
		canvas.save();

		// Picture content starts inside the overlay frame's top and left padding.
		canvas.translate(mCellPadding.left, mCellPadding.top);

		// When measure chose the picture-less path, the description fills the picture slot, 15
		// pixels down.
		if (mFlagDescriptionStaticLayout != null) {
			canvas.save();
			canvas.translate(mPaddingSide, 15);
			mFlagDescriptionStaticLayout.draw(canvas);
			canvas.restore();
		} else {
			// Fade in: each frame draws at mAlpha, adds STEP and reposts after 40 ms. Starting at
			// 60, frames draw at 60, 120, 180, 240, then clamp 300 to 255 and stop.
			if (mPictureThumbView.bitmap != null && mPictureThumbView.bitmap != mLoadErrBitmap) {
				mAlpha = Math.min(0xFF, mAlpha);
				mBlankPaint.setAlpha(mAlpha);
				if (mPicRect == null) {
					mPicRect = getPicRect();
				}
				canvas.drawBitmap(mPictureThumbView.bitmap, null, mPicRect, mBlankPaint);
				mBlankPaint.setAlpha(0xFF);

				if (mAlpha < 0xFF) {
					mAlpha += STEP;
					postDrawPicArea(40);
				}
			} else if (mPictureThumbView.bitmap != null && mPictureThumbView.bitmap == mLoadErrBitmap) {
				int height = mLoadErrBitmap.getHeight();
				int width = mLoadErrBitmap.getWidth();
				// Example: a 200 by 100 icon, width 100 and area 300 give rate max(2, 0.33) = 2,
				// so it is drawn at 100 by 50.
				float rate = Math.max((float) width / (float) getMeasuredWidth(), (float) height / (float) (mFlowTagHeight));
				Matrix mx = new Matrix();
				canvas.save();
				if (rate > 1) {
					width /= rate;
					height /= rate;
				} else {
					rate = 1f;
				}
				canvas.translate(getMeasuredWidth() / 2 - width / 2 + mCellPadding.left, mFlowTagHeight / 2 - height / 2 + mCellPadding.top);
				canvas.scale(1f / rate, 1f / rate);
				canvas.drawBitmap(mLoadErrBitmap, mx, mBlankPaint);
				canvas.restore();
			}
		}

		canvas.restore();

		// Advances past the picture area and the pin bottom padding, the first two terms of the
		// onMeasure sum.
		mNextY += mFlowTagHeight + mPaddingPinBottom;
	};

	/**
	 * Schedules a redraw limited to the picture area, used by the fade steps.
	 */
	public void postDrawPicArea(final long delay) {
		if (mPicRect == null) {
			mPicRect = getPicRect();
		}
		postInvalidateDelayed(delay, mCellPadding.left, mCellPadding.top, mPicRect.right, mPicRect.bottom);
	}

	/**
	 * Same height formula as onMeasure for a sized image; otherwise it uses the area height plus
	 * 15.
	 */
	private Rect getPicRect() {
		if (!StringUtils.isEmpty(mCacheAdsWaterfall.image_url) && mCacheAdsWaterfall.image_width != 0) {
			return new Rect(0, 0, getMeasuredWidth(), mCacheAdsWaterfall.image_height * mMeasuredWidth / mCacheAdsWaterfall.image_width);
		} else {
			return new Rect(0, 0, getMeasuredWidth(), mFlowTagHeight + 15);
		}
	}

	// ----------------------------[内容数据显示]:end----------------------------

	protected void updateHighlight(final MotionEvent event, final boolean pressed) {
		updateHighlight(event, pressed, false);
	}

	/**
	 * A press with an event turns the highlight on and stores its point; clearEvent turns it off
	 * and redraws after one tap timeout, so the clear shows after a short delay.
	 */
	protected void updateHighlight(final MotionEvent event, final boolean pressed, final boolean clearEvent) {
		if (event != null && pressed) {
			mTouched = true;
			postInvalidate();
			mPostion[0] = event.getX();
			mPostion[1] = event.getY();
		}
		if (!pressed && !mTouched) {

			mTouched = false;
			postInvalidate();
		}

		if (clearEvent) {
			mTouched = false;
			postInvalidateDelayed(ViewConfiguration.getTapTimeout());
		}
	}

	/**
	 * 销毁当前的Cell，清楚内在缓存；
	 */
	public void onDetachView() {
		// Drops per-item state so a recycled cell keeps no old bitmaps; resource bitmaps stay. The
		// cell must be rebound before it is drawn again.
		mPictureThumbView.bitmap = null;
		mFaceThumbView.bitmap = null;
		mCacheAdsWaterfall = null;
		mDescStaticLayout = null;
	}

	/**
	 * 销毁当前的Cell，清楚内在缓存
	 */
	public void onDestroy() {
		// Also drops the resource bitmaps, so the cell cannot draw after this.
		mMaskDrawable.setCallback(null);
		mFaceMaskDrawable.setCallback(null);
		mDefautAvatorBitmap = null;

		mLoadErrBitmap = null;

		// the cell item's bitmap
		mLikeBitmap = null;
		mCommentBitmap = null;
		mDivideBitmap = null;
		mPictureThumbView.bitmap = null;
		mFaceThumbView.bitmap = null;
	}

	@Override
	public boolean dispatchTouchEvent(final MotionEvent ev) {
		boolean retValue = super.dispatchTouchEvent(ev);
		// A cancel is routed through onScroll to clear the highlight; other events feed the
		// detector, and either handler's true result is returned.
		if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
			mGestureListener.onScroll(null, null, 0, 0);
		} else {
			retValue = mGestureDetector.onTouchEvent(ev) | retValue;
		}
		return retValue;
	}

	/**
	 * Bridge between the cell and ImageLoader; the cell's draw code reads the public fields
	 * directly.
	 */
	public class ThumbView implements ImageCachable {

		public final static int TYPE_FACE = 0;
		public final static int TYPE_PICTURE = 1;

		public Bitmap bitmap;
		public int maxRequiredWidth;
		public boolean fromCache;
		public boolean failed;
		public String url;
		public Object tag;
		public int kind = TYPE_PICTURE;

		public ThumbView(final int kind) {
			this.kind = kind;
		}

		@Override
		public Context getViewContext() {
			return getContext();
		}

		@Override
		public void setBitmap(Bitmap decode, final boolean local, final String url) {
			// A bitmap is taken only for the current url, or whenever it is local; a late result
			// for an earlier item's url is dropped.
			if (url.equals(this.url) || local) {
				fromCache = local;
				bitmap = decode;
				if (bitmap != null) {
					bitmap.prepareToDraw();
					postInvalidate();
				}
			}
		}

		@Override
		public void onFail(final String url) {
			// Face failures leave the default avatar; picture failures store the shared error
			// bitmap.
			if (url.equals(this.url)) {
				// 只需要处理图片的错误画面，不需要头像的错误画面
				if (kind == TYPE_FACE)
					return;
				failed = true;
				bitmap = mLoadErrBitmap;
				if (bitmap != null) {
					bitmap.prepareToDraw();
					postInvalidate();
				}
			}
		}

		public void setTag(final Object arg0) {
			tag = arg0;
		}

		@Override
		public void setUrl(final String url) {
			this.url = url;
		}

		@Override
		public String getUrl() {
			return url;
		}

		@Override
		public void onStartLoad(final String url) {
			// Above Ice Cream Sandwich the fade starts at 60 and rises by STEP per frame; older
			// releases show the image at once. Both slots write the same outer mAlpha.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				mAlpha = 60;
			} else {
				mAlpha = 0xFF;
			}
		}

		@Override
		public void onProgress(final String downloadUrl, final int progress) {
		}

		@Override
		public void load(final String url) {
			load(url, null);
		}

		/**
		 * No-op; loading is driven by ImageLoader instead.
		 */
		@Override
		public void load(final String url, final String handler) {
		}

		@Override
		public String getDownLoadUrl(String url) {
			return url;
		}

		/**
		 * Cache location comes from ImageCacheUtils for the given url.
		 */
		@Override
		public String getCacheUrl(String url) {
			return ImageCacheUtils.getCacheFilePath(url);
		}

		@Override
		public boolean isRoundedCorner() {
			return false;
		}

		/**
		 * Both resize methods ignore the passed limits and scale to MAX_WIDTH.
		 */
		@Override
		@SuppressLint("FloatMath")
		public Bitmap reSizeBitmap(final Bitmap source, final int maxWidth, final int maxHeight) {
			return BitmapUtils.scaleBitmapByFactor(source, MAX_WIDTH, true);
		}

		@Override
		@SuppressLint("FloatMath")
		public Bitmap reSizeBitmap(final String filePath, final int maxWidth, final int maxHeight) {
			return BitmapUtils.decodeFileSampledBoolean(filePath, MAX_WIDTH, true);
		}

		@Override
		public int getMaxRequiredWidth() {
			return maxRequiredWidth;
		}

		@Override
		public void setMaxRequiredWidth(int maxRequiredWidth) {
			this.maxRequiredWidth = maxRequiredWidth;
		}

		/**
		 * Height is never limited: this returns 0, and setMaxRequiredHeight stores nothing.
		 */
		@Override
		public int getMaxRequiredHeight() {
			return 0;
		}

		@Override
		public void setMaxRequiredHeight(int maxRequiredHeight) {
		}

		@Override
		public Object getTag() {
			return tag;
		}

	}

	@Override
	public void onClick(final View clickView) {

		if (mCacheAdsWaterfall == null) {
			return;
		}
	}

}
