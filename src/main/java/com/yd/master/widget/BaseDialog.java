/*
 * Builds untitled, transparent, centred dialogs whose style, layout and view IDs can be looked up
 * by name through ResourceUtil. onCreate removes the title bar and runs the subclass hooks in a
 * fixed order: loadLayout, findViewById, processLogic, then setListener. It then sizes the window
 * either to the full screen metrics or, from orientation and resolution, by the scale factor.
 * Subclasses must set their content in loadLayout, because findViewById runs next and expects the
 * views to exist.
 */
package com.yd.master.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.yd.master.utils.CommonUtil;
import com.yd.master.utils.ResourceUtil;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {

	//缩放比例
	private float mScale;

	/**
	 * Only the first constructor sets this; the scale constructors leave it false, so they always
	 * take the orientation-based sizing branch.
	 */
	private boolean mMatchParent;

	public BaseDialog(Context context, boolean matchParent) {
		super(context,ResourceUtil.getStyleId(context, "updata_dialog"));
		this.mMatchParent = matchParent;
	}

	public BaseDialog(Context context, float scale) {
		super(context,ResourceUtil.getStyleId(context, "updata_dialog"));
		this.mScale = scale;
	}

	/**
	 * Same as the scale constructor, but the dialog style is resolved from the given name instead
	 * of the default style.
	 */
	public BaseDialog(Context context, float scale, String style) {
		super(context, ResourceUtil.getStyleId(context, style));
		this.mScale = scale;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate and initView, because a window feature cannot be
		// requested once loadLayout has set the content view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置没有标题栏
		super.onCreate(savedInstanceState);
		initView();
		Window window = this.getWindow();
		// Transparent window background, so only the layout's own drawables are visible around the
		// content.
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams wl = window.getAttributes();
		if (mMatchParent) {
			wl.width = CommonUtil.getWidthMetrics(getContext());
			wl.height = CommonUtil.getHeightMetrics(getContext());
		} else {
			int orientation = CommonUtil.getScreenDirection(getContext());//1竖屏
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				int width = CommonUtil.getScreenWidth(getContext());
				// 竖屏
				if (width >= 720) {
					// Portrait sizes come from dp, so the pixel width depends on density; 420 *
					// mScale keeps the scale applied at the source.
					wl.width = CommonUtil.dip2px(getContext(), 420 * mScale);
				} else if (width >= 480) {
					wl.width = CommonUtil.dip2px(getContext(), 380 * mScale);
				} else {
					// 低分辨率时按屏幕宽度的9/10
					wl.width = CommonUtil.getWidthMetrics(getContext()) * 9 / 10;
				}
				// The scale is applied again here, so at scale 1 a 1260 px wide window is
				// (int)(1260 * 1.0666667) = 1344 px tall.
				wl.height = (int) (wl.width * 1.0666667F * mScale);
			} else {
				int height = CommonUtil.getScreenHeight(getContext());
				// 横屏
				if (height >= 720) {
					wl.height = CommonUtil.dip2px(getContext(), 420 * mScale);
				} else if (height >= 480) {
					wl.height = CommonUtil.dip2px(getContext(), 380 * mScale);
				} else {
					// 低分辨率时按屏幕高度的0.88
					wl.height = (int) (0.88f * (CommonUtil.getHeightMetrics(getContext())) * mScale);
				}
				// Landscape width ignores mScale, so a 1920 px wide screen always gives 1920 * 9 /
				// 16 = 1080 px.
				wl.width = CommonUtil.getWidthMetrics(getContext()) * 9 / 16;
			}
		}
		wl.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		window.setDimAmount(0f);//背景不变暗
		window.setAttributes(wl);
		// Touches outside the dialog do not dismiss it.
		this.setCanceledOnTouchOutside(false);
	}

	/**
	 * The order is required: views can only be found after the layout is loaded, and listeners
	 * need those views.
	 */
	private void initView() {
		loadLayout();
		findViewById();
		processLogic();
		setListener();
	}

	/**
	 * Name-based overload: the layout name is turned into an ID at runtime, so the resource only
	 * has to exist in the host app.
	 */
	public void setContentView(String layoutResID) {
		int layoutId = ResourceUtil.getLayoutId(getContext(), layoutResID);
		super.setContentView(layoutId);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	public View findViewById(String resID) {
		int id = ResourceUtil.getId(getContext(), resID);
		return super.findViewById(id);
	}

	protected abstract void findViewById();

	protected abstract void loadLayout();

	protected abstract void processLogic();

	protected abstract void setListener();
}
