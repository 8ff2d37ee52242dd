// Stand-in for the locks within radio range (plain stand-in for devices): the "locks" of the classpath seed file /seed.json, shared by the BLE stand-in and tests.
package stubs.device;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class LockRegistry {
    private static List<DoorLock> locks;

    /** The live list (loaded from /seed.json on first use); tests may add or remove locks. */
    public static synchronized List<DoorLock> locks() {
        if (locks == null) {
            locks = load();
        }
        return locks;
    }

    public static synchronized void add(DoorLock lock) {
        locks().add(lock);
    }

    /** Forgets all locks and their state; the next access reads /seed.json again. */
    public static synchronized void reset() {
        locks = null;
    }

    public static synchronized DoorLock bySerial(String serial) {
        for (DoorLock lock : locks()) {
            if (lock.getSerial().equals(serial)) {
                return lock;
            }
        }
        return null;
    }

    public static synchronized DoorLock byAddress(String address) {
        for (DoorLock lock : locks()) {
            if (lock.getAddress().equalsIgnoreCase(address)) {
                return lock;
            }
        }
        return null;
    }

    private static List<DoorLock> load() {
        try (InputStream in = LockRegistry.class.getResourceAsStream("/seed.json")) {
            if (in == null) {
                return new ArrayList<>();
            }
            JsonObject root = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonElement list = root.get("locks");
            if (list == null) {
                return new ArrayList<>();
            }
            return new Gson().fromJson(list, new TypeToken<ArrayList<DoorLock>>() {
            }.getType());
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /seed.json", e);
        }
    }
}
