package com.mbridge.msdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import standin.Answers;
import standin.FullScreenAd;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the Mintegral SDK: not the SDK's code, only the members this app calls.
 * The network behind the stand-in: it answers each request shortly after it is made, on the main
 * thread, with a placeholder ad, or with "no fill" while {@link #noFill} is set. A video plays for
 * {@link #VIDEO_MS} before it is complete. A bid is made at {@link #bidPrice}; its token serves one
 * load. The images of native ads come from the network's image server, here a small HTTP server on
 * the loopback address.
 */
public final class StandInNetwork {
    /** Setting: every request answers "no fill". */
    public static volatile boolean noFill;
    /** Setting: the price of each bid, as the network gives it (1/1000 of the unit's price). */
    public static volatile String bidPrice = "3000";
    public static final long VIDEO_MS = 1000;
    private static final Set<String> OPEN_BIDS = ConcurrentHashMap.newKeySet();
    private static HttpServer imageServer;

    private StandInNetwork() {
    }

    public static void answer(Runnable answer) {
        Answers.answer(answer);
    }

    public static void later(Runnable task, long delayMs) {
        Answers.later(task, delayMs);
    }

    /** A new bid token of the network. */
    public static String newBid() {
        String token = UUID.randomUUID().toString();
        OPEN_BIDS.add(token);
        return token;
    }

    /** Takes a bid token for a load; false when the network never gave it or it was used. */
    public static boolean takeBid(String token) {
        return token != null && OPEN_BIDS.remove(token);
    }

    /** The URL of an ad image on the network's image server. */
    public static synchronized String imageUrl(String unitId) {
        if (imageServer == null) {
            try {
                final byte[] png = png(64, 64, Color.rgb(0, 121, 107));
                imageServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                imageServer.createContext("/creative/", exchange -> {
                    exchange.getResponseHeaders().add("Content-Type", "image/png");
                    exchange.sendResponseHeaders(200, png.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(png);
                    }
                });
                imageServer.start();
            } catch (IOException e) {
                return "";
            }
        }
        return "http://" + imageServer.getAddress().getAddress().getHostAddress() + ":"
                + imageServer.getAddress().getPort() + "/creative/" + unitId + ".png";
    }

    /** A one-colour PNG image. */
    private static byte[] png(int width, int height, int color) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) {
                z.write(0);
                for (int x = 0; x < width; x++) {
                    z.write(Color.red(color));
                    z.write(Color.green(color));
                    z.write(Color.blue(color));
                }
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(file, "IHDR", header.toByteArray());
        chunk(file, "IDAT", pixels.toByteArray());
        chunk(file, "IEND", new byte[0]);
        return file.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream file, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(file);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }

    /**
     * A full-screen placeholder ad over the activity: a tap on it is a click, its "Close" button
     * closes it.
     */
    public static View showFullScreen(Activity activity, String label, int color, final Runnable onClick, final Runnable onClose) {
        return FullScreenAd.show(activity, label, color, v -> onClick.run(), onClose);
    }
}
