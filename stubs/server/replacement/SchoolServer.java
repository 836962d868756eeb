// Stands in for the school's API servers (the app's HTTPS backend), which cannot be reached here: a working
// server with its own in-memory store, seeded from stubs/server/school-data.json, that speaks the app's contract.
package replacement;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The school API under {@code /api/v1.0}: POST with a JSON body, replies as the app's parsers read them
 * (reference/server-api.md). Static API for tests and the start launcher: {@link #start()}, {@link #reset()},
 * {@link #store()} and the other accessors below. State is kept per class loader; start() in a second loader
 * (another Robolectric sandbox) first stops the server of the first one (see {@link #STOPPER}).
 */
public final class SchoolServer {
    public static final String DATA_FILE = "stubs/server/school-data.json";
    public static final String API = "/api/v1.0";
    /** Name of the daemon thread that stops the running server when interrupted (works across class loaders). */
    static final String STOPPER = "replacement.SchoolServer.stopper";
    /** Paths answered without a TOKEN header. */
    static final Set<String> OPEN_PATHS = new HashSet<>(Arrays.asList(
            "/getAppUpdateInfo", "/generateOtp", "/parentLogin", "/writeLogToDataBase"));

    /** Keeps the store's explicit nulls in the replies, such as a room's "Recordings": null. */
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static SchoolServer running;
    private static Thread stopper;

    private static JsonObject data;
    private static final Map<String, Integer> tokens = new LinkedHashMap<>();      // token -> parent Id
    private static final Map<String, String> pins = new HashMap<>();               // mobile -> PIN
    private static final Map<String, JsonElement> lastRequests = new HashMap<>();  // path -> last body
    private static final List<String> calls = new CopyOnWriteArrayList<>();        // paths in order
    private static final Set<String> unavailable = new HashSet<>();                // paths answering 503
    private static final Map<Integer, Integer> busIndex = new HashMap<>();         // route Id -> point index
    private static int nextId;

    private final HttpsServer http;

    private SchoolServer(HttpsServer http) {
        this.http = http;
    }

    /** Port the server listens on. */
    public int port() {
        return http.getAddress().getPort();
    }

    // ---------------------------------------------------------------- static API

    /** Starts the server on port 443 (system property {@code school.server.port} overrides); idempotent. */
    public static synchronized SchoolServer start() {
        if (running != null) return running;
        try {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getName().equals(STOPPER)) {
                    t.interrupt();
                    t.join(2000);
                }
            }
            if (data == null) reset();
            int port = Integer.getInteger("school.server.port", 443);
            HttpsServer server = bindWhenFree(port);
            server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "school-server");
                t.setDaemon(true);
                return t;
            }));
            server.createContext(API + "/", SchoolServer::exchange);
            server.start();
            running = new SchoolServer(server);
            stopper = new Thread(() -> {
                try {
                    Thread.sleep(Long.MAX_VALUE);
                } catch (InterruptedException e) {
                    stop();
                }
            }, STOPPER);
            stopper.setDaemon(true);
            stopper.start();
            System.out.println("[school-server] listening on https://0.0.0.0:" + running.port() + API);
            return running;
        } catch (Exception e) {
            throw new IllegalStateException("school server did not start", e);
        }
    }

    /** Binds the port, waiting while another build on this machine holds it (up to 20 minutes). */
    private static HttpsServer bindWhenFree(int port) throws Exception {
        for (int waited = 0; ; waited++) {
            try {
                return HttpsServer.create(new InetSocketAddress("0.0.0.0", port), 0);
            } catch (java.net.BindException busy) {
                if (waited >= 1200) throw busy;
                if (waited % 30 == 0) System.out.println("[school-server] port " + port + " busy, waiting");
                Thread.sleep(1000);
            }
        }
    }

    /** Stops the server (state is kept until {@link #reset()}). */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
            stopper.interrupt();
        }
    }

    /** Reloads the data file and forgets tokens, PINs, stored posts, requests and bus positions. */
    public static synchronized void reset() {
        try {
            JsonObject loaded = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA_FILE)),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            data = resolveDates(loaded).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + DATA_FILE, e);
        }
        tokens.clear();
        pins.clear();
        lastRequests.clear();
        calls.clear();
        unavailable.clear();
        busIndex.clear();
        nextId = 10000;
    }

    /** The live store: the data file's objects plus everything stored since (leaves, complaints, queries …). */
    public static synchronized JsonObject store() {
        if (data == null) reset();
        return data;
    }

    /** Body of the last request to a path such as "/parentLogin" (multipart: StudentId + FileSize), or null. */
    public static synchronized JsonObject lastRequest(String path) {
        JsonElement e = lastRequests.get(path);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** Raw body (object or array) of the last request to a path, or null. */
    public static synchronized JsonElement lastRequestBody(String path) {
        return lastRequests.get(path);
    }

    /** Paths requested so far, in order (including rejected ones). */
    public static List<String> calls() {
        return calls;
    }

    /** The PIN last issued by /generateOtp for a mobile number, or null. */
    public static synchronized String pinFor(String mobile) {
        return pins.get(mobile);
    }

    /** Tokens currently valid, each with its parent's Id. */
    public static synchronized Map<String, Integer> tokens() {
        return new LinkedHashMap<>(tokens);
    }

    /** Expires every token: the next call with one gets 401 (the app then logs in again). */
    /** Makes a path answer 503, as a server under maintenance does, until the next reset. */
    public static synchronized void makeUnavailable(String path) {
        unavailable.add(path);
    }

    public static synchronized void expireTokens() {
        tokens.clear();
    }

    /** Versions /getAppUpdateInfo compares "AppVersion" with (below minimum: forced update; below latest: update). */
    public static synchronized void setAppVersions(String latestVersion, String minimumVersion) {
        JsonObject u = store().getAsJsonObject("appUpdate");
        u.addProperty("latestVersion", latestVersion);
        u.addProperty("minimumVersion", minimumVersion);
    }

    /** Starts a bus route: /getVehicleLocation then answers with the bus at the route's first point. */
    public static synchronized void startRoute(int routeId) {
        byId("routes", "Id", routeId).addProperty("Started", true);
        busIndex.put(routeId, 0);
    }

    /** Ends a bus route: /getVehicleLocation answers 204 again. */
    public static synchronized void stopRoute(int routeId) {
        byId("routes", "Id", routeId).addProperty("Started", false);
        busIndex.remove(routeId);
    }

    /** The face image (PNG bytes) the server holds for a student. */
    public static synchronized byte[] faceImage(int studentId) {
        return Base64.getDecoder().decode(byId("students", "Id", studentId).get("FaceImage").getAsString());
    }

    // Push texts for the teacher's actions (server-api.md §14.4, §15.6, §17), for tests or the host to deliver.

    /** {@code INITIATEVOICE-x-<roomId>-<VRoomRecId>}; roomId is the VRoomRecId too. */
    public static String initiateVoicePush(int vRoomRecId) {
        return "INITIATEVOICE-VROOM-" + vRoomRecId + "-" + vRoomRecId;
    }

    /** {@code SESSIONENDED-x-<delaySeconds>-<VRoomRecId>}. */
    public static String sessionEndedPush(int vRoomRecId, int delaySeconds) {
        return "SESSIONENDED-VROOM-" + delaySeconds + "-" + vRoomRecId;
    }

    /** {@code QUESTION-x-y-<VRoomRecId>-<questionId>}. */
    public static String questionPush(int vRoomRecId, int questionId) {
        return "QUESTION-VROOM-0-" + vRoomRecId + "-" + questionId;
    }

    /** {@code SESSIONREFRESH-x-y-<VRoomRecId>}. */
    public static String sessionRefreshPush(int vRoomRecId) {
        return "SESSIONREFRESH-VROOM-0-" + vRoomRecId;
    }

    /** Runs the server on its own until the process is stopped. */
    public static void main(String[] args) {
        start();
    }

    // ---------------------------------------------------------------- transport

    static SSLContext sslContext() throws Exception {
        String dir = System.getProperty("test.ssl.dir", "target/test-ssl");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(dir + "/server.p12")) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, "changeit".toCharArray());
        // the JDK's own provider: Robolectric puts Conscrypt first, and the JDK server fails with it
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** A reply: status code and body ("" = no body). */
    static final class Reply {
        final int code;
        final String body;

        Reply(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    static Reply ok(JsonElement json) {
        return new Reply(200, GSON.toJson(json));
    }

    static Reply status(int code, String body) {
        return new Reply(code, body);
    }

    private static void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath().substring(API.length());
            byte[] body = readAll(ex.getRequestBody());
            reply = handle(path, ex.getRequestHeaders().getFirst("Token"),
                    ex.getRequestHeaders().getFirst("Content-Type"), body);
        } catch (Exception e) {
            e.printStackTrace();
            reply = status(500, "{\"err\":true}");
        }
        byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type",
                reply.body.startsWith("{") || reply.body.startsWith("[") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        ex.sendResponseHeaders(reply.code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static synchronized Reply handle(String path, String token, String contentType, byte[] body) throws Exception {
        calls.add(path);
        if (data == null) reset();
        if (unavailable.contains(path)) return status(503, "Service Unavailable");
        JsonObject req;
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            Map<String, byte[]> parts = multipart(body, contentType);
            req = new JsonObject();
            req.addProperty("StudentId", parts.containsKey("StudentId") ? new String(parts.get("StudentId"), StandardCharsets.UTF_8) : "");
            req.addProperty("FileSize", parts.containsKey("File") ? parts.get("File").length : 0);
            lastRequests.put(path, req);
            if (!OPEN_PATHS.contains(path) && (token == null || !tokens.containsKey(token))) return status(401, "{\"err\":true}");
            return recognizeFace(req, parts.get("File"));
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        JsonElement parsed = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
        lastRequests.put(path, parsed);
        req = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        if (!OPEN_PATHS.contains(path) && (token == null || !tokens.containsKey(token))) {
            return status(401, "{\"err\":true}");
        }
        switch (path) {
            case "/getAppUpdateInfo": return appUpdateInfo(req);
            case "/generateOtp": return generateOtp(req);
            case "/parentLogin": return parentLogin(req);
            case "/updateRegTokens": return updateRegTokens(req);
            case "/logout": tokens.remove(token); return ok(statusCode200());
            case "/writeLogToDataBase": add("logs", req); return ok(statusCode200());
            case "/sendAppStatistics": add("statistics", req); return ok(statusCode200());
            case "/getStudentLocation": return studentLocation(req);
            case "/getNotificationsByStudent": return notificationCounts(req);
            case "/getEnableVroomClassForParents": return vroomPermission(req);
            case "/getSchoolConnectEnabled": return schoolConnectEnabled(req);
            case "/getFeedbackComplaintTypes": return ok(store().getAsJsonArray("complaintTypes"));
            case "/getAnnouncementsByStudent": return announcements(req);
            case "/getTestExams": return classList(req, "tests");
            case "/getObservations": return observations(req);
            case "/getHomeWorksByStudentId": return homework(req);
            case "/getLeavesRequestedByStudent": return leaves(req);
            case "/CreateLeaveRequest": return createLeave(req);
            case "/getFeedbackComplaintsByParent": return complaints(req);
            case "/postFeedbackComplaints": return postComplaint(req);
            case "/getSchoolFacebookURL": return facebookUrl(req);
            case "/getSchoolConnectors": return coordinators(req);
            case "/getSchoolConnectParentQueryStatus": return queries(req);
            case "/postSchoolConnectParentQuery": return postQuery(req);
            case "/GetSafeHandsTockenByStudent": return safeHands(req);
            case "/CreateSafeHandsTocken": return createSafeHands(req);
            case "/getGeoCoordinates": return geoCoordinates(req);
            case "/submitGeoCoordinates": return submitGeoCoordinates(req);
            case "/getVehicleLocation": return vehicleLocation(req);
            case "/getListOfVirtualRoomsForJoins": return virtualRooms(req, null);
            case "/getVrRecordedSessionsByStudent": return virtualRooms(req, mdy(str(req, "VirtualRoomStartDate")));
            case "/getVoiceChatConfiguration": return voiceChatConfiguration(req);
            case "/joinParticipantWebRTCByApp": add("joins", req); return ok(statusCode200());
            case "/getJoinUrlAppLink": return joinUrl(req);
            case "/sendvrmail": add("mails", req); return ok(statusCode200());
            case "/getVrQuestionsByIds": return questions(req);
            case "/submitAnswer": return submitAnswer(req);
            case "/createRaiseHandRequest": add("raiseHands", req); return ok(errFalse());
            case "/submitYesNoAnswer": add("yesNoAnswers", req); return ok(errFalse());
            case "/sendEventsToOrganiser": add("organiserEvents", req); return ok(errFalse());
            default: return status(404, "{\"err\":true}");
        }
    }

    // ---------------------------------------------------------------- start and login

    private static Reply appUpdateInfo(JsonObject req) {
        JsonObject u = store().getAsJsonObject("appUpdate");
        String version = str(req, "AppVersion");
        JsonObject out = new JsonObject();
        out.addProperty("updateApp", compareVersions(version, u.get("latestVersion").getAsString()) < 0);
        out.addProperty("forceUpdateApp", compareVersions(version, u.get("minimumVersion").getAsString()) < 0);
        return ok(out);
    }

    private static Reply generateOtp(JsonObject req) {
        String mobile = str(req, "username").trim();
        if (parentByMobile(mobile) == null) {
            JsonObject out = new JsonObject();
            out.addProperty("statusCode", 404);
            return status(404, GSON.toJson(out));
        }
        String pin = String.valueOf(1000 + RANDOM.nextInt(9000));
        pins.put(mobile, pin);
        System.out.println("[school-server] SMS to " + mobile + ": your PIN is " + pin);
        return ok(statusCode200());
    }

    private static Reply parentLogin(JsonObject req) {
        String mobile = str(req, "username").trim();
        String pin = str(req, "password").trim();
        JsonObject parent = parentByMobile(mobile);
        boolean valid = parent != null && !pin.isEmpty()
                && (pin.equals(pins.get(mobile)) || (parent.has("Pin") && pin.equals(parent.get("Pin").getAsString())));
        if (!valid) return status(500, "Invalid pin, Please enter valid pin");
        String token = new java.math.BigInteger(130, RANDOM).toString(32);
        int parentId = parent.get("Id").getAsInt();
        tokens.put(token, parentId);
        JsonArray students = new JsonArray();
        for (JsonElement e : store().getAsJsonArray("students")) {
            if (e.getAsJsonObject().get("ParentId").getAsInt() == parentId) students.add(studentForLogin(e.getAsJsonObject(), parent));
        }
        JsonObject out = new JsonObject();
        out.addProperty("Id", parentId);
        out.addProperty("Token", token);
        out.add("Students", students);
        return ok(out);
    }

    private static JsonObject studentForLogin(JsonObject s, JsonObject parent) {
        JsonObject cls = byId("classes", "ClassId", s.get("ClassId").getAsInt());
        JsonObject out = new JsonObject();
        for (String key : new String[]{"Id", "OrganizationId", "BranchId", "ZoneId", "ClassId", "Name"}) out.add(key, s.get(key));
        out.add("Standard", cls.get("Standard"));
        out.add("Section", cls.get("Section"));
        for (String key : new String[]{"RollNo", "AdmissionNumber", "Gender"}) out.add(key, s.get(key));
        out.add("ParentName", parent.get("Name"));
        out.add("PrimaryContact", parent.get("MobileNumber"));
        out.add("SecondaryContact", parent.get("SecondaryContact"));
        for (String key : new String[]{"IsMessOpted", "IsTransportOpted", "PickPoint", "PickArea", "DropArea", "DropPoint"}) {
            out.add(key, s.get(key));
        }
        out.add("Photo", new JsonObject());
        JsonArray roles = new JsonArray();
        JsonObject role = new JsonObject();
        role.addProperty("Id", 2);
        role.addProperty("Name", "Student");
        roles.add(role);
        out.add("Roles", roles);
        for (String key : new String[]{"Area", "UpdatedBy", "EscortId"}) out.add(key, s.get(key));
        out.add("PickCoordinates", doubles(s.getAsJsonArray("PickCoordinates")));
        out.add("DropCoordinates", doubles(s.getAsJsonArray("DropCoordinates")));
        out.add("Name_locale", s.get("Name_locale"));
        out.add("ParentAppFeature", s.get("ParentAppFeature"));
        return out;
    }

    private static Reply updateRegTokens(JsonObject req) {
        JsonArray ids = req.has("Id") && req.get("Id").isJsonArray() ? req.getAsJsonArray("Id") : new JsonArray();
        for (JsonElement id : ids) {
            JsonObject s = byId("students", "Id", toInt(id));
            if (s != null) s.add("DeviceId", req.get("DeviceId"));
        }
        return ok(statusCode200());
    }

    // ---------------------------------------------------------------- dashboard

    private static Reply studentLocation(JsonObject req) {
        JsonObject s = student(req);
        if (s == null) return notFound();
        JsonObject home = s.getAsJsonObject("Home");
        JsonObject school = school(s);
        JsonObject out = new JsonObject();
        out.addProperty("err", false);
        out.addProperty("IsEnabledLocationForm", bool(s, "LocationForm"));
        out.addProperty("IsEnabledInfoMsg", !str(s, "InfoMsg").isEmpty());
        out.addProperty("InfoMsg", str(s, "InfoMsg"));
        out.addProperty("IsEnabledMapView", home.has("Latitude"));
        out.addProperty("BranchCity", str(school, "City"));
        out.add("StudentId", s.get("Id"));
        out.addProperty("PointId", home.has("PointId") ? home.get("PointId").getAsInt() : 0);
        int typeId = home.get("TypeId").getAsInt();
        out.addProperty("TypeId", typeId);
        out.addProperty("StatusCode", str(home, "StatusCode"));
        JsonObject type = byId("homeTypes", "Id", typeId);
        out.addProperty("Type", type == null ? "" : str(type, "Name"));
        for (String key : new String[]{"CommunityName", "BlockName", "FlatNo", "Address1", "Area", "City", "Pincode"}) {
            out.addProperty(key, str(home, key));
        }
        // without a stored home the map starts at the school
        out.add("Latitude", home.has("Latitude") ? home.get("Latitude") : school.get("Latitude"));
        out.add("Longitude", home.has("Longitude") ? home.get("Longitude") : school.get("Longitude"));
        out.add("Types", store().getAsJsonArray("homeTypes"));
        return ok(out);
    }

    private static Reply notificationCounts(JsonObject req) {
        JsonObject s = student(req);
        if (s == null) return notFound();
        int observations = 0, appreciations = 0, complaints = 0;
        for (JsonElement e : store().getAsJsonArray("observations")) {
            JsonObject o = e.getAsJsonObject();
            if (toInt(o.get("StudentId")) != id(s)) continue;
            String type = str(o, "Type");
            if (type.equals("Appreciation")) appreciations++;
            else if (type.equals("Complaint")) complaints++;
            else observations++;
        }
        JsonObject out = new JsonObject();
        out.addProperty("TestExam", forClass(s, "tests").size());
        out.addProperty("Observations", observations);
        out.addProperty("Appreciations", appreciations);
        out.addProperty("Complaints", complaints);
        out.addProperty("Assignments", forClass(s, "homework").size());
        out.addProperty("Announcements", announcementsFor(s).size());
        out.addProperty("Alerts", 0);
        return ok(out);
    }

    private static Reply vroomPermission(JsonObject req) {
        JsonObject s = student(req);
        if (s == null) return notFound();
        JsonObject out = school(s).getAsJsonObject("Vroom").deepCopy();
        if (s.has("VroomAccess")) out.add("EnableVroomClassForParents", s.get("VroomAccess"));
        return ok(out);
    }

    private static Reply schoolConnectEnabled(JsonObject req) {
        JsonObject s = student(req);
        if (s == null) return notFound();
        JsonObject item = new JsonObject();
        item.addProperty("SchoolConnectEnabled", bool(school(s), "SchoolConnectEnabled"));
        JsonArray out = new JsonArray();
        out.add(item);
        return ok(out);
    }

    // ---------------------------------------------------------------- lists

    private static Reply announcements(JsonObject req) {
        JsonObject s = student(req);
        return s == null ? notFound() : ok(announcementsFor(s));
    }

    private static JsonArray announcementsFor(JsonObject s) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store().getAsJsonArray("announcements")) {
            JsonObject a = e.getAsJsonObject();
            boolean branch = !a.has("BranchIds") || a.getAsJsonArray("BranchIds").contains(s.get("BranchId"));
            if (toInt(a.get("OrganizationId")) == toInt(s.get("OrganizationId")) && branch) out.add(a);
        }
        return out;
    }

    private static Reply classList(JsonObject req, String name) {
        JsonObject s = student(req);
        if (s == null) return notFound();
        JsonArray out = new JsonArray();
        for (JsonElement e : forClass(s, name)) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.remove("ClassId");
            out.add(item);
        }
        return ok(out);
    }

    private static Reply observations(JsonObject req) {
        JsonObject s = student(req);
        if (s == null) return notFound();
        JsonObject cls = byId("classes", "ClassId", s.get("ClassId").getAsInt());
        JsonArray out = new JsonArray();
        for (JsonElement e : store().getAsJsonArray("observations")) {
            JsonObject o = e.getAsJsonObject();
            if (toInt(o.get("StudentId")) != id(s)) continue;
            JsonObject item = o.deepCopy();
            for (String key : new String[]{"OrganizationId", "ZoneId", "BranchId", "ClassId", "Name", "RollNo"}) {
                item.addProperty(key.equals("Name") ? "StudentName" : key, str(s, key));
            }
            item.addProperty("Standard", str(cls, "Standard"));
            item.addProperty("Section", str(cls, "Section"));
            out.add(item);
        }
        return ok(out);
    }

    private static Reply homework(JsonObject req) {
        JsonObject s = student(req);
        if (s == null) return notFound();
        String date = mdy(str(req, "HomeWorkDate"));
        JsonArray out = new JsonArray();
        for (JsonElement e : forClass(s, "homework")) {
            JsonObject h = e.getAsJsonObject().deepCopy();
            if (!str(h, "Date").equals(date)) continue;
            h.remove("ClassId");
            JsonObject item = new JsonObject();
            item.add("HomeWork", h);
            out.add(item);
        }
        return ok(out);
    }

    // ---------------------------------------------------------------- leaves

    private static Reply leaves(JsonObject req) {
        JsonObject s = student(req);
        if (s == null) return notFound();
        JsonArray dates = new JsonArray();
        for (JsonElement e : store().getAsJsonArray("leaves")) {
            JsonObject l = e.getAsJsonObject();
            if (toInt(l.get("StudentId")) != id(s)) continue;
            JsonObject item = new JsonObject();   // only string fields: Gson maps these items
            item.addProperty("LeaveDate", str(l, "LeaveDate"));
            item.addProperty("Reason", str(l, "Reason"));
            dates.add(item);
        }
        JsonObject out = new JsonObject();
        out.add("LeaveDates", dates);
        return ok(out);
    }

    private static Reply createLeave(JsonObject req) {
        JsonObject s = student(req);
        if (s == null) return notFound();
        List<String> asked = new ArrayList<>();
        JsonElement given = req.get("LeaveDates");
        JsonArray list = given == null || given.isJsonNull() ? new JsonArray()
                : given.isJsonArray() ? given.getAsJsonArray() : single(given);
        for (JsonElement e : list) {
            String d = mdy(e.getAsString());
            if (d != null && !asked.contains(d)) asked.add(d);
        }
        for (JsonElement e : store().getAsJsonArray("leaves")) {
            JsonObject l = e.getAsJsonObject();
            // a date already applied for: an empty body, which the client reads as "already applied"
            if (toInt(l.get("StudentId")) == id(s) && asked.contains(str(l, "LeaveDate"))) return status(204, "");
        }
        for (String d : asked) {
            JsonObject l = new JsonObject();
            l.add("StudentId", s.get("Id"));
            l.add("ClassId", s.get("ClassId"));
            l.addProperty("LeaveDate", d);
            l.addProperty("Reason", str(req, "Reason"));
            store().getAsJsonArray("leaves").add(l);
        }
        JsonObject out = new JsonObject();
        out.addProperty("nModified", asked.size());
        return ok(out);
    }

    // ---------------------------------------------------------------- complaints

    private static Reply complaints(JsonObject req) {
        JsonObject s = student(req);
        if (s == null) return notFound();
        JsonArray out = new JsonArray();
        for (JsonElement e : store().getAsJsonArray("complaints")) {
            if (toInt(e.getAsJsonObject().get("StudentId")) == id(s)) out.add(e);
        }
        return ok(out);
    }

    private static Reply postComplaint(JsonObject req) {
        JsonObject s = student(req);
        if (s == null) return notFound();
        JsonObject parent = byId("parents", "Id", s.get("ParentId").getAsInt());
        int type = toInt(req.get("ComplaintType"));
        JsonObject typeObj = byId("complaintTypes", "ComplaintType", type);
        String now = now();
        JsonObject c = new JsonObject();
        c.addProperty("Id", ++nextId);
        c.addProperty("_id", "c-" + nextId);
        c.add("StudentId", s.get("Id"));
        c.add("StudentName", s.get("Name"));
        c.add("ParentName", parent.get("Name"));
        c.add("OrganizationId", s.get("OrganizationId"));
        c.add("ZoneId", s.get("ZoneId"));
        c.add("BranchId", s.get("BranchId"));
        c.addProperty("PrimaryContact", Long.parseLong(parent.get("MobileNumber").getAsString()));
        c.addProperty("Status", 0);
        c.addProperty("Query", str(req, "Query"));
        c.addProperty("QueryPostedTime", now);
        c.addProperty("QueryTime", now);
        c.addProperty("ComplaintType", type);
        c.addProperty("ComplaintDesc", typeObj != null ? str(typeObj, "ComplaintDesc") : str(req, "ComplaintDesc"));
        c.addProperty("IsActive", true);
        c.addProperty("UpdateDate", now);
        c.add("Response", new JsonArray());
        store().getAsJsonArray("complaints").add(c);
        JsonObject out = c.deepCopy();
        out.addProperty("ComplaintType", String.valueOf(type));
        out.remove("Response");
        return ok(out);
    }

    // ---------------------------------------------------------------- school connect

    private static Reply facebookUrl(JsonObject req) {
        JsonObject s = student(req);
        if (s == null) return notFound();
        JsonArray out = new JsonArray();
        String url = str(school(s), "FacebookURL");
        if (!url.isEmpty()) {
            JsonObject item = new JsonObject();
            item.addProperty("FacebookURL", url);
            out.add(item);
        }
        return ok(out);
    }

    private static Reply coordinators(JsonObject req) {
        JsonObject s = student(req);
        if (s == null) return notFound();
        JsonArray out = new JsonArray();
        for (JsonElement e : store().getAsJsonArray("coordinators")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.getAsJsonArray("ClassIds").contains(s.get("ClassId"))) continue;
            JsonObject item = new JsonObject();
            item.add("Name", c.get("Name"));
            item.add("Id", c.get("Id"));
            item.add("Roles", c.get("Roles"));
            out.add(item);
        }
        return ok(out);
    }

    /** Queries of the child: RoleType 4 / 6 for administrator / principal, else those to class coordinators. */
    private static Reply queries(JsonObject req) {
        JsonObject s = student(req);
        if (s == null) return notFound();
        int role = req.has("RoleType") ? toInt(req.get("RoleType")) : 0;
        JsonArray out = new JsonArray();
        for (JsonElement e : store().getAsJsonArray("queries")) {
            JsonObject q = e.getAsJsonObject();
            int qRole = toInt(q.get("RoleType"));
            boolean match = role == 4 || role == 6 ? qRole == role : qRole != 4 && qRole != 6;
            if (toInt(q.get("StudentId")) == id(s) && match) out.add(q);
        }
        return ok(out);
    }

    private static Reply postQuery(JsonObject req) {
        JsonObject s = student(req);
        if (s == null) return notFound();
        JsonObject q = new JsonObject();
        q.addProperty("id", ++nextId);
        q.add("StudentId", s.get("Id"));
        q.addProperty("RoleType", toInt(req.get("RoleType")));
        q.addProperty("TeacherId", str(req, "TeacherId"));
        q.addProperty("TeacherName", str(req, "TeacherName"));
        q.addProperty("ParentName", str(req, "ParentName"));
        q.addProperty("PrimaryContact", str(req, "PrimaryContact"));
        q.addProperty("Query", str(req, "Query"));
        q.addProperty("Status", 0);
        q.addProperty("QueryTime", now());
        q.add("SchoolResponse", new JsonArray());
        store().getAsJsonArray("queries").add(q);
        JsonObject out = q.deepCopy();
        out.addProperty("Id", nextId);
        return ok(out);
    }

    // ---------------------------------------------------------------- safe hands

    private static Reply safeHands(JsonObject req) {
        JsonObject s = student(req);
        if (s == null) return notFound();
        JsonArray out = new JsonArray();
        for (JsonElement e : store().getAsJsonArray("safeHands")) {
            JsonObject t = e.getAsJsonObject();
            if (toInt(t.get("StudentId")) != id(s)) continue;
            JsonObject item = t.deepCopy();
            item.remove("StudentId");
            item.remove("DeviceIds");
            out.add(item);   // newest first: stored newest first
        }
        return ok(out);
    }

    private static Reply createSafeHands(JsonObject req) {
        JsonObject s = student(req);
        if (s == null) return notFound();
        String today = today(0);
        for (JsonElement e : store().getAsJsonArray("safeHands")) {
            JsonObject t = e.getAsJsonObject();
            if (toInt(t.get("StudentId")) == id(s) && str(t, "Date").startsWith(today)) {
                JsonObject err = new JsonObject();
                err.addProperty("err", true);
                err.addProperty("message", "A safe hands token has already been generated today.");
                return ok(err);
            }
        }
        JsonObject route = s.has("RouteId") ? byId("routes", "Id", s.get("RouteId").getAsInt()) : null;
        JsonObject t = new JsonObject();
        t.add("StudentId", s.get("Id"));
        t.addProperty("Date", now());
        t.addProperty("VehicleNumber", route == null ? "" : str(route, "VehicleNumber"));
        t.addProperty("DriverName", route == null ? "" : str(route, "DriverName"));
        t.addProperty("DriverNumber", route == null ? "" : str(route, "DriverNumber"));
        t.addProperty("SafeHandsTocken", String.valueOf(100000 + RANDOM.nextInt(900000)));
        t.addProperty("IsApproved", "");
        t.add("DeviceIds", req.get("DeviceIds"));
        JsonArray all = store().getAsJsonArray("safeHands");
        JsonArray reordered = new JsonArray();
        reordered.add(t);
        reordered.addAll(all);
        store().add("safeHands", reordered);
        return safeHands(req);
    }

    // ---------------------------------------------------------------- home location

    private static Reply geoCoordinates(JsonObject req) {
        JsonObject s = student(req);
        if (s == null) return notFound();
        JsonObject home = s.getAsJsonObject("Home");
        JsonObject pending = new JsonObject();
        for (String key : new String[]{"Type", "CommunityName", "BlockName", "FlatNo", "Address1", "Area", "Pincode", "City"}) {
            pending.addProperty(key, str(req, key));
        }
        pending.addProperty("TypeId", toInt(req.get("TypeId")));
        JsonObject place = null;
        for (JsonElement e : store().getAsJsonArray("localities")) {
            JsonObject l = e.getAsJsonObject();
            if (str(l, "Pincode").equals(str(req, "Pincode").trim())) { place = l; break; }
        }
        if (place == null) {
            for (JsonElement e : store().getAsJsonArray("localities")) {
                JsonObject l = e.getAsJsonObject();
                if (!str(req, "Area").trim().isEmpty() && str(l, "Area").equalsIgnoreCase(str(req, "Area").trim())) { place = l; break; }
            }
        }
        if (place == null) place = school(s);   // unknown address: the school's point, to be dragged
        int pointId = home.has("PointId") && home.get("PointId").getAsInt() > 0 ? home.get("PointId").getAsInt()
                : s.has("PendingHome") ? s.getAsJsonObject("PendingHome").get("PointId").getAsInt() : ++nextId;
        pending.addProperty("PointId", pointId);
        s.add("PendingHome", pending);
        JsonObject out = new JsonObject();
        out.addProperty("err", false);
        out.addProperty("PointId", pointId);
        if (place.has("Latitude")) {   // a school without a point of its own gives none
            out.add("Latitude", place.get("Latitude"));
            out.add("Longitude", place.get("Longitude"));
        }
        return ok(out);
    }

    private static Reply submitGeoCoordinates(JsonObject req) {
        JsonObject s = student(req);
        if (s == null) return notFound();
        JsonObject home = s.getAsJsonObject("Home");
        JsonObject out = new JsonObject();
        double lat, lng;
        try {
            lat = Double.parseDouble(str(req, "Latitude"));
            lng = Double.parseDouble(str(req, "Longitude"));
        } catch (NumberFormatException e) {
            JsonObject school = school(s);
            out.addProperty("err", true);
            out.addProperty("PointId", toInt(req.get("PointId")));
            out.add("Latitude", home.has("Latitude") ? home.get("Latitude") : school.get("Latitude"));
            out.add("Longitude", home.has("Longitude") ? home.get("Longitude") : school.get("Longitude"));
            return ok(out);
        }
        if (s.has("PendingHome")) {
            for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("PendingHome").entrySet()) home.add(e.getKey(), e.getValue());
            s.remove("PendingHome");
        }
        int pointId = toInt(req.get("PointId"));
        if (pointId > 0) home.addProperty("PointId", pointId);
        home.addProperty("Latitude", lat);
        home.addProperty("Longitude", lng);
        home.addProperty("StatusCode", "Submitted");
        out.addProperty("err", false);
        out.add("PointId", home.get("PointId"));
        out.addProperty("Latitude", lat);
        out.addProperty("Longitude", lng);
        return ok(out);
    }

    // ---------------------------------------------------------------- facial attendance

    private static Reply recognizeFace(JsonObject req, byte[] file) {
        JsonObject s = student(req);
        boolean match = s != null && file != null && sameFace(file, faceImage(id(s)));
        JsonObject check = req.deepCopy();
        check.addProperty("Matched", match);
        add("faceChecks", check);
        if (!match) return status(200, "No match found!");
        JsonObject out = new JsonObject();
        out.addProperty("err", false);
        out.add("StudentId", s.get("Id"));
        out.add("Name", s.get("Name"));
        out.addProperty("Result", "Face recognised");
        return ok(out);
    }

    /** Compares an uploaded image with the stored one: the upload is sampled at the stored size, mean channel difference. */
    static boolean sameFace(byte[] uploaded, byte[] stored) {
        try {
            BufferedImage a = ImageIO.read(new ByteArrayInputStream(uploaded));
            BufferedImage b = ImageIO.read(new ByteArrayInputStream(stored));
            if (a == null || b == null) return false;
            int w = b.getWidth(), h = b.getHeight();
            long diff = 0;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int p = a.getRGB(x * a.getWidth() / w, y * a.getHeight() / h), q = b.getRGB(x, y);
                    for (int shift = 0; shift <= 16; shift += 8) diff += Math.abs(((p >> shift) & 0xff) - ((q >> shift) & 0xff));
                }
            }
            return diff / (3.0 * w * h) <= 8;
        } catch (IOException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- bus tracking

    private static Reply vehicleLocation(JsonObject req) {
        JsonObject s = student(req);
        if (s == null) return notFound();
        JsonObject route = s.has("RouteId") ? byId("routes", "Id", s.get("RouteId").getAsInt()) : null;
        if (route == null || str(route, "VehicleNumber").isEmpty()) {
            JsonObject msg = new JsonObject();
            msg.addProperty("message", "No vehicle is assigned to this student.");
            return status(201, GSON.toJson(msg));
        }
        int routeId = route.get("Id").getAsInt();
        if (!bool(route, "Started")) return status(204, "");
        JsonArray points = route.getAsJsonArray("Points");
        int index = busIndex.getOrDefault(routeId, 0);
        int next = Math.min(index + 1, points.size() - 1);
        busIndex.put(routeId, next);   // one point further on each call; the bus stays at the last point
        JsonArray coordinates = new JsonArray();
        coordinates.add(strings(points.get(index).getAsJsonArray()));
        coordinates.add(strings(points.get(next).getAsJsonArray()));
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, 7);
        time.set(Calendar.MINUTE, 30);
        time.set(Calendar.SECOND, 0);
        time.add(Calendar.SECOND, 30 * index);
        JsonObject out = new JsonObject();   // no message/statusCode/status keys: Gson maps this reply
        out.addProperty("CoordinatesSpeed", index == next ? "0" : str(route, "Speed"));
        out.addProperty("CoordinatesTime", new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(time.getTime()));
        out.add("coordinates", coordinates);
        out.addProperty("Mode", str(route, "Mode"));
        out.addProperty("ServerTime", new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date()));
        if (!bool(req, "isCoOrdinatesAvailable")) {
            JsonArray line = new JsonArray();
            for (JsonElement p : points) line.add(strings(p.getAsJsonArray()));
            out.add("offlineCoordinates", line);
            JsonArray stops = new JsonArray();
            for (JsonElement e : route.getAsJsonArray("Stops")) {
                JsonObject stop = e.getAsJsonObject().deepCopy();
                stop.add("coordinates", strings(stop.getAsJsonArray("coordinates")));
                stops.add(stop);
            }
            out.add("routeCoOrdinates", stops);
        }
        return ok(out);
    }

    // ---------------------------------------------------------------- virtual rooms

    /** Rooms of the child's class; with a date (MM/dd/yyyy) only those that started on that date. */
    private static Reply virtualRooms(JsonObject req, String date) {
        JsonObject s = student(req);
        if (s == null) return notFound();
        if (req.has("VirtualRoomStartDate") && date == null) return ok(new JsonArray());
        JsonArray out = new JsonArray();
        for (JsonElement e : store().getAsJsonArray("virtualRooms")) {
            JsonObject r = e.getAsJsonObject();
            if (toInt(r.get("ClassId")) != toInt(s.get("ClassId"))) continue;
            if (date != null && !isoToMdy(str(r, "VirtualRoomStartDateTime")).equals(date)) continue;
            JsonObject item = r.deepCopy();
            item.remove("ClassId");
            item.remove("ConfigId");
            if (!item.has("Recordings")) item.add("Recordings", new JsonArray());
            out.add(item);
        }
        return ok(out);
    }

    private static Reply voiceChatConfiguration(JsonObject req) {
        JsonObject room = byId("virtualRooms", "Id", toInt(req.get("VRoomRecId")));
        if (room == null || student(req) == null) return notFound();
        JsonObject out = byId("vroomConfigurations", "Id", room.get("ConfigId").getAsInt()).deepCopy();
        out.remove("Id");
        out.remove("_about");
        out.remove("JoinUrl");
        out.add("VRoomRecId", room.get("Id"));
        String janus = "ws://127.0.0.1:" + store().get("janusPort").getAsInt();
        out.addProperty("AppJanusServerUrl", janus);
        out.addProperty("AppAudioBridgeJanusServerUrl", janus);
        out.addProperty("WebJanusServerUrl", janus);
        out.addProperty("SocketServerUrl", "http://127.0.0.1:" + store().get("socketPort").getAsInt());
        if (out.has("hostsip")) {
            JsonObject host = new JsonObject();
            host.add("hostsip", out.get("hostsip"));
            out.add("HostVoiceChat", host);
        }
        add("voiceChatRequests", req);
        return ok(out);
    }

    private static Reply joinUrl(JsonObject req) {
        JsonObject room = byId("virtualRooms", "Id", toInt(req.get("VRoomRecId")));
        if (room == null) return notFound();
        JsonObject config = byId("vroomConfigurations", "Id", room.get("ConfigId").getAsInt());
        add("joinLinks", req);
        JsonObject out = new JsonObject();
        out.addProperty("UrlLink", (config.has("JoinUrl") ? str(config, "JoinUrl") : "https://classroom.example/join")
                + "/" + str(room, "VirtualRoomId") + "?StudentId=" + toInt(req.get("StudentId")));
        return ok(out);
    }

    private static Reply questions(JsonObject req) {
        JsonArray out = new JsonArray();
        JsonElement ids = req.get("QuestionIds");
        for (JsonElement id : ids == null ? new JsonArray() : ids.isJsonArray() ? ids.getAsJsonArray() : single(ids)) {
            JsonObject q = byId("questions", "Id", toInt(id));
            if (q != null) out.add(q);
        }
        return ok(out);
    }

    private static Reply submitAnswer(JsonObject req) {
        JsonObject q = byId("questions", "Id", toInt(req.get("QuestionId")));
        if (q == null) return notFound();
        JsonArray correct = q.getAsJsonObject("AnswerSettings").getAsJsonArray("CorrectAnswers");
        Set<String> right = new HashSet<>(), given = new HashSet<>();
        for (JsonElement e : correct) right.add(e.getAsString());
        if (req.has("Answers") && req.get("Answers").isJsonArray()) {
            for (JsonElement e : req.getAsJsonArray("Answers")) given.add(e.getAsString());
        }
        int hits = 0;
        for (String g : given) if (right.contains(g)) hits++;
        int percent = right.isEmpty() ? 0 : 100 * hits / Math.max(right.size(), given.size());
        JsonObject answer = req.deepCopy();
        answer.addProperty("isCorrectAnswer", right.equals(given));
        answer.addProperty("percentageCorrect", percent);
        add("answers", answer);
        JsonObject out = new JsonObject();
        out.addProperty("isCorrectAnswer", right.equals(given));
        out.addProperty("percentageCorrect", percent);
        out.add("QuestionId", q.get("Id"));
        out.add("QuestionnaireId", q.get("QuestionnaireId"));
        out.add("CorrectAnswers", correct);
        return ok(out);
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject statusCode200() {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", 200);
        return o;
    }

    private static JsonObject errFalse() {
        JsonObject o = new JsonObject();
        o.addProperty("err", false);
        return o;
    }

    private static Reply notFound() {
        return status(404, "{\"err\":true}");
    }

    /** Appends a copy of a request to a list of the store (created when missing). */
    private static void add(String list, JsonObject item) {
        if (!store().has(list)) store().add(list, new JsonArray());
        JsonObject copy = item.deepCopy();
        copy.addProperty("ReceivedAt", now());
        store().getAsJsonArray(list).add(copy);
    }

    private static JsonObject student(JsonObject req) {
        return byId("students", "Id", toInt(req.get("StudentId")));
    }

    private static JsonObject school(JsonObject s) {
        return byId("schools", "OrganizationId", s.get("OrganizationId").getAsInt());
    }

    private static JsonObject parentByMobile(String mobile) {
        for (JsonElement e : store().getAsJsonArray("parents")) {
            if (str(e.getAsJsonObject(), "MobileNumber").equals(mobile)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonArray forClass(JsonObject s, String list) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store().getAsJsonArray(list)) {
            if (toInt(e.getAsJsonObject().get("ClassId")) == toInt(s.get("ClassId"))) out.add(e);
        }
        return out;
    }

    /** The object of a store list whose key has the given int value, or null. */
    static JsonObject byId(String list, String key, int value) {
        for (JsonElement e : store().getAsJsonArray(list)) {
            if (toInt(e.getAsJsonObject().get(key)) == value) return e.getAsJsonObject();
        }
        return null;
    }

    private static int id(JsonObject o) {
        return toInt(o.get("Id"));
    }

    /** Int of a number or numeric string; -1 for anything else (no object has that id). */
    static int toInt(JsonElement e) {
        try {
            return e == null || e.isJsonNull() ? -1 : (int) Double.parseDouble(e.getAsString().trim());
        } catch (RuntimeException ex) {
            return -1;
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    static boolean bool(JsonObject o, String key) {
        return str(o, key).equalsIgnoreCase("true");
    }

    private static JsonArray single(JsonElement e) {
        JsonArray a = new JsonArray();
        if (!e.getAsString().isEmpty()) a.add(e);
        return a;
    }

    /** Numbers as doubles, so they are written with a decimal point (the app casts them to Double). */
    private static JsonArray doubles(JsonArray a) {
        JsonArray out = new JsonArray();
        for (JsonElement e : a) out.add(e.getAsDouble());
        return out;
    }

    private static JsonArray strings(JsonArray a) {
        JsonArray out = new JsonArray();
        for (JsonElement e : a) out.add(e.getAsString());
        return out;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseIntOr0(x[i]) : 0, q = i < y.length ? parseIntOr0(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parseIntOr0(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** M/d/yyyy or MM/dd/yyyy to MM/dd/yyyy; null when not a date. */
    static String mdy(String date) {
        try {
            SimpleDateFormat in = new SimpleDateFormat("M/d/yyyy");
            in.setLenient(false);
            return new SimpleDateFormat("MM/dd/yyyy").format(in.parse(date.trim()));
        } catch (ParseException | RuntimeException e) {
            return null;
        }
    }

    /** yyyy-MM-dd'T'… to MM/dd/yyyy. */
    private static String isoToMdy(String iso) {
        return iso.length() < 10 ? "" : iso.substring(5, 7) + "/" + iso.substring(8, 10) + "/" + iso.substring(0, 4);
    }

    private static String today(int offsetDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offsetDays);
        return new SimpleDateFormat("MM/dd/yyyy").format(c.getTime());
    }

    private static String now() {
        return new SimpleDateFormat("MM/dd/yyyy hh:mm a").format(new Date());
    }

    private static final Pattern TODAY = Pattern.compile("TODAY([+-]\\d+)?(.*)", Pattern.DOTALL);

    /** Replaces TODAY, TODAY-1 … at the start of strings: "TODAY" → MM/dd/yyyy, "TODAYT09:00…" → yyyy-MM-ddT09:00…. */
    private static JsonElement resolveDates(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) entry.setValue(resolveDates(entry.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolveDates(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = TODAY.matcher(e.getAsString());
            if (m.matches()) {
                Calendar c = Calendar.getInstance();
                if (m.group(1) != null) c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1).replace("+", "")));
                String rest = m.group(2);
                String day = new SimpleDateFormat(rest.startsWith("T") ? "yyyy-MM-dd" : "MM/dd/yyyy").format(c.getTime());
                return new JsonPrimitive(day + rest);
            }
        }
        return e;
    }

    static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    /** The parts of a multipart/form-data body, by name. */
    static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) return parts;
        byte[] delim = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;   // delimiter, then CRLF (or "--" at the end)
            int headerEnd = indexOf(body, blank, start);
            int next = headerEnd < 0 ? -1 : indexOf(body, delim, headerEnd + 4);
            if (next < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) parts.put(name.group(1), Arrays.copyOfRange(body, headerEnd + 4, next - 2));
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
