/*
 * Displays a tapped notification's title and text with a banner ad and one action button whose
 * label comes from the message. onCreate copies all twelve extras written by the messaging service
 * into fields. The button's click handler reads them later to decide where to go. Within the app
 * it opens the web viewer with the content fields or the main activity; outside it, it opens a
 * store page or a URL through the system.
 */
package in.peltebex.peadss;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class notification extends AppCompatActivity {

    private TextView txtMsgTitle;
    private TextView txtMsgBody;
    private Button btnAction;
    private AdView mAdView;

    String title = "";
    String msg_body_txt = "";
    String ticker ="";
    String scope = "";
    String action = "";
    String msg_body_html = "";
    String app_intent = "";
    String pkg = "";
    String os_scope = "";
    String os_href = "";
    String app_href = "";
    String content_type = "";

    /**
     * Reused by each click; holds the last intent started within the app.
     */
    Intent intent1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        try {
            Toolbar toolbar = findViewById(R.id.toolbar1);
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(R.string.notification_activity_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
            mAdView = findViewById(R.id.adView1);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            // Extras missing from the intent come back as null and replace the empty-string
            // defaults above.
            title = getIntent().getStringExtra("title");
            ticker = getIntent().getStringExtra("ticker");
            msg_body_txt = getIntent().getStringExtra("msg_body_txt");

            action = getIntent().getStringExtra("action");
            scope = getIntent().getStringExtra("scope");
            os_scope = getIntent().getStringExtra("os_scope");
            pkg = getIntent().getStringExtra("pkg");
            os_href = getIntent().getStringExtra("os_href");
            app_intent = getIntent().getStringExtra("app_intent");
            content_type = getIntent().getStringExtra("content_type");
            msg_body_html = getIntent().getStringExtra("msg_body_html");
            app_href = getIntent().getStringExtra("app_href");

            txtMsgTitle = findViewById(R.id.txtMsgTitle);
            txtMsgBody = findViewById(R.id.txtMsgBody);

            txtMsgTitle.setText(title);
            txtMsgBody.setText(msg_body_txt);


            btnAction = findViewById(R.id.btnAction);
            btnAction.setText(action);
            btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Scope app routes by app_intent and scope os routes by os_scope; any other
                    // value, or an unmatched app_intent, makes the click do nothing.
                    if(scope.equals("app")){
                        if(app_intent.equals("web")){
                            intent1 = new Intent(notification.this,WebBrowser.class);
                            // Passes only the three fields the web viewer reads, under the same
                            // keys.
                            intent1.putExtra("content_type",content_type);
                            intent1.putExtra("app_href",app_href);
                            intent1.putExtra("msg_body_html",msg_body_html);

                            intent1.setAction(content_type);
                            intent1.setAction(app_href);
                            intent1.setAction(msg_body_html);
                            startActivity(intent1);
                        }
                        if(app_intent.equals("main")){
                            intent1 = new Intent(notification.this,MainActivity.class);
                            startActivity(intent1);
                        }
                    }

                    if(scope.equals("os")){
                        try {
                            if(os_scope.equals("playstore")){
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
                            } else {
                                // Every os_scope other than playstore treats os_href as the URI to
                                // view, leaving the choice of app to the system.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(os_href)));
                            }
                        }catch (ActivityNotFoundException e){
                            e.printStackTrace();
                        }
                    }
                }
            });
        }catch (Exception e){
            // A failure anywhere in setup stops onCreate at that point, so views bound later keep
            // their layout defaults and the button may have no handler.
            e.printStackTrace();
        }
    }
}
