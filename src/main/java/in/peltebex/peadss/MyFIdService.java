/*
 * Reacts when Firebase issues a new instance token by posting it, with the app's package name, to
 * the app server, then logging the server's reply and the token.
 */
package in.peltebex.peadss;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.util.HashMap;

public class MyFIdService extends FirebaseInstanceIdService {

    private static final String TAG = "Android Pea DSS App";
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.e(TAG , "Send Status: "+sendRegistrationToServer(refreshedToken));
        Log.e(TAG, "Refreshed token: " + refreshedToken);
    }

    /**
     * Builds the form fields fcm_token and package and returns whatever
     * RequestHandler.sendPostRequest returns for that POST.
     */
    private String sendRegistrationToServer(String token) {
        HashMap<String,String> datatosend = new HashMap<>();
        datatosend.put("fcm_token",token);
        datatosend.put("package","in.peltebex.peadss");
        return new RequestHandler().sendPostRequest("http://app-server.example/app/fcm_token.php",datatosend);
    }
}
