/*
 * Builds a code-redemption panel entirely in code. A white top bar holds a centred title and a
 * close image, and below it a column holds an instruction line, the code input, the exchange
 * button and two numbered notes. Every pixel size is a design number multiplied by scale. init
 * sets scale from the inherited mHeight divided by a 1920 (portrait) or 1080 (landscape) design
 * height, so the panel keeps its proportions. init must set scale and marginSize before it calls
 * genTopBar. No listeners are attached; callers wire the views they get from the getters.
 */
package com.pritalio.tc.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.gp_test.sdk.R;
import com.pritalio.tc.constant.Constant;
import com.pritalio.tc.ui.view.base.BaseLinearLayout;
import com.pritalio.tc.util.res.drawable.BitmapUtil;

/**
 * @ClassName: RecommCodeExchangeView
 * @Description: 序號兌換View
 */
public class RecommCodeExchangeView extends BaseLinearLayout {

	/**
	 * Callers read the entered code from this field through getRecommCodeInput; its background and
	 * size differ between portrait and landscape.
	 */
	private EditText RecommCodeInput;
	private ImageView exchangeBtn;
	private ImageView closeIV;
	private TextView chTxt, chTxt0, chTxt1, chTxt2;
	/**
	 * Ratio of the inherited mHeight to the design height, set at the start of init; every
	 * hard-coded dimension in this class is multiplied by it and truncated to int.
	 */
	private float scale;
	/**
	 * Scratch layout params, reassigned to a new object before each addView. A parent keeps the
	 * params object it is given, so mutating one shared instance would also resize children
	 * already added.
	 */
	private LinearLayout.LayoutParams params;

	public RecommCodeExchangeView(Context context) {
		super(context);
		init();
	}

	public RecommCodeExchangeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Lays out the top bar as a RelativeLayout: the title is centred, and the close image is
	 * pinned to the right edge, centred vertically and inset by marginSize. This relies on scale
	 * and marginSize already being set by init.
	 */
	private RelativeLayout genTopBar() {
		RelativeLayout rtn = new RelativeLayout(mContext);
		rtn.setBackgroundColor(Color.WHITE);

		TextView titleTV = new TextView(mContext);
		titleTV.setText("序號兌換");
		titleTV.setTextColor(EfunResourceUtil.findColorByName(mContext, "game_server_btn_bg"));
		// Title text size in raw pixels is the inherited mHeight times the COMMON_BTN_TITLE entry
		// chosen by the inherited index.
		titleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (mHeight * Constant.TextFontSize.COMMON_BTN_TITLE[index]));

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		rtn.addView(titleTV, params);

		closeIV = new ImageView(mContext);
		closeIV.setBackgroundResource(BitmapUtil.createDrawable(mContext, "social_btn_x"));

		int w = EfunResourceUtil.findIntegerByName(mContext, "game_server_close_width");
		int h = EfunResourceUtil.findIntegerByName(mContext, "game_server_close_height");

		// The close image size comes from integer resources scaled like everything else; for
		// example, a 60 by 60 resource at scale 0.5 gives a 30 by 30 image.
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((int) (w * scale),
				(int) (h * scale));
		params1.addRule(RelativeLayout.CENTER_VERTICAL);
		params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params1.setMargins(0, 0, marginSize, 0);
		rtn.addView(closeIV, params1);

		return rtn;
	}

	private void init() {
		setBackgroundColor(0xFFFFE400);
		setOrientation(LinearLayout.VERTICAL);

		// Example: in landscape with mHeight 540, scale is 540 / 1080 = 0.5, so the 40 margin
		// below becomes 20 pixels and the 1460-wide input becomes 730.
		if (isPortrait)
			scale = mHeight / (float) designH_P;
		else
			scale = mHeight / (float) designH_L;

		// marginSize is inherited and is assigned here, before genTopBar, because the close
		// image's right margin uses it.
		marginSize = (int) (40 * scale);

		RelativeLayout topBar = genTopBar();
		// The top bar height is an integer resource times scale, and the bar spans the full width
		// of the panel.
		int h = EfunResourceUtil.findIntegerByName(mContext, "game_server_topbar_height");
		LinearLayout.LayoutParams lnParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) (h * scale));
		addView(topBar, lnParams);

		LinearLayout imgLLayout = new LinearLayout(mContext);
		imgLLayout.setOrientation(LinearLayout.VERTICAL);

		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 0);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		setOrientation(LinearLayout.VERTICAL);
		// imgLLayout is the vertical column that holds every control below the top bar, centred
		// horizontally.
		addView(imgLLayout, params);

		LinearLayout chTxtLLayout = new LinearLayout(mContext);

		chTxt = new TextView(mContext);
		chTxt.setPadding(0, 0, 0, 0);
		chTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (40 * scale));
		chTxt.setTextColor(0xFF6A3906);
		chTxt.setMaxLines(1);
		chTxt.setTypeface(null, Typeface.BOLD);
		// The portrait text column is 990 design pixels wide and the landscape one 1460, matching
		// imagW_P and imagW_L so the text lines up with the input field.
		if (isPortrait) {
			chTxt.setWidth((int) (990 * scale));
			params = new LinearLayout.LayoutParams((int) (990 * scale),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, (int) (80 * scale), 0, (int) (100 * scale));
		} else {
			chTxt.setWidth((int) (1460 * scale));
			params = new LinearLayout.LayoutParams((int) (1460 * scale),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, (int) (35 * scale), 0, (int) (35 * scale));
		}

		chTxt.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

		chTxt.setText("請輸入您收到的推薦碼或獎勵序號");
		// The width and margins apply to the wrapper chTxtLLayout; chTxt inside it takes its own
		// fixed width from setWidth and is limited to one line.
		imgLLayout.addView(chTxtLLayout, params);
		chTxtLLayout.addView(chTxt);

		LinearLayout edtLLayout = new LinearLayout(mContext);

		RecommCodeInput = new EditText(mContext);
		if (isPortrait) {
			RecommCodeInput.setBackgroundResource(R.drawable.box_input);
			// The input size uses the per-orientation design constants at the bottom of the class,
			// for example 990 by 110 scaled in portrait.
			params = new LinearLayout.LayoutParams((int) (imagW_P * scale), (int) (imagH_P * scale));
		} else {
			RecommCodeInput.setBackgroundResource(R.drawable.social_entertext);
			params = new LinearLayout.LayoutParams((int) (imagW_L * scale), (int) (imagH_L * scale));
		}
		RecommCodeInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (48 * scale));
		RecommCodeInput.setGravity(Gravity.CENTER);
		RecommCodeInput.setPadding(0, 0, 0, 0);
		imgLLayout.addView(edtLLayout, params);
		edtLLayout.addView(RecommCodeInput);

		// Logs the computed layout size. The EditText's getHeight and getWidth read next are
		// called before any layout pass, so they report 0 here.
		Log.v("pritalio", "RecommCodeInput w = " + params.width + " RecommCodeInput h = "
				+ params.height);
		Log.v("pritalio", "RecommCodeInput.height = " + RecommCodeInput.getHeight());
		Log.v("pritalio", "RecommCodeInput.width = " + RecommCodeInput.getWidth());
		// The exchange button uses a different image per orientation. In portrait it spans the
		// full text width (990) with a large gap above; in landscape it is a narrower 408-wide
		// button.
		if (isPortrait) {
			exchangeBtn = new ImageView(mContext);
			exchangeBtn.setImageResource(R.drawable.social_exchange_v);
			params = new LinearLayout.LayoutParams((int) (btnW_P * scale), (int) (btnH_P * scale));
			params.setMargins(0, (int) (220 * scale), 0, (int) (55 * scale));
			params.gravity = Gravity.CENTER_HORIZONTAL;
			imgLLayout.addView(exchangeBtn, params);
		} else {
			exchangeBtn = new ImageView(mContext);
			exchangeBtn.setImageResource(R.drawable.social_exchange_h);
			params = new LinearLayout.LayoutParams((int) (btnW_L * scale), (int) (btnH_L * scale));
			params.setMargins(0, (int) (30 * scale), 0, (int) (105 * scale));
			params.gravity = Gravity.CENTER_HORIZONTAL;
			imgLLayout.addView(exchangeBtn, params);
		}

		chTxt0 = new TextView(mContext);
		chTxt0.setPadding(0, 0, 0, 0);
		chTxt0.setText("溫馨提醒：");
		chTxt0.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (40 * scale));
		chTxt0.setTextColor(0xFF6A3906);
		chTxt0.setMaxLines(1);
		chTxt0.setTypeface(null, Typeface.BOLD);

		if (isPortrait) {
			params = new LinearLayout.LayoutParams((int) (990 * scale),
					LinearLayout.LayoutParams.WRAP_CONTENT);
		} else {
			params = new LinearLayout.LayoutParams((int) (1460 * scale),
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		// The note heading gets the same width as the text column and sits at its left edge.
		params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		imgLLayout.addView(chTxt0, params);

		// Each note is a horizontal row: a bold number label at its natural width, then the note
		// text with MATCH_PARENT. The text takes the rest of the row's width, so long text wraps
		// inside the column.
		LinearLayout chTxt1Layout = new LinearLayout(mContext);
		LinearLayout chTxt2Layout = new LinearLayout(mContext);

		TextView txt1 = new TextView(mContext);
		TextView txt2 = new TextView(mContext);
		txt1.setText("1.");
		txt1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (40 * scale));
		txt1.setTextColor(0xFF6A3906);
		txt1.setTypeface(null, Typeface.BOLD);
		txt2.setText("2.");
		txt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (40 * scale));
		txt2.setTextColor(0xFF6A3906);
		txt2.setTypeface(null, Typeface.BOLD);
		chTxt1 = new TextView(mContext);
		chTxt1.setText("獎勵兌換後獎勵將直接發送至你的遊戲信箱，如未收到獎請重新登入遊戲。");
		chTxt1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (40 * scale));
		chTxt1.setTextColor(0xFF6A3906);
		chTxt1.setTypeface(null, Typeface.BOLD);
		if (isPortrait) {
			params = new LinearLayout.LayoutParams((int) (990 * scale),
					LinearLayout.LayoutParams.WRAP_CONTENT);
		} else {
			params = new LinearLayout.LayoutParams((int) (1460 * scale),
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		imgLLayout.addView(chTxt1Layout, params);
		chTxt1Layout.addView(txt1);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		chTxt1Layout.addView(chTxt1, params);

		chTxt2 = new TextView(mContext);
		chTxt2.setText("獎勵兌換前，請留意你的遊戲內信箱是否已滿，如超過郵件上限將無法收到獎勵。");
		chTxt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (40 * scale));
		chTxt2.setTextColor(0xFF6A3906);
		chTxt2.setTypeface(null, Typeface.BOLD);
		if (isPortrait) {
			params = new LinearLayout.LayoutParams((int) (990 * scale),
					LinearLayout.LayoutParams.WRAP_CONTENT);
		} else {
			params = new LinearLayout.LayoutParams((int) (1460 * scale),
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		imgLLayout.addView(chTxt2Layout, params);
		chTxt2Layout.addView(txt2);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		chTxt2Layout.addView(chTxt2, params);

	}

	/**
	 * These getters return views created in init, so they are non-null once either constructor has
	 * returned.
	 */
	public ImageView getExchangeBtn() {
		return exchangeBtn;
	}

	public EditText getRecommCodeInput() {
		return RecommCodeInput;
	}

	public ImageView getCloseIV() {
		return closeIV;
	}

	/**
	 * These are compile-time constants, so init can use them even though they are declared after
	 * the constructors. The design heights are the screen heights the pixel numbers were laid out
	 * for.
	 */
	private final int designH_L = 1080, designH_P = 1920;
	private final int imagW_L = 1460, imagH_L = 100;
	private final int imagW_P = 990, imagH_P = 110;
	private final int btnW_L = 408, btnH_L = 140;
	private final int btnW_P = 990, btnH_P = 155;
}
