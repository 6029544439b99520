// Stand-in for the dealers' CRM REST API, which can't be had here: a loopback HTTP server with an in-memory store seeded from crm-data.json.
package crmstub;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Answers the endpoints the app calls under /lite/crm/v1/api/ from an in-memory store, and serves
 * generated pictures under /pictures/. Token "tn": query on GET and DELETE, form field on PUT and
 * POST. Every answer is the envelope {code, context, message, message_html, type, resource}.
 */
public final class CrmServer {

    private static final String API_PATH = "/lite/crm/v1/api/";
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** A listing's entry_date, in the form the app reads and writes it. */
    private static final String ENTRY_DATE_FORMAT = "yyyy-MM-dd";
    private static final ObjectMapper JSON = new ObjectMapper()
            .configure(JsonParser.Feature.ALLOW_TRAILING_COMMA, true)
            .configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true)
            .configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
    /** Filter keys that name another listing key; sort keys use the same table. */
    private static final Map<String, String> ALIASES = new HashMap<>();
    /** Filter keys for which 0 means "any", as in the app's make, model, fuel, price and year pickers. */
    private static final Set<String> ZERO_IS_ANY = new HashSet<>(Arrays.asList("make", "model", "fuel", "fuel_type",
            "id_stock_make", "id_stock_model", "id_fuel_type", "price_min", "price_max", "start_date", "end_date"));
    private static final Set<Integer> STATUSES = new HashSet<>(Arrays.asList(1, 2, 10));

    static {
        ALIASES.put("make", "id_stock_make");
        ALIASES.put("model", "id_stock_model");
        ALIASES.put("fuel", "id_fuel_type");
        ALIASES.put("fuel_type", "id_fuel_type");
        ALIASES.put("retail_price", "price");
    }

    private final HttpServer mServer;
    private final List<Route> mRoutes = new ArrayList<>();
    private final Map<String, Long> mTokens = new HashMap<>();
    private final Map<Long, Map<String, Object>> mListings = new LinkedHashMap<>();
    private final Map<Long, List<Map<String, Object>>> mPictures = new HashMap<>();
    private final List<Map<String, Object>> mInvites = new ArrayList<>();
    private final List<Map<String, String>> mRequests = new ArrayList<>();
    private final Map<Long, Map<String, Object>> mLeads = new LinkedHashMap<>();
    private final Map<Long, Map<String, Object>> mThreads = new LinkedHashMap<>();
    private long mNextMessageId;
    /** Pictures the app uploaded, by image id, served back as they came. */
    private final Map<Long, byte[]> mUploads = new HashMap<>();
    private Map<String, Object> mData;
    private volatile long mTokenLifetimeSeconds;

    private CrmServer(int port) throws IOException {
        reset();

        // The routing table: method, path under the API base ({id} = a number), token needed, action.
        route("POST", "auth/requestToken", false, this::requestToken);
        route("GET", "appVersion", false, this::appVersion);
        route("POST", "invite", false, this::invite);
        route("GET", "user", true, q -> mData.get("user"));
        route("GET", "geo/childLevels", true, this::geoChildLevels);
        route("GET", "geo/{id}", true, q -> geoChildren(Integer.parseInt(q.ids.get(0)), id(q.params.getOrDefault("parentId", "0"))));
        route("GET", "divisions", true, q -> mData.get("divisions"));
        route("GET", "divisions/{id}", true, q -> divisionOr404(id(q.ids.get(0))));
        route("PUT", "divisions/{id}", true, this::updateDivision);
        route("GET", "attributes/product/general", true, this::generalAttributes);
        route("GET", "attributes/product/make/{id}/model", true, this::models);
        route("GET", "stock", true, this::stockList);
        route("GET", "stock/{id}/pictures", true, this::pictures);
        route("PUT", "stock/{id}/status", true, this::status);
        route("GET", "lead", true, this::leadList);
        route("GET", "lead/{id}", true, this::lead);
        route("PUT", "lead/{id}", true, this::editLead);
        route("GET", "messageThreads", true, this::threadList);
        route("GET", "messageThreads/{id}", true, this::thread);
        route("POST", "messageThreads/{id}/message", true, this::reply);
        route("PUT", "messageThreads/{id}/archive", true, this::archive);
        route("GET", "stock/{id}", true, q -> withLinks(listingOr404(Long.parseLong(q.ids.get(0)))));
        route("GET", "stock/{id}/attributes", true, this::equipment);
        route("GET", "attributes/product/model/{id}/variant", true, this::variants);
        route("GET", "definitions", true, this::definitions);
        route("GET", "user/subscription", true, q -> mData.get("subscription"));
        route("POST", "stock", true, this::createListing);
        route("PUT", "stock/{id}", true, this::editListing);
        route("PUT", "stock/{id}/dealTypeAttributes", true, this::editDealTypeAttributes);
        route("PUT", "stock/{id}/attributes", true, this::editEquipment);
        route("POST", "stock/{id}/pictures", true, this::uploadPicture);
        route("PUT", "stock/{id}/pictures/order", true, this::pictureOrder);
        route("DELETE", "stock/{id}/pictures/{id}", true, this::deletePicture);

        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** Starts a server on the given loopback port (0 = any free port) with a fresh store. */
    public static CrmServer start(int port) {
        try {
            return new CrmServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("CRM stand-in could not start: " + e.getMessage(), e);
        }
    }

    public static void main(String[] args) {
        CrmServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.apiBaseUrl());
    }

    public String apiBaseUrl() {
        return "http://127.0.0.1:" + port() + API_PATH;
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    /** Empties the store and seeds it again from the data file: signed-in tokens and what the app sent are gone. */
    public synchronized void reset() throws IOException {
        mTokens.clear();
        mListings.clear();
        mPictures.clear();
        mInvites.clear();
        mRequests.clear();
        mUploads.clear();
        try (InputStream in = CrmServer.class.getResourceAsStream("/crm-data.json")) {
            if (in == null) {
                throw new IOException("crm-data.json is not on the class path");
            }
            mData = map(JSON.readValue(in, LinkedHashMap.class));
        }
        mTokenLifetimeSeconds = ((Number) mData.get("token_lifetime_seconds")).longValue();
        for (Object o : (List<?>) mData.remove("listings")) {
            Map<String, Object> listing = map(o);
            long id = num(listing.get("id_product"));
            long ageDays = num(listing.remove("entry_age_days"));
            listing.put("entry_date", new SimpleDateFormat(ENTRY_DATE_FORMAT, Locale.US)
                    .format(new Date(System.currentTimeMillis() - ageDays * 86400000L)));
            List<Map<String, Object>> pictures = new ArrayList<>();
            for (Object p : (List<?>) listing.remove("pictures")) {
                pictures.add(map(p));
            }
            mPictures.put(id, pictures);
            mListings.put(id, listing);
        }
        seedLeadsAndThreads();
        // Detail keys of some listings (variant, equipment, description...) kept beside the listings.
        for (Map.Entry<String, Object> e : map(mData.remove("listing_details")).entrySet()) {
            mListings.get(Long.parseLong(e.getKey())).putAll(map(e.getValue()));
        }
        for (Map<String, Object> listing : mListings.values()) {
            listing.putIfAbsent("extra_list_values", new ArrayList<>());
        }
    }

    /** Token lifetime for every token, issued or to come; 0 expires them all. */
    public void setTokenLifetimeSeconds(long seconds) {
        mTokenLifetimeSeconds = seconds;
    }

    /** The versions appVersion publishes for the target, as the app's version check reads them. */
    public synchronized void setAppVersion(String target, String minVersion, String lastVersion) {
        for (Object v : (List<?>) mData.get("app_versions")) {
            if (target.equalsIgnoreCase(String.valueOf(map(v).get("target")))) {
                map(v).put("minVersion", minVersion);
                map(v).put("lastVersion", lastVersion);
            }
        }
    }

    /** The dealer account's password, as if changed elsewhere: sign-ins with the old one are refused. */
    public synchronized void setAccountPassword(String password) {
        map(mData.get("account")).put("pwd", password);
    }

    /** The invites received, each with the sent fields plus "lang" and "create_date". */
    public synchronized List<Map<String, Object>> invites() {
        List<Map<String, Object>> copy = new ArrayList<>();
        for (Map<String, Object> invite : mInvites) {
            copy.add(new LinkedHashMap<>(invite));
        }
        return copy;
    }

    /** A copy of the stored division, or null when there is none with this id. */
    public synchronized Map<String, Object> division(long id) {
        try {
            return map(JSON.convertValue(divisionOr404(id), LinkedHashMap.class));
        } catch (ApiError e) {
            return null;
        }
    }

    /** A copy of the stored listing, or null when there is none with this id. */
    public synchronized Map<String, Object> listing(long id) {
        Map<String, Object> listing = mListings.get(id);
        return listing == null ? null : new LinkedHashMap<>(listing);
    }

    /** The API requests received since the last reset, oldest first: each its parameters and "request" = "METHOD endpoint". */
    public synchronized List<Map<String, String>> requests() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> request : mRequests) {
            copy.add(new LinkedHashMap<>(request));
        }
        return copy;
    }

    /** Takes a listing out of the store, as when it is deleted elsewhere; calls naming it then get 404. */
    public synchronized void removeListing(long id) {
        mListings.remove(id);
    }

    /** Takes a division out of the store, as when it is closed elsewhere; the divisions list then lacks it and calls naming it get 404. */
    public synchronized void removeDivision(long id) {
        ((List<?>) mData.get("divisions")).removeIf(division -> num(map(division).get("id_division")) == id);
    }

    // ---------------------------------------------------------------------------------------------
    // Endpoints
    // ---------------------------------------------------------------------------------------------

    private Object requestToken(Req q) throws IOException {
        JsonNode credentials = parse(q.need("requester_data"), "requester_data");
        Map<String, Object> account = map(mData.get("account"));
        if (!String.valueOf(account.get("login")).equalsIgnoreCase(credentials.path("login").asText().trim())
                || !String.valueOf(account.get("pwd")).equals(credentials.path("pwd").asText())) {
            throw new ApiError(403, "Invalid e-mail or password");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, System.currentTimeMillis());
        Map<String, Object> resource = new LinkedHashMap<>();
        resource.put("tn", token);
        resource.put("user", mData.get("user"));
        return resource;
    }

    private Object appVersion(Req q) {
        String target = q.params.get("target");
        List<Object> versions = new ArrayList<>();
        for (Object v : (List<?>) mData.get("app_versions")) {
            if (target == null || target.equalsIgnoreCase(String.valueOf(map(v).get("target")))) {
                versions.add(v);
            }
        }
        return versions;
    }

    /** The children of a geo path "l1,l2,l3,l4": level 2 under l1, 3 under l2, 4 under l3, for each level set. */
    private Object geoChildLevels(Req q) {
        String[] path = q.need("ids").split(",");
        Map<String, Object> levels = new LinkedHashMap<>();
        for (int level = 2; level <= 4 && level - 2 < path.length; level++) {
            long parent = id(path[level - 2]);
            if (parent > 0) {
                levels.put(String.valueOf(level), geoChildren(level, parent));
            }
        }
        return levels;
    }

    private List<Map<String, Object>> geoChildren(int level, long parent) {
        List<Map<String, Object>> children = new ArrayList<>();
        for (Object o : (List<?>) mData.get("geo")) {
            Map<String, Object> geo = map(o);
            if (num(geo.get("level")) == level && num(geo.get("id_parent_level")) == parent) {
                children.add(geo);
            }
        }
        return children;
    }

    private Map<String, Object> divisionOr404(long id) {
        for (Object division : (List<?>) mData.get("divisions")) {
            if (num(map(division).get("id_division")) == id) {
                return map(division);
            }
        }
        throw new ApiError(404, "Division " + id + " not found");
    }

    /** Keeps the sent contact information when its geo path runs down the tree, and answers the division. */
    private Object updateDivision(Req q) {
        Map<String, Object> division = divisionOr404(id(q.ids.get(0)));
        JsonNode sent = parse(q.need("division"), "division").path("contact_information");
        if (!sent.isObject()) {
            throw new ApiError(400, "The division must hold a contact_information object");
        }
        Map<String, Object> contact = new LinkedHashMap<>(map(division.get("contact_information")));
        contact.putAll(map(JSON.convertValue(sent, LinkedHashMap.class)));
        long parent = 0;
        for (int level = 1; level <= 4; level++) {
            Object value = contact.get("id_geo_level_" + level);
            long geoId = value == null ? 0 : num(value);
            boolean known = false;
            for (Map<String, Object> geo : geoChildren(level, parent)) {
                known |= num(geo.get("id")) == geoId;
            }
            if (geoId != 0 && !known) {
                throw new ApiError(400, "Unknown location " + geoId + " at level " + level);
            }
            parent = geoId;
        }
        division.put("contact_information", contact);
        division.put("modify_date", format(new Date()));
        return division;
    }

    private Object invite(Req q) throws IOException {
        JsonNode sent = parse(q.need("invite"), "invite");
        if (!sent.isObject()) {
            throw new ApiError(400, "The invite must be a JSON object");
        }
        Map<String, Object> invite = map(JSON.convertValue(sent, LinkedHashMap.class));
        Map<String, Object> kept = new LinkedHashMap<>(invite);
        kept.put("lang", q.params.get("lang"));
        kept.put("create_date", format(new Date()));
        mInvites.add(kept);
        q.status = 201;
        return invite;
    }

    private Object generalAttributes(Req q) {
        Object attributes = map(mData.get("attributes")).get(q.need("product_type"));
        if (attributes == null) {
            throw new ApiError(404, "Unknown product type " + q.params.get("product_type"));
        }
        return attributes;
    }

    private Object models(Req q) {
        List<Object> models = new ArrayList<>();
        String type = q.params.get("product_type");
        for (Map.Entry<String, Object> byType : map(mData.get("models")).entrySet()) {
            Object ofMake = map(byType.getValue()).get(q.ids.get(0));
            if ((type == null || type.equals(byType.getKey())) && ofMake != null) {
                models.addAll((List<?>) ofMake);
            }
        }
        return models;
    }

    private Object stockList(Req q) throws IOException {
        Map<String, JsonNode> filter = new LinkedHashMap<>();
        String text = q.params.get("filter");
        if (text != null && !text.trim().isEmpty()) {
            flatten(parse(text, "filter"), filter);
        }
        int limit = filter.containsKey("limit") ? filter.get("limit").asInt(30) : 30;
        int page = filter.containsKey("page") ? Math.max(1, filter.get("page").asInt(1)) : 1;
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> listing : mListings.values()) {
            if (matches(listing, filter)) {
                found.add(withLinks(listing));
            }
        }
        Collections.sort(found, order(filter.get("sort")));
        int from = (int) Math.min((long) (page - 1) * Math.max(limit, 1), found.size());
        return found.subList(from, Math.min(from + Math.max(limit, 1), found.size()));
    }

    private Object pictures(Req q) {
        long id = Long.parseLong(q.ids.get(0));
        listingOr404(id);
        List<Map<String, Object>> pictures = new ArrayList<>();
        for (Map<String, Object> stored : mPictures.get(id)) {
            Map<String, Object> picture = new LinkedHashMap<>(stored);
            picture.put("uri", "http://127.0.0.1:" + port() + "/pictures/" + stored.get("id_image") + "@thumbnail.png");
            pictures.add(picture);
        }
        Collections.sort(pictures, (a, b) -> Long.compare(num(a.get("priority")), num(b.get("priority"))));
        return pictures;
    }

    private Object status(Req q) {
        Map<String, Object> listing = listingOr404(Long.parseLong(q.ids.get(0)));
        int status;
        try {
            status = Integer.parseInt(q.need("status").trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, "Invalid status");
        }
        if (!STATUSES.contains(status)) {
            throw new ApiError(400, "Invalid status " + status);
        }
        listing.put("status", status);
        return status;
    }

    // ---------------------------------------------------------------------------------------------
    // Leads and message threads
    // ---------------------------------------------------------------------------------------------

    /** A copy of the stored thread with its messages, or null when there is none with this id. */
    public synchronized Map<String, Object> messageThread(long id) {
        Map<String, Object> thread = mThreads.get(id);
        if (thread == null) {
            return null;
        }
        Map<String, Object> copy = new LinkedHashMap<>(thread);
        List<Map<String, Object>> messages = new ArrayList<>();
        for (Map<String, Object> message : messages(thread)) {
            messages.add(new LinkedHashMap<>(message));
        }
        copy.put("messages", messages);
        return copy;
    }

    /** Leads get their create date and threads their message ids and dates from the seed's ages. */
    private void seedLeadsAndThreads() {
        mLeads.clear();
        mThreads.clear();
        mNextMessageId = 1;
        long now = System.currentTimeMillis();
        for (Object o : (List<?>) mData.remove("leads")) {
            Map<String, Object> lead = map(o);
            lead.put("create_date", format(new Date(now - num(lead.remove("age_days")) * 86400000L)));
            mLeads.put(num(lead.get("id_lead")), lead);
        }
        for (Object o : (List<?>) mData.remove("message_threads")) {
            Map<String, Object> thread = map(o);
            for (Map<String, Object> message : messages(thread)) {
                message.put("id_message", mNextMessageId++);
                message.put("message_date", format(new Date(now - num(message.remove("age_minutes")) * 60000L)));
            }
            mThreads.put(num(thread.get("id_thread")), thread);
        }
    }

    /** GET lead: filter keys limit, page and status; newest message first. */
    private Object leadList(Req q) {
        Map<String, JsonNode> filter = filter(q);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> lead : mLeads.values()) {
            if (!filter.containsKey("status") || anyOf(filter.get("status"), String.valueOf(lead.get("status")))) {
                found.add(leadView(lead, false));
            }
        }
        return page(newestFirst(found, "id_lead"), filter);
    }

    /** GET lead/{id}: the lead with its customer, contact, product and statuses; opening it marks it read. */
    private Object lead(Req q) {
        Map<String, Object> lead = leadOr404(Long.parseLong(q.ids.get(0)));
        lead.put("read_status", 1);
        return leadView(lead, true);
    }

    /** PUT lead/{id}: form "lead" = {"status": n}, n one of lead_statuses; answers the lead itself, unwrapped. */
    private Object editLead(Req q) {
        Map<String, Object> lead = leadOr404(Long.parseLong(q.ids.get(0)));
        JsonNode status = parse(q.need("lead"), "lead").path("status");
        boolean known = false;
        for (Object s : (List<?>) mData.get("lead_statuses")) {
            known |= status.isInt() && status.asInt() == num(map(s).get("value"));
        }
        if (!known) {
            throw new ApiError(400, "Invalid lead status " + status);
        }
        lead.put("status", status.asInt());
        lead.put("modify_date", format(new Date()));
        q.raw = true;
        return leadView(lead, true);
    }

    /** GET messageThreads: filter keys limit, page, filter_status (0 unread, 1 read) and archived. */
    private Object threadList(Req q) {
        Map<String, JsonNode> filter = filter(q);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> thread : mThreads.values()) {
            Map<String, Object> summary = threadView(thread, false);
            boolean unread = num(summary.get("unread_messages")) > 0;
            if ((!filter.containsKey("filter_status") || filter.get("filter_status").asInt() == (unread ? 0 : 1))
                    && (!filter.containsKey("archived") || anyOf(filter.get("archived"), String.valueOf(thread.get("archived"))))) {
                found.add(summary);
            }
        }
        return page(newestFirst(found, "id_thread"), filter);
    }

    /** GET messageThreads/{id}: the thread with its messages and product; opening it marks its messages read. */
    private Object thread(Req q) {
        Map<String, Object> thread = threadOr404(Long.parseLong(q.ids.get(0)));
        for (Map<String, Object> message : messages(thread)) {
            message.put("read_by_user", 1);
        }
        return threadView(thread, true);
    }

    /** POST messageThreads/{id}/message: form "message", appended as sent by the dealer. */
    private Object reply(Req q) {
        Map<String, Object> thread = threadOr404(Long.parseLong(q.ids.get(0)));
        String text = q.need("message").trim();
        if (text.isEmpty()) {
            throw new ApiError(400, "The message is empty");
        }
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("id_message", mNextMessageId++);
        message.put("direction", 0);
        message.put("read_by_user", 1);
        message.put("message_text", text);
        message.put("message_date", format(new Date()));
        messages(thread).add(message);
        q.status = 201;
        return threadView(thread, true);
    }

    /** PUT messageThreads/{id}/archive: form "status" 1 archives, 0 restores. */
    private Object archive(Req q) {
        Map<String, Object> thread = threadOr404(Long.parseLong(q.ids.get(0)));
        String status = q.need("status").trim();
        if (!status.equals("0") && !status.equals("1")) {
            throw new ApiError(400, "Invalid archive status " + status);
        }
        thread.put("archived", Integer.parseInt(status));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("id_thread", thread.get("id_thread"));
        answer.put("archived", thread.get("archived"));
        return answer;
    }

    /** The lead with its listing's make, model and plate and its thread's last message; the detail adds the rest. */
    private Map<String, Object> leadView(Map<String, Object> lead, boolean detail) {
        Map<String, Object> view = new LinkedHashMap<>(lead);
        Map<String, Object> listing = mListings.get(num(lead.get("id_product")));
        if (listing != null) {
            view.put("make_name", listing.get("make_name"));
            view.put("model_name", listing.get("model_name"));
            view.put("plate", listing.get("license_plate"));
        }
        Map<String, Object> thread = mThreads.get(num(lead.get("id_message_thread")));
        if (thread != null && !messages(thread).isEmpty()) {
            Map<String, Object> last = messages(thread).get(messages(thread).size() - 1);
            view.put("last_message_text", last.get("message_text"));
            view.put("last_message_date", last.get("message_date"));
        }
        if (detail) {
            Map<String, Object> customer = new LinkedHashMap<>();
            customer.put("firstname", lead.get("firstname"));
            customer.put("lastname", lead.get("lastname"));
            view.put("customer", customer);
            Map<String, Object> contact = new LinkedHashMap<>();
            contact.put("email", lead.get("email"));
            contact.put("phone_primary", lead.get("phone_primary"));
            view.put("contact_information", contact);
            view.put("product", product(listing));
            view.put("status_list", mData.get("lead_statuses"));
            view.put("available_status", mData.get("lead_statuses"));
        }
        return view;
    }

    /** A thread row: its lead's customer and vehicle, last message and unread count; the detail adds messages and product. */
    private Map<String, Object> threadView(Map<String, Object> thread, boolean detail) {
        Map<String, Object> lead = mLeads.get(num(thread.get("id_lead")));
        Map<String, Object> listing = mListings.get(num(lead.get("id_product")));
        Map<String, Object> user = map(mData.get("user"));
        String customer = lead.get("firstname") + " " + lead.get("lastname");
        List<Map<String, Object>> messages = new ArrayList<>();
        int unread = 0;
        for (Map<String, Object> stored : messages(thread)) {
            Map<String, Object> message = new LinkedHashMap<>(stored);
            boolean sent = num(stored.get("direction")) == 0;
            unread += !sent && num(stored.get("read_by_user")) == 0 ? 1 : 0;
            message.put("id_thread", thread.get("id_thread"));
            message.put("from_name", sent ? user.get("firstname") + " " + user.get("lastname") : customer);
            message.put("from_email", sent ? user.get("email") : lead.get("email"));
            messages.add(message);
        }
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("id_thread", thread.get("id_thread"));
        view.put("id_lead", thread.get("id_lead"));
        view.put("id_product", lead.get("id_product"));
        view.put("from_name", customer);
        view.put("from_email", lead.get("email"));
        view.put("make_name", listing == null ? null : listing.get("make_name"));
        view.put("model_name", listing == null ? null : listing.get("model_name"));
        view.put("product_image", listing == null ? null : pictureUrl(listing, "@thumbnail"));
        Map<String, Object> last = messages.isEmpty() ? null : messages.get(messages.size() - 1);
        view.put("last_message_text", last == null ? null : last.get("message_text"));
        view.put("last_message_date", last == null ? null : last.get("message_date"));
        view.put("total_messages", messages.size());
        view.put("unread_messages", unread);
        view.put("important", thread.get("important"));
        view.put("archived", thread.get("archived"));
        if (detail) {
            view.put("messages", messages);
            view.put("product", product(listing));
        }
        return view;
    }

    /** The listing as a lead or thread carries it: make, model, retail price, mileage, fuel and first picture. */
    private Map<String, Object> product(Map<String, Object> listing) {
        if (listing == null) {
            return null;
        }
        Map<String, Object> product = new LinkedHashMap<>();
        for (String key : Arrays.asList("id_product", "make_name", "model_name", "mileage", "fuel_type", "license_plate")) {
            product.put(key, listing.get(key));
        }
        product.put("retail_price", listing.get("price"));
        product.put("fuel_name", listing.get("fuel_type"));
        product.put("image", pictureUrl(listing, ""));
        return product;
    }

    private String pictureUrl(Map<String, Object> listing, String variant) {
        List<Map<String, Object>> pictures = mPictures.get(num(listing.get("id_product")));
        Map<String, Object> first = null;
        for (Map<String, Object> picture : pictures == null ? Collections.<Map<String, Object>>emptyList() : pictures) {
            if (first == null || num(picture.get("priority")) < num(first.get("priority"))) {
                first = picture;
            }
        }
        return first == null ? null : "http://127.0.0.1:" + port() + "/pictures/" + first.get("id_image") + variant + ".png";
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> messages(Map<String, Object> thread) {
        return (List<Map<String, Object>>) thread.get("messages");
    }

    private Map<String, JsonNode> filter(Req q) {
        Map<String, JsonNode> filter = new LinkedHashMap<>();
        String text = q.params.get("filter");
        if (text != null && !text.trim().isEmpty()) {
            flatten(parse(text, "filter"), filter);
        }
        return filter;
    }

    /** Latest message first, then the highest id. */
    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> found, final String idKey) {
        Collections.sort(found, (a, b) -> {
            int byDate = String.valueOf(b.get("last_message_date")).compareTo(String.valueOf(a.get("last_message_date")));
            return byDate != 0 ? byDate : Long.compare(num(b.get(idKey)), num(a.get(idKey)));
        });
        return found;
    }

    /** The filter's page (from 1) of its limit (30 when not given); past the end, none. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> found, Map<String, JsonNode> filter) {
        int limit = Math.max(1, filter.containsKey("limit") ? filter.get("limit").asInt(30) : 30);
        int page = filter.containsKey("page") ? Math.max(1, filter.get("page").asInt(1)) : 1;
        int from = (int) Math.min((long) (page - 1) * limit, found.size());
        return new ArrayList<>(found.subList(from, Math.min(from + limit, found.size())));
    }

    private Map<String, Object> leadOr404(long id) {
        Map<String, Object> lead = mLeads.get(id);
        if (lead == null) {
            throw new ApiError(404, "Lead " + id + " not found");
        }
        return lead;
    }

    private Map<String, Object> threadOr404(long id) {
        Map<String, Object> thread = mThreads.get(id);
        if (thread == null) {
            throw new ApiError(404, "Message thread " + id + " not found");
        }
        return thread;
    }

    // ---------------------------------------------------------------------------------------------
    // Stock detail: equipment, variants, definitions, a new listing, a save in three parts, pictures
    // ---------------------------------------------------------------------------------------------

    private Object equipment(Req q) {
        Map<String, Object> listing = listingOr404(Long.parseLong(q.ids.get(0)));
        Map<String, Object> equipment = new LinkedHashMap<>();
        equipment.put("extra_list_structure", map(mData.get("equipment")).getOrDefault(String.valueOf(listing.get("id_product_type")), new ArrayList<>()));
        equipment.put("extra_list_values", listing.get("extra_list_values"));
        return equipment;
    }

    private Object variants(Req q) {
        Object byType = map(mData.get("variants")).get(q.need("product_type"));
        Object ofModel = byType == null ? null : map(byType).get(q.ids.get(0));
        return ofModel == null ? new ArrayList<>() : ofModel;
    }

    /** The form definitions for a target screen and product type. */
    private Object definitions(Req q) {
        Object byType = map(mData.get("definitions")).get(q.need("target"));
        Object definitions = byType == null ? null : map(byType).get(q.need("id_product_type"));
        if (definitions == null) {
            throw new ApiError(404, "No definitions for " + q.params.get("target") + " and product type " + q.params.get("id_product_type"));
        }
        return definitions;
    }

    /** A new listing of the sent product type; until a make is chosen its make id is the largest int, as the app expects. */
    private Object createListing(Req q) {
        int type = parse(q.need("product"), "product").path("id_product_type").asInt();
        if (!map(mData.get("attributes")).containsKey(String.valueOf(type))) {
            throw new ApiError(400, "Unknown product type " + type);
        }
        long id = Collections.max(mListings.keySet()) + 1;
        Map<String, Object> listing = new LinkedHashMap<>();
        listing.put("id_product", id);
        listing.put("id_product_type", type);
        listing.put("status", 1);
        listing.put("draft", "1".equals(q.params.get("isDraft")) ? 1 : 0);
        listing.put("export_status", 0);
        listing.put("id_stock_make", Integer.MAX_VALUE);
        listing.put("entry_date", new SimpleDateFormat(ENTRY_DATE_FORMAT, Locale.US).format(new Date()));
        listing.put("export_partners", new ArrayList<>());
        listing.put("extra_list_values", new ArrayList<>());
        mListings.put(id, listing);
        mPictures.put(id, new ArrayList<Map<String, Object>>());
        q.status = 201;
        q.top.put("code", id);
        return listing;
    }

    /** Keeps the sent product keys, names the make, model and fuel from their ids; a saved draft joins the stock list. */
    private Object editListing(Req q) {
        long id = Long.parseLong(q.ids.get(0));
        Map<String, Object> listing = listingOr404(id);
        Map<String, Object> product = jsonObject(q.need("product"), "product");
        Object partners = product.remove("product_export_partner");
        listing.putAll(product);
        if (partners instanceof List) {
            exportTo(listing, (List<?>) partners);
        }
        String type = String.valueOf(listing.get("id_product_type"));
        Map<String, Object> attributes = map(map(mData.get("attributes")).get(type));
        Object models = map(map(mData.get("models")).get(type)).get(String.valueOf(listing.get("id_stock_make")));
        listing.put("make_name", optionName(attributes.get("make_list"), "id_make", listing.get("id_stock_make"), "name"));
        listing.put("model_name", optionName(models, "id_model", listing.get("id_stock_model"), "name"));
        listing.put("fuel_type", optionName(attributes.get("fuel_type_list"), "id_fuel_type", listing.get("id_fuel_type"), "fuel_name"));
        listing.put("draft", 0);
        q.top.put("code", id);
        return withLinks(listing);
    }

    /** Names the listing's fuel from its product type's fuel list and links the listing on the stand-in. */
    private Map<String, Object> withLinks(Map<String, Object> listing) {
        Object fuels = map(map(mData.get("attributes")).get(String.valueOf(listing.get("id_product_type")))).get("fuel_type_list");
        listing.put("fuel_name", optionName(fuels, "id_fuel_type", listing.get("id_fuel_type"), "fuel_name"));
        listing.put("url", apiBaseUrl() + "stock/" + listing.get("id_product"));
        return listing;
    }

    /** The partners sent by id: one kept stays as it was, a new one is exported at once; the others are dropped. */
    private void exportTo(Map<String, Object> listing, List<?> ids) {
        List<Object> partners = new ArrayList<>();
        for (Object partnerId : ids) {
            Object name = map(mData.get("export_partner_ids")).get(String.valueOf(partnerId));
            Object kept = null;
            for (Object partner : (List<?>) listing.get("export_partners")) {
                kept = name != null && name.equals(map(partner).get("partner_name")) ? partner : kept;
            }
            if (kept == null && name != null) {
                Map<String, Object> created = new LinkedHashMap<>();
                created.put("partner_name", name);
                created.put("external_id", String.valueOf(name).replaceAll("_.*", "") + "-" + listing.get("id_product"));
                created.put("export_run_status", 1);
                created.put("export_run_status_name", "Created");
                created.put("export_success", true);
                kept = created;
            }
            if (kept != null && !partners.contains(kept)) {
                partners.add(kept);
            }
        }
        listing.put("export_partners", partners);
        listing.put("export_status", partners.isEmpty() ? 0 : 4);
    }

    /** Deal type attributes by the app's ids: "2" the registration "year-month", "4" fixed price, "6" accepts exchange. */
    private Object editDealTypeAttributes(Req q) {
        long id = Long.parseLong(q.ids.get(0));
        Map<String, Object> listing = listingOr404(id);
        Map<String, Object> sent = jsonObject(q.need("attributes"), "attributes");
        if (sent.get("2") != null) {
            String[] date = String.valueOf(sent.get("2")).split("-");
            listing.put("registration_date_year", date[0]);
            if (date.length > 1) {
                listing.put("registration_date_month", String.valueOf(Integer.parseInt(date[1].trim())));
            }
        }
        listing.put("fixed_price", num(sent.getOrDefault("4", 0)));
        listing.put("accepts_swapping", num(sent.getOrDefault("6", 0)));
        q.top.put("resource_uri", apiBaseUrl() + "stock/" + id + "/dealTypeAttributes");
        return sent;
    }

    /** The equipment sent as {attribute id: 1}: those set become the listing's equipment. */
    private Object editEquipment(Req q) {
        long id = Long.parseLong(q.ids.get(0));
        Map<String, Object> listing = listingOr404(id);
        Map<String, Object> sent = jsonObject(q.need("attributes"), "attributes");
        List<Long> values = new ArrayList<>();
        for (Map.Entry<String, Object> e : sent.entrySet()) {
            if (num(e.getValue()) != 0) {
                values.add(Long.parseLong(e.getKey()));
            }
        }
        listing.put("extra_list_values", values);
        q.top.put("resource_uri", apiBaseUrl() + "stock/" + id + "/attributes");
        return sent;
    }

    /** A picture sent as the multipart "content" part, kept and served back at the URL in the answer. */
    private Object uploadPicture(Req q) {
        long id = Long.parseLong(q.ids.get(0));
        listingOr404(id);
        byte[] content = q.files.get("content");
        if (content == null || content.length == 0) {
            throw new ApiError(400, "No picture was sent");
        }
        long imageId = mUploads.isEmpty() ? 0 : Collections.max(mUploads.keySet());
        for (List<Map<String, Object>> pictures : mPictures.values()) {
            for (Map<String, Object> picture : pictures) {
                imageId = Math.max(imageId, num(picture.get("id_image")));
            }
        }
        long priority = 0;
        for (Map<String, Object> picture : mPictures.get(id)) {
            priority = Math.max(priority, num(picture.get("priority")));
        }
        Map<String, Object> picture = new LinkedHashMap<>();
        picture.put("id_image", ++imageId);
        picture.put("priority", ++priority);
        picture.put("description", "");
        mPictures.get(id).add(picture);
        mUploads.put(imageId, content);
        q.status = 201;
        q.top.put("code", imageId);
        return Arrays.asList(String.valueOf(imageId), String.valueOf(priority), "http://127.0.0.1:" + port() + "/pictures/" + imageId + ".png");
    }

    /** The sent order of image ids sets the priorities; ids of pictures not uploaded (negative) are left out. */
    private Object pictureOrder(Req q) {
        long id = Long.parseLong(q.ids.get(0));
        listingOr404(id);
        List<String> order = Arrays.asList(q.need("order").replace(" ", "").split(","));
        for (Map<String, Object> picture : mPictures.get(id)) {
            int at = order.indexOf(String.valueOf(picture.get("id_image")));
            picture.put("priority", at >= 0 ? at + 1 : order.size() + num(picture.get("priority")));
        }
        return pictures(q);
    }

    private Object deletePicture(Req q) {
        long id = Long.parseLong(q.ids.get(0));
        final String image = q.ids.get(1);
        listingOr404(id);
        if (!mPictures.get(id).removeIf(p -> image.equals(String.valueOf(p.get("id_image"))))) {
            throw new ApiError(404, "No picture " + image + " in listing " + id);
        }
        mUploads.remove(Long.parseLong(image));
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // Stock filter and sort
    // ---------------------------------------------------------------------------------------------

    /** Copies the filter's keys, with those of nested "range" and "match" objects, leaving out empty values. */
    private static void flatten(JsonNode node, Map<String, JsonNode> into) {
        for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> e = it.next();
            JsonNode value = e.getValue();
            if (value.isObject() && ("range".equals(e.getKey()) || "match".equals(e.getKey()))) {
                flatten(value, into);
            } else if (!(value.isNull() || (value.isContainerNode() && value.size() == 0)
                    || (value.isTextual() && value.asText().trim().isEmpty())
                    || (ZERO_IS_ANY.contains(e.getKey()) && value.asDouble(-1) == 0))) {
                into.put(e.getKey(), value);
            }
        }
    }

    private static boolean matches(Map<String, Object> listing, Map<String, JsonNode> filter) {
        for (Map.Entry<String, JsonNode> e : filter.entrySet()) {
            JsonNode value = e.getValue();
            switch (e.getKey()) {
                case "limit":
                case "page":
                case "sort":
                    break;
                case "price_min":
                    if (dbl(listing.get("price")) < value.asDouble()) return false;
                    break;
                case "price_max":
                    if (dbl(listing.get("price")) > value.asDouble()) return false;
                    break;
                case "start_date":
                    if (dbl(listing.get("registration_date_year")) < value.asDouble()) return false;
                    break;
                case "end_date":
                    if (dbl(listing.get("registration_date_year")) > value.asDouble()) return false;
                    break;
                case "stock_age":
                    if (!anyOf(value, String.valueOf(stockAge(listing)))) return false;
                    break;
                case "partner_name": {
                    boolean found = false;
                    for (Object partner : (List<?>) listing.get("export_partners")) {
                        found |= anyOf(value, String.valueOf(map(partner).get("partner_name")));
                    }
                    if (!found) return false;
                    break;
                }
                default: {
                    // Keys the listings do not carry (such as deal_type) do not narrow the list.
                    Object field = listing.get(ALIASES.containsKey(e.getKey()) ? ALIASES.get(e.getKey()) : e.getKey());
                    if (field != null && !anyOf(value, String.valueOf(field))) return false;
                }
            }
        }
        return true;
    }

    /** 1: under 90 days in stock, 2: 90 to 180, 3: 180 to 360, 4: more. */
    private static int stockAge(Map<String, Object> listing) {
        try {
            long days = (System.currentTimeMillis()
                    - new SimpleDateFormat(ENTRY_DATE_FORMAT, Locale.US).parse(String.valueOf(listing.get("entry_date"))).getTime()) / 86400000L;
            return days < 90 ? 1 : days < 180 ? 2 : days < 360 ? 3 : 4;
        } catch (ParseException e) {
            return 0;
        }
    }

    private static boolean anyOf(JsonNode value, String actual) {
        if (value.isArray()) {
            for (JsonNode v : value) {
                if (anyOf(v, actual)) return true;
            }
            return false;
        }
        return value.asText().equalsIgnoreCase(actual) || (value.isNumber() && value.asDouble() == dbl(actual));
    }

    /** The filter's sort keys in order ({"key": "asc"|"desc"}), then newest id first. */
    private static Comparator<Map<String, Object>> order(JsonNode sort) {
        Comparator<Map<String, Object>> order = (a, b) -> 0;
        if (sort != null && sort.isObject()) {
            for (Iterator<Map.Entry<String, JsonNode>> it = sort.fields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> e = it.next();
                final String key = ALIASES.containsKey(e.getKey()) ? ALIASES.get(e.getKey()) : e.getKey();
                final int sign = "desc".equalsIgnoreCase(e.getValue().asText()) ? -1 : 1;
                order = order.thenComparing((a, b) -> sign * compare(a.get(key), b.get(key)));
            }
        }
        return order.thenComparing((a, b) -> Long.compare(num(b.get("id_product")), num(a.get("id_product"))));
    }

    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : 1) : -1;
        }
        double x = dbl(a), y = dbl(b);
        return Double.isNaN(x) || Double.isNaN(y) ? String.valueOf(a).compareToIgnoreCase(String.valueOf(b)) : Double.compare(x, y);
    }

    // ---------------------------------------------------------------------------------------------
    // HTTP plumbing
    // ---------------------------------------------------------------------------------------------

    private interface Action {
        Object run(Req q) throws IOException;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final boolean needsToken;
        final Action action;

        Route(String method, String path, boolean needsToken, Action action) {
            this.method = method;
            this.path = Pattern.compile(path.replace("{id}", "(\\d+)"));
            this.needsToken = needsToken;
            this.action = action;
        }
    }

    private static final class Req {
        final List<String> ids = new ArrayList<>();
        final Map<String, String> params;
        /** Multipart file parts by name; an answer's own code and top-level keys beside the envelope's. */
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, Object> top = new LinkedHashMap<>();
        int status = 200;
        /** Answer the resource itself, without the envelope. */
        boolean raw;

        Req(Map<String, String> params) {
            this.params = params;
        }

        String need(String name) {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new ApiError(400, "Missing parameter " + name);
            }
            return value;
        }
    }

    private static final class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void route(String method, String path, boolean needsToken, Action action) {
        mRoutes.add(new Route(method, path, needsToken, action));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        try {
            if (path.startsWith("/pictures/")) {
                servePicture(exchange, path.substring("/pictures/".length()));
                return;
            }
            String method = exchange.getRequestMethod().toUpperCase(Locale.US);
            String endpoint = path.startsWith(API_PATH) ? path.substring(API_PATH.length()).replaceAll("/+$", "") : null;
            String context = endpoint == null ? "" : endpoint.split("/")[0];
            try {
                byte[] body = readAll(exchange.getRequestBody());
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                // GET and DELETE carry their parameters in the query, PUT and POST in a form body.
                Req q = new Req(method.equals("GET") || method.equals("DELETE")
                        ? form(exchange.getRequestURI().getRawQuery())
                        : contentType != null && contentType.startsWith("application/x-www-form-urlencoded")
                        ? form(new String(body, StandardCharsets.UTF_8)) : new HashMap<String, String>());
                if (contentType != null && contentType.startsWith("multipart/form-data")) {
                    multipart(body, contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), q);
                }
                if (endpoint != null) {
                    Map<String, String> request = new LinkedHashMap<>(q.params);
                    request.put("request", method + " " + endpoint);
                    mRequests.add(request);
                }
                for (Route route : mRoutes) {
                    Matcher m = endpoint == null ? null : route.path.matcher(endpoint);
                    if (m != null && route.method.equals(method) && m.matches()) {
                        if (route.needsToken && !validToken(q.params.get("tn"))) {
                            throw new ApiError(401, "Your session has expired, please sign in again");
                        }
                        for (int i = 1; i <= m.groupCount(); i++) {
                            q.ids.add(m.group(i));
                        }
                        Object resource = route.action.run(q);
                        Map<String, Object> answer = envelope(q.status, context, null, "success", resource);
                        answer.putAll(q.top);
                        send(exchange, q.status, q.raw ? resource : answer);
                        return;
                    }
                }
                throw new ApiError(404, "Unknown endpoint " + method + " " + path);
            } catch (ApiError e) {
                send(exchange, e.status, envelope(e.status, context, e.getMessage(), "error", null));
            } catch (RuntimeException | IOException e) {
                send(exchange, 500, envelope(500, context, "Server error: " + e, "error", null));
            }
        } finally {
            exchange.close();
        }
    }

    private boolean validToken(String token) {
        Long issued = token == null ? null : mTokens.get(token);
        return issued != null && System.currentTimeMillis() < issued + mTokenLifetimeSeconds * 1000L;
    }

    private static Map<String, Object> envelope(int code, String context, String message, String type, Object resource) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", code);
        envelope.put("context", context);
        envelope.put("message", message);
        envelope.put("message_html", message);
        envelope.put("type", type);
        envelope.put("resource", resource);
        return envelope;
    }

    private static void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = JSON.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        write(exchange, status, bytes);
    }

    private static void write(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** GET /pictures/{id_image}[@variant].png: a generated PNG, smaller for the thumbnail variant. */
    private void servePicture(HttpExchange exchange, String name) throws IOException {
        Matcher m = Pattern.compile("(\\d+)(@(\\w+))?\\.png").matcher(name);
        boolean known = false;
        if (m.matches()) {
            for (List<Map<String, Object>> pictures : mPictures.values()) {
                for (Map<String, Object> picture : pictures) {
                    known |= m.group(1).equals(String.valueOf(picture.get("id_image")));
                }
            }
        }
        if (!known) {
            send(exchange, 404, envelope(404, "pictures", "No picture " + name, "error", null));
            return;
        }
        byte[] uploaded = mUploads.get(Long.parseLong(m.group(1)));
        if (uploaded != null) {
            exchange.getResponseHeaders().set("Content-Type", "image/*");
            write(exchange, 200, uploaded);
            return;
        }
        boolean thumbnail = "thumbnail".equals(m.group(3));
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        write(exchange, 200, png(thumbnail ? 160 : 640, thumbnail ? 120 : 480, Long.parseLong(m.group(1))));
    }

    /** An RGB PNG: a colour taken from the seed, darkening from top to bottom. */
    private static byte[] png(int width, int height, long seed) throws IOException {
        int[] rgb = {(int) (seed * 71 % 180) + 60, (int) (seed * 37 % 180) + 60, (int) (seed * 13 % 180) + 60};
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream zip = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[1 + width * 3];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width * 3; x++) {
                    row[1 + x] = (byte) (rgb[x % 3] * (height - y / 2) / height);
                }
                zip.write(row);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    // ---------------------------------------------------------------------------------------------
    // Small helpers
    // ---------------------------------------------------------------------------------------------

    private Map<String, Object> listingOr404(long id) {
        Map<String, Object> listing = mListings.get(id);
        if (listing == null) {
            throw new ApiError(404, "Listing " + id + " not found");
        }
        return listing;
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static Map<String, Object> jsonObject(String text, String name) {
        JsonNode sent = parse(text, name);
        if (!sent.isObject()) {
            throw new ApiError(400, "The " + name + " must be a JSON object");
        }
        return map(JSON.convertValue(sent, LinkedHashMap.class));
    }

    /** The name of the option in an attribute list whose id key holds the given id, or null. */
    private static Object optionName(Object options, String idKey, Object id, String nameKey) {
        for (Object option : options == null ? Collections.emptyList() : (List<?>) options) {
            if (String.valueOf(id).equals(String.valueOf(map(option).get(idKey)))) {
                return map(option).get(nameKey);
            }
        }
        return null;
    }

    /** A multipart/form-data body: text parts into the parameters, file parts (with a filename) into the files. */
    private static void multipart(byte[] body, String boundary, Req q) {
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(end < 0 ? "" : part.substring(0, end));
            if (name.find()) {
                byte[] content = part.substring(end + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length())
                        .getBytes(StandardCharsets.ISO_8859_1);
                if (part.substring(0, end).contains("filename=")) {
                    q.files.put(name.group(1), content);
                } else {
                    q.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
        }
    }

    private static JsonNode parse(String text, String name) {
        try {
            return JSON.readTree(text);
        } catch (IOException e) {
            throw new ApiError(400, "Invalid JSON in " + name);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    private static long num(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : Long.parseLong(String.valueOf(o).trim());
    }

    private static long id(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, "Invalid id " + text);
        }
    }

    private static double dbl(Object o) {
        try {
            return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static String format(Date date) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }
}
