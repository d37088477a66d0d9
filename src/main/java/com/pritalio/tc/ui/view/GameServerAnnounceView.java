/*
 * Builds a full announcement screen as a vertical stack: a colored top bar with a centered title
 * and a close image on the right, a web view that takes all remaining height, and a footer of four
 * equal-width button cells. Every pixel size for the bars, the close image and the footer buttons
 * is a base size multiplied by scale, which init sets from mHeight before any child is built. The
 * class only builds views and sets no listeners or URL; the getters hand out the web view, close
 * image and buttons so behavior can be attached elsewhere.
 */
package com.pritalio.tc.ui.view;

import android.content.Context;
import android.util.TypedValue;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.tc.constant.Constant;
import com.pritalio.tc.ui.view.base.BaseLinearLayout;
import com.pritalio.tc.util.res.drawable.BitmapUtil;

public class GameServerAnnounceView extends BaseLinearLayout {
    /**
     * Right margin of the close image, derived from scale in init.
     */
    private int marginSize;
    /**
     * Ratio of mHeight to a 1920 reference height in portrait or 1080 in landscape; base sizes are
     * multiplied by it.
     */
    private float scale;

    private WebView webView;
    private ImageView closeIV;
    private Button goBackBtn;
    private Button goNextBtn;
    private Button goHomeBtn;
    private Button refreshBtn;

    public GameServerAnnounceView(Context context) {
        super(context);
        init();
    }


    public void init() {
        // scale must be set before the gen methods run, since they read it. Example: a portrait
        // mHeight of 960 gives 0.5, so marginSize becomes 20.
        if (isPortrait) {
            scale = (float) mHeight / 1920;
        } else {
            scale = (float) mHeight / 1080;
        }
        marginSize = (int) (40.0F * scale);
        setOrientation(LinearLayout.VERTICAL);
        RelativeLayout topBar = genTopBar();
        // Top bar height is a base integer resource scaled down, e.g. a value of 100 becomes 50 at
        // scale 0.5.
        int h = EfunResourceUtil.findIntegerByName(mContext, "game_server_topbar_height");
        LinearLayout.LayoutParams lnParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (h * scale));
        addView(topBar, lnParams);
        webView = new WebView(mContext);
        // MATCH_PARENT with weight 1 lets the web view take whatever height the two fixed bars
        // leave.
        lnParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
        addView(webView, lnParams);
        LinearLayout footerBar = genFooterBar();
        // Footer base height is fixed at 120, so 60 pixels at scale 0.5.
        h = 120;
        lnParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (h * scale));
        addView(footerBar, lnParams);
    }

    private RelativeLayout genTopBar() {
        RelativeLayout rtn = new RelativeLayout(mContext);
        rtn.setBackgroundColor(0xffffe400);

        TextView titleTV = new TextView(mContext);
        titleTV.setText("遊戲公告");
        titleTV.setTextColor(EfunResourceUtil.findColorByName(mContext, "game_server_btn_bg"));
        // Title text size is a fraction of mHeight in pixels and does not use scale.
        titleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mHeight * Constant.TextFontSize.COMMON_BTN_TITLE[index]));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rtn.addView(titleTV, params);

        closeIV = new ImageView(mContext);
        closeIV.setBackgroundResource(BitmapUtil.createDrawable(mContext, "social_btn_x"));
        int w = EfunResourceUtil.findIntegerByName(mContext, "game_server_close_width");
        int h = EfunResourceUtil.findIntegerByName(mContext, "game_server_close_height");
        // Close image: scaled resource size, vertically centered, pinned to the right with
        // marginSize on its right.
        params = new RelativeLayout.LayoutParams((int) (w * scale), (int) (h * scale));
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(0, 0, marginSize, 0);
        rtn.addView(closeIV, params);
        return rtn;
    }

    private LinearLayout genFooterBar() {
        LinearLayout rtn = new LinearLayout(mContext);
        rtn.setOrientation(HORIZONTAL);
        // Weight 1 on every cell splits the footer width equally among the four buttons.
        LinearLayout.LayoutParams lnParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
        int w = EfunResourceUtil.findIntegerByName(mContext, "game_server_footerbar_btn_width");
        int h = EfunResourceUtil.findIntegerByName(mContext, "game_server_footerbar_btn_height");
        // One params object centers each button in its cell; it and lnParams are shared by all
        // four cells, so changing either later would affect every cell.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (w * scale), (int) (h * scale));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Cells are added left to right in this order: back, next, home, refresh.
        goBackBtn = genFooterBtn("gs_announce_left_s");
        genFooterBtnArea(goBackBtn, params, rtn, lnParams);
        goNextBtn = genFooterBtn("gs_announce_right_s");
        genFooterBtnArea(goNextBtn, params, rtn, lnParams);
        goHomeBtn = genFooterBtn("gs_announce_home_s");
        genFooterBtnArea(goHomeBtn, params, rtn, lnParams);
        refreshBtn = genFooterBtn("gs_announce_return_s");
        genFooterBtnArea(refreshBtn, params, rtn, lnParams);
        return rtn;
    }

    private Button genFooterBtn(String bgName) {
        Button rtn = new Button(mContext);
        rtn.setBackgroundResource(BitmapUtil.createDrawable(mContext, bgName));
        return rtn;
    }

    /**
     * Wraps btn in a colored cell and appends the cell to parent; the caller keeps its own
     * reference to btn for the getters.
     */
    private void genFooterBtnArea(Button btn, RelativeLayout.LayoutParams params, LinearLayout parent, LinearLayout.LayoutParams ptParams) {
        RelativeLayout rtn = new RelativeLayout(mContext);
        rtn.setBackgroundColor(EfunResourceUtil.findColorByName(mContext, "game_server_btn_bg"));
        rtn.addView(btn, params);
        parent.addView(rtn, ptParams);
    }

    public ImageView getCloseIV() {
        return closeIV;
    }

    public WebView getWebView() {
        return webView;
    }

    public Button getGoBackBtn() {
        return goBackBtn;
    }

    public Button getGoNextBtn() {
        return goNextBtn;
    }

    public Button getGoHomeBtn() {
        return goHomeBtn;
    }

    public Button getRefreshBtn() {
        return refreshBtn;
    }
}
