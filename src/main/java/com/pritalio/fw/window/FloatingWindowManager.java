/*
 * Process-wide singleton that owns the floating button, the menu and the disable-hint overlay, all
 * added as windows through the system WindowManager. initFloatingView must be called first: it
 * records screen metrics in static fields that PritalioFloatingMenu also reads, then creates the
 * button and its listeners on the first call only. Tapping the button toggles between building a
 * fresh menu and removing it, locking the button's position while the menu is open. Menu entries
 * close the menu and forward to the PritalioFloatWindowClickListener. Button visibility is the AND
 * of the show and enable flags, and windowManagerFinish removes every overlay and drops the
 * singleton.
 */
package com.pritalio.fw.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.fw.listener.PritalioFloatWindowClickListener;
import com.pritalio.fw.listener.PritalioViewMoveListener;
import com.pritalio.fw.util.EfunUtils;
import com.pritalio.fw.view.PritalioFloatingBtn;
import com.pritalio.fw.view.PritalioFloatingMenu;

public class FloatingWindowManager {
	/**
	 * Pixel size and half the display density, shared statically with the menu; width and height
	 * are also refreshed on every button move.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static double screenDensityRatio = 1;

	/**
	 * Created lazily and cleared by windowManagerFinish, so the next getInstance returns a new,
	 * uninitialised manager.
	 */
	private static FloatingWindowManager wm=null;
	private Context context = null;
	private Activity ctx = null;
	private FloatingWindowManager(){
	}
	public static FloatingWindowManager getInstance(){
		if(wm==null){
			wm=new FloatingWindowManager();
		}
		return wm;
	}
	
	private WindowManager mWindowManager = null;
	public PritalioFloatingBtn floatBtn;
	private RelativeLayout hintAnimView;
	private WindowManager.LayoutParams mWindowParams = null;
	
	/**
	 * Non-null while the menu is shown; the button click handler uses it to choose between opening
	 * and closing.
	 */
	PritalioFloatingMenu menu;

	private int floatBtnW;
	private int floatBtnH;
	
	private PritalioFloatWindowClickListener onBtnClicklistener = null;
	
	/**
	 * Decide which entries genMenu includes; read each time a menu is built, so changes apply on
	 * the next open.
	 */
	private boolean announceEnable = true;
	private boolean shareEnable = true;
	private boolean exchangeEnable = true;
	private boolean show = true;	//SDK开关
	private boolean enable = true;	//有无浮点按钮，可控
	
	public void initFloatingView(final Activity ctx,int pointX,int pointY,PritalioFloatWindowClickListener _onBtnClicklistener) {
		this.context = ctx.getApplicationContext();
		this.ctx=ctx;
		onBtnClicklistener = _onBtnClicklistener;

		DisplayMetrics dm = new DisplayMetrics();
		ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Density divided by 2, so density 3.0 gives 1.5 and a 100-unit button width resource
		// becomes 150 pixels.
		FloatingWindowManager.screenDensityRatio = dm.density / 2f;
		Log.v("baplaylog","screenDensityRatio = "+screenDensityRatio+"displayMetrics.density = "+dm.density);
		FloatingWindowManager.screenWidth = EfunUtils.getInStance(ctx).getPxWidth();
		FloatingWindowManager.screenHeight = EfunUtils.getInStance(ctx).getPxHeight();
		PritalioLogUtil.logD("FloatingWindowManager, screenWidth = " + screenWidth+", screenHeight = " + screenHeight);
		// Only the first call after construction creates the button; later calls just refresh the
		// metrics, contexts and callback.
		if(mWindowManager == null){
			mWindowManager = (WindowManager) context.getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
			genFloatBtn(pointX,pointY);
			setListener();
		}
	}
	
	private PritalioFloatingMenu genMenu(){
		// Each open builds a new menu; items are appended in announce, share, exchange order and
		// all land in the same row.
		PritalioFloatingMenu menu = new PritalioFloatingMenu(context.getApplicationContext());
		/* 功能：公告、赠送、交换 */
		if(announceEnable){
			PritalioFloatingMenu.Item item = new PritalioFloatingMenu.Item();
			item.setDrawableId(EfunResourceUtil.findDrawableIdByName(context.getApplicationContext(),"social_notice"));
			menu.addItem(item);
			item.setListener(new PritalioFloatingMenu.PritalioFloatingMenuItemClickListener() {
				@Override
				public void onClick() {
					// Without a callback the tap leaves the menu open; otherwise the menu is
					// removed and the button unlocked before the callback runs.
					if(onBtnClicklistener != null){
						closeMenu();
						floatBtn.unlockPosition();
						onBtnClicklistener.onClickedAnnounce();
					}			
				}
			});
		}
		if(shareEnable){
			PritalioFloatingMenu.Item item = new PritalioFloatingMenu.Item();
			item.setDrawableId(EfunResourceUtil.findDrawableIdByName(context.getApplicationContext(),"social_gift"));
			menu.addItem(item);
			item.setListener(new PritalioFloatingMenu.PritalioFloatingMenuItemClickListener() {
				@Override
				public void onClick() {
					if(onBtnClicklistener != null){
						closeMenu();
						floatBtn.unlockPosition();
						onBtnClicklistener.onClickedShare();
					}			
				}
			});
		}
		if(exchangeEnable){
			PritalioFloatingMenu.Item item = new PritalioFloatingMenu.Item();
			item.setDrawableId(EfunResourceUtil.findDrawableIdByName(context.getApplicationContext(),"social_exchange"));
			menu.addItem(item);
			item.setListener(new PritalioFloatingMenu.PritalioFloatingMenuItemClickListener() {
				@Override
				public void onClick() {
					if(onBtnClicklistener != null){
						closeMenu();
						floatBtn.unlockPosition();
						onBtnClicklistener.onClickedExchange();
					}			
				}
			});
		}
		menu.genLayout();
		return menu;
	}
	
	private void genFloatBtn(int pointX,int pointY) {
		floatBtn = new PritalioFloatingBtn(context.getApplicationContext());
		floatBtn.setAlpha(225);
		floatBtn.setClickable(true);

		Bitmap bitmap = BitmapFactory
				.decodeResource(
						context.getResources(),
						context.getResources().getIdentifier(
								"pritalio_function_btn_click_circle", "drawable",
								context.getPackageName()));
		// Resource integers scaled by screenDensityRatio; these sizes also bound the button during
		// drags.
		floatBtnW = (int)(EfunResourceUtil.findIntegerByName(context, "float_window_btn_width") * screenDensityRatio);
		floatBtnH = (int)(EfunResourceUtil.findIntegerByName(context, "float_window_btn_height") * screenDensityRatio);
		BitmapDrawable bd=new BitmapDrawable(bitmap);
		bd.setAlpha(225);
		floatBtn.setBackgroundDrawable(bd);
		// mWindowParams is kept and mutated by the move listener, so the button's position lives
		// in this one object.
		mWindowParams = getCricleButtonParams(pointX, pointY);
		// 添加浮动按钮
		mWindowManager.addView(floatBtn, mWindowParams);
	}
	
	private void closeMenu(){
		if(menu != null){
			// Clearing the field makes the next button tap open a fresh menu instead of closing.
			mWindowManager.removeView(menu);
			menu = null;
		}
	}
	
	private void displayMenu(){
		// An existing menu is removed before the new one replaces it.
		if(menu != null){
			mWindowManager.removeView(menu);
		}
		menu  = genMenu();
		
		PritalioLogUtil.logD("menu.getMenuWidth() = " + menu.getMenuWidth());
		// The menu window starts at the top-left corner and covers the screen size from
		// FloatingWindowManager.
		mWindowManager.addView(menu, getMenuParams(0,0,menu.getMenuWidth() , menu.getMenuHeight()));
		
		// Set after genLayout; the close handler reads the field on click, so the late assignment
		// still takes effect.
		menu.setCloseBtnListener(new PritalioFloatingMenu.PritalioFloatingMenuItemClickListener() {
			@Override
			public void onClick() {
				//关闭按钮禁用浮点按钮
				windowManagerDisable();
			}
		});
	}
	
	private void setFloatBtnOnPritalioMoveListener(){
		floatBtn.setOnPritalioMoveListener(new PritalioViewMoveListener() {
			@Override
			public void move(PritalioFloatingBtn view, int x, int y,
					boolean isEndMove) {
				// Screen size is re-read from EfunUtils on every move event before clamping.
				screenWidth=EfunUtils.getInStance(ctx).getPxWidth();
				screenHeight=EfunUtils.getInStance(ctx).getPxHeight();
				// An end-of-move event carries an absolute position; other events carry deltas
				// added to the current one.
				if (isEndMove) {
					Log.i("pritalioLog","imageview end move:" + x);
					mWindowParams.x = x;
					mWindowParams.y = y;
				} else {
					mWindowParams.x = mWindowParams.x + x;
					mWindowParams.y = mWindowParams.y + y;
				}

				// The clamps keep the whole button on screen; with screenWidth 1080 and floatBtnW
				// 120, x 1000 becomes 960.
				if (mWindowParams.x < 0) {
					mWindowParams.x = 0;
				}

				if (mWindowParams.x + floatBtnW > screenWidth) {
					mWindowParams.x = screenWidth - floatBtnW;
				}

				if (mWindowParams.y < 0) {
					mWindowParams.y = 0;
				}

				if (mWindowParams.y + floatBtnH > screenHeight) {
					mWindowParams.y = screenHeight - floatBtnH;
				}
				mWindowManager.updateViewLayout(view,
						mWindowParams);

			}
		});
	}
	
	private void setListener(){
		floatBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// An open menu is closed and the button may move again; otherwise the menu is
				// shown and the button locked in place.
				if(menu != null){
					closeMenu();
					floatBtn.unlockPosition();
				}else{
					displayMenu();
					floatBtn.lockPosition();
				}
			}

		});

		setFloatBtnOnPritalioMoveListener();
	}
	
	private WindowManager.LayoutParams getCricleButtonParams(int pointX,int pointY) {
		WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
		windowParams.x = pointX;
		windowParams.y = pointY;
		windowParams.width = floatBtnW;
		windowParams.height = floatBtnH;
		// TYPE_PHONE is a system overlay window type.
		windowParams.format = PixelFormat.RGBA_8888;
		// x and y are offsets from the top-left corner.
		windowParams.gravity = Gravity.LEFT | Gravity.TOP;
		windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		// The window takes no focus, and touches outside it pass to the windows behind.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		return windowParams;
	}
	
	private WindowManager.LayoutParams getMenuParams(int pointX,int pointY,int width,int height) {
		return getWindowParams(pointX, pointY, width, height);
	}
	
	private WindowManager.LayoutParams getWindowParams(int pointX,int pointY,int width,int height) {
		WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
		windowParams.x = pointX;
		windowParams.y = pointY;
		windowParams.width = width;
		windowParams.height = height;
		windowParams.format = PixelFormat.RGBA_8888;
		windowParams.gravity = Gravity.LEFT | Gravity.TOP;
		windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		windowParams.flags = 
		WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
		| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		return windowParams;
	}


	public void windowManagerFinish(){
		// Exceptions raised during teardown are caught and discarded.
		try {
			if(mWindowManager != null){
				closeMenu();
				if(floatBtn != null){
					mWindowManager.removeView(floatBtn);
				}
				//防报错
				if(hintAnimView != null){
					mWindowManager.removeView(hintAnimView);
					hintAnimView = null;
				}
			}
			mWindowManager = null;
			floatBtn = null;
			
			if(wm != null){
				wm = null;
			}
		} catch (Exception e) {

		}
		
	}
	/**
	 * 关闭菜单并隐藏浮点按钮
	 */
	public void windowManagerStop(){
		// Stopping also closes the menu so it does not stay on screen while the button is hidden.
		show = false;
		if(floatBtn != null){
			closeMenu();
			floatBtn.unlockPosition();
		}
		setFloatBtnVisible();
	}
	/**
	 * 重新显示浮点按钮
	 * @param context
	 */
	public void windowManagerRestart(Context context){
		// The button reappears only if enable is also true.
		show = true;
		setFloatBtnVisible();
	}
	/**
	 * 恢复浮点按钮的可用性
	 */
	public void windowManagerEnable(){
		enable = true;
		setFloatBtnVisible();
		//防报错
		if(hintAnimView != null){
			mWindowManager.removeView(hintAnimView);
			hintAnimView = null;
		}
	}
	/**
	 * 禁止点击及所有操作
	 */
	public void windowManagerDisable(){
		// Called from the menu's close button; floatBtn must exist here since it is dereferenced
		// without a check.
		enable = false;
		closeMenu();
		floatBtn.unlockPosition();
		setFloatBtnVisible();
		startHintAnim();
	}
	private void setFloatBtnVisible(){
		if(floatBtn != null){
			// Hiding uses GONE on the view while its window stays attached.
			if(show && enable){
				floatBtn.setVisibility(View.VISIBLE);
			}else{
				floatBtn.setVisibility(View.GONE);
			}
		}	
	}
	
	/**
	 * 播放禁用动画
	 */
	private void startHintAnim(){
		// A hint still shown from an earlier disable is replaced, not left covering the screen.
		if(hintAnimView != null){
			mWindowManager.removeView(hintAnimView);
		}
		hintAnimView = new RelativeLayout(context);
		hintAnimView.setBackgroundColor(EfunResourceUtil.findColorByName(context, "float_window_hint_bg"));
		ImageView imgView = new ImageView(context);
		imgView.setBackgroundResource(
				EfunResourceUtil.getResourcesIdByName(context, "drawable", "pritalio_function_hint_anim"));
		Drawable background = imgView.getBackground();
		// The cast requires pritalio_function_hint_anim to be an animation-list drawable.
		AnimationDrawable anim = (AnimationDrawable) background;
		// The animation square is half the shorter screen side, for example 540 pixels on a 1080 x
		// 1920 screen.
		int size = screenWidth > screenHeight ? screenHeight / 2 : screenWidth / 2;
		RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(size,size);
		rParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		hintAnimView.addView(imgView ,rParams );
		// Covers the whole screen so the dismissing tap can land anywhere.
		WindowManager.LayoutParams params = getWindowParams(0,0,screenWidth,screenHeight);
		mWindowManager.addView(hintAnimView, params);
		hintAnimView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the overlay removes only the hint; the button stays hidden until
				// windowManagerEnable sets enable again.
				if(hintAnimView != null){
					mWindowManager.removeView(hintAnimView);
					hintAnimView = null;
				}		
			}
		});
		anim.start();
	}
	
	/**
	 * Accessors for the entry flags read by genMenu.
	 */
	public boolean isAnnounceEnable() {
		return announceEnable;
	}
	
	public void setAnnounceEnable(boolean announceEnable) {
		this.announceEnable = announceEnable;
	}
	
	public boolean isShareEnable() {
		return shareEnable;
	}
	
	public void setShareEnable(boolean shareEnable) {
		this.shareEnable = shareEnable;
	}
	
	public boolean isExchangeEnable() {
		return exchangeEnable;
	}
	public void setExchangeEnable(boolean exchangeEnable) {
		this.exchangeEnable = exchangeEnable;
	}
	
}
