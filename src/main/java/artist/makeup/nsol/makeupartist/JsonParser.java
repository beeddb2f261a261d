/*
 * Builds a UTF-8 form-encoded query from the pairs. It sends the query in the body when the method
 * is "POST", and appends it to the URL for any other method. It then reads the whole answer and
 * parses it as a JSON object. Any exception, including an HTTP error status on getInputStream or
 * bad JSON, yields an empty object, and the connection is disconnected in finally.
 */
package artist.makeup.nsol.makeupartist;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Blocking form-encoded request whose answer is a JSON object; called from AsyncTask background
 * threads. Returns an empty object when the request or the parse fails, so the caller's
 * JSONException handling covers it.
 */
public class JsonParser {

    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder query = new StringBuilder();
            for (NameValuePair pair : params) {
                // Example: the pairs (a, "x y") and (b, null) give "a=x+y&b="; a null value is
                // sent as empty.
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
            // The comparison is case-sensitive, so "post" takes the URL-query branch.
            if (method.equals("POST")) {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            } else {
                // No separator when the URL ends in "?", "&" when it already has a query, and "?"
                // otherwise. Example: a URL ending "?" plus "a=1" becomes "…?a=1".
                String sep = url.endsWith("?") ? "" : (url.contains("?") ? "&" : "?");
                connection = (HttpURLConnection) new URL(url + sep + query).openConnection();
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are rejoined with newlines, which the JSON parser treats as whitespace.
                body.append(line).append('\n');
            }
            reader.close();
            return new JSONObject(body.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
