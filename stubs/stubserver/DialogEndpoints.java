package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.imageio.ImageIO;

/**
 * Part of the server stand-in (not the maker's server code): the announcement server, the
 * sensitive-word server and the resource update server (OpsServ). The announcement and
 * sensitive-word hosts come from the domain config (biz "announcement", "sensitivewordserv");
 * the update server's URL is in the code. Request data arrive as the form field ENCODE_DATA:
 * the client's cipher has a hidden (empty) key, so it is plain JSON (Base64 for the sensitive
 * words); answers are plain JSON too. A test sets what the servers hold with the public members.
 */
public final class DialogEndpoints {

    public static final String ANNOUNCEMENT_PATH = "/AnnouncementServ/announcement/getInfo";
    public static final String TEXT_CHECK_PATH = "/sensitive/v1/text/check";
    public static final String IMAGE_CHECK_PATH = "/sensitive/v1/image/check";
    public static final String UPDATE_INFO_PATH = "/OpsServ/getUpdateInfo.do";
    static final String IMAGE_PATH = "/announcement/img/";
    static final String IMAGE_BASE = "https://update-server.example:8604" + IMAGE_PATH;

    /** The words the sensitive-word server flags (compared without case). */
    public static final Set<String> SENSITIVE_WORDS = new CopyOnWriteArraySet<>();
    /** The resource version published for the game; "" when none is published. */
    public static volatile String resourceVersion = "";
    private static volatile JsonObject announcement;
    /** The status the picture server answers with (a test may set another than 200). */
    public static volatile int imageStatus = 200;

    static {
        SENSITIVE_WORDS.add("badword");
        SENSITIVE_WORDS.add("cheat");
        announce(1, 1, 3, "Welcome", "New levels arrive every week. Have fun!");
    }

    private DialogEndpoints() {
    }

    static void register() {
        StubServer.route(ANNOUNCEMENT_PATH, exchange -> {
            JsonObject root = new JsonObject();
            root.addProperty("code", "200");
            root.addProperty("msg", "success");
            JsonObject data = new JsonObject();
            if (announcement != null) {
                data.add("announcementInfoDTO", announcement);
            }
            root.add("data", data);
            return StubServer.Reply.json(root.toString());
        });
        StubServer.route(IMAGE_PATH + "vertical.png",
                exchange -> png(360, 640, new Color(0x1E88E5)));
        StubServer.route(IMAGE_PATH + "horizontal.png",
                exchange -> png(640, 360, new Color(0xFB8C00)));
        StubServer.route(TEXT_CHECK_PATH, exchange -> sensitiveCheck(exchange, "text"));
        StubServer.route(IMAGE_CHECK_PATH, exchange -> sensitiveCheck(exchange, "img"));
        StubServer.route(UPDATE_INFO_PATH, exchange -> {
            String version = resourceVersion;
            boolean update = version != null && !version.isEmpty();
            return StubServer.Reply.json("{\"code\":" + (update ? 1 : 0) + ",\"msg\":\"" + (update ? version : "") + "\"}");
        });
    }

    /**
     * Makes the server hold one announcement: type 1 text, 2 picture (one per screen orientation);
     * frequency 1 always, 2 once, 3 once a day.
     */
    public static void announce(int id, int type, int frequency, String title, String content) {
        JsonObject info = new JsonObject();
        info.addProperty("id", id);
        info.addProperty("announcementType", type);
        info.addProperty("announcementFrequencyType", frequency);
        info.addProperty("title", title);
        info.addProperty("content", content);
        JsonObject img = new JsonObject();
        img.addProperty("verticalScreenPicture", IMAGE_BASE + "vertical.png");
        img.addProperty("horizontalScreenPicture", IMAGE_BASE + "horizontal.png");
        info.add("announcementImgDTO", img);
        announcement = info;
    }

    /** The JSON data that a request carried in ENCODE_DATA (plain, or Base64 of it). */
    public static JsonObject requestData(StubServer.Exchange exchange) {
        String data = exchange.params().get("ENCODE_DATA");
        if (data == null) {
            return new JsonObject();
        }
        String text = data.trim();
        if (!text.startsWith("{")) {
            text = new String(Base64.getUrlDecoder().decode(text), StandardCharsets.UTF_8);
        }
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static StubServer.Reply sensitiveCheck(StubServer.Exchange exchange, String field) {
        JsonObject request = requestData(exchange);
        String checked = request.has(field) ? request.get(field).getAsString().toLowerCase(Locale.ROOT) : "";
        boolean flagged = false;
        for (String word : SENSITIVE_WORDS) {
            flagged |= !word.isEmpty() && checked.contains(word.toLowerCase(Locale.ROOT));
        }
        JsonObject data = new JsonObject();
        data.addProperty("levelFlag", flagged);
        data.addProperty("requestId", UUID.randomUUID().toString());
        JsonObject root = new JsonObject();
        root.addProperty("code", "200");
        root.addProperty("msg", "success");
        root.add("data", data);
        return StubServer.Reply.json(root.toString());
    }

    private static StubServer.Reply png(int width, int height, Color color) throws Exception {
        if (imageStatus != 200) {
            return new StubServer.Reply(imageStatus, "image/png", new byte[0]);
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(color);
        g.fillRect(12, 12, width - 24, height - 24);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new StubServer.Reply(200, "image/png", out.toByteArray());
    }
}
