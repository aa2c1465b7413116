/*
 * Robolectric tests drive the app through each entry point: the launcher activity, a push message
 * becoming a notification, the message screen and its button, the web view screen, and the token
 * upload. The helpers build fake messages in which every field's value is the title plus the field
 * name, so an assertion can tell which field ended up where. Every test also fails if anything
 * reaches System.err, which catches stack traces printed by caught exceptions. The token test
 * sends HTTP through a local TokenServer used as a proxy.
 */
package in.peltebex.peadss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.TextView;

import appserver.TokenServer;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * These are the keys of a push message's data map. message() fills each one with "<title>
     * <field>".
     */
    private static final String[] FIELDS = {"title", "ticker", "msg_body_txt", "action", "scope", "os_scope",
            "package", "os_href", "app_intent", "content_type", "msg_body_html"};

    private final PrintStream stderr = System.err;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void catchStackTraces() {
        // Autoflush is on, so each printed trace is already in the buffer when the @After check
        // runs.
        System.setErr(new PrintStream(printed, true));
    }

    @After
    public void noStackTracePrinted() {
        System.setErr(stderr);
        // Any output on stderr fails the test. A test that expects a trace must reset the buffer
        // itself.
        assertEquals("", printed.toString());
    }

    @Test
    public void launcherStartsMainActivityWithItsToolbar() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("in.peltebex.peadss");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // setup() runs the activity through create, start and resume, so onCreate has already set
        // the toolbar.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals("Pea DSS", String.valueOf(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle()));
    }

    @Test
    public void pushMessageNotifiesAndItsTapOpensThatMessage() {
        MyFMService service = Robolectric.setupService(MyFMService.class);
        // Two messages arrive but only one notification is expected, so the later one must replace
        // the earlier.
        service.onMessageReceived(new RemoteMessage(message("Rust alert")));
        Map<String, String> data = message("Market price");
        service.onMessageReceived(new RemoteMessage(data));

        List<Notification> shown = shadowOf((NotificationManager) service
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        Notification shownNotification = shown.get(0);
        assertEquals("Market price", shownNotification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Market price msg_body_txt", shownNotification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Market price ticker", shownNotification.tickerText.toString());

        Intent tap = shadowOf(shownNotification.contentIntent).getSavedIntent();
        assertEquals(notification.class.getName(), tap.getComponent().getClassName());
        for (String field : data.keySet()) {
            // In the tap intent the "package" field is stored under "pkg". Every other field,
            // including app_href, keeps its name.
            assertEquals(data.get(field), tap.getStringExtra(field.equals("package") ? "pkg" : field));
        }
    }

    @Test
    public void messageScreenShowsTheMessageAndItsButtonOpensItsTarget() {
        // The scope is "app" with app_intent "web". The button should then open WebBrowser
        // carrying the HTML body and the link.
        notification screen = openMessage("app", "web");
        assertEquals("Rust alert", text(screen, R.id.txtMsgTitle));
        assertEquals("Rust alert msg_body_txt", text(screen, R.id.txtMsgBody));
        assertEquals("Rust alert action", text(screen, R.id.btnAction));

        Intent web = tapButton(screen);
        assertEquals(WebBrowser.class.getName(), web.getComponent().getClassName());
        assertEquals("Rust alert content_type", web.getStringExtra("content_type"));
        assertEquals("https://example.org/news", web.getStringExtra("app_href"));
        assertEquals("Rust alert msg_body_html", web.getStringExtra("msg_body_html"));

        assertEquals(MainActivity.class.getName(), tapButton(openMessage("app", "main")).getComponent().getClassName());
        assertEquals("market://details?id=Rust alert package", tapButton(openMessage("os", "playstore")).getDataString());
        assertEquals("Rust alert os_href", tapButton(openMessage("os", "web")).getDataString());

        // With checkActivities on, starting an activity that nothing resolves throws
        // ActivityNotFoundException. The app must catch it, so no activity starts (null) and a
        // trace is printed, which is why the buffer is reset.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(tapButton(openMessage("os", "playstore")));
        assertTrue(printed.toString().contains("ActivityNotFoundException"));
        printed.reset();
    }

    @Test
    public void webBrowserLoadsHtmlOrAWebLinkOnly() {
        // content_type "html" loads msg_body_html as data, and "link" loads app_href as a URL.
        assertEquals("<b>Spray now</b>", openWebBrowser("html", "https://example.org/news").getLastLoadData().data);
        assertEquals("https://example.org/news", openWebBrowser("link", "https://example.org/news").getLastLoadedUrl());

        // A link with a javascript: scheme must load nothing at all.
        ShadowWebView notWeb = openWebBrowser("link", "javascript:alert(1)");
        assertNull(notWeb.getLastLoadedUrl());
        assertNull(notWeb.getLastLoadData());
    }

    @Test
    public void tokenRefreshSendsTheTokenToTheAppServer() throws Exception {
        // The properties are cloned first so the proxy settings can be restored in the finally
        // block.
        Properties properties = (Properties) System.getProperties().clone();
        // Port 0 lets the system pick a free port, which is read back for the proxy setting.
        TokenServer appServer = new TokenServer(0);
        // HttpURLConnection honours http.proxyHost, so a request to any http host,
        // app-server.example included, reaches the local TokenServer.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(appServer.server.getAddress().getPort()));
        try {
            // The asserts follow at once, so the upload must finish before onTokenRefresh returns.
            Robolectric.buildService(MyFIdService.class).create().get().onTokenRefresh();
            assertEquals(FirebaseInstanceId.getInstance().getToken(), appServer.tokens.get("in.peltebex.peadss"));
            // The log entry is "Send Status: " followed by the server's reply.
            assertEquals("Send Status: stored token for in.peltebex.peadss", ShadowLog.getLogsForTag("Android Pea DSS App").get(0).msg);

            HashMap<String, String> form = new HashMap<>();
            // '&', '=' and a space check that the form encoding survives the round trip to the
            // server.
            form.put("fcm_token", "a&b=c d");
            form.put("package", "x");
            new RequestHandler().sendPostRequest("http://app-server.example/app/fcm_token.php", form);
            assertEquals("a&b=c d", appServer.tokens.get("x"));
        } finally {
            System.setProperties(properties);
            // stop(0) closes the server without waiting for open exchanges.
            appServer.server.stop(0);
        }
    }

    private static Map<String, String> message(String title) {
        Map<String, String> data = new HashMap<>();
        for (String field : FIELDS) {
            data.put(field, title + " " + field);
        }
        // The title is overwritten with the plain title, and app_href is added because it is not
        // in FIELDS.
        data.put("title", title);
        data.put("app_href", "https://example.org/news");
        return data;
    }

    private static notification openMessage(String scope, String target) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), notification.class);
        for (Map.Entry<String, String> field : message("Rust alert").entrySet()) {
            // The same "package" to "pkg" renaming is applied as in the notification's tap intent.
            intent.putExtra(field.getKey().equals("package") ? "pkg" : field.getKey(), field.getValue());
        }
        // Both app_intent and os_scope are set to the target, so one helper covers the app and the
        // os scopes.
        intent.putExtra("scope", scope).putExtra("app_intent", target).putExtra("os_scope", target);
        return Robolectric.buildActivity(notification.class, intent).setup().get();
    }

    private static String text(notification screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Intent tapButton(notification screen) {
        screen.findViewById(R.id.btnAction).performClick();
        // This returns null when the click started no activity.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static ShadowWebView openWebBrowser(String contentType, String href) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebBrowser.class)
                .putExtra("content_type", contentType).putExtra("app_href", href)
                .putExtra("msg_body_html", "<b>Spray now</b>");
        WebBrowser browser = Robolectric.buildActivity(WebBrowser.class, intent).setup().get();
        return shadowOf((WebView) browser.findViewById(R.id.webview2));
    }
}
