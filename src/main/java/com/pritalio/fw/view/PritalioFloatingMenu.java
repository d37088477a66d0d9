/*
 * Full-screen, semi-transparent overlay menu that stacks horizontal rows, puts every added item's
 * icon in the third row and a close button in the fourth. Callers add Items first and then call
 * genLayout once; it builds the rows, creates any missing item views and adds the close button. It
 * wires the click listeners only after that, because those listeners need the views to exist.
 * Sizes scale from a 1080-pixel-wide portrait or 1920-pixel-wide landscape reference using
 * FloatingWindowManager.screenWidth, so that value must be set before construction. Tapping empty
 * space forwards a click to the manager's floating button, which closes the shown menu.
 */
package com.pritalio.fw.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pritalio.entrance.PritalioPlatformFloatViewManager;
import com.pritalio.fw.window.FloatingWindowManager;
import com.pritalio.gp_test.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class PritalioFloatingMenu extends LinearLayout {

	public static enum LayoutMode{
		Left	,
		Right
	}

	//关闭按钮
	private ImageView closeIV = null;
	/**
	 * Invoked by the close icon; it may be set after genLayout because the click handler reads
	 * this field at click time.
	 */
	private PritalioFloatingMenuItemClickListener closeBtnListener = null;
	
	//item
	private List<Item> itemList = new ArrayList<Item>();
	
	/**
	 * One menu entry: if view is left null, genLayout builds a view from drawableId, while width
	 * and height are not read by this class.
	 */
	public static class Item{
		private View view;
		private int drawableId;
		private PritalioFloatingMenuItemClickListener listener ;
		private int width;
		private int height;

		
		public View getView() {
			return view;
		}
		public void setView(View view) {
			this.view = view;
		}
		public int getDrawableId() {
			return drawableId;
		}
		public void setDrawableId(int drawableId) {
			this.drawableId = drawableId;
		}
		public PritalioFloatingMenuItemClickListener getListener() {
			return listener;
		}
		public void setListener(PritalioFloatingMenuItemClickListener listener) {
			this.listener = listener;
		}
		public int getWidth() {
			return width;
		}
		public void setWidth(int width) {
			this.width = width;
		}
		public int getHeight() {
			return height;
		}
		public void setHeight(int height) {
			this.height = height;
		}
	}
	public static interface PritalioFloatingMenuItemClickListener{
		public void onClick();
	}

	public void addItem(Item item){
		itemList.add(item);
	}
	
	private void setListener(){
		
		closeIV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(closeBtnListener != null){
					closeBtnListener.onClick();
				}
			}
		});
		
		// Every item view must exist here, which genItemLayout guarantees for items added before
		// genLayout.
		for (int ii = 0;ii < itemList.size();ii++) {
			final Item item = itemList.get(ii);
			item.view.setOnClickListener(new OnClickListener() {
				// Captures the item so each handler calls its own entry's listener; a null
				// listener makes the tap do nothing.
				public Item itemRef = item; 

				@Override
				public void onClick(View v) {
					if(itemRef.listener != null){
						itemRef.listener.onClick();
					}					
				}
			});
		}

		//点空位收回
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// performClick runs the manager's button handler, which closes this menu because
				// the menu is currently shown.
				FloatingWindowManager.getInstance().floatBtn.performClick();
			}
		});
	}
	
	/**
	 * Pixels per reference pixel; on a 720-pixel-wide portrait screen it is 720/1080 ≈ 0.667,
	 * giving 126-pixel icons and 33-pixel margins.
	 */
	public double resizeRatio;

	public PritalioFloatingMenu(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		// Orientation is read once here, so the ratio reflects the orientation at construction
		// time.
		if(PritalioPlatformFloatViewManager.isPortrait){
			resizeRatio=FloatingWindowManager.screenWidth/1080.0;
		}else{
			resizeRatio=FloatingWindowManager.screenWidth/1920.0;
		}

	}
	/**
	 * Rows one to six; one, five and six are attached only in portrait, and only three and four
	 * receive children.
	 */
	public LinearLayout one;
	public LinearLayout two;
	public LinearLayout three;
	public LinearLayout four;
	public LinearLayout five;
	public LinearLayout six;



	/**
	 * 创建ui
	 */
	public void genLayout(){
		// ARGB colour: black with alpha 0xb4, about 70% opaque, behind the whole menu.
		setBackgroundColor(Color.parseColor("#b4000000"));
		// Zero height with a weight lets the rows split the vertical space in proportion to their
		// weights.
		LinearLayout.LayoutParams o=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT ,0,1);
		one=new LinearLayout(getContext());
		one.setLayoutParams(o);
		one.setOrientation(LinearLayout.HORIZONTAL);
		one.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams t;
		if(PritalioPlatformFloatViewManager.isPortrait){
			t=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT ,0,1);
		}else{
			// In landscape row two takes half a share, so rows two, three and four split the
			// height 0.5:1:1.
			t=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT ,0,0.5f);
		}
		two=new LinearLayout(getContext());
		two.setLayoutParams(t);
		two.setOrientation(LinearLayout.HORIZONTAL);
		two.setGravity(Gravity.CENTER_HORIZONTAL);
		// One params object is shared by rows three to six, so each gets weight 1.
		LinearLayout.LayoutParams th=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT ,0,1);
		three=new LinearLayout(getContext());
		three.setLayoutParams(th);
		three.setOrientation(LinearLayout.HORIZONTAL);
		three.setGravity(Gravity.CENTER_HORIZONTAL);
		four=new LinearLayout(getContext());
		four.setLayoutParams(th);
		four.setOrientation(LinearLayout.HORIZONTAL);
		four.setGravity(Gravity.CENTER_HORIZONTAL);




		five=new LinearLayout(getContext());
		five.setLayoutParams(th);
		five.setOrientation(LinearLayout.HORIZONTAL);
		five.setGravity(Gravity.CENTER_HORIZONTAL);
		six=new LinearLayout(getContext());
		six.setLayoutParams(th);
		six.setOrientation(LinearLayout.HORIZONTAL);
		six.setGravity(Gravity.CENTER_HORIZONTAL);
		
		int idx = 0;
		// Every item gets a square 190-reference-pixel cell with 50-reference-pixel margins on all
		// sides, matching the close button.
		LinearLayout.LayoutParams lp = new LayoutParams((int)(190*resizeRatio), (int)(190*resizeRatio));
		int margins=(int)(50.f*resizeRatio);
		lp.setMargins(margins, margins, margins, margins);
		for (idx = 0;idx < itemList.size();idx++) {
			Item item = itemList.get(idx);
			genItemLayout(item,three.getHeight());
			three.addView(item.view, lp);
		}
		if(PritalioPlatformFloatViewManager.isPortrait){
			this.addView(one);
		}
		this.addView(two);
		this.addView(three);
		this.addView(four);
		if(PritalioPlatformFloatViewManager.isPortrait){
			this.addView(five);
			this.addView(six);
		}
		// Must run before setListener, which dereferences closeIV.
		addCloseBtn();
			
		setListener();
	}
	
	private void addCloseBtn(){
		closeIV = new ImageView(getContext());
		LinearLayout.LayoutParams lp = new LayoutParams((int)(190*resizeRatio), (int)(190*resizeRatio));
		int margins=(int)(50.f*resizeRatio);
		lp.setMargins(margins, margins, margins, margins);
		closeIV.setImageResource(R.drawable.social_close);
		four.addView(closeIV, lp);
	}

	

	/**
	 * 创建条目布局
	 * @param item
	 */
	private void genItemLayout(Item item,int linearHeight){
		// A caller-supplied view is kept as is; only a null view is replaced by a horizontal
		// layout holding the drawable icon.
		if(item.view == null){
			Context ctx = getContext();
			LinearLayout lnLayout = new LinearLayout(ctx);
			lnLayout.setOrientation(LinearLayout.HORIZONTAL);
			item.view = lnLayout;

			ImageView imView = new ImageView(getContext());
			int h = (int)(190*resizeRatio)  ;
			int w = (int)(190*resizeRatio);
			LayoutParams lp = new LayoutParams(w,h);
			lp.gravity = Gravity.CENTER_VERTICAL;
			imView.setImageResource(item.drawableId);
			
			lnLayout.addView(imView,lp);
		}
	}
	
	
	/**
	 * The menu spans the full screen size recorded by FloatingWindowManager.
	 */
	public int getMenuWidth() {
			return FloatingWindowManager.screenWidth;
	}

	public int getMenuHeight() {
		return FloatingWindowManager.screenHeight;
	}

	public PritalioFloatingMenuItemClickListener getCloseBtnListener() {
		return closeBtnListener;
	}

	public void setCloseBtnListener(
			PritalioFloatingMenuItemClickListener closeBtnListener) {
		this.closeBtnListener = closeBtnListener;
	}

}
