// Stand-in for the app's REST server (not to be had here): a small working replacement, see below.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oppwa.mobile.connect.checkout.dialog.CheckoutActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stands in for the operator's REST server that the app's service interfaces call.
 * A JDK HttpServer on 127.0.0.1 that keeps all state in this instance (no static state) and
 * computes every answer from that state and the request. The seed state and the catalogue are
 * read from stubserver/data.json on the class path; "{server}" in that file becomes {@link #url()}.
 *
 * <p>Public API: {@code StubServer s = StubServer.start(port)} (0 = a free port); {@code s.url()}
 * ("http://127.0.0.1:&lt;port&gt;", the app's globalUrl); {@code s.stop()};
 * {@code s.lastCode(number)} the last code "sent by SMS" to a number (null if none);
 * {@code s.lastMail(address)} the last mail sent to an address (null if none);
 * {@code s.balance(number)} the number's balance text; {@code s.number(number)} a copy of the
 * number's state (type, balance, unbilledAmount, customer, primaryOffering, offerings, invoices,
 * tickets); {@code s.user(emailOrNumber)} a copy of the user's state (password, displayName,
 * genderEnumId, mobileNumber, linked, locale, profileImage). Numbers are compared after keeping
 * only digits and dropping a leading "00", the country code and leading zeros.
 * {@code s.failNext(route, code)} makes the next request on a route fail (a test's network or
 * server fault).
 *
 * <p>Seed users (email / password: own number): prepaid@example.com / Prepaid#1: 0551000001
 * (prepaid, 125.50, free units of every kind and unit, three add-ons, a closed ticket; has
 * 0551000003 linked); postpaid@example.com / Postpaid#1: 0551000002 (postpaid, two invoices,
 * the last open 180.00, unbilled 87.25); hybrid@example.com / Hybrid#1: 0551000003 (hybrid,
 * balance 30.00, open invoice 45.00, unbilled 12.40); datasim@example.com / Datasim#1: 0831000001
 * (data SIM, prepaid 40.00). Numbers no user owns (to register, link or receive credit):
 * 0551000004 (prepaid, 2.00, too little for any offer), 0551000005 (postpaid), 0831000002 (data
 * SIM, registers without a code). Vouchers: 1111222233334444 (50.00), 5555666677778888 (100.00),
 * 9999000011112222 (already used).
 *
 * <p>Rules: calls with api_key may only name the user's own or linked numbers (else 403).
 * user/register and user/password/change read their passwords from the form body, not the query.
 * verifyMobileNumber prints the code and keeps it for the number until the next one (it is not used
 * up). guestLogin logs in as the number's registered owner, else as a guest of that number.
 * Activating an offer costs its price: from the balance (refused when too low), or added to the
 * unbilled amount of a postpaid number. A checkout is paid when CheckoutActivity.isPaid(id) says
 * so, which shares that class's state only when this server was started inside the same Robolectric
 * sandbox as the app (start it from the test, not from outside the runner).
 *
 * <p>Routes, after the app's fixed prefix /rest/s1/&lt;app&gt;/: GET user/login, GET user/guest/login,
 * GET|POST user/profile, GET|POST|DELETE user/linkedMobileNumber, POST user/password/reset,
 * POST user/password/change, POST|DELETE user/profile/image, POST user/register,
 * POST user/verify/mobileNumber, POST user/language; POST data/customOffering, GET data/balance,
 * GET data/customerInformation, POST data/recharge/checkout, GET data/recharge/checkout/environment,
 * GET data/recharge/checkout/status, GET data/freeUnit, GET data/invoice, GET data/linkedSubscriber,
 * GET|POST data/primaryOffering, GET|POST data/supplementaryOffering, GET data/subscriberInformation,
 * GET data/unbilledAmount, POST data/recharge/voucher; POST creditTransfer/initiate; GET faq/article;
 * GET offer/category, offer/custom, offer/primary, offer/supplementary; GET shop; GET common/city,
 * common/region, advert; GET|POST ticket, GET ticket/issue, ticket/reason. Outside the prefix:
 * GET /images/placeholder.png and the uploaded profile images /images/&lt;id&gt;.png.
 */
public class StubServer {

    private static final long DAY = 86400000L;
    /** Catalogue keys that only this server reads; they are left out of answers. */
    private static final String[] INTERNAL = {"freeUnits", "freeUnit", "validityDays", "cities", "issues",
            "fromOffsetDays", "toOffsetDays"};
    /** Query parameters that filter catalogue entries that carry the same key. */
    private static final String[] FILTERS = {"disabled", "purchasable", "displayed", "subscriberTypeEnumId"};

    private final HttpServer http;
    private final String url;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final JsonObject data;
    private final List<JsonObject> users = new ArrayList<>();
    private final Map<String, JsonObject> numbers = new HashMap<>();
    private final Map<String, JsonObject> vouchers = new HashMap<>();
    private final Map<String, JsonObject> keys = new HashMap<>();
    private final Map<String, JsonObject> checkouts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> mails = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, Integer> faults = new HashMap<>();
    private final byte[] placeholder = png(200, 100, 0x2a9d8f);
    private int seq = 6000;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        InputStream in = StubServer.class.getResourceAsStream("data.json");
        data = new JsonParser().parse(new String(readAll(in), StandardCharsets.UTF_8).replace("{server}", url)).getAsJsonObject();
        in.close();
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            u.addProperty("username", str(u, "emailAddress"));
            u.addProperty("profileImage", "");
            u.addProperty("lastUpdatedStamp", String.valueOf(System.currentTimeMillis()));
            users.add(u);
        }
        for (JsonElement e : data.getAsJsonArray("numbers")) {
            JsonObject n = e.getAsJsonObject();
            dates(n.getAsJsonObject("primaryOffering"));
            for (String list : new String[]{"offerings", "invoices"}) {
                for (JsonElement o : n.getAsJsonArray(list)) {
                    dates(o.getAsJsonObject());
                }
            }
            numbers.put(norm(str(n, "mobileNumber")), n);
        }
        for (JsonElement e : data.getAsJsonArray("vouchers")) {
            vouchers.put(str(e.getAsJsonObject(), "voucherNumber"), e.getAsJsonObject());
        }
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    public String url() {
        return url;
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized String lastCode(String mobileNumber) {
        return codes.get(norm(mobileNumber));
    }

    public synchronized String lastMail(String address) {
        return mails.get(address.trim().toLowerCase(Locale.ROOT));
    }

    public synchronized String balance(String number) {
        JsonObject n = numbers.get(norm(number));
        return n == null ? null : str(n, "balance");
    }

    public synchronized JsonObject number(String number) {
        JsonObject n = numbers.get(norm(number));
        return n == null ? null : n.deepCopy();
    }

    public synchronized JsonObject user(String emailOrNumber) {
        JsonObject u = byEmail(emailOrNumber);
        if (u == null) {
            u = owner(norm(emailOrNumber));
        }
        return u == null ? null : u.deepCopy();
    }

    /**
     * The next request on the route (method and path after the prefix, e.g. "GET data/invoice")
     * is answered with this status code and an errors body, or, with code 0, its connection is
     * dropped before the body, as when the network fails.
     */
    public synchronized void failNext(String route, int code) {
        faults.put(route, code);
    }

    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int code = 200;
        String type = "application/json; charset=UTF-8";
        byte[] body;
        synchronized (this) {
            try {
                if (path.startsWith("/images/")) {
                    String id = path.substring(8).replace(".png", "");
                    body = id.equals("placeholder") ? placeholder : images.get(id);
                    if (body == null) {
                        throw new Fail(404, "Unknown image");
                    }
                    type = "image/png";
                } else {
                    String[] p = path.split("/", 5);
                    if (p.length < 5 || !p[1].equals("rest") || !p[2].equals("s1")) {
                        throw new Fail(404, "Unknown path " + path);
                    }
                    Integer fault = faults.remove(ex.getRequestMethod() + " " + p[4]);
                    if (fault != null && fault == 0) {
                        // After the headers, so that OkHttp does not send the request again
                        // unseen, as it does when a kept-alive connection drops unanswered.
                        ex.sendResponseHeaders(200, 1);
                        ex.close();
                        return;
                    } else if (fault != null) {
                        throw new Fail(fault, "Refused for the test");
                    }
                    Object answer = route(ex.getRequestMethod() + " " + p[4], ex, query(ex.getRequestURI().getRawQuery()));
                    body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
                }
            } catch (Fail f) {
                code = f.code;
                body = errors(f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                code = 500;
                body = errors(String.valueOf(e));
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private byte[] errors(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("errors", text);
        return gson.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private Object route(String r, HttpExchange ex, Map<String, String> q) throws IOException {
        switch (r) {
            case "GET user/login":
                return login(ex.getRequestHeaders().getFirst("authorization"));
            case "GET user/guest/login":
                return guestLogin(q);
            case "POST user/password/reset":
                return reset(q);
            case "POST user/register":
                return register(form(ex, q, "newPassword", "newPasswordVerify"));
            case "POST user/verify/mobileNumber":
                return verify(q);
        }
        JsonObject u = keys.get(String.valueOf(ex.getRequestHeaders().getFirst("api_key")));
        if (u == null) {
            throw new Fail(401, "Your session has expired, please log in again");
        }
        switch (r) {
            case "GET user/profile":
                return profile(u);
            case "GET user/linkedMobileNumber":
                return mobileNumbers(u);
            case "POST user/password/change":
                return changePassword(u, form(ex, q, "oldPassword", "newPassword", "newPasswordVerify"));
            case "POST user/profile":
                return updateProfile(u, q);
            case "POST user/linkedMobileNumber":
                return addNumber(u, q);
            case "DELETE user/linkedMobileNumber":
                return deleteNumber(u, q);
            case "POST user/profile/image":
                return uploadImage(u, ex);
            case "DELETE user/profile/image":
                images.remove(imageId(u));
                u.addProperty("profileImage", "");
                touch(u);
                return ok();
            case "POST user/language":
                u.addProperty("locale", arg("locale", q));
                return new JsonObject();
            case "POST data/customOffering":
                return customOffering(num(u, q), q);
            case "GET data/balance":
                return one("totalAmount", str(num(u, q), "balance"));
            case "GET data/customerInformation":
                return num(u, q).getAsJsonObject("customer").deepCopy();
            case "POST data/recharge/checkout":
                return checkout(num(u, q), q);
            case "GET data/recharge/checkout/environment":
                num(u, q);
                return data.getAsJsonObject("environment").deepCopy();
            case "GET data/recharge/checkout/status":
                return checkoutStatus(u, arg("id", q));
            case "GET data/freeUnit":
                return freeUnits(num(u, q), arg("offeringId", q).trim(), arg("purchaseSeq", q).trim());
            case "GET data/invoice":
                return one("invoiceList", num(u, q).getAsJsonArray("invoices").deepCopy());
            case "GET data/linkedSubscriber":
                num(u, q);
                return one("serviceNumberList", mobileNumbers(u).get("linkedMobileNumberList"));
            case "GET data/primaryOffering":
                return offering(num(u, q).getAsJsonObject("primaryOffering"));
            case "GET data/supplementaryOffering":
                JsonArray list = new JsonArray();
                for (JsonElement o : num(u, q).getAsJsonArray("offerings")) {
                    list.add(offering(o.getAsJsonObject()));
                }
                return one("offeringList", list);
            case "GET data/subscriberInformation":
                return subscriber(num(u, q));
            case "GET data/unbilledAmount":
                return one("amount", str(num(u, q), "unbilledAmount"));
            case "POST data/primaryOffering":
                return changePrimary(num(u, q), arg("offeringId", q).trim());
            case "POST data/supplementaryOffering":
                return changeSupplementary(num(u, q), arg("offeringId", q).trim());
            case "POST data/recharge/voucher":
                return voucher(num(u, q), arg("voucherNumber", q).trim());
            case "POST creditTransfer/initiate":
                return transfer(num(u, q), q);
            case "GET faq/article":
                return list(data.getAsJsonArray("faq"), q);
            case "GET offer/category":
                return list(data.getAsJsonArray("categories"), q);
            case "GET offer/custom":
                JsonObject custom = new JsonObject();
                for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("customOffers").entrySet()) {
                    custom.add(e.getKey(), list(e.getValue().getAsJsonArray(), q));
                }
                return custom;
            case "GET offer/primary":
                return one("offerList", list(data.getAsJsonArray("primaryOffers"), q));
            case "GET offer/supplementary":
                return one("offerList", list(data.getAsJsonArray("supplementaryOffers"), q));
            case "GET shop":
                return list(data.getAsJsonArray("shops"), q);
            case "GET common/region":
                return one("regionList", list(data.getAsJsonArray("regions"), q));
            case "GET common/city":
                JsonObject region = find(data.getAsJsonArray("regions"), "geoId", arg("geoId", q));
                return one("cityList", region == null ? new JsonArray() : list(region.getAsJsonArray("cities"), q));
            case "GET advert":
                return one("advertList", list(data.getAsJsonArray("adverts"), q));
            case "POST ticket":
                return submitTicket(num(u, q), q);
            case "GET ticket":
                return one("ticketList", num(u, q).getAsJsonArray("tickets").deepCopy());
            case "GET ticket/reason":
                return one("reasonList", list(data.getAsJsonArray("reasons"), q));
            case "GET ticket/issue":
                JsonObject reason = find(data.getAsJsonArray("reasons"), "enumId", arg("parentEnumId", q));
                return one("issueList", reason == null ? new JsonArray() : list(reason.getAsJsonArray("issues"), q));
        }
        throw new Fail(404, "Unknown path " + r);
    }

    // ---- users

    private JsonObject login(String auth) {
        String text = "";
        try {
            if (auth != null && auth.trim().startsWith("Basic ")) {
                text = new String(Base64.getMimeDecoder().decode(auth.trim().substring(6)), StandardCharsets.UTF_8);
            }
        } catch (IllegalArgumentException e) {
            text = "";
        }
        int i = text.indexOf(':');
        JsonObject u = i < 0 ? null : byEmail(text.substring(0, i));
        if (u == null || !u.has("password") || !str(u, "password").equals(text.substring(i + 1))) {
            throw new Fail(401, "Wrong email or password");
        }
        return session(u);
    }

    private JsonObject guestLogin(Map<String, String> q) {
        String number = arg("mobileNumber", q);
        JsonObject n = known(number);
        checkCode(number, arg("verificationCode", q));
        JsonObject u = owner(norm(number));
        if (u == null) {
            u = new JsonObject();
            u.addProperty("userId", String.valueOf(++seq));
            u.addProperty("username", str(n, "mobileNumber"));
            u.addProperty("emailAddress", "");
            u.addProperty("mobileNumber", str(n, "mobileNumber"));
            u.addProperty("displayName", str(n, "mobileNumber"));
            u.addProperty("userFullName", "");
            u.addProperty("genderEnumId", "");
            u.addProperty("locale", arg("language", q));
            u.addProperty("profileImage", "");
            u.add("linked", new JsonArray());
            touch(u);
            users.add(u);
        }
        return session(u);
    }

    private JsonObject session(JsonObject u) {
        String key = hex();
        keys.put(key, u);
        JsonObject o = ok();
        o.addProperty("apiKey", key);
        return o;
    }

    private JsonObject verify(Map<String, String> q) {
        String number = arg("mobileNumber", q);
        known(number);
        String code = String.valueOf(1000 + random.nextInt(9000));
        codes.put(norm(number), code);
        System.out.println("[stub server] SMS to " + number + ": your verification code is " + code);
        return ok();
    }

    private void checkCode(String number, String code) {
        if (!code.trim().equals(codes.get(norm(number)))) {
            throw new Fail(400, "The verification code is not correct");
        }
    }

    private JsonObject register(Map<String, String> q) {
        String email = arg("emailAddress", q).trim();
        String number = arg("mobileNumber", q).trim();
        String password = arg("newPassword", q);
        if (arg("displayName", q).trim().isEmpty() || email.isEmpty() || number.isEmpty() || password.isEmpty()) {
            throw new Fail(400, "Please fill in all fields");
        }
        if (!password.equals(arg("newPasswordVerify", q))) {
            throw new Fail(400, "The passwords do not match");
        }
        if (byEmail(email) != null) {
            throw new Fail(400, "An account with this email address already exists");
        }
        JsonObject n = known(number);
        JsonObject owner = owner(norm(number));
        if (owner != null && !str(owner, "emailAddress").isEmpty()) {
            throw new Fail(400, "This mobile number is already registered");
        }
        if (!(number.startsWith("83") || number.startsWith("083")) || !arg("verificationCode", q).isEmpty()) {
            checkCode(number, arg("verificationCode", q));
        }
        JsonObject u = new JsonObject();
        u.addProperty("userId", String.valueOf(++seq));
        u.addProperty("username", email);
        u.addProperty("emailAddress", email);
        u.addProperty("password", password);
        u.addProperty("mobileNumber", str(n, "mobileNumber"));
        u.addProperty("displayName", arg("displayName", q).trim());
        u.addProperty("userFullName", arg("displayName", q).trim());
        u.addProperty("genderEnumId", arg("genderEnumId", q));
        u.addProperty("locale", arg("language", q));
        u.addProperty("profileImage", "");
        u.add("linked", new JsonArray());
        touch(u);
        users.add(u);
        return ok();
    }

    private JsonObject reset(Map<String, String> q) {
        String who = arg("emailAddress", q).trim();
        if (who.isEmpty()) {
            throw new Fail(400, "Please enter your email address or mobile number");
        }
        JsonObject u = byEmail(who);
        if (u == null) {
            u = owner(norm(who));
        }
        if (u == null || str(u, "emailAddress").isEmpty()) {
            throw new Fail(404, "No account found for " + who);
        }
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            password.append(chars.charAt(random.nextInt(chars.length())));
        }
        u.addProperty("password", password.toString());
        touch(u);
        String to = str(u, "emailAddress");
        String mail = "To: " + to + "\nSubject: Password reset\n\nYour temporary password is: " + password
                + "\nPlease change it after you log in.";
        mails.put(to.toLowerCase(Locale.ROOT), mail);
        System.out.println("[stub server] mail\n" + mail);
        return ok();
    }

    private JsonObject profile(JsonObject u) {
        JsonObject p = u.deepCopy();
        p.remove("password");
        p.remove("linked");
        return p;
    }

    private JsonObject mobileNumbers(JsonObject u) {
        JsonArray list = new JsonArray();
        JsonObject own = new JsonObject();
        own.addProperty("displayName", str(u, "displayName"));
        own.addProperty("mobileNumber", str(u, "mobileNumber"));
        list.add(own);
        list.addAll(u.getAsJsonArray("linked").deepCopy());
        return one("linkedMobileNumberList", list);
    }

    private JsonObject changePassword(JsonObject u, Map<String, String> q) {
        if (!u.has("password") || !str(u, "password").equals(arg("oldPassword", q))) {
            throw new Fail(400, "The current password is not correct");
        }
        if (arg("newPassword", q).isEmpty()) {
            throw new Fail(400, "Please enter a new password");
        }
        if (!arg("newPassword", q).equals(arg("newPasswordVerify", q))) {
            throw new Fail(400, "The new passwords do not match");
        }
        u.addProperty("password", arg("newPassword", q));
        touch(u);
        return ok();
    }

    private JsonObject updateProfile(JsonObject u, Map<String, String> q) {
        String name = arg("displayName", q).trim();
        String gender = arg("genderEnumId", q);
        if (name.isEmpty()) {
            throw new Fail(400, "Please enter a display name");
        }
        if (!gender.equals("MALE") && !gender.equals("FEMALE")) {
            throw new Fail(400, "Unknown gender " + gender);
        }
        u.addProperty("displayName", name);
        u.addProperty("genderEnumId", gender);
        touch(u);
        return ok();
    }

    private JsonObject addNumber(JsonObject u, Map<String, String> q) {
        String number = arg("mobileNumber", q);
        JsonObject n = known(number);
        if (owns(u, norm(number))) {
            throw new Fail(400, "This number is already in your list");
        }
        checkCode(number, arg("verificationCode", q));
        JsonObject link = new JsonObject();
        link.addProperty("mobileNumber", str(n, "mobileNumber"));
        link.addProperty("displayName", arg("displayName", q).trim().isEmpty() ? str(n, "mobileNumber") : arg("displayName", q).trim());
        u.getAsJsonArray("linked").add(link);
        return ok();
    }

    private JsonObject deleteNumber(JsonObject u, Map<String, String> q) {
        String k = norm(arg("mobileNumber", q));
        if (norm(str(u, "mobileNumber")).equals(k)) {
            throw new Fail(400, "Your own number cannot be removed");
        }
        JsonArray linked = u.getAsJsonArray("linked");
        for (int i = 0; i < linked.size(); i++) {
            if (norm(str(linked.get(i).getAsJsonObject(), "mobileNumber")).equals(k)) {
                linked.remove(i);
                return mobileNumbers(u);
            }
        }
        throw new Fail(404, "This number is not in your list");
    }

    private JsonObject uploadImage(JsonObject u, HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
        int b = type.indexOf("boundary=");
        int part = body.indexOf("name=\"profileImage\"");
        int start = body.indexOf("\r\n\r\n", part) + 4;
        int end = b < 0 ? -1 : body.indexOf("\r\n--" + type.substring(b + 9).replace("\"", "").trim(), start);
        if (b < 0 || part < 0 || start < 4 || end <= start) {
            throw new Fail(400, "No image received");
        }
        images.remove(imageId(u));
        String id = hex();
        images.put(id, body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
        u.addProperty("profileImage", url + "/images/" + id + ".png");
        touch(u);
        JsonObject o = ok();
        o.addProperty("profileImage", str(u, "profileImage"));
        return o;
    }

    private String imageId(JsonObject u) {
        String image = str(u, "profileImage");
        return image.substring(image.lastIndexOf('/') + 1).replace(".png", "");
    }

    // ---- numbers

    private JsonObject known(String number) {
        if (number.trim().isEmpty()) {
            throw new Fail(400, "Please enter your mobile number");
        }
        JsonObject n = numbers.get(norm(number));
        if (n == null) {
            throw new Fail(404, "Unknown mobile number " + number);
        }
        return n;
    }

    private JsonObject num(JsonObject u, Map<String, String> q) {
        String number = arg("mobileNumber", q);
        JsonObject n = known(number);
        if (!owns(u, norm(number))) {
            throw new Fail(403, "The number " + number + " is not linked to your account");
        }
        return n;
    }

    private boolean owns(JsonObject u, String k) {
        if (norm(str(u, "mobileNumber")).equals(k)) {
            return true;
        }
        for (JsonElement e : u.getAsJsonArray("linked")) {
            if (norm(str(e.getAsJsonObject(), "mobileNumber")).equals(k)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject subscriber(JsonObject n) {
        String type = str(n, "type");
        JsonObject o = new JsonObject();
        o.addProperty("subscriberId", str(n, "subscriberId"));
        o.addProperty("subscriberStatus", "ACTIVE");
        o.addProperty("subscriberType", type.toUpperCase(Locale.ROOT));
        o.addProperty("isPrepaid", String.valueOf(type.equals("prepaid")));
        o.addProperty("isPostpaid", String.valueOf(!type.equals("prepaid")));
        o.addProperty("isHybrid", String.valueOf(type.equals("hybrid")));
        o.addProperty("isActive", "true");
        return o;
    }

    private JsonObject offering(JsonObject o) {
        JsonObject c = o.deepCopy();
        c.remove("freeUnits");
        return c;
    }

    private JsonObject freeUnits(JsonObject n, String offeringId, String purchaseSeq) {
        List<JsonObject> offerings = new ArrayList<>();
        offerings.add(n.getAsJsonObject("primaryOffering"));
        for (JsonElement e : n.getAsJsonArray("offerings")) {
            offerings.add(e.getAsJsonObject());
        }
        JsonArray list = new JsonArray();
        boolean found = false;
        for (JsonObject o : offerings) {
            if (offeringId.isEmpty() || (offeringId.equals(str(o, "offeringId"))
                    && (purchaseSeq.isEmpty() || purchaseSeq.equals(str(o, "purchaseSeq"))))) {
                found = true;
                for (JsonElement e : o.getAsJsonArray("freeUnits")) {
                    JsonObject unit = e.getAsJsonObject().deepCopy();
                    unit.addProperty("offeringId", str(o, "offeringId"));
                    unit.addProperty("offeringName", str(o, "offeringName"));
                    unit.addProperty("expireDate", str(o, "expireDate"));
                    list.add(unit);
                }
            }
        }
        if (!found) {
            throw new Fail(404, "Unknown offering " + offeringId);
        }
        return one("freeUnitList", list);
    }

    private JsonObject changePrimary(JsonObject n, String offeringId) {
        JsonObject offer = offer("primaryOffers", offeringId);
        charge(n, money(str(offer, "price")));
        n.add("primaryOffering", activate(str(offer, "externalId"), str(offer, "title"),
                offer.get("validityDays").getAsInt(), offer.getAsJsonArray("freeUnits")));
        n.getAsJsonObject("primaryOffering").remove("purchaseSeq");
        return ok();
    }

    private JsonObject changeSupplementary(JsonObject n, String offeringId) {
        JsonObject offer = offer("supplementaryOffers", offeringId);
        charge(n, money(str(offer, "price")));
        n.getAsJsonArray("offerings").add(activate(str(offer, "externalId"), str(offer, "title"),
                offer.get("validityDays").getAsInt(), offer.getAsJsonArray("freeUnits")));
        return ok();
    }

    private JsonObject customOffering(JsonObject n, Map<String, String> q) {
        JsonObject lists = data.getAsJsonObject("customOffers");
        BigDecimal price = BigDecimal.ZERO;
        JsonArray units = new JsonArray();
        for (String name : new String[]{"onNetMins", "offNetMins", "onNetSms", "offNetSms", "gprs"}) {
            String id = arg(name + "OfferId", q).trim();
            if (id.isEmpty()) {
                continue;
            }
            JsonObject item = find(lists.getAsJsonArray(name + "OfferList"), "offerId", id);
            if (item == null || str(item, "disabled").equals("Y")) {
                throw new Fail(400, "Unknown bundle item " + id);
            }
            price = price.add(money(str(item, "price")));
            units.add(item.getAsJsonObject("freeUnit"));
        }
        if (units.size() == 0) {
            throw new Fail(400, "Please choose your bundle");
        }
        charge(n, price);
        JsonObject c = data.getAsJsonObject("customOffering");
        n.getAsJsonArray("offerings").add(activate(str(c, "offeringId"), str(c, "offeringName"),
                c.get("validityDays").getAsInt(), units));
        return ok();
    }

    private JsonObject offer(String catalogue, String externalId) {
        JsonObject offer = find(data.getAsJsonArray(catalogue), "externalId", externalId);
        if (offer == null || !str(offer, "disabled").equals("N") || !str(offer, "purchasable").equals("Y")) {
            throw new Fail(404, "Unknown offer " + externalId);
        }
        return offer;
    }

    private JsonObject activate(String id, String name, int days, JsonArray units) {
        JsonObject o = new JsonObject();
        o.addProperty("offeringId", id);
        o.addProperty("purchaseSeq", String.valueOf(++seq));
        o.addProperty("offeringName", name);
        o.addProperty("effectiveDate", day(0));
        o.addProperty("expireDate", day(days));
        JsonArray copies = new JsonArray();
        for (JsonElement e : units) {
            JsonObject unit = e.getAsJsonObject().deepCopy();
            unit.add("totalUnusedAmount", unit.get("totalInitialAmount"));
            copies.add(unit);
        }
        o.add("freeUnits", copies);
        return o;
    }

    /** Postpaid numbers add the price to the unbilled amount; others pay it from the balance. */
    private void charge(JsonObject n, BigDecimal price) {
        if (str(n, "type").equals("postpaid")) {
            n.addProperty("unbilledAmount", fmt(money(str(n, "unbilledAmount")).add(price)));
            return;
        }
        BigDecimal balance = money(str(n, "balance"));
        if (balance.compareTo(price) < 0) {
            throw new Fail(400, "Your balance is not enough for this offer");
        }
        n.addProperty("balance", fmt(balance.subtract(price)));
    }

    private JsonObject checkout(JsonObject n, Map<String, String> q) {
        BigDecimal amount = money(arg("amount", q));
        if (amount == null || amount.signum() <= 0) {
            throw new Fail(400, "Please choose a valid amount");
        }
        String id = hex();
        JsonObject c = new JsonObject();
        c.addProperty("mobileNumber", str(n, "mobileNumber"));
        c.addProperty("amount", fmt(amount));
        c.addProperty("idNumber", arg("idNumber", q));
        c.addProperty("paid", false);
        checkouts.put(id, c);
        JsonObject o = ok();
        o.addProperty("checkoutId", id);
        return o;
    }

    /**
     * A checkout is paid once the payment stand-in says so; its amount then pays the last invoice
     * (the latest bill, which the app shows and pays) of a postpaid number (or of a hybrid one when
     * no id number was given and the amount is that invoice's open amount, as PayInvoice sends it)
     * and otherwise raises the balance, once.
     */
    private JsonObject checkoutStatus(JsonObject u, String id) {
        JsonObject c = checkouts.get(id);
        if (c == null) {
            throw new Fail(404, "Unknown checkout " + id);
        }
        JsonObject n = known(str(c, "mobileNumber"));
        if (!owns(u, norm(str(c, "mobileNumber")))) {
            throw new Fail(403, "This checkout is not yours");
        }
        boolean paid = c.get("paid").getAsBoolean() || CheckoutActivity.isPaid(id);
        if (paid && !c.get("paid").getAsBoolean()) {
            c.addProperty("paid", true);
            BigDecimal amount = money(str(c, "amount"));
            JsonArray invoices = n.getAsJsonArray("invoices");
            JsonObject invoice = invoices.size() == 0 ? null : invoices.get(invoices.size() - 1).getAsJsonObject();
            String type = str(n, "type");
            if (invoice != null && (type.equals("postpaid") || (type.equals("hybrid") && str(c, "idNumber").isEmpty()
                    && amount.compareTo(money(str(invoice, "openAmount"))) == 0))) {
                invoice.addProperty("openAmount", fmt(money(str(invoice, "openAmount")).subtract(amount).max(BigDecimal.ZERO)));
            } else {
                n.addProperty("balance", fmt(money(str(n, "balance")).add(amount)));
            }
        }
        JsonObject o = one("success", String.valueOf(paid));
        o.addProperty("pending", "false");
        o.addProperty("checkoutId", id);
        return o;
    }

    private JsonObject voucher(JsonObject n, String voucherNumber) {
        JsonObject v = vouchers.get(voucherNumber);
        if (v == null) {
            throw new Fail(404, "Unknown voucher number");
        }
        if (v.get("used").getAsBoolean()) {
            throw new Fail(400, "This voucher has already been used");
        }
        v.addProperty("used", true);
        v.addProperty("usedBy", str(n, "mobileNumber"));
        n.addProperty("balance", fmt(money(str(n, "balance")).add(money(str(v, "amount")))));
        JsonObject o = ok();
        o.addProperty("totalAmount", str(n, "balance"));
        return o;
    }

    private JsonObject transfer(JsonObject from, Map<String, String> q) {
        JsonObject to = numbers.get(norm(arg("recipientNumber", q)));
        if (to == null) {
            throw new Fail(404, "Unknown recipient number " + arg("recipientNumber", q));
        }
        if (to == from) {
            throw new Fail(400, "You cannot transfer credit to your own number");
        }
        BigDecimal amount = money(arg("amount", q));
        BigDecimal balance = money(str(from, "balance"));
        if (amount == null || amount.signum() <= 0) {
            throw new Fail(400, "Please enter a valid amount");
        }
        if (amount.compareTo(balance) > 0) {
            throw new Fail(400, "Your balance is not enough for this transfer");
        }
        from.addProperty("balance", fmt(balance.subtract(amount)));
        to.addProperty("balance", fmt(money(str(to, "balance")).add(amount)));
        JsonObject o = ok();
        o.addProperty("totalAmount", str(from, "balance"));
        return o;
    }

    private JsonObject submitTicket(JsonObject n, Map<String, String> q) {
        if (arg("title", q).trim().isEmpty() || arg("description", q).trim().isEmpty()) {
            throw new Fail(400, "Please enter a title and a description");
        }
        JsonObject t = new JsonObject();
        t.addProperty("ticketId", String.valueOf(++seq));
        t.addProperty("status", "open");
        t.addProperty("title", arg("title", q).trim());
        t.addProperty("description", arg("description", q).trim());
        t.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
        t.addProperty("assignDate", "");
        t.addProperty("lastReplyDate", "");
        for (String k : new String[]{"region", "city", "callReason", "issue"}) {
            t.addProperty(k, arg(k, q));
        }
        n.getAsJsonArray("tickets").add(t);
        JsonObject o = ok();
        o.addProperty("ticketId", str(t, "ticketId"));
        return o;
    }

    // ---- catalogue and helpers

    /** The entries that pass the query's flag filters, ordered and paged as asked, without internal keys. */
    private JsonArray list(JsonArray all, Map<String, String> q) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : all) {
            boolean keep = true;
            for (String f : FILTERS) {
                if (q.containsKey(f) && e.getAsJsonObject().has(f) && !str(e.getAsJsonObject(), f).equals(q.get(f))) {
                    keep = false;
                }
            }
            if (keep) {
                l.add(e.getAsJsonObject());
            }
        }
        final String by = q.get("orderByField");
        if (by != null) {
            Collections.sort(l, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    BigDecimal x = money(str(a, by));
                    BigDecimal y = money(str(b, by));
                    return x != null && y != null ? x.compareTo(y) : str(a, by).compareTo(str(b, by));
                }
            });
        }
        long size = l.size();
        long index = 0;
        try {
            size = q.containsKey("pageSize") ? Long.parseLong(q.get("pageSize")) : size;
            index = q.containsKey("pageIndex") ? Long.parseLong(q.get("pageIndex")) : 0;
        } catch (NumberFormatException e) {
            throw new Fail(400, "Bad page");
        }
        JsonArray out = new JsonArray();
        for (long i = index * size; i < Math.min(l.size(), (index + 1) * size); i++) {
            JsonObject c = l.get((int) i).deepCopy();
            long now = System.currentTimeMillis();
            if (c.has("fromOffsetDays")) {
                c.addProperty("fromDate", String.valueOf(now + c.get("fromOffsetDays").getAsLong() * DAY));
                c.addProperty("toDate", String.valueOf(now + c.get("toOffsetDays").getAsLong() * DAY));
            }
            for (String k : INTERNAL) {
                c.remove(k);
            }
            out.add(c);
        }
        return out;
    }

    private JsonObject find(JsonArray all, String key, String value) {
        for (JsonElement e : all) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject byEmail(String email) {
        for (JsonObject u : users) {
            if (!str(u, "emailAddress").isEmpty() && str(u, "emailAddress").equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    /** The registered user whose own number this is, else a guest of that number, else null. */
    private JsonObject owner(String k) {
        JsonObject guest = null;
        for (JsonObject u : users) {
            if (!k.isEmpty() && norm(str(u, "mobileNumber")).equals(k)) {
                if (!str(u, "emailAddress").isEmpty()) {
                    return u;
                }
                guest = u;
            }
        }
        return guest;
    }

    private String norm(String number) {
        String d = number == null ? "" : number.replaceAll("[^0-9]", "");
        if (d.startsWith("00")) {
            d = d.substring(2);
        }
        String cc = str(data, "countryCode");
        if (d.startsWith(cc) && d.length() > cc.length() + 8) {
            d = d.substring(cc.length());
        }
        return d.replaceFirst("^0+", "");
    }

    /** Turns each seed key "xInDays" into "xDate", that many days from today. */
    private void dates(JsonObject o) {
        for (String k : new ArrayList<>(o.keySet())) {
            if (k.endsWith("InDays")) {
                o.addProperty(k.replace("InDays", "Date"), day(o.remove(k).getAsInt()));
            }
        }
    }

    private void touch(JsonObject u) {
        u.addProperty("lastUpdatedStamp", String.valueOf(System.currentTimeMillis()));
    }

    private String day(int days) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + days * DAY));
    }

    private String hex() {
        return Long.toHexString(random.nextLong() | Long.MIN_VALUE) + Long.toHexString(random.nextLong() | Long.MIN_VALUE);
    }

    private static JsonObject ok() {
        return one("success", "true");
    }

    private static JsonObject one(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof JsonElement) {
            o.add(key, (JsonElement) value);
        } else {
            o.addProperty(key, String.valueOf(value));
        }
        return o;
    }

    private static String arg(String key, Map<String, String> q) {
        return q.containsKey(key) ? q.get(key) : "";
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String fmt(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Query values are percent-decoded only: '+' stays '+', as the app sends it. */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int i = pair.indexOf('=');
            if (!pair.isEmpty()) {
                q.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
            }
        }
        return q;
    }

    /** The query with the passwords taken from the form body only: a password in the query is not read. */
    private static Map<String, String> form(HttpExchange ex, Map<String, String> q, String... passwords) throws IOException {
        Map<String, String> body = query(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        for (String k : passwords) {
            q.put(k, arg(k, body));
        }
        return q;
    }

    private static String decode(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] bytes = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                b.write(bytes, 0, bytes.length);
            }
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A solid-colour RGB PNG, written by hand so no imaging library is needed. */
    private static byte[] png(int width, int height, int rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try {
            DeflaterOutputStream d = new DeflaterOutputStream(z);
            d.write(raw.toByteArray());
            d.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] signature = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};
        out.write(signature, 0, signature.length);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        byte[] length = ByteBuffer.allocate(4).putInt(data.length).array();
        byte[] sum = ByteBuffer.allocate(4).putInt((int) crc.getValue()).array();
        out.write(length, 0, 4);
        out.write(name, 0, 4);
        out.write(data, 0, data.length);
        out.write(sum, 0, 4);
    }
}
