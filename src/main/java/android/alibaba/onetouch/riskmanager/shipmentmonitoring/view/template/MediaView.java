/*
 * Renders one media tile inflated from a layout: a thumbnail, a name with a required mark, an
 * upload badge or progress bar, a warning area and a delete button. init runs once per instance to
 * find the children and to read the thumbnail size and mark color. render then maps an AMediaFile
 * and two flags onto those children. A null media resets the tile to blank. setDeleteOnClick and
 * showWarning rely on init having found their views.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.intl.android.picture.utils.AssetImageLoader;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import unnamed.TextHelper;

/**
 * Description:组成：key，delete，
 */

public class MediaView extends FrameLayout {
	public final static String TAG = "MediaView";
	
	//媒体缩略图
	public LoadableImageView mItemIcon;
	//媒体名称
	public TextView mItemSubject;
	//媒体上传状态图
	public View mItemViewUploadedIcon;
	//setEnabled(false)时显示上传进度进度条
	public ProgressBar mItemProgressBar;

	//删除按钮
	private View mDeleteView;
	//警告区域
	private View mWarningView;
	//警告信息
	private View mWarningTv;
	//控制渲染方案是否已经初始化
	public boolean inited = false;
	//绑定本视图的数据
	private AMediaFile mCurrentMedia;
	/**
	 * Color of the leading "*" on required media, read from resources in init.
	 */
	private int spanColor = -1;
	/**
	 * Reused across render calls and cleared each time, so the name text is rebuilt without
	 * allocating a new builder.
	 */
	private SpannableStringBuilder builder = new SpannableStringBuilder();
	/**
	 * Pixel size from the grid width dimension, used as both the maximum width and the maximum
	 * height the thumbnail loads.
	 */
	private int imageSize = 0;

	public MediaView(Context context) {
		super(context);
		init();
	}

	public MediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public MediaView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	public void setDeleteOnClick(View.OnClickListener listener) {
		mDeleteView.setOnClickListener(listener);
	}
	/**
	 * 实现MediaView的样式渲染、子元素初始化
	 */
	protected void init() {
		if (!inited) {
			// Flips the flag to true, so the inflate and the lookups below run only once.
			inited = !inited;
			imageSize = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_grid_width);
			spanColor = getContext().getResources().getColor(R.color.color_standard_F2_3);
			// Attaching to this frame makes the layout's views children of this view, which the
			// findViewById calls below rely on.
			LayoutInflater.from(getContext()).inflate(R.layout.item_image_capture_before_packing, this, true);
			mItemIcon = (LoadableImageView) findViewById(R.id.id_image_item_interested_product_grid);
			mWarningView = findViewById(R.id.image_item_warning);
			mItemIcon.setMaxRequiredWidth(imageSize);
			mItemIcon.setMaxRequiredHeight(imageSize);
			mItemIcon.setEmptyImage(R.drawable.drawable_shipment_capture_default);
			mItemViewUploadedIcon = findViewById(R.id.image_products_overall_view_uploaded);
			mItemSubject = (TextView) findViewById(R.id.id_subject_item_interested_product_grid);
			mItemProgressBar = (ProgressBar) findViewById(R.id.id_item_attachment_progressbar);
			mDeleteView = findViewById(R.id.image_products_overall_view_delete);
			mWarningTv = findViewById(R.id.warning_tv);
		}
	}
	/**
	 * 用于控制视图是否显示警告信息
	 * @param show 显示标志，true，显示，false,不显示
	 */
	public void showWarning(boolean show) {
		if (show) {
			mWarningView.setVisibility(VISIBLE);
			mWarningTv.setVisibility(VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the warning views' space, so a tile keeps its size
			// with or without a warning.
			mWarningView.setVisibility(INVISIBLE);
			mWarningTv.setVisibility(INVISIBLE);
		}
	}
	
	/**
	 * 把媒体数据渲染到子元素上
	 * @param media 待渲染媒体
	 * @param enabled 唯一，新建，预览，必选用态控制标志
	 * @param showWarn 显示警告标志
	 */
	public void render(AMediaFile media, boolean enabled, boolean showWarn) {
		/* 把数据绑定到视图元素上 */
		mCurrentMedia = media;
		// The delete button and the tile follow enabled. The disabled state also decides below
		// whether an upload progress bar can appear.
		mDeleteView.setEnabled(enabled);
		this.setEnabled(enabled);

		if (mCurrentMedia != null) {
			String showPic = PojoHelper.getShowPic(mCurrentMedia);
			if(null != showPic && showPic.startsWith("assets://")) {
				String fileName = showPic.replace("assets://", "");
				AssetImageLoader.create(getContext()).loadImageView(fileName, mItemIcon, true);
			}
			else
				mItemIcon.load(showPic);

			// The warning shows only for required media that has neither an uploaded URL nor a
			// local file path, and only when the caller asks for warnings.
			if(media.isNecessary()
					&& TextHelper.isEmpty(mCurrentMedia.mediaURL)
					&& TextHelper.isEmpty(mCurrentMedia.filePath)
					&& showWarn) {
				showWarning(true);
			} else {
				showWarning(false);
			}

			// Thumbnails that are neither a valid demo picture nor a completed upload are dimmed
			// by multiplying with gray. Passing null clears an earlier tint, so a tile rendered
			// again does not keep the old one.
			if(PojoHelper.isOnlyDemoPicValidate(mCurrentMedia) || PojoHelper.isUploadedPicComplete(mCurrentMedia)) {
				mItemIcon.setColorFilter(null);
			} else {
				mItemIcon.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
			}

			// A non-empty mediaURL shows the uploaded badge whatever enabled is. Without it, the
			// progress bar shows only when the tile is disabled and the media is uploading;
			// otherwise both stay hidden.
			if (TextHelper.isNotEmpty(mCurrentMedia.mediaURL)) {
				mItemViewUploadedIcon.setVisibility(View.VISIBLE);
				mItemProgressBar.setVisibility(View.GONE);
			} else {
				if(!enabled) {
					if(PojoHelper.isUploading(mCurrentMedia)) {
						mItemViewUploadedIcon.setVisibility(View.GONE);
						mItemProgressBar.setVisibility(View.VISIBLE);
						mItemProgressBar.setProgress(mCurrentMedia.progress);
					} else {
						mItemViewUploadedIcon.setVisibility(View.GONE);
						mItemProgressBar.setVisibility(View.GONE);
					}
				} else {
					mItemViewUploadedIcon.setVisibility(View.GONE);
					mItemProgressBar.setVisibility(View.GONE);
				}
			}
			builder.clear();
			// Required media get a "*" colored with spanColor in front of the name. A required
			// item named Box reads "*Box" with only the star tinted, and the exclusive-exclusive
			// span does not spread to text appended after it.
			if (media.isNecessary()) {
				int start = builder.length();
				builder.append("*");
				builder.setSpan(new ForegroundColorSpan(spanColor), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			builder.append(String.valueOf(mCurrentMedia.getName() ));
			mItemSubject.setText(builder);
			mItemSubject.setVisibility(View.VISIBLE);
			//仅自定义添加的媒体显示delete按钮
			mDeleteView.setVisibility(media.isAdded?View.VISIBLE:View.GONE);
		} else {
			// With no media, every child is reset, including the tint and the warning, so nothing
			// from an earlier render remains.
			mItemIcon.load(null);
			mItemIcon.setColorFilter(null);
			mItemProgressBar.setVisibility(View.GONE);
			mItemViewUploadedIcon.setVisibility(View.GONE);
			mItemSubject.setText("");
			mDeleteView.setVisibility(View.GONE);
			showWarning(false);
		}

	}

}
