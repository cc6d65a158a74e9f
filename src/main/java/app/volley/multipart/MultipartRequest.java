/*
 * Volley POST request whose multipart/form-data body is built in memory: one text part per params
 * entry, then at most one file part, then the closing boundary. The boundary set in the
 * constructor is used by both getBody and getBodyContentType, so the header and body delimiters
 * match. The response bytes are decoded as UTF-8 and handed to the listener. The framework
 * encryption hook is turned off.
 */
package app.volley.multipart;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * multipart/form-data 请求（表单 + 1 个文件）。
 *
 *  继承 Request<String>，将响应解码为 UTF-8 字符串，
 *  对应：
 *    - 请求：Content-Type: multipart/form-data
 *    - 响应：String 回调      —— Response.Listener<String>
 *
 * 若业务不需要文件字段，file 传 null 即可。
 */
public class MultipartRequest extends Request<String> {

    /**
     * Called directly by deliverResponse without a null check, so it must be non-null.
     */
    private final Response.Listener<String> listener;

    /**
     * A private copy of the caller's map, so later changes to that map do not affect the body;
     * null params leave it empty. HashMap order decides the order of the text parts.
     */
    private final Map<String, String> params = new HashMap<>();

    private final String fileFieldName;
    private final File file;
    private final String contentType;
    /**
     * "----AndroidFormBoundary" followed by the 32 hex digits of a random UUID with its four
     * hyphens removed, fixed for the life of this request.
     */
    private final String boundary;

    /**
     * @param url            请求地址
     * @param params         文本参数（multipart text part）
     * @param fileFieldName  文件字段名（server 端 multipart field name）
     * @param file           要上传的文件（可为 null，即纯表单）
     * @param contentType    文件 Content-Type（如 "image/jpeg"；null 时退化为 octet-stream）
     * @param listener       响应监听器
     * @param errorListener  错误监听器
     */
    public MultipartRequest(String url,
                            Map<String, String> params,
                            String fileFieldName,
                            File file,
                            String contentType,
                            Response.Listener<String> listener,
                            Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        if (params != null) {
            this.params.putAll(params);
        }
        this.fileFieldName = fileFieldName;
        this.file = file;
        // A null contentType falls back to application/octet-stream for the file part.
        this.contentType = contentType != null ? contentType : "application/octet-stream";
        this.listener = listener;
        // 随机 boundary，防止和请求内容冲突
        this.boundary = "----AndroidFormBoundary" + UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 把一个文本字段写进输出流。
     */
    private void writeTextPart(ByteArrayOutputStream bos,
                               String name,
                               String value) throws IOException {
        // Example: name "uid" and value "7" produce --boundary CRLF, the Content-Disposition line
        // with name="uid", the text/plain UTF-8 type line, a blank line, then 7 CRLF.
        StringBuilder sb = new StringBuilder();
        sb.append("--").append(boundary).append("\r\n");
        sb.append("Content-Disposition: form-data; name=\"")
                .append(name)
                .append("\"\r\n");
        sb.append("Content-Type: text/plain; charset=UTF-8\r\n\r\n");
        // A null value is written as an empty part rather than the text "null".
        sb.append(value == null ? "" : value).append("\r\n");
        // Encoded as UTF-8 so that non-ASCII names and values match the charset declared in the
        // part header.
        bos.write(sb.toString().getBytes("UTF-8"));
    }

    /**
     * 把一个文件字段写进输出流。
     */
    private void writeFilePart(ByteArrayOutputStream bos,
                               String fieldName,
                               File file,
                               String contentType) throws IOException {
        // Headers match a text part except for the filename attribute, taken from file.getName(),
        // and the caller's content type.
        StringBuilder sb = new StringBuilder();
        sb.append("--").append(boundary).append("\r\n");
        sb.append("Content-Disposition: form-data; name=\"")
                .append(fieldName)
                .append("\"; filename=\"")
                .append(file.getName())
                .append("\"\r\n");
        sb.append("Content-Type: ").append(contentType).append("\r\n\r\n");
        bos.write(sb.toString().getBytes("UTF-8"));

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] buf = new byte[8 * 1024];
            int len;
            // Copies in 8 KB chunks, but into the in-memory stream, so the whole file ends up in
            // the body array.
            while ((len = fis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            // This CRLF ends the file content before the next boundary line.
            bos.write("\r\n".getBytes());
        } finally {
            if (fis != null) {
                try {
                    // A close failure is ignored; read errors in the try still propagate to
                    // getBody.
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // 1. 文本字段
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Text parts are written first, in the map's iteration order.
                writeTextPart(bos, entry.getKey(), entry.getValue());
            }
            // 2. 文件字段
            if (file != null && file.exists() && file.isFile()) {
                // A null, missing or directory file is skipped without error, so the request goes
                // out as a text-only form and fileFieldName is unused.
                writeFilePart(bos, fileFieldName, file, contentType);
            }
            // 3. 结束标记
            bos.write(("--" + boundary + "--\r\n").getBytes());
        } catch (IOException e) {
            // 写流失败（例如读取文件出错）时请求失败，不发送空的请求体
            throw new AuthFailureError("multipart body not written", e);
        }
        // Each call rebuilds the body from scratch, re-reading the file.
        return bos.toByteArray();
    }

    @Override
    public String getBodyContentType() {
        // Must carry the same boundary as getBody, or the server cannot split the parts.
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Always decodes as UTF-8, whatever charset the response headers declare; a decoding
            // error is delivered as a ParseError.
            parsed = new String(response.data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
        // Cache metadata comes from the response headers, so the result is cached according to
        // them.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected boolean useFrameworkEncryption() {
        // multipart 报文不走框架级加密
        return false;
    }

    @Override
    protected void deliverResponse(String response) {
        // Delivers the decoded string as it is, with no further parsing.
        listener.onResponse(response);
    }



}
