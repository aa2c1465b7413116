/*
 * Shows a message's web content in a WebView with a banner ad. onCreate reads content_type,
 * app_href and msg_body_html from the launching intent. HTML content is rendered from the string
 * itself, while link content is loaded only when app_href is an http or https URL. A WebViewClient
 * shows a blocking progress dialog while pages load, swaps failures for a short error page and
 * keeps every navigation inside this view.
 */
package in.peltebex.peadss;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class WebBrowser extends AppCompatActivity {

    String content_type = "";
    String app_href ="";
    String msg_body_html = "";

    ProgressDialog prgDlg;

    private WebView wbView;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browser);

        try {
            Toolbar toolbar = findViewById(R.id.toolbar2);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");

            content_type = getIntent().getStringExtra("content_type");
            app_href = getIntent().getStringExtra("app_href");
            msg_body_html = getIntent().getStringExtra("msg_body_html");

            wbView = findViewById(R.id.webview2);
            wbView.getSettings().setJavaScriptEnabled(true);
            wbView.getSettings().setAllowFileAccess(false);

            prgDlg = new ProgressDialog(this,R.style.AppCompatAlertDialogStyle);
            prgDlg.setMessage(getString(R.string.loading_msg));
            prgDlg.setCanceledOnTouchOutside(false);
            // The user cannot dismiss the dialog; only onPageFinished closes it.
            prgDlg.setCancelable(false);

            // Any other content_type, or a link that fails isWebUrl, leaves the view empty.
            if(content_type.equals("html")) {
                wbView.loadData(msg_body_html, "text/html", null);
            }

            if(content_type.equals("link") && isWebUrl(app_href)){
                wbView.loadUrl(app_href);
            }

            wbView.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    prgDlg.show();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    prgDlg.dismiss();
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                    view.loadData("Error in loading data","text/html",null);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (isWebUrl(url)) {
                        view.loadUrl(url);
                    }
                    return true;
                }
            });

            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
            mAdView = findViewById(R.id.adView2);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

        }catch (Exception e){
            // Any exception during setup lands here, such as a missing content_type extra reaching
            // equals as null. Steps before it have run, so later ones like the ad load are
            // skipped.
            e.printStackTrace();
        }
    }

    /**
     * Accepts only URLs whose scheme is http or https in any letter case, so an HTTPS scheme
     * passes. Null input, a relative path with no scheme, or a mailto or file scheme fails.
     */
    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
