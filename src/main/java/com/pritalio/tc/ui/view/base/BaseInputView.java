/*
 * Builds a vertical column of single-line input boxes whose count, hints, password flags and
 * keyboard actions come from the subclass's abstract methods. init() runs from the constructor
 * after BaseLinearLayout has filled in the screen fields, so it can size each box from mHeight,
 * index and marginSize. The abstract methods are called during construction, before the subclass's
 * own field initialisers run, so they must return values that do not depend on subclass fields.
 * After construction the boxes are reached through getEditTexts() or read together with
 * getContentValues().
 */
package com.pritalio.tc.ui.view.base;

import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.tc.constant.Constant;
import com.pritalio.tc.util.res.drawable.BitmapUtil;

/**
 * 一組直排的輸入框. 子類給出框數與每框的提示字名稱、是否密碼、鍵盤動作, 每個陣列的長度都要等於 inputNums().
 */
public abstract class BaseInputView extends BaseLinearLayout {

	private EditText[] editTexts;

	public BaseInputView(Context context) {
		super(context);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		int nums = inputNums();
		String[] hints = setInputHints();
		boolean[] passwords = passwordTypes();
		int[] imeOptions = setInputImeOptions();
		// The box height is a per-layout fraction of the screen height. For example, with mHeight
		// 1000 and a factor of 0.08 this gives 80 px.
		int itemHeight = (int) (mHeight * Constant.ViewSize.INPUT_ITEM_HEIGHT[index]);
		// The button height is truncated to int first and then scaled, so COMMON_BUTTON_WIDTH acts
		// as a width-to-height ratio rather than a fraction of the screen.
		int itemWidth = (int) ((int) (mHeight * Constant.ViewSize.COMMON_BUTTON_HEIGHT[index])
				* Constant.ViewSize.COMMON_BUTTON_WIDTH[index]);

		editTexts = new EditText[nums];
		// Every array is indexed by i, so each must have at least inputNums() entries or
		// construction throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < nums; i++) {
			EditText editText = new EditText(mContext);
			editText.setSingleLine(true);
			editText.setHint(EfunResourceUtil.findStringByName(mContext, hints[i]));
			if (passwords[i]) {
				editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			} else {
				editText.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			editText.setImeOptions(imeOptions[i]);
			editText.setBackgroundResource(BitmapUtil.createDrawable(mContext, "box_input"));
			// Text size is 45% of the box height in pixels, so an 80 px box gets 36 px text.
			editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (itemHeight * 0.45));
			editText.setGravity(Gravity.CENTER_VERTICAL);
			editText.setPadding(marginSize / 2, 0, marginSize / 2, 0);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, itemHeight);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			lp.topMargin = marginSize / 2;
			addView(editText, lp);
			editTexts[i] = editText;
		}
	}

	/**
	 * 每框的鍵盤動作 (EditorInfo.IME_ACTION_*)
	 */
	public abstract int[] setInputImeOptions();

	/**
	 * 每框提示字的字串資源名稱
	 */
	public abstract String[] setInputHints();

	/**
	 * 每框是否為密碼框
	 */
	public abstract boolean[] passwordTypes();

	public abstract int inputNums();

	public EditText[] getEditTexts() {
		return editTexts;
	}

	/**
	 * 各框去掉前後空白的內容, 依框的順序
	 */
	public String[] getContentValues() {
		// Values come back in the same order the boxes were added. With inputNums() of 0 the
		// result is an empty array.
		String[] values = new String[editTexts.length];
		for (int i = 0; i < editTexts.length; i++) {
			values[i] = editTexts[i].getText().toString().trim();
		}
		return values;
	}
}
