/*
 * Presents a fullscreen, landscape web payment screen: it inflates a layout looked up by name,
 * wires a close button that finishes the activity, and supplies the superclass with the WebView
 * found by resource name through the initEfunWebView override.
 */
package com.pritalio.tc.google;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.googlepay.EfunWebBillActivity;

public class EfunWebClient extends EfunWebBillActivity {

    private WebView efunWebView = null;
    private ImageButton closeBtn = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before the setContentView call below; requesting one
        // after content is set makes Android throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        setContentView(EfunResourceUtil.findLayoutIdByName(
                this,
                "efun_pay_tc_otherpay"));

        closeBtn = (ImageButton) this.findViewById(EfunResourceUtil.getResourcesIdByName(this, "id", "gw_pay_close"));

        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EfunWebClient.this.finish();
            }

        });
    }

    @Override
    protected WebView initEfunWebView() {
        // findViewById returns null when the current layout has no "web_pay" view, so this relies
        // on setContentView in onCreate having already run.
        this.efunWebView = (WebView) this.findViewById(EfunResourceUtil.getResourcesIdByName(this, "id", "web_pay"));
        return this.efunWebView;
    }
}
