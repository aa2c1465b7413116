/*
 * Sends a form-encoded POST and returns the reply body as text. Any failure comes back as a string
 * starting "Error: " instead of an exception, so callers must tell the two apart by content.
 */
package in.peltebex.peadss;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class RequestHandler {

    public String sendPostRequest(String requestURL, HashMap<String, String> postDataParams) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : postDataParams.entrySet()) {
                // '&' goes only between pairs. Pair order follows the HashMap and does not matter
                // to a form decoder.
                if (body.length() > 0) {
                    body.append('&');
                }
                // Keys and values are percent-encoded, so "a&b=c d" is sent as a%26b%3Dc+d and
                // cannot split into extra fields.
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }

            HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = conn.getOutputStream();
            os.write(body.toString().getBytes("UTF-8"));
            os.close();

            // For a status of 400 or above this reads the error stream, so the server's error text
            // is returned instead of an IOException.
            InputStream is = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = is.read(buffer)) != -1; ) {
                response.write(buffer, 0, n);
            }
            is.close();
            return response.toString("UTF-8");
        } catch (Exception e) {
            return "Error: " + e.getMessage();
        }
    }
}
