/*
 * Loads replacement skin and cape images from a local file or over HTTP, each load on its own new
 * thread. Each decoded image is then handed to class_310.method_1551().execute, where
 * registerTexture registers it under a fresh id and stores that id against the local player's
 * UUID. Skin images pass through processLegacySkin first; cape images do not. The two maps and
 * isSlim are shared state: the player mixin reads them on each lookup, the screen toggles isSlim
 * and calls resetAll. Loading a cape by username first resolves a UUID through the Mojang profile
 * API.
 */
package com.example.skinchanger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

public class SkinChangerState {
    /**
     * A later load for the same UUID overwrites the entry, so only the newest skin id is kept.
     */
    private static final Map<UUID, class_2960> SKIN_CACHE = new HashMap<>();
    private static final Map<UUID, class_2960> CAPE_CACHE = new HashMap<>();
    /**
     * Read by the player mixin on every lookup to pick the model. Flipped from the screen and left
     * unchanged by resetAll.
     */
    public static boolean isSlim = false;

    /**
     * Both getters return null when nothing was loaded for that UUID, which the mixin reads as
     * "keep the default".
     */
    public static class_2960 getSkin(UUID uuid) { return SKIN_CACHE.get(uuid); }
    public static class_2960 getCape(UUID uuid) { return CAPE_CACHE.get(uuid); }

    public static void loadSkinFromFile(File file) { load(file, null, true); }
    public static void loadCapeFromFile(File file) { load(file, null, false); }
    /**
     * Skins are fetched by name directly, with no UUID lookup, unlike capes below.
     */
    public static void loadSkinFromUsername(String username) { load(null, "https://minotar.net/skin/" + username, true); }

    public static void loadCapeFromUsername(String username) {
        // The UUID lookup and the cape download run one after the other on this thread, so neither
        // blocks the caller.
        new Thread(() -> {
            try {
                String uuid = getUUIDFromUsername(username);
                if (uuid != null) {
                    String capeUrl = "https://crafatar.com/capes/" + uuid;
                    // A player without a cape gets a 404, which loadFromUrlInternal ignores
                    loadFromUrlInternal(capeUrl, false);
                } else System.out.println("User not found: " + username);
            } catch (Exception e) { e.printStackTrace(); }
        }).start();
    }

    /**
     * A non-null file wins and url is then ignored; otherwise url is fetched. Either way the work
     * runs on a new thread.
     */
    private static void load(File file, String url, boolean isSkin) {
        if (file != null) new Thread(() -> loadFromFileInternal(file, isSkin)).start();
        else new Thread(() -> loadFromUrlInternal(url, isSkin)).start();
    }

    private static void loadFromFileInternal(File file, boolean isSkin) {
        try (InputStream stream = new FileInputStream(file)) {
            // Read or decode failures are printed and dropped, so nothing is registered and the
            // maps keep their old entries.
            class_1011 image = class_1011.method_4309(stream);
            processAndRegister(image, isSkin);
        } catch (Exception e) { e.printStackTrace(); }
    }

    private static void loadFromUrlInternal(String urlString, boolean isSkin) {
        try {
            URL url = new URI(urlString).toURL();
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();

            // Only 404 returns quietly. Other error codes make getInputStream throw, and the outer
            // catch prints that.
            if (conn.getResponseCode() == 404) return;

            try (InputStream stream = conn.getInputStream()) {
                class_1011 image = class_1011.method_4309(stream);
                processAndRegister(image, isSkin);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Legacy conversion runs on the loading thread; only registration is deferred. finalImage
     * exists because the lambda needs an effectively final variable.
     */
    private static void processAndRegister(class_1011 image, boolean isSkin) {
        if (isSkin) image = processLegacySkin(image);
        class_1011 finalImage = image;
        // Textures must be registered on the client thread
        class_310.method_1551().execute(() -> registerTexture(finalImage, isSkin));
    }

    private static String getUUIDFromUsername(String username) {
        try {
            URL url = new URI("https://api.mojang.com/users/profiles/minecraft/" + username).toURL();
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Any status other than 200 yields null, which the cape loader reports as "User not
            // found".
            if (conn.getResponseCode() != 200) return null;
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) response.append(line);
            reader.close();
            // The id is taken from the raw JSON text by regex, not a parser. For a body like
            // {"id":"abc","name":"x"} the first match gives "abc".
            Pattern pattern = Pattern.compile("\"id\"\\s*:\\s*\"([^\"]+)\"");
            Matcher matcher = pattern.matcher(response.toString());
            if (!matcher.find()) return null;
            return matcher.group(1);
        } catch (Exception e) { e.printStackTrace(); return null; }
    }

    // Converts an old 64x32 skin to the 64x64 layout by mirroring the right arm and leg
    private static class_1011 processLegacySkin(class_1011 old) {
        // An image whose height is already 64 is returned as is and is not closed.
        if (old.method_4323() == 64) return old;
        // Twelve region copies follow: six with source x from 0 to 12, six from 40 to 52. Each
        // uses a vertical offset of 32 and sets the first boolean flag.
        class_1011 newImage = new class_1011(64, 64, true);
        newImage.method_4317(old);
        old.method_47594(newImage, 4, 16, 16, 32, 4, 4, true, false);
        old.method_47594(newImage, 8, 16, 16, 32, 4, 4, true, false);
        old.method_47594(newImage, 0, 20, 24, 32, 4, 12, true, false);
        old.method_47594(newImage, 4, 20, 16, 32, 4, 12, true, false);
        old.method_47594(newImage, 8, 20, 8, 32, 4, 12, true, false);
        old.method_47594(newImage, 12, 20, 16, 32, 4, 12, true, false);
        old.method_47594(newImage, 44, 16, -8, 32, 4, 4, true, false);
        old.method_47594(newImage, 48, 16, -8, 32, 4, 4, true, false);
        old.method_47594(newImage, 40, 20, 0, 32, 4, 12, true, false);
        old.method_47594(newImage, 44, 20, -8, 32, 4, 12, true, false);
        old.method_47594(newImage, 48, 20, -16, 32, 4, 12, true, false);
        old.method_47594(newImage, 52, 20, -8, 32, 4, 12, true, false);
        // The old image is closed only on this path, after every copy has read from it.
        old.close();
        return newImage;
    }

    private static void registerTexture(class_1011 image, boolean isSkin) {
        String type = isSkin ? "skin" : "cape";
        // The path joins the type with the current millisecond time, so skin and cape ids never
        // share a path.
        class_2960 id = class_2960.method_60655("skinchanger", type + "_" + System.currentTimeMillis());
        class_1043 texture = new class_1043(() -> type + "_texture", image);
        class_310.method_1551().method_1531().method_4616(id, texture);
        // The key comes from field_1724 when it is set, otherwise from
        // method_1548().method_44717(), so a load made while field_1724 is null still gets a UUID.
        UUID pid = class_310.method_1551().field_1724 != null ? class_310.method_1551().field_1724.method_5667() : class_310.method_1551().method_1548().method_44717();
        if (isSkin) SKIN_CACHE.put(pid, id);
        else CAPE_CACHE.put(pid, id);
    }

    /**
     * Only the UUID-to-id entries are cleared. isSlim keeps its value, and textures already
     * registered are not touched here.
     */
    public static void resetAll() {
        SKIN_CACHE.clear();
        CAPE_CACHE.clear();
    }
}
