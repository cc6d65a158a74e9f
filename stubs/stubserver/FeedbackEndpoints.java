package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the server stand-in: the feedback server (feedback-server.example:8611). fileUpload
 * takes one multipart file (field "fileVal"), keeps it under the name "<uuid query>.<extension>"
 * and answers that name as fileName; feedback/submit takes the form fields and accepts them when
 * content is given and every name in fileNames is an uploaded file. Answers: {"code":"0000",...}
 * on success.
 */
public final class FeedbackEndpoints {

    public static final String UPLOAD = "/FeedbackServer/fileUpload";
    public static final String SUBMIT = "/FeedbackServer/feedback/submit";

    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    private FeedbackEndpoints() {
    }

    static void register() {
        StubServer.route(UPLOAD, FeedbackEndpoints::upload);
        StubServer.route(SUBMIT, FeedbackEndpoints::submit);
    }

    /** The bytes of an uploaded file by the name the server gave it, or null. */
    public static byte[] uploaded(String fileName) {
        return fileName == null ? null : FILES.get(fileName);
    }

    private static StubServer.Reply upload(StubServer.Exchange e) {
        String uuid = e.params().get("uuid");
        Part file = multipart(e).get("fileVal");
        if (uuid == null || uuid.isEmpty() || file == null || file.fileName == null || file.data.length == 0) {
            return reply("1001", "no file", null);
        }
        int dot = file.fileName.lastIndexOf('.');
        String name = uuid + (dot < 0 ? "" : file.fileName.substring(dot));
        FILES.put(name, file.data);
        return reply("0000", "success", name);
    }

    private static StubServer.Reply submit(StubServer.Exchange e) {
        Map<String, String> form = e.params();
        String content = form.get("content");
        if (content == null || content.isEmpty()) {
            return reply("1001", "content empty", null);
        }
        String names = form.get("fileNames");
        if (names != null && !names.isEmpty()) {
            for (String name : names.split(",")) {
                if (!FILES.containsKey(name)) {
                    return reply("1002", "unknown file " + name, null);
                }
            }
        }
        return reply("0000", "success", null);
    }

    private static StubServer.Reply reply(String code, String msg, String fileName) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        if (fileName != null) {
            json.addProperty("fileName", fileName);
        }
        return StubServer.Reply.json(json.toString());
    }

    private static final class Part {
        String fileName;
        byte[] data;
    }

    /** The parts of a multipart/form-data body by field name. */
    private static Map<String, Part> multipart(StubServer.Exchange e) {
        Map<String, Part> parts = new LinkedHashMap<>();
        String type = e.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        // ISO-8859-1 maps each byte to one char, so indexes in the text are indexes in the body.
        String body = new String(e.body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + type.substring(at + "boundary=".length()).trim();
        int start = body.indexOf(delimiter);
        while (start >= 0) {
            int from = start + delimiter.length();
            if (body.startsWith("--", from)) {
                break;
            }
            int next = body.indexOf("\r\n" + delimiter, from);
            int headersEnd = body.indexOf("\r\n\r\n", from);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = body.substring(from, headersEnd);
            String name = attribute(headers, "name");
            if (name != null) {
                Part part = new Part();
                part.fileName = attribute(headers, "filename");
                part.data = body.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                parts.put(name, part);
            }
            start = next + 2;
        }
        return parts;
    }

    private static String attribute(String headers, String key) {
        String marker = " " + key + "=\"";
        int at = headers.indexOf(marker);
        if (at < 0) {
            marker = ";" + key + "=\"";
            at = headers.indexOf(marker);
        }
        if (at < 0) {
            return null;
        }
        int end = headers.indexOf('"', at + marker.length());
        return end < 0 ? null : headers.substring(at + marker.length(), end);
    }
}
