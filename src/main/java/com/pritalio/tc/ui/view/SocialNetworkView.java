/*
 * Builds a social rewards page entirely in code. The page is a white vertical stack: a top bar
 * with a centered title and a close icon, then a yellow, weighted content area. That area holds a
 * share panel, a share note row, an invite panel and an invite note row. Every size, margin and
 * font size is a pixel count from a design layout multiplied by scale. init sets scale to mHeight
 * over 1920 in portrait or over 1080 in landscape, and most pieces choose a _v or _h drawable and
 * their dimensions by orientation. The constructor builds everything once. The getters expose the
 * tappable images, and the setters rewrite the reward, count and code texts, so they only work
 * after construction.
 */
package com.pritalio.tc.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.tc.ui.view.base.BaseLinearLayout;

/** * @fileName	: SocialNetworkView.java 社群view    * 
 */
public class SocialNetworkView extends BaseLinearLayout {

	/**
	 * Tappable images created in init and returned by the getters. In either orientation each one
	 * holds the variant that init built.
	 */
	private ImageView closeIV;
	private ImageView fbShareIV;
	private ImageView copyInviteCode;
	private ImageView fbInviteIV;
	
	/**
	 * Text views that the public setters overwrite with a fixed label followed by the supplied
	 * value.
	 */
	private TextView shareRewardTV;
	private TextView inviteRewardTV;
	private TextView inviteCountTV;
	private TextView inviteCodeTV;
	

	public SocialNetworkView(Context context) {
		super(context);
		init();
	}
	

	/**
	 * Adds a right-aligned, vertically centered row holding the close icon, which is 121 design
	 * pixels square. For example, at scale 0.5 the icon is 60 px, since 60.5 is truncated by the
	 * cast. Both right margins use the inherited this.marginSize field, not the marginSize
	 * argument, so 30% of a 40 px field gives 12 px.
	 */
	private void initCloseGroup(RelativeLayout rlTopBar,float scale,int marginSize) {
		//button close
				LinearLayout idLLCloseTop = new LinearLayout(mContext);
				idLLCloseTop.setOrientation(LinearLayout.HORIZONTAL);
				RelativeLayout.LayoutParams lpCloseTop = new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
				lpCloseTop.addRule( RelativeLayout.CENTER_VERTICAL );
				lpCloseTop.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
				lpCloseTop.setMargins(0, 0, (int)(this.marginSize*0.3), 0);
				rlTopBar.addView(idLLCloseTop, lpCloseTop);	
				
				LinearLayout.LayoutParams lpCloseLL = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );			
				closeIV = new ImageView(getContext());
				 closeIV.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(getContext(), "social_btn_x"));			
				// close  set
				lpCloseLL = new LinearLayout.LayoutParams((int)(121*scale),(int)(121*scale));	
				lpCloseLL.gravity =  Gravity.CENTER_VERTICAL;
				lpCloseLL.setMargins(0, 0, (int)(this.marginSize*0.3), 0);
				idLLCloseTop.addView(closeIV, lpCloseLL);
	}
	
	private void init() {
		float scale = 0;
		// Worked example: portrait with an mHeight of 960 gives scale 0.5 and marginSize 20.
		// Landscape with an mHeight of 1080 gives scale 1 and marginSize 40.
		if(isPortrait){
			scale = mHeight/1920.0f; // 設計圖高度
		}else{
			scale = mHeight/1080.0f; // 設計圖高度
		}
		// This local marginSize shadows the inherited field for the rest of init, so every margin
		// below is 40 design pixels times scale.
		final int marginSize = (int)(40*scale);
		this.setBackgroundColor(Color.WHITE);
		this.setOrientation(LinearLayout.VERTICAL);
		
		RelativeLayout rlTopBar = new RelativeLayout(mContext);
		rlTopBar.setBackgroundColor(Color.WHITE);
		// The top bar is 141 design pixels high and spans the full width.
		LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(141*scale));
		this.addView(rlTopBar, lparam);
		
		// The close row is aligned to the right edge and the title is centered in the parent, so
		// neither depends on the other's position; the order only decides which is drawn on top.
		initCloseGroup(rlTopBar,scale,marginSize);
		
		TextView titleTV = new TextView(mContext);
		titleTV.setText("獨家好禮");
		// Font sizes are given in raw pixels, so they follow scale like every other dimension
		// rather than the system font-size setting.
		titleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(72*scale));
		titleTV.setTextColor(0xff6a3906);
        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
           rParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlTopBar.addView(titleTV, rParams);
        
     // 內容區塊
     	LinearLayout ll = new LinearLayout(mContext);
     	ll.setBackgroundColor(0xfffce300);
     	ll.setOrientation(LinearLayout.VERTICAL);
     	LinearLayout.LayoutParams lparam1 = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	// MATCH_PARENT with weight 1 lets the content area take all the height left below the top
    	// bar.
    	lparam1.weight = 1;
     	this.addView(ll , lparam1);
     	
     // 分享區塊
     	LinearLayout llShare = new LinearLayout(mContext);
     	llShare.setOrientation(LinearLayout.VERTICAL);
     	
     	LinearLayout.LayoutParams  lparam2 ;
     	// The share panel has a fixed size behind its background image: 1041 by 514 design pixels
     	// in portrait, or 1201 by 325 in landscape. At scale 1 those are also the pixel sizes.
     	if(isPortrait){
     		llShare.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(getContext(), "social_share_bg_v"));
     		 lparam2= new LinearLayout.LayoutParams((int)(1041*scale), (int)(514*scale));	
     	}else{
     		llShare.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(getContext(), "social_share_bg_h"));
     		lparam2= new LinearLayout.LayoutParams((int)(1201*scale), (int)(325*scale));	
     	}
     	lparam2.gravity =  Gravity.CENTER_HORIZONTAL;
     	lparam2.setMargins(0, marginSize/2, 0, 0);
     	ll.addView(llShare ,lparam2 );
     	
     	TextView titleShareTV = new TextView(mContext);
     	titleShareTV.setText("分享獎勵");
     	titleShareTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (42*scale));
     	titleShareTV.setTextColor(Color.WHITE);
        
         lparam2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
         lparam2.gravity =  Gravity.CENTER_HORIZONTAL;
         if(isPortrait){
        	 lparam2.setMargins(0, (int)(marginSize*0.35f), 0, 0); 
         }else{
        	 lparam2.setMargins(0, (int)(marginSize*0.25f), 0, 0); 
         }
         llShare.addView(titleShareTV, lparam2);
         
         TextView hintShareTV = new TextView(mContext);
         hintShareTV.setText("(獎勵將不定期更新)");
         hintShareTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (30*scale));
         hintShareTV.setTextColor(0xff6a3906);
         LinearLayout.LayoutParams lparam3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
         lparam3.gravity =  Gravity.CENTER_HORIZONTAL;
         lparam3.setMargins(0, (int)(marginSize*0.25), 0, 0); 
         llShare.addView(hintShareTV, lparam3);
         
         LinearLayout llShareDesc = new LinearLayout(mContext);
         // In portrait the reward text is stacked above the share button; in landscape it sits
         // beside the button.
         if(isPortrait){
        	 llShareDesc.setOrientation(LinearLayout.VERTICAL);
         }else{
        	 llShareDesc.setOrientation(LinearLayout.HORIZONTAL);
         }
     	
         lparam2= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);	
         lparam2.gravity =  Gravity.CENTER_HORIZONTAL;
         // Weight 1 lets the description row fill the panel height left after the title and hint.
         // The wide landscape side margins keep the text and button inside the background artwork.
         lparam2.weight = 1;
         if(isPortrait){
        	 lparam2.setMargins(0, (int)(marginSize*0.2), 0, (int)(marginSize*0.75)); 
         }else{
        	 lparam2.setMargins((int)(marginSize*1.75), (int)(marginSize*0.2), (int)(marginSize*1.75), (int)(marginSize*0.75)); 
         }
        
     	llShare.addView(llShareDesc,lparam2 );
     	
     	shareRewardTV = new TextView(mContext);
     	shareRewardTV.setText("本日獎勵：");
     	shareRewardTV.setSingleLine(false);
     	// Multi-line text with ScrollingMovementMethod lets a long reward list scroll inside its
     	// fixed area instead of growing the panel.
     	shareRewardTV.setMovementMethod(new ScrollingMovementMethod());
     	shareRewardTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (42*scale));
     	shareRewardTV.setTextColor(0xff6a3906);
     	lparam2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT);
     	// Weight 1 makes the text take the space the button leaves: width in the horizontal
     	// landscape row, height in the vertical portrait column.
     	lparam2.weight = 1;
     	if(isPortrait){
     		lparam2.setMargins((int)(marginSize*1.75), 0, (int)(marginSize*1.75), 0);
     	}else{
     		lparam2.setMargins(0, 0, 0,0);
     	}
     	
     	llShareDesc.addView(shareRewardTV ,lparam2);
     	
     	// Both branches assign fbShareIV, so getFbShareIV returns an image in either orientation.
     	// Only the drawable, size, gravity and margin side differ.
     	if(isPortrait){
     		 
     		fbShareIV = new ImageView(mContext);
     		fbShareIV.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(getContext(), "social_btn_share_v"));
	     	LinearLayout.LayoutParams lpFBShare = new LinearLayout.LayoutParams((int)(991*scale), (int)(142*scale));
	     	lpFBShare.gravity =  Gravity.CENTER_HORIZONTAL;
	     	lpFBShare.setMargins(0, (int)(marginSize*0.2), 0, 0);
	     	llShareDesc.addView(fbShareIV, lpFBShare);  
     	}else{
     		fbShareIV = new ImageView(mContext);
     		fbShareIV.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(getContext(), "social_btn_share_h"));
     		LinearLayout.LayoutParams lpFBShare = new LinearLayout.LayoutParams((int)(189*scale), (int)(159*scale));
     		lpFBShare.gravity =  Gravity.CENTER_VERTICAL;
     		lpFBShare.setMargins((int)(marginSize*0.2), 0, 0, 0);
     		llShareDesc.addView(fbShareIV, lpFBShare);  		
     	}
         
      // 內容說明區                                           
     	LinearLayout llShareNote = new LinearLayout(mContext);
     	 llShareNote.setOrientation(LinearLayout.HORIZONTAL);
     	if(isPortrait){
     		// The note row has the same width as the share panel above it, so its right-aligned
     		// text lines up with the panel's right edge.
     		lparam2= new LinearLayout.LayoutParams((int)(1041*scale), (int)(40*scale));	
     	}else{
     		 lparam2= new LinearLayout.LayoutParams((int)(1201*scale), (int)(40*scale));	
     	}
     	
     	lparam2.gravity =  Gravity.CENTER_HORIZONTAL;
     	lparam2.setMargins(0, 0, 0, 0);
     	ll.addView(llShareNote ,lparam2 ); 
     	
     	View spaceView = new View(mContext);
     	LinearLayout.LayoutParams lpShareViewSpace= new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
     	// This weight-1 empty view takes up the free width first, pushing the dot and note text to
     	// the right end of the row.
     	lpShareViewSpace.weight = 1;
     	lpShareViewSpace.setMargins(0, 0, 0, 0);
     	llShareNote.addView(spaceView,lpShareViewSpace);
     	
     	ImageView shareNoteDotIV = new ImageView(mContext);
     	shareNoteDotIV.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(getContext(), "social_circle_s"));
     	LinearLayout.LayoutParams lparam6= new LinearLayout.LayoutParams((int)(16*scale),(int)(16*scale));
     	lparam6.setMargins(0, 0, 0, 0);
     	lparam6.gravity = Gravity.CENTER_VERTICAL;
     	llShareNote.addView(shareNoteDotIV,lparam6);
     	
     	TextView shareNoteTextTV = new TextView(mContext);
     	shareNoteTextTV.setText("分享活動一個帳號一天可參加一次");
     	shareNoteTextTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (30*scale));
     	shareNoteTextTV.setTextColor(0xff6a3906);
         LinearLayout.LayoutParams lparam7 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
         lparam7.setMargins((int)(16*scale), 0, 0, 0); 
         llShareNote.addView(shareNoteTextTV, lparam7);
         
     // 邀請區塊
      	LinearLayout llInvite = new LinearLayout(mContext);
         llInvite.setOrientation(LinearLayout.VERTICAL);
         LinearLayout.LayoutParams lparam8;
     	// The invite panel is 1041 by 644 design pixels in portrait, or 1201 by 448 in landscape.
     	// It is placed just under the share note row.
     	if(isPortrait){
     		llInvite.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(getContext(), "social_invite_bg_v"));
     		 lparam8= new LinearLayout.LayoutParams((int)(1041*scale), (int)(644*scale));
     	}else{
     		llInvite.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(getContext(), "social_invite_bg_h"));
     		lparam8= new LinearLayout.LayoutParams((int)(1201*scale), (int)(448*scale));	
     	}
     	lparam8.gravity =  Gravity.CENTER_HORIZONTAL;
     	lparam8.setMargins(0, (int)(marginSize*0.2), 0, 0);
     	ll.addView(llInvite ,lparam8 );
     	TextView titleInviteTV = new TextView(mContext);
     	titleInviteTV.setText("邀請獎勵");
     	titleInviteTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (42*scale));
     	titleInviteTV.setTextColor(Color.WHITE);
     	
          lparam8 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
          lparam8.gravity =  Gravity.CENTER_HORIZONTAL;
          if(isPortrait){
        	  lparam8.setMargins(0, (int)(marginSize*0.35f), 0, 0);  
          }else{
        	  lparam8.setMargins(0, (int)(marginSize*0.2f), 0, 0);   
          }
          
          llInvite.addView(titleInviteTV, lparam8);
          
          TextView hintInviteTV = new TextView(mContext);
          hintInviteTV.setText("透過推薦碼成功邀請朋友，即可獲得下列獎勵");
          hintInviteTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (30*scale));
          hintInviteTV.setTextColor(0xff6a3906);
          LinearLayout.LayoutParams lparam9 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
          lparam9.gravity =  Gravity.CENTER_HORIZONTAL;
          lparam9.setMargins(0, (int)(marginSize*0.25), 0, 0); 
          llInvite.addView(hintInviteTV, lparam9);
          
          inviteRewardTV = new TextView(mContext);
          inviteRewardTV.setText("成功獎勵 : ");
          inviteRewardTV.setSingleLine(false);
          inviteRewardTV.setMovementMethod(new ScrollingMovementMethod());
          inviteRewardTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (42*scale));
          inviteRewardTV.setTextColor(0xff6a3906);
         LinearLayout.LayoutParams lparam10 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT);
          lparam10.gravity =  Gravity.CENTER_HORIZONTAL;
         // Weight 1 lets the reward text fill the panel height between the hint above and the code
         // and buttons below. Like the share reward text, it scrolls when it is long.
         lparam10.weight = 1;
         lparam10.setMargins((int)(marginSize*1.75), 0, (int)(marginSize*1.75), 0);
          llInvite.addView(inviteRewardTV, lparam10);
          
          inviteCodeTV = new TextView(mContext);
          inviteCodeTV.setText("我的推薦碼:xxx");
          inviteCodeTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (48*scale));
          inviteCodeTV.setTextColor(0xff6a3906);
         LinearLayout.LayoutParams lparam11 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
         lparam11.gravity =  Gravity.CENTER_HORIZONTAL;
         lparam11.setMargins(0, (int)(marginSize*0.2f), 0, 0); 
          llInvite.addView(inviteCodeTV, lparam11);
          
          LinearLayout llInviteBtn = new LinearLayout(mContext);
          // 0x0000ff00 has an alpha of zero, so the button row's background is fully transparent.
          llInviteBtn.setBackgroundColor(0x0000ff00);
          llInviteBtn.setOrientation(LinearLayout.HORIZONTAL);
          LinearLayout.LayoutParams lparam12 = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
          lparam12.gravity =  Gravity.CENTER_HORIZONTAL;
         lparam12.setMargins(0, (int)(marginSize*0.2), 0, (int)(marginSize*0.5));
          llInvite.addView(llInviteBtn, lparam12);
          
          // Both branches create the copy and invite images side by side, with the second one
          // offset by a quarter margin. Each image is 467 by 142 design pixels in portrait and 510
          // by 114 in landscape, so at scale 1 the landscape pair with its 10 px gap is 1030 px
          // wide.
          if(isPortrait){
              copyInviteCode = new ImageView(mContext);
             copyInviteCode.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(getContext(), "social_btn_copyinvite_v"));
              LinearLayout.LayoutParams lparam13 = new LinearLayout.LayoutParams((int)(467*scale), (int)(142*scale));
              llInviteBtn.addView(copyInviteCode, lparam13);
              
              fbInviteIV = new ImageView(mContext);
             fbInviteIV.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(getContext(), "social_btn_fbinvite_v"));
              LinearLayout.LayoutParams lparam14 = new LinearLayout.LayoutParams((int)(467*scale), (int)(142*scale));
             lparam14.setMargins((int)(marginSize*0.25f), 0, 0, 0);
              llInviteBtn.addView(fbInviteIV, lparam14);
          }else{
              copyInviteCode = new ImageView(mContext);
             copyInviteCode.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(getContext(), "social_btn_copyinvite_h"));
              LinearLayout.LayoutParams lparam13 = new LinearLayout.LayoutParams((int)(510*scale), (int)(114*scale));
              llInviteBtn.addView(copyInviteCode, lparam13);
              
              fbInviteIV = new ImageView(mContext);
             fbInviteIV.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(getContext(), "social_btn_fbinvite_h"));
              LinearLayout.LayoutParams lparam14 = new LinearLayout.LayoutParams((int)(510*scale), (int)(114*scale));
             lparam14.setMargins((int)(marginSize*0.25f), 0, 0, 0);
              llInviteBtn.addView(fbInviteIV, lparam14);
          }
          
          
          LinearLayout llInviteNote = new LinearLayout(mContext);
          llInviteNote.setOrientation(LinearLayout.HORIZONTAL);
          
          LinearLayout.LayoutParams lparam13;
          if(isPortrait){
        	  // The invite note row is 80 design pixels high, twice the share note row, so it can
        	  // hold the larger 48-unit count text.
        	  lparam13 = new LinearLayout.LayoutParams((int)(1041*scale), (int)(80*scale));
          }else{
        	  lparam13 = new LinearLayout.LayoutParams((int)(1201*scale), (int)(80*scale));
          }
          
          lparam13.gravity =  Gravity.CENTER_HORIZONTAL;
          lparam13.setMargins(0, 0, 0, 0);
          ll.addView(llInviteNote,lparam13);
          
          LinearLayout spaceInviteView = new LinearLayout(mContext);
          LinearLayout.LayoutParams lpInviteView= new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
          // Unlike the share row, this weight-1 spacer is a LinearLayout that also holds the
          // invite count. The count therefore sits on the left, while the dot and note are pushed
          // to the right.
          lpInviteView.weight = 1;
          lpInviteView.setMargins(0, 0, 0, 0);
          llInviteNote.addView(spaceInviteView,lpInviteView);
          
          inviteCountTV = new TextView(mContext);
          inviteCountTV.setText("成功邀請人數:xxx");
          inviteCountTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (48*scale));
          inviteCountTV.setTextColor(0xff6a3906);
         LinearLayout.LayoutParams lparam15 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
         lparam15.gravity =  Gravity.CENTER_HORIZONTAL;
         // The count's left margin is a full marginSize, for example 40 px at scale 1, with a
         // small top offset.
         lparam15.setMargins(marginSize, (int)(marginSize*0.2f), 0, 0); 
         lparam15.gravity = Gravity.CENTER_VERTICAL;
         spaceInviteView.addView(inviteCountTV, lparam15);
          
          ImageView inviteNoteDotIV = new ImageView(mContext);
         inviteNoteDotIV.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(getContext(), "social_circle_s"));
          LinearLayout.LayoutParams lparam16= new LinearLayout.LayoutParams((int)(16*scale),(int)(16*scale));
         lparam16.setMargins(0, 0, 0, 0);
         lparam16.gravity = Gravity.CENTER_VERTICAL;
          llInviteNote.addView(inviteNoteDotIV,lparam16);
          
          TextView inviteNoteTextTV = new TextView(mContext);
          inviteNoteTextTV.setText("邀請僅限新裝置會員有效");
          inviteNoteTextTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (30*scale));
          inviteNoteTextTV.setTextColor(0xff6a3906);
         LinearLayout.LayoutParams lparam17 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
         lparam17.setMargins((int)(16*scale), 0, 0, 0); 
         lparam17.gravity = Gravity.CENTER_VERTICAL;
         llInviteNote.addView(inviteNoteTextTV, lparam17);
         
	}

	
	public ImageView getCloseIV() {
		return closeIV;
	}

	public ImageView getFbShareIV() {
		return fbShareIV;
	}

	public ImageView getCopyInviteCode() {
		return copyInviteCode;
	}

	public ImageView getFbInviteIV() {
		return fbInviteIV;
	}
	
	/**
	 * Each setter replaces the whole text with its fixed label, " : " and the argument, so
	 * repeated calls never stack values. A null argument appears as "null" through string
	 * concatenation.
	 */
	public void setShareReward(String shareReward) {
		shareRewardTV.setText("本日獎勵 : " + shareReward);
	}
	
	public void setInviteReward(String inviteReward) {
		inviteRewardTV.setText("成功獎勵 : " + inviteReward);
	}
	
	public void setInviteCount(String count) {
		inviteCountTV.setText("成功邀請人數 : " + count);
	}
	
	public void setInviteCodeTV(String Code) {
		inviteCodeTV.setText("我的推薦碼 : " + Code);
	}
}
