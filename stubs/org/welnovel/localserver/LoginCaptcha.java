/*
 * Part of the in-process replacement for the messenger's server (see LocalServer): the slider check that
 * the account calls ask for before they send more codes. The server draws the puzzle itself (a background
 * with a hole and the piece that fills it, PNG data URIs), keeps where the hole is, and checks the answer
 * (the piece's left edge on the 960-wide background) against it. A password login that failed too often
 * gets the image check instead: a picture of a code that the server keeps and compares with the typed one.
 */
package org.welnovel.localserver;

import com.google.gson.JsonObject;

import org.welnovel.tgnet.PTRPC2;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.WeakHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class LoginCaptcha {

    /** Codes a session may ask for before each further one needs a solved puzzle. */
    static final int FREE_CODE_REQUESTS = 2;
    static final int WIDTH = 960;
    static final int HEIGHT = 540;
    static final int PIECE = 120;
    /** How far (in background pixels) a dropped piece may lie from the hole. */
    static final int TOLERANCE = 24;
    static final int LIFETIME = 120;

    /** A puzzle sent: where its hole is, the session it went to, until when it holds. */
    public static final class Puzzle {
        public int x;
        public int y;
        ServerState.Session session;
        int expires;
    }

    private static final WeakHashMap<ServerState, HashMap<String, Puzzle>> puzzles = new WeakHashMap<>();
    private static final WeakHashMap<ServerState.Session, Integer> codeRequests = new WeakHashMap<>();

    private LoginCaptcha() {
    }

    /** The last puzzle sent that is still unanswered, or null (for the code that inspects the state). */
    public static Puzzle lastPuzzle(LocalServer server) {
        synchronized (server.state()) {
            HashMap<String, Puzzle> map = puzzles.get(server.state());
            Puzzle last = null;
            if (map != null) {
                for (Puzzle p : map.values()) {
                    last = p;
                }
            }
            return last;
        }
    }

    /**
     * Null when the session may have its code sent (a free request, or the puzzle it answered is solved);
     * else the reply: a new puzzle, or the error of a wrong, stale or unknown answer.
     */
    static TLObject check(Call call, JsonObject args) {
        String token = WalletHandlers.str(args, "captcha");
        HashMap<String, Puzzle> map = puzzles.computeIfAbsent(call.state, s -> new LinkedHashMap<>());
        if (token.isEmpty()) {
            int count = codeRequests.merge(call.session, 1, Integer::sum);
            return count <= FREE_CODE_REQUESTS ? null : newPuzzle(call, map);
        }
        Puzzle puzzle = map.remove(token);
        if (puzzle == null || puzzle.session != call.session) {
            return Call.error(400, "CAPTCHA_ERR_BAD_TOKEN");
        }
        if (call.state.now() > puzzle.expires) {
            return Call.error(400, "CAPTCHA_ERR_EXPIRED");
        }
        float answer;
        try {
            answer = Float.parseFloat(WalletHandlers.str(args, "input"));
        } catch (NumberFormatException e) {
            return Call.error(400, "CAPTCHA_ERR_ANSWER");
        }
        if (!(Math.abs(answer - puzzle.x) <= TOLERANCE)) {
            return Call.error(400, "CAPTCHA_ERR_ANSWER");
        }
        codeRequests.put(call.session, 0);
        return null;
    }

    private static TLObject newPuzzle(Call call, HashMap<String, Puzzle> map) {
        Puzzle puzzle = new Puzzle();
        // The hole stays a piece's width clear of the right edge: the app's slider moves the piece at most to about 790
        // (its track ends a piece and a margin short of the background's edge), so a hole further right could not be met.
        puzzle.x = 2 * PIECE + (int) Math.floorMod(call.state.randomLong(), (long) (WIDTH - 4 * PIECE));
        puzzle.y = (int) Math.floorMod(call.state.randomLong(), (long) (HEIGHT - PIECE));
        puzzle.session = call.session;
        puzzle.expires = call.state.now() + LIFETIME;
        String token = Long.toHexString(call.state.randomLong()) + Long.toHexString(call.state.randomLong());
        map.put(token, puzzle);

        JsonObject data = new JsonObject();
        data.addProperty("bg", png(WIDTH, HEIGHT, (px, py) -> inside(px, py, puzzle) ? 0xff404a5a : 0xff8fb3d9));
        data.addProperty("fg", png(PIECE, PIECE, (px, py) -> 0xfff2c14e));
        data.addProperty("y", puzzle.y);
        PTRPC2.PT_Captcha captcha = new PTRPC2.PT_Captcha();
        captcha.captcha_type = 1;
        captcha.captcha_token = token;
        captcha.captcha_para = new TLRPC.TL_dataJSON();
        captcha.captcha_para.data = data.toString();
        return captcha;
    }

    /** An image check sent: its code, the session it went to, until when it holds. */
    public static final class ImageCheck {
        public String code;
        ServerState.Session session;
        int expires;
    }

    private static final WeakHashMap<ServerState, LinkedHashMap<String, ImageCheck>> images = new WeakHashMap<>();

    /** The last image check sent that is still unanswered, or null (for the code that inspects the state). */
    public static ImageCheck lastImageCheck(LocalServer server) {
        synchronized (server.state()) {
            LinkedHashMap<String, ImageCheck> map = images.get(server.state());
            ImageCheck last = null;
            if (map != null) {
                for (ImageCheck c : map.values()) {
                    last = c;
                }
            }
            return last;
        }
    }

    /**
     * Null when the answer names a check sent to this session and matches its code; else the reply: a new
     * image (no answer yet, or a wrong one) or the error of a stale or unknown check.
     */
    static TLObject checkImage(Call call, String token, String answer) {
        LinkedHashMap<String, ImageCheck> map = images.computeIfAbsent(call.state, s -> new LinkedHashMap<>());
        if (token == null || token.isEmpty()) {
            return newImage(call, map);
        }
        ImageCheck check = map.remove(token);
        if (check == null || check.session != call.session || call.state.now() > check.expires) {
            return Call.error(400, "CAPTCHA_ERR_EXPIRED");
        }
        if (answer == null || !check.code.equals(answer.trim())) {
            return newImage(call, map);
        }
        return null;
    }

    /** Digits 0-9 in a 3x5 pixel font, a row of three bits per line. */
    private static final int[][] DIGITS = {
            {7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
            {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 1, 1, 1}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}};
    static final int IMAGE_CODE_LENGTH = 4;
    static final int CELL = 10;

    private static TLObject newImage(Call call, LinkedHashMap<String, ImageCheck> map) {
        ImageCheck check = new ImageCheck();
        check.code = call.state.randomCode(IMAGE_CODE_LENGTH);
        check.session = call.session;
        check.expires = call.state.now() + LIFETIME;
        String token = Long.toHexString(call.state.randomLong()) + Long.toHexString(call.state.randomLong());
        map.put(token, check);
        int width = (IMAGE_CODE_LENGTH * 4 + 1) * CELL;
        int height = 7 * CELL;
        JsonObject data = new JsonObject();
        data.addProperty("data", png(width, height, (px, py) -> {
            int cx = px / CELL - 1;
            int cy = py / CELL - 1;
            int digit = cx / 4;
            int column = cx % 4;
            if (cx < 0 || cy < 0 || cy > 4 || digit >= IMAGE_CODE_LENGTH || column == 3) {
                return 0xffe8eef5;
            }
            int bits = DIGITS[check.code.charAt(digit) - '0'][cy];
            return (bits >> (2 - column) & 1) != 0 ? 0xff2b3a55 : 0xffe8eef5;
        }));
        TLRPC2.CaptchaResponse captcha = new TLRPC2.CaptchaResponse();
        captcha.captcha_type = 2;
        captcha.captcha_token = token;
        captcha.flood = true;
        captcha.captcha_para = new TLRPC.TL_dataJSON();
        captcha.captcha_para.data = data.toString();
        return captcha;
    }

    private static boolean inside(int px, int py, Puzzle p) {
        return px >= p.x && px < p.x + PIECE && py >= p.y && py < p.y + PIECE;
    }

    private interface Pixels {
        int argb(int x, int y);
    }

    /** A picture as a PNG data URI (8-bit RGB, no filter). */
    private static String png(int width, int height, Pixels pixels) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < height; y++) {
                    z.write(0);
                    for (int x = 0; x < width; x++) {
                        int c = pixels.argb(x, y);
                        z.write(c >> 16);
                        z.write(c >> 8);
                        z.write(c);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        byte[] name = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
