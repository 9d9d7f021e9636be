/*
 * Replacement backend for tests and the start (the real one can't be had): object storage for
 * OssFileManager. getOssStsToken answers the bucket, the folder for the upload type and short-lived
 * credentials, with an endpoint pointing at the small object store below, served on the backend's own
 * port under /<bucket>/ (the OSS SDK puts the bucket in the path when the endpoint is an IP address).
 * A PUT is kept only when it is signed (OSS header signature, HMAC-SHA1) with credentials issued here
 * and not expired; a GET returns what was kept (the app shows uploads through public object URLs).
 */
package backend;

import static backend.BackendServer.obj;

import backend.BackendServer.Call;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class OssHandlers {

    static final String BUCKET = "yihe-oss";
    private static final long TOKEN_MINUTES = 60;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Folder of each upload type OssFileManager knows (its prefixes name what the picture is). */
    private static final Map<Integer, String> FOLDERS = Map.ofEntries(Map.entry(1, "exception"),
            Map.entry(3, "contactless"), Map.entry(4, "face"), Map.entry(5, "face"), Map.entry(6, "dress"),
            Map.entry(9, "material"), Map.entry(10, "health"), Map.entry(11, "idcard"), Map.entry(12, "idcard"),
            Map.entry(13, "nat"), Map.entry(14, "vaccine"), Map.entry(15, "car"));

    private static class Credential {
        String secret;
        String securityToken;
        long expires;
    }

    private final BackendServer server;
    private final Map<String, Credential> credentials = new ConcurrentHashMap<>();
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    private OssHandlers(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer s) {
        OssHandlers h = new OssHandlers(s);
        s.route("order-service/oss/getOssStsToken", true, h::stsToken);
        s.context("/" + BUCKET + "/", h::store);
    }

    // getOssStsToken: {type}; the folder for that type under the rider's operator, and new credentials.
    private Object stsToken(Call c) {
        int type = c.num("type", 0);
        String folder = FOLDERS.get(type);
        if (folder == null) {
            throw new BackendServer.Refusal(0, "未知的上传类型: " + type);
        }
        Credential cred = new Credential();
        String accessKeyId = "STS." + UUID.randomUUID().toString().replace("-", "");
        cred.secret = random(30);
        cred.securityToken = random(120);
        Instant expires = Instant.now().plus(TOKEN_MINUTES, ChronoUnit.MINUTES).truncatedTo(ChronoUnit.SECONDS);
        cred.expires = expires.toEpochMilli();
        credentials.put(accessKeyId, cred);
        String endPoint = server.baseUrl().replaceAll("/+$", "");
        return obj("endPoint", endPoint, "bucketName", BUCKET,
                "filePath", "yihe/" + c.rider.tokenId + "/" + folder + "/",
                "accessKeyId", accessKeyId, "accessKeySecret", cred.secret,
                "securityToken", cred.securityToken, "tokenExpiration", expires.toString());
    }

    private static String random(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    /** The object store: PUT /<bucket>/<key> keeps the body if signed, GET returns it. */
    private void store(HttpExchange ex) throws IOException {
        String resource = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
        String key = resource.substring(BUCKET.length() + 2);
        byte[] body = ex.getRequestBody().readAllBytes();
        String method = ex.getRequestMethod();
        if ("GET".equals(method)) {
            byte[] data = objects.get(key);
            if (data == null) {
                error(ex, 404, "NoSuchKey", "The specified key does not exist.");
            } else {
                // Every object is returned as image/jpeg whatever Content-Type it was uploaded
                // with, unlike OSS, which returns the type stored with the object.
                ex.getResponseHeaders().set("Content-Type", "image/jpeg");
                send(ex, 200, data);
            }
            return;
        }
        if (!"PUT".equals(method)) {
            // Only GET and PUT are served here; OSS also answers HEAD, DELETE, POST and other
            // methods, which get 405 in this stub.
            error(ex, 405, "MethodNotAllowed", "Only PUT and GET are served.");
            return;
        }
        String refusal = checkSignature(ex, method, resource);
        if (refusal != null) {
            error(ex, 403, refusal, "The request is not signed with valid credentials.");
            return;
        }
        objects.put(key, body);
        ex.getResponseHeaders().set("ETag", "\"" + hex(md5(body)) + "\"");
        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        send(ex, 200, new byte[0]);
    }

    /** Null when the Authorization header carries a valid signature of this request, else the error code. */
    private String checkSignature(HttpExchange ex, String method, String resource) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("OSS ") || auth.indexOf(':') < 0) {
            return "AccessDenied";
        }
        String accessKeyId = auth.substring(4, auth.lastIndexOf(':'));
        Credential cred = credentials.get(accessKeyId);
        if (cred == null) {
            return "InvalidAccessKeyId";
        }
        if (cred.expires < System.currentTimeMillis()) {
            return "SecurityTokenExpired";
        }
        if (!cred.securityToken.equals(ex.getRequestHeaders().getFirst("x-oss-security-token"))) {
            return "InvalidSecurityToken";
        }
        Map<String, String> ossHeaders = new TreeMap<>();
        for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet()) {
            String name = h.getKey().toLowerCase();
            if (name.startsWith("x-oss-")) {
                ossHeaders.put(name, h.getValue().get(0).trim());
            }
        }
        StringBuilder toSign = new StringBuilder(method).append('\n')
                .append(header(ex, "Content-MD5")).append('\n')
                .append(header(ex, "Content-Type")).append('\n')
                .append(header(ex, "Date")).append('\n');
        for (Map.Entry<String, String> h : ossHeaders.entrySet()) {
            toSign.append(h.getKey()).append(':').append(h.getValue()).append('\n');
        }
        // The signed resource is only the decoded bucket and key path; OSS also adds signed query
        // subresources to the canonical resource, and it rejects a Date too far from its clock,
        // which this stub never checks.
        toSign.append(resource);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(cred.secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String signature = Base64.getEncoder().encodeToString(
                    mac.doFinal(toSign.toString().getBytes(StandardCharsets.UTF_8)));
            return auth.substring(auth.lastIndexOf(':') + 1).equals(signature) ? null : "SignatureDoesNotMatch";
        } catch (Exception e) {
            return "SignatureDoesNotMatch";
        }
    }

    private static String header(HttpExchange ex, String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v.trim();
    }

    private static void error(HttpExchange ex, int code, String errorCode, String message) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/xml");
        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        // RequestId and HostId are fixed values in this stub, where OSS gives each error its own
        // request id and its host.
        send(ex, code, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + errorCode + "</Code><Message>"
                + message + "</Message><RequestId>0</RequestId><HostId>127.0.0.1</HostId></Error>")
                .getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] out) throws IOException {
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x));
        return sb.toString();
    }
}
