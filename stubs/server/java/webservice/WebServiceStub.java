// Stand-in for the app's PHP web service (/webservices/*.php) and its image host, used by the tests
// and the start example. It answers every endpoint the app calls from one in-memory store seeded
// from stubs/server/seed.json, does the real work (log-in checks the password, posting adds a job,
// sending adds a message, deleting removes images) and serves every image URL it hands out.
// All host names are this one server: http on 127.0.0.1:80, https (api.example) on 127.0.0.1:443.
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WebServiceStub implements HttpHandler {

    static final String IMAGES = "http://beautyapp.example/images/";
    /** System property holding the store currently served (an HttpHandler, a JDK type). */
    public static final String CURRENT = "webservice.stub.current";
    static final String BOUND = "webservice.stub.bound";

    final JSONObject db;
    final Map<String, byte[]> images = new HashMap<>();

    /**
     * Binds the two ports once per JVM and, on every call, reseeds the store from the seed file.
     * The servers are bound by whichever class loader comes first (each Robolectric sandbox loads
     * this class again), so they do not hold a store: they hand each request to the handler kept
     * in System.getProperties(), which every call replaces with a freshly seeded one.
     */
    public static void start() {
        try {
            String seed = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json"))), StandardCharsets.UTF_8);
            Properties props = System.getProperties();
            synchronized (props) {
                props.put(CURRENT, new WebServiceStub(new JSONObject(seed)));
                if (props.get(BOUND) == null) {
                    HttpHandler current = new HttpHandler() {
                        @Override
                        public void handle(HttpExchange ex) throws IOException {
                            ((HttpHandler) System.getProperties().get(CURRENT)).handle(ex);
                        }
                    };
                    HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
                    http.createContext("/", current);
                    HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                    https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                    https.createContext("/", current);
                    http.start();
                    https.start();
                    props.put(BOUND, "true");
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("web service stand-in did not start", e);
        }
    }

    /** The default provider, not SunJSSE by name: under Robolectric that is Conscrypt. */
    static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("test.server.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    WebServiceStub(JSONObject seed) throws JSONException {
        db = seed;
        JSONObject colours = seed.getJSONObject("images");
        Iterator<String> names = colours.keys();
        while (names.hasNext()) {
            String name = names.next();
            images.put(name, png(Integer.parseInt(colours.getString(name), 16)));
        }
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/images/")) {
                byte[] image = images.get(path.substring("/images/".length()));
                if (image == null) {
                    send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", image);
                }
                return;
            }
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String name = path.startsWith("/webservices/") ? path.substring("/webservices/".length()) : "";
            if (name.equals("paypal.php")) {
                String page = paypal(p.get("slug"));
                send(ex, page == null ? 404 : 200, "text/html; charset=utf-8",
                        (page == null ? "<html><body><p>No proposal for this payment.</p></body></html>" : page).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject answer = answer(name, p);
            if (answer == null) {
                send(ex, 404, "text/plain", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    JSONObject answer(String name, Map<String, String> p) throws JSONException {
        JSONObject r;
        JSONArray data = new JSONArray();
        switch (name) {
            case "Login.php":
                for (JSONObject u : all("users")) {
                    if (u.getString("login_type").equals(p.get("login_type")) && u.getString("password").equals(p.get("password"))
                            && (u.getString("username").equals(p.get("username")) || u.getString("email").equalsIgnoreCase(String.valueOf(p.get("username"))))) {
                        return reply("1", "Login successfully").put("data", new JSONObject().put("id", u.getString("id"))
                                .put("first_name", u.getString("first_name")).put("last_name", u.getString("last_name"))
                                .put("profile_image", img(u.getString("profile_image"))).put("login_type", u.getString("login_type")));
                    }
                }
                return reply("0", "Invalid username or password");

            case "forget_password.php":
                for (JSONObject u : all("users")) {
                    if (u.getString("login_type").equals(p.get("login_type")) && u.getString("email").equalsIgnoreCase(String.valueOf(p.get("email")))) {
                        return reply("1", "A new password has been sent to your email");
                    }
                }
                return reply("0", "Email does not exist");

            case "register.php":
                for (JSONObject u : all("users")) {
                    if (u.getString("email").equalsIgnoreCase(String.valueOf(p.get("email")))) {
                        return reply("0", "Email already exists");
                    }
                }
                JSONObject user = new JSONObject().put("id", nextId("users", "id")).put("login_type", p.get("login_type"))
                        .put("username", p.get("email")).put("email", p.get("email")).put("password", p.get("password"))
                        .put("first_name", p.get("first_name")).put("last_name", p.get("last_name")).put("phone", p.get("phone"))
                        .put("address", p.get("address")).put("about", JSONObject.NULL).put("profile_image", "profile.png")
                        .put("facebook", JSONObject.NULL).put("twitter", JSONObject.NULL).put("instagram", JSONObject.NULL)
                        .put("art_cat", new JSONArray()).put("avg_rating", "0").put("count_rating", "0");
                db.getJSONArray("users").put(user);
                return reply("1", "Registered successfully");

            case "artist_home.php":
                for (JSONObject f : all("feed")) {
                    data.put(new JSONObject().put("title", f.getString("title")).put("s_date", f.getString("s_date"))
                            .put("desc", f.getString("desc")).put("profile_image", img(find("users", "id", f.getString("artist_id")).getString("profile_image")))
                            .put("project_image", img(f.getString("project_image"))).put("city_name", f.getString("city_name")));
                }
                return reply("1", "Home feed").put("data", data);

            case "categories.php":
                return reply("1", "Categories").put("data", db.getJSONArray("categories"));

            case "single_artist_view_profile.php": {
                JSONObject a = find("users", "id", p.get("artist_id"));
                if (a == null) {
                    return reply("0", "Artist not found");
                }
                return reply("1", "Artist profile").put("data", new JSONObject()
                        .put("username", a.getString("first_name") + " " + a.getString("last_name"))
                        .put("phone", a.get("phone")).put("email_address", a.getString("email"))
                        .put("profile_image", img(a.getString("profile_image"))).put("address", a.get("address"))
                        .put("avg_rating", a.getString("avg_rating")).put("count_rating", a.getString("count_rating"))
                        .put("about", a.get("about")).put("twitter", a.get("twitter")).put("instagram", a.get("instagram"))
                        .put("facebook", a.get("facebook")).put("art_cat", a.getJSONArray("art_cat")));
            }

            case "browse_artists.php":
                for (JSONObject a : all("users")) {
                    if (a.getString("login_type").equals("artist")) {
                        data.put(new JSONObject().put("artist_id", a.getString("id"))
                                .put("username", a.getString("first_name") + " " + a.getString("last_name"))
                                .put("about", a.get("about")).put("profile_image", img(a.getString("profile_image")))
                                .put("avg_rating", a.getString("avg_rating")).put("count_rating", a.getString("count_rating")));
                    }
                }
                return reply("1", "Artists found").put("data", data);

            case "view_profile.php": {
                JSONObject u = find("users", "id", p.get("user_id"));
                if (u == null) {
                    return reply("0", "User not found");
                }
                return reply("1", "Profile").put("data", new JSONObject().put("first_name", u.get("first_name"))
                        .put("last_name", u.get("last_name")).put("email_address", u.getString("email")).put("phone", u.get("phone"))
                        .put("address", u.get("address")).put("about", u.get("about")).put("profile_image", img(u.getString("profile_image")))
                        .put("facebook", u.get("facebook")).put("twitter", u.get("twitter")).put("instagram", u.get("instagram")));
            }

            case "edit_profile.php": {
                JSONObject u = find("users", "id", p.get("user_id"));
                if (u == null) {
                    return reply("0", "User not found");
                }
                for (String field : new String[]{"first_name", "last_name", "phone", "address", "about", "facebook", "twitter", "instagram"}) {
                    if (p.containsKey(field)) {
                        u.put(field, p.get(field));
                    }
                }
                return reply("1", "Profile updated successfully");
            }

            case "artist_portfolio.php":
                for (JSONObject i : all("portfolio")) {
                    if (i.getString("artist_id").equals(p.get("artist_id"))) {
                        data.put(new JSONObject().put("image_id", i.getString("image_id"))
                                .put("thumb_image", img(i.getString("name"))).put("full_image", img(i.getString("name"))));
                    }
                }
                return reply(data.length() > 0 ? "1" : "0", data.length() > 0 ? "Portfolio images" : "No images found").put("data", data);

            case "delete_artist_portfolio.php": {
                List<String> ids = list(p, "image_id");
                int before = db.getJSONArray("portfolio").length();
                db.put("portfolio", without(db.getJSONArray("portfolio"), ids));
                return before > db.getJSONArray("portfolio").length() ? reply("1", "Images deleted successfully") : reply("0", "No images deleted");
            }

            case "delete_job_images.php": {
                List<String> ids = list(p, "image_id");
                boolean deleted = false;
                for (JSONObject job : all("jobs")) {
                    JSONArray kept = without(job.getJSONArray("images"), ids);
                    deleted |= kept.length() < job.getJSONArray("images").length();
                    job.put("images", kept);
                }
                return deleted ? reply("1", "Images deleted successfully") : reply("0", "No images deleted");
            }

            case "post_job.php": {
                if (p.get("job_title") == null || p.get("job_title").trim().isEmpty()) {
                    return reply("0", "Please enter job title");
                }
                JSONObject job = new JSONObject().put("job_id", nextId("jobs", "job_id")).put("customer_id", p.get("customer_id"))
                        .put("title", p.get("job_title")).put("cat_id", p.get("category")).put("s_date", p.get("s_date"))
                        .put("create_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).put("amount", p.get("amount"))
                        .put("desc", p.get("description")).put("approval", "1").put("status", "1").put("images", new JSONArray());
                addImages(job, list(p, "file_name"));
                db.getJSONArray("jobs").put(job);
                return reply("1", "Job posted successfully");
            }

            case "job_edit.php": {
                JSONObject job = find("jobs", "job_id", p.get("job_id"));
                if (job == null) {
                    return reply("0", "Job not found");
                }
                if (p.get("job_title") == null || p.get("job_title").trim().isEmpty()) {
                    return reply("0", "Please enter job title");
                }
                String[][] fields = {{"job_title", "title"}, {"category", "cat_id"}, {"s_date", "s_date"}, {"amount", "amount"},
                        {"description", "desc"}, {"approval", "approval"}, {"status", "status"}};
                for (String[] f : fields) {
                    if (p.get(f[0]) != null) {
                        job.put(f[1], p.get(f[0]));
                    }
                }
                addImages(job, list(p, "file_name"));
                return reply("1", "Job updated successfully");
            }

            case "view_my_job.php": {
                JSONObject job = find("jobs", "job_id", p.get("job_id"));
                if (job == null) {
                    return reply("0", "Job not found");
                }
                r = reply("1", "job detail").put("proposals_count", String.valueOf(bidsOn(job.getString("job_id")).size()))
                        .put("data", new JSONObject().put("title", job.getString("title"))
                                .put("first_name", find("users", "id", job.getString("customer_id")).getString("first_name"))
                                .put("create_date", job.getString("create_date")).put("s_date", job.getString("s_date"))
                                .put("desc", job.getString("desc")).put("amount", job.getString("amount"))
                                .put("approval", job.getString("approval")).put("pro_status", job.getString("status"))
                                .put("post_by", job.getString("customer_id")).put("cat_id", job.getString("cat_id"))
                                .put("category_name", categoryName(job.getString("cat_id"))));
                JSONArray jobImages = job.getJSONArray("images");
                // The key is left out when the job has no images: the job screens then say so.
                if (jobImages.length() > 0) {
                    for (int i = 0; i < jobImages.length(); i++) {
                        JSONObject image = jobImages.getJSONObject(i);
                        data.put(new JSONObject().put("image_id", image.getString("image_id"))
                                .put("image_thumb", img(image.getString("name"))).put("image_main", img(image.getString("name"))));
                    }
                    r.put("job_images", data);
                }
                return r;
            }

            case "customer_posted_jobs_list.php":
                for (JSONObject job : newestFirst(all("jobs"))) {
                    if (job.getString("customer_id").equals(p.get("customer_id"))) {
                        data.put(new JSONObject().put("job_id", job.getString("job_id")).put("job_title", job.getString("title"))
                                .put("status", job.getString("status").equals("1") ? "open" : "closed").put("amount", job.getString("amount")));
                    }
                }
                return reply(data.length() > 0 ? "1" : "0", data.length() > 0 ? "Jobs found" : "No jobs posted yet").put("data", data);

            case "browse_jobs.php":
                for (JSONObject job : newestFirst(all("jobs"))) {
                    if (job.getString("status").equals("1")) {
                        JSONArray jobImages = job.getJSONArray("images");
                        data.put(new JSONObject().put("job_id", job.getString("job_id")).put("title", job.getString("title"))
                                .put("name", find("users", "id", job.getString("customer_id")).getString("first_name"))
                                .put("desc", job.getString("desc")).put("amount", job.getString("amount")).put("s_date", job.getString("s_date"))
                                .put("job_image", jobImages.length() > 0 ? img(jobImages.getJSONObject(0).getString("name")) : "")
                                .put("category_name", categoryName(job.getString("cat_id"))).put("status", "Open")
                                .put("proposals", String.valueOf(bidsOn(job.getString("job_id")).size())));
                    }
                }
                return reply(data.length() > 0 ? "1" : "0", data.length() > 0 ? "Jobs found" : "No jobs found").put("data", data);

            case "artist_bids.php":
                for (JSONObject bid : all("bids")) {
                    if (bid.getString("artist_id").equals(p.get("artist_id"))) {
                        JSONObject job = find("jobs", "job_id", bid.getString("job_id"));
                        // MyBids shows bid_amount through the budget-band adapter, so it gets the job's budget code.
                        data.put(new JSONObject().put("job_id", job.getString("job_id")).put("title", job.getString("title"))
                                .put("pro_status", job.getString("status").equals("1") ? "open" : "closed").put("bid_amount", job.getString("amount")));
                    }
                }
                return reply(data.length() > 0 ? "1" : "0", data.length() > 0 ? "Bids found" : "No bids yet").put("data", data);

            case "job_proposals.php": {
                JSONObject job = find("jobs", "job_id", p.get("job_id"));
                if (job == null) {
                    return reply("0", "Job not found").put("data", data);
                }
                for (JSONObject bid : bidsOn(job.getString("job_id"))) {
                    JSONObject a = find("users", "id", bid.getString("artist_id"));
                    int count = 0;
                    for (JSONObject b : all("bids")) {
                        if (b.getString("artist_id").equals(a.getString("id"))) {
                            count++;
                        }
                    }
                    data.put(new JSONObject().put("bid_id", bid.getString("bid_id")).put("job_id", job.getString("job_id"))
                            .put("artist_id", a.getString("id")).put("first_name", a.getString("first_name"))
                            .put("profile_image", img(a.getString("profile_image"))).put("cover_letter", bid.getString("cover_letter"))
                            .put("bid_date", bid.getString("bid_date")).put("bid_amount", bid.getString("bid_amount"))
                            .put("slug", bid.getString("slug")).put("art_job_count", String.valueOf(count)));
                }
                return reply(data.length() > 0 ? "1" : "0", data.length() > 0 ? "Proposals found" : "No proposals found")
                        .put("post_by", job.getString("customer_id")).put("data", data);
            }

            case "my_job_proposals_images.php": {
                JSONObject bid = find("bids", "bid_id", p.get("bid_id"));
                if (bid == null) {
                    return reply("0", "Bid not found");
                }
                JSONArray names = bid.getJSONArray("images");
                for (int i = 0; i < names.length(); i++) {
                    data.put(img(names.getString(i)));
                }
                return reply("1", "Bid images").put("data", new JSONObject().put("bid_images", data));
            }

            case "send_messsage.php":
                db.getJSONArray("messages").put(new JSONObject().put("message_id", nextId("messages", "message_id"))
                        .put("job_id", p.get("job_id")).put("from_id", p.get("from_id")).put("to_id", p.get("to_id"))
                        .put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                        .put("message", p.get("message")).put("read", "0"));
                return reply("1", "Message sent successfully");

            case "inbox.php": {
                // One row per conversation (job and other user), newest conversation first.
                String me = p.get("user_id");
                List<String> seen = new ArrayList<>();
                for (JSONObject m : newestFirst(all("messages"))) {
                    boolean fromMe = m.getString("from_id").equals(me);
                    if (!fromMe && !m.getString("to_id").equals(me)) {
                        continue;
                    }
                    String other = fromMe ? m.getString("to_id") : m.getString("from_id");
                    if (seen.contains(m.getString("job_id") + "/" + other)) {
                        continue;
                    }
                    seen.add(m.getString("job_id") + "/" + other);
                    JSONObject o = find("users", "id", other);
                    JSONObject job = find("jobs", "job_id", m.getString("job_id"));
                    String unread = !fromMe && m.getString("read").equals("0") ? "0" : "1";
                    data.put(new JSONObject().put("user_id_to", me).put("user_id_from", other)
                            .put("notification_id", m.getString("message_id")).put("message_id", m.getString("message_id"))
                            .put("job_id", m.getString("job_id")).put("time", m.getString("date"))
                            .put("user_image", img(o.getString("profile_image"))).put("last_message", m.getString("message"))
                            .put("job_title", job == null ? "" : job.getString("title")).put("status", unread).put("chat_status", unread)
                            .put("name", o.getString("first_name") + " " + o.getString("last_name")));
                }
                return reply(data.length() > 0 ? "1" : "0", data.length() > 0 ? "successfully found messages" : "No messages found").put("data", data);
            }

            case "inbox_detail.php": {
                // Newest first (Messg shows them in reverse); reading marks the messages to me read.
                String me = p.get("user_id_from"), other = p.get("user_id_to");
                for (JSONObject m : newestFirst(all("messages"))) {
                    String from = m.getString("from_id"), to = m.getString("to_id");
                    if (m.getString("job_id").equals(p.get("job_id"))
                            && ((from.equals(me) && to.equals(other)) || (from.equals(other) && to.equals(me)))) {
                        if (to.equals(me)) {
                            m.put("read", "1");
                        }
                        JSONObject sender = find("users", "id", from);
                        data.put(new JSONObject().put("from_id", from)
                                .put("from_user_name", sender.getString("first_name") + " " + sender.getString("last_name"))
                                .put("profile_image", img(sender.getString("profile_image"))).put("date", m.getString("date"))
                                .put("job_id", m.getString("job_id")).put("message", m.getString("message")));
                    }
                }
                return reply(data.length() > 0 ? "1" : "0", data.length() > 0 ? "successfully found messages" : "No messages found").put("data", data);
            }

            default:
                return null;
        }
    }

    /** The billing stand-in: a page for the proposal that always says it is unpaid. */
    String paypal(String slug) throws JSONException {
        JSONObject bid = find("bids", "slug", slug);
        if (bid == null) {
            return null;
        }
        JSONObject artist = find("users", "id", bid.getString("artist_id"));
        JSONObject job = find("jobs", "job_id", bid.getString("job_id"));
        return "<html><head><title>Payment</title></head><body><h1>Award job</h1>"
                + "<p>Job: " + esc(job.getString("title")) + "</p>"
                + "<p>Artist: " + esc(artist.getString("first_name") + " " + artist.getString("last_name")) + "</p>"
                + "<p>Amount: &pound;" + esc(bid.getString("bid_amount")) + "</p>"
                + "<p>Payment status: Unpaid</p></body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- store helpers

    List<JSONObject> all(String key) throws JSONException {
        JSONArray array = db.getJSONArray(key);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    JSONObject find(String key, String field, String value) throws JSONException {
        for (JSONObject o : all(key)) {
            if (o.getString(field).equals(value)) {
                return o;
            }
        }
        return null;
    }

    String nextId(String key, String field) throws JSONException {
        int max = 0;
        for (JSONObject o : all(key)) {
            max = Math.max(max, Integer.parseInt(o.getString(field)));
        }
        return String.valueOf(max + 1);
    }

    /** Rows are stored oldest first with growing numeric ids. */
    static List<JSONObject> newestFirst(List<JSONObject> rows) {
        Collections.reverse(rows);
        return rows;
    }

    List<JSONObject> bidsOn(String jobId) throws JSONException {
        List<JSONObject> bids = new ArrayList<>();
        for (JSONObject b : all("bids")) {
            if (b.getString("job_id").equals(jobId)) {
                bids.add(b);
            }
        }
        return bids;
    }

    String categoryName(String id) throws JSONException {
        JSONObject c = find("categories", "id", id);
        return c == null ? "" : c.getString("category_name");
    }

    /** Image rows ({image_id, name}) whose id is not in ids. */
    static JSONArray without(JSONArray rows, List<String> ids) throws JSONException {
        JSONArray kept = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (!ids.contains(rows.getJSONObject(i).getString("image_id"))) {
                kept.put(rows.getJSONObject(i));
            }
        }
        return kept;
    }

    /** Decodes each base64 JPEG, serves it under a name made from its content, adds it to the job. */
    void addImages(JSONObject job, List<String> base64Images) throws JSONException {
        int max = 0;
        for (JSONObject o : all("portfolio")) {
            max = Math.max(max, Integer.parseInt(o.getString("image_id")));
        }
        for (JSONObject j : all("jobs")) {
            for (int i = 0; i < j.getJSONArray("images").length(); i++) {
                max = Math.max(max, Integer.parseInt(j.getJSONArray("images").getJSONObject(i).getString("image_id")));
            }
        }
        for (String encoded : base64Images) {
            byte[] bytes = Base64.getMimeDecoder().decode(encoded);
            CRC32 crc = new CRC32();
            crc.update(bytes);
            String name = "upload-" + Long.toHexString(crc.getValue()) + "-" + bytes.length + ".jpg";
            images.put(name, bytes);
            job.getJSONArray("images").put(new JSONObject().put("image_id", String.valueOf(++max)).put("name", name));
        }
    }

    static String img(String name) {
        return name.isEmpty() ? "" : IMAGES + name;
    }

    static JSONObject reply(String success, String message) throws JSONException {
        return new JSONObject().put("success", success).put("message", message);
    }

    // ---- HTTP helpers

    /** Form or query fields; repeated keys such as image_id[0], image_id[1] stay separate keys. */
    static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> fields = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return fields;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return fields;
    }

    /** The non-empty values of name, name[] and name[0], name[1], ... in index order. */
    static List<String> list(Map<String, String> p, String name) {
        TreeMap<Integer, String> indexed = new TreeMap<>();
        List<String> values = new ArrayList<>();
        for (Map.Entry<String, String> e : p.entrySet()) {
            String key = e.getKey();
            if (e.getValue().isEmpty()) {
                continue;
            }
            if (key.equals(name) || key.equals(name + "[]")) {
                values.add(e.getValue());
            } else if (key.startsWith(name + "[") && key.endsWith("]")) {
                indexed.put(Integer.parseInt(key.substring(name.length() + 1, key.length() - 1)), e.getValue());
            }
        }
        values.addAll(0, indexed.values());
        return values;
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 64x64 PNG of one colour (0xRRGGBB), encoded by hand: no AWT. */
    static byte[] png(int rgb) {
        int size = 64;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
