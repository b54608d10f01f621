// Stand-in for the web services the mod calls (skins by name, a name's UUID, capes by UUID): an HTTPS
// server on port 443 of this machine for FOLDER/skins/NAME.png and FOLDER/capes/NAME.png.
package standin;

import com.sun.net.httpserver.*;

import java.io.File;
import java.net.*;
import java.nio.file.Files;
import java.util.UUID;
import javax.net.ssl.SSLContext;

public class WebServices {
    public static void start(File folder) throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", exchange -> {
            // /skin/NAME, /users/profiles/minecraft/NAME or /capes/ID
            String path = exchange.getRequestURI().getPath(), name = path.substring(path.lastIndexOf('/') + 1);
            File skin = new File(folder, "skins/" + name + ".png"), cape = new File(folder, "capes/" + name + ".png");
            byte[] body = null;
            if (path.startsWith("/skin/") && skin.exists()) body = Files.readAllBytes(skin.toPath());
            if (path.startsWith("/users/") && (skin.exists() || cape.exists())) body = ("{\"id\":\"" + uuid(name) + "\"}").getBytes();
            for (File file : path.startsWith("/capes/") ? new File(folder, "capes").listFiles() : new File[0]) {
                if (uuid(file.getName().replace(".png", "")).equals(name)) body = Files.readAllBytes(file.toPath());
            }
            exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    // The name's UUID without dashes, derived from the name
    static String uuid(String name) { return UUID.nameUUIDFromBytes(name.getBytes()).toString().replace("-", ""); }
}
