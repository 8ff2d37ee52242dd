// Stand-in for the face API (token, faceverify): issues tokens for the seeded client credentials and computes face quality and liveness from the uploaded picture.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceApiServer extends StubServer {
    public static final int DEFAULT_PORT = 18081;
    /** Smallest picture side (px) judged complete. */
    public static final int MIN_SIDE = 48;
    /** Luminance standard deviation (64 x 64 scale) below which a picture holds no face. */
    public static final double MIN_STDDEV = 12;
    static final long TOKEN_TTL_S = 30L * 24 * 3600;

    /** Liveness threshold answered as thresholds.frr_1e3 (seeded on reset; tests may set it). */
    public volatile double frr1e3;

    private String clientId, clientSecret;
    private final Map<String, Long> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public FaceApiServer() {
        super("face-api");
    }

    public FaceApiServer start() throws IOException {
        start(DEFAULT_PORT);
        return this;
    }

    @Override
    public synchronized void reset() {
        try (InputStream in = FaceApiServer.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IllegalStateException("/seed.json not on the classpath");
            JsonObject face = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("face_api");
            clientId = face.get("client_id").getAsString();
            clientSecret = face.get("client_secret").getAsString();
            frr1e3 = face.get("frr_1e3").getAsDouble();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        tokens.clear();
    }

    @Override
    protected Reply handle(Req r) {
        switch (r.path) {
            case "/oauth/2.0/token": return token(r.p("grant_type"), r.p("client_id"), r.p("client_secret"));
            case "/rest/2.0/face/v3/faceverify": return faceverify(r.p("access_token"), new String(r.body, StandardCharsets.UTF_8));
            default: return json(404, map("error_code", 404, "error_msg", "unknown path " + r.path));
        }
    }

    private Reply token(String grant, String id, String secret) {
        if (!"client_credentials".equals(grant)) return json(400, map("error", "unsupported_grant_type", "error_description", "grant_type must be client_credentials"));
        if (!clientId.equals(id)) return json(401, map("error", "invalid_client", "error_description", "unknown client id"));
        if (!clientSecret.equals(secret)) return json(401, map("error", "invalid_client", "error_description", "Client authentication failed"));
        String token = "24." + Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()) + "." + TOKEN_TTL_S;
        tokens.put(token, System.currentTimeMillis() + TOKEN_TTL_S * 1000);
        return json(200, map("access_token", token, "expires_in", TOKEN_TTL_S, "scope", "vis-faceverify_faceverify public"));
    }

    private Reply faceverify(String token, String body) {
        Long until = tokens.get(token);
        if (until == null || until < System.currentTimeMillis()) return error(110, "Access token invalid or no longer valid");
        JsonArray list;
        try {
            JsonElement e = new JsonParser().parse(body);
            list = e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException ex) {
            return error(222001, "param[image] is null");
        }
        if (list.size() == 0) return error(222001, "param[image] is null");
        List<Object> faces = new ArrayList<>();
        double liveness = 1;
        for (JsonElement e : list) {
            JsonObject item = e.getAsJsonObject();
            if (!item.has("image_type") || !"BASE64".equals(item.get("image_type").getAsString())) return error(222200, "image_type must be BASE64");
            BufferedImage img = item.has("image") && !item.get("image").isJsonNull() ? ImageTools.fromBase64(item.get("image").getAsString()) : null;
            if (img == null) return error(222203, "image check fail");
            double sd = ImageTools.stddev(ImageTools.gray(img, 64));
            // Any picture whose 64 x 64 luminance varies enough counts as holding a face, since no
            // face detection happens in this stub.
            if (sd < MIN_STDDEV) return error(222202, "pic not has face");
            int complete = Math.min(img.getWidth(), img.getHeight()) >= MIN_SIDE ? 1 : 0;
            // Liveness comes from ImageTools' edge-over-contrast measure, not from a liveness
            // model, so it rates how sharp the picture is rather than whether the face is live.
            double live = ImageTools.liveness(img);
            liveness = Math.min(liveness, live);
            log(String.format("face %dx%d stddev=%.1f completeness=%d liveness=%.3f", img.getWidth(), img.getHeight(), sd, complete, live));
            // Every accepted picture yields exactly one face. Its location is always the central
            // box (starting 20% in, 60% wide and high) rather than a detected face, and face_token
            // is a new random value on each call.
            faces.add(map("face_token", Long.toHexString(random.nextLong()),
                    "location", map("left", img.getWidth() * 0.2, "top", img.getHeight() * 0.2, "width", img.getWidth() * 0.6, "height", img.getHeight() * 0.6, "rotation", 0),
                    "quality", map("completeness", complete, "blur", Math.max(0, 1 - live), "illumination", sd)));
        }
        Map<String, Object> result = map("thresholds", map("frr_1e4", Math.round(frr1e3 * 50) / 100.0, "frr_1e3", frr1e3, "frr_1e2", Math.min(1, Math.round(frr1e3 * 300) / 100.0)),
                "face_liveness", liveness, "face_list", faces);
        return json(200, map("error_code", 0, "error_msg", "SUCCESS", "log_id", random.nextInt(Integer.MAX_VALUE),
                "timestamp", System.currentTimeMillis() / 1000, "cached", 0, "result", result));
    }

    private Reply error(int code, String msg) {
        return json(200, map("error_code", code, "error_msg", msg, "log_id", random.nextInt(Integer.MAX_VALUE), "result", null));
    }

    /** Tokens issued and still valid (test hook). */
    public synchronized List<String> tokens() {
        return new ArrayList<>(tokens.keySet());
    }

}
