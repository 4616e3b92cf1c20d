/*
 * Checks the SDK's small helpers one by one. They cover digests, XOR and XXTea, number parsing
 * from text, money formatting, age from ID card numbers, and the JSON key-value store backed by a
 * file. They also cover the per-id recursion guard, the SDK folders, time from a time server, the
 * kept device id, the main-process check, density conversion, and a clickable text span. Several
 * helpers keep static state, and the tests reset it or set it up through FilePath.init before use.
 */
package com.veltevio.sdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import com.veltevio.qainguo.utils.DisplayUtils;
import com.veltevio.qainguo.view.TextViewWithPartialClickable;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.config.FilePath;
import com.veltevio.sdk.config.Urls;
import com.veltevio.sdk.dangle.DangLeApi;
import com.veltevio.sdk.dynamic.MultiAvoidRecursive;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolkitTest {

    @Test
    public void digestsXorAndXXTeaWithItsKey() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Helper.encode("abc"));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "md5");
        Files.write(file.toPath(), "jk8ssl".getBytes());
        // The file digest keeps leading zeros, giving 32 hex digits, and a missing file gives an
        // empty string rather than an error.
        assertEquals("0000000018e6137ac2caab16074784a6", MD5Helper.getFileMD5(file));
        assertEquals("", MD5Helper.getFileMD5(new File(file + ".missing")));

        // Key 2 flips one bit: 'a' (0x61) becomes 'c' (0x63), 'b' becomes '`' and 'c' becomes 'a'.
        // Reading "c`a" back through the stream form gives "abc", so that form uses the same key.
        assertArrayEquals("c`a".getBytes(), XorUtil.xor("abc".getBytes(), 2));
        assertEquals("abc", XorUtil.xor(new ByteArrayInputStream("c`a".getBytes())));

        // The round trip covers ASCII, JSON and multi-byte UTF-8 text. Decrypting with the wrong
        // key gives null, not garbage bytes.
        for (String text : new String[]{"a", "{\"cmd\":1005}", "果盘 SDK 请求体"}) {
            byte[] plain = text.getBytes("utf-8");
            String wire = Base64.encode(XXTea.XXTeaEncrypt(plain, plain.length, "app_key".getBytes()));
            byte[] back = Base64.decode(wire);
            assertEquals(text, new String(XXTea.XXTeaDecrypt(back, back.length, "app_key".getBytes()), "utf-8"));
            assertNull(XXTea.XXTeaDecrypt(back, back.length, "other_key".getBytes()));
        }
        // The string form matches the byte form called with the text's byte length.
        assertArrayEquals(XXTea.XXTeaEncrypt("abc".getBytes(), 3, "k".getBytes()), XXTea.XXDoTeaEncrypt("abc", "k"));
    }

    @Test
    public void numbersFromTextMoneyAndAgeFromIdCard() throws Exception {
        // The first run of digits is used, so "Lv.12 (max 99)" gives 12. Text without digits, and
        // a result of 0, both give 1.
        assertEquals(12, ParamsUtils.parseStringToInt("Lv.12 (max 99)"));
        assertEquals(1, ParamsUtils.parseStringToInt("no digits"));
        assertEquals(1, ParamsUtils.parseStringToInt("0"));
        // The digits are taken modulo the given size: 2005 % 1000 gives 5, and 3000 % 1000 gives
        // 0, which becomes 1. Without a size the modulus is Integer.MAX_VALUE.
        assertEquals(5, ParamsUtils.getServerId("s2005", 1000));
        assertEquals(1, ParamsUtils.getServerId("s3000", 1000));
        assertEquals(99999999999L % Integer.MAX_VALUE, ParamsUtils.getServerId("99999999999"));
        GPSDKGamePayment payment = new GPSDKGamePayment();
        payment.mItemId = "gem_60";
        GPSDKPlayerInfo player = new GPSDKPlayerInfo();
        player.mGameLevel = "VIP 7";
        // The same digit parsing reads "gem_60" as 60 and "VIP 7" as 7.
        assertEquals(60, ParamsUtils.getItemId(payment));
        assertEquals(7, ParamsUtils.getPlayerInfoGameLevel(player));

        assertEquals("1.01", DigitUtils.floatToStringTwoDecimal(1.005f));
        assertEquals("6.00", DigitUtils.floatToStringTwoDecimal(6f));

        // In an 18-digit ID, the birth date is the 8 digits after a 6-digit prefix. A birthday
        // exactly 20 years ago counts as 20, and one day later counts as 19 because that birthday
        // has not come yet.
        DateTimeFormatter ymd = DateTimeFormatter.ofPattern("yyyyMMdd");
        LocalDate twenty = LocalDate.now().minusYears(20);
        assertEquals(20, ageByIdCard("110101" + twenty.format(ymd) + "0011"));
        assertEquals(19, ageByIdCard("110101" + twenty.plusDays(1).format(ymd) + "0011"));
        // A 15-digit ID carries a six-digit date, here read as 1990-03-15. Empty or too-short
        // input gives -1.
        assertEquals(Period.between(LocalDate.of(1990, 3, 15), LocalDate.now()).getYears(), ageByIdCard("110101900315001"));
        assertEquals(-1, ageByIdCard(""));
        assertEquals(-1, ageByIdCard("1101"));

        assertTrue(ObjectUtils.isEquals(null, null) && !ObjectUtils.isEquals("a", null) && ObjectUtils.isEquals("a", "a"));
        // A null is equal only to another null, and compare sorts null before any value.
        assertTrue(ObjectUtils.compare(null, "a") < 0 && ObjectUtils.compare("a", null) > 0 && ObjectUtils.compare("a", "b") < 0);
    }

    private static int ageByIdCard(String id) throws Exception {
        // Calls the singleton's getAgeByIdCard method by name through ReflectUtil and unboxes the
        // result.
        return (Integer) ReflectUtil.invokeMethod(DangLeApi.getInstance(), "getAgeByIdCard", new Object[]{id});
    }

    @Test
    public void jsonStoreAndRecursionGuard() throws Exception {
        // The store saves to FilePath.USERINFO_SP_PATH, so FilePath must be set up before the
        // first write.
        FilePath.init(RuntimeEnvironment.getApplication());
        JsonSpCenter store = JsonSpCenter.getInstance();
        store.putString("p1_level", "9");
        store.putLong("p1_create_time", 1700000000L);
        store.putBoolean("agreed", true);
        assertEquals("9", store.getString("p1_level"));
        assertEquals(1700000000L, store.getLong("p1_create_time"));
        assertTrue(store.getBoolean("agreed", false) && store.contains("agreed"));
        // A missing key gives "" for strings and the given default for longs.
        assertEquals("", store.getString("p2_level"));
        assertEquals(-1L, store.getLong("p2_create_time", -1));
        assertTrue(new String(Files.readAllBytes(new File(FilePath.USERINFO_SP_PATH).toPath())).contains("\"p1_create_time\":1700000000"));
        // Reads follow what the file holds now: once it is replaced with text that is not JSON,
        // stored keys disappear and defaults come back.
        Files.write(new File(FilePath.USERINFO_SP_PATH).toPath(), "broken".getBytes());
        assertFalse(store.contains("agreed"));
        assertEquals("d", store.getString("p1_level", "d"));

        // Each id is guarded separately. A second beginCall for the same id is refused until
        // finishCall, while other ids stay open.
        MultiAvoidRecursive guard = new MultiAvoidRecursive();
        assertTrue(guard.beginCall(1));
        assertFalse(guard.beginCall(1));
        assertTrue(guard.beginCall(2));
        guard.finishCall(1);
        assertTrue(guard.beginCall(1));
    }

    @Test
    public void sdkFoldersUnderTheAppAndAManifestWithoutMetaData() {
        Application app = RuntimeEnvironment.getApplication();
        FilePath.init(app);
        // FilePath.init puts the plugin dex folder under the app's data directory and creates it.
        assertTrue(FilePath.GUOPAN_SDK_PLUGIN_DEX_LIB, FilePath.GUOPAN_SDK_PLUGIN_DEX_LIB.startsWith(app.getApplicationInfo().dataDir + "/"));
        assertTrue(new File(FilePath.GUOPAN_SDK_PLUGIN_DEX_LIB).isDirectory());
        // With no meta-data in the manifest, the result is an empty collection, not an error.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        assertTrue(ManifestUtils.getManifestMetaData().isEmpty());
    }

    @Test
    public void timeFromTheTimeServerElseTheDevice() throws Exception {
        // A loopback server on a free port answers every path with "1000000000", which is 10^12
        // milliseconds when read as seconds.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 10);
            ex.getResponseBody().write("1000000000".getBytes());
            ex.close();
        });
        server.start();
        try {
            Urls.NET_TIME_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/time.php";
            // The first call gives the device's time at once, within a minute of it. Later calls
            // give the server's time once the background fetch ends, so the test polls for up to
            // 10 seconds.
            assertTrue(Math.abs(NetTimeUtils.getTime() - System.currentTimeMillis()) < 60000);
            long end = System.currentTimeMillis() + 10000;
            while (Math.abs(NetTimeUtils.getTime() - 1000000000000L) > 60000 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertTrue(Math.abs(NetTimeUtils.getTime() - 1000000000000L) < 60000);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void deviceIdIsTheAndroidIdElseAKeptOne() {
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", PhoneInfoHelper.getImei(app));
        // Once ANDROID_ID is empty and the cached IMEI is cleared, a new id is made that is
        // neither empty nor the old one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        PhoneInfoHelper.IMEI = "";
        String id = PhoneInfoHelper.getImei(app);
        assertFalse(id.equals("a1b2c3") || id.isEmpty());
        // Clearing the cache again still gives the same id, so the generated id is kept and read
        // back rather than made again.
        PhoneInfoHelper.IMEI = "";
        assertEquals(id, PhoneInfoHelper.getImei(app));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void mainProcessDensityAndClickableText() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(ProcessUtils.isMainProcess());
        int pid = android.os.Process.myPid();
        // The own pid is now listed under the ":push" process name, so the check compares this
        // process's name with the package name.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), pid + 1, null),
                new ActivityManager.RunningAppProcessInfo(app.getPackageName() + ":push", pid, null)));
        assertFalse(ProcessUtils.isMainProcess());

        assertEquals(20, DisplayUtils.dp2px(10));
        assertEquals(21, DisplayUtil.dip2px(app, 10.3f));

        TextView text = new TextView(app);
        View[] clicked = new View[1];
        // The span is built from a colour, an underline flag and a click listener. onClick passes
        // the view on and makes its highlight transparent, and updateDrawState applies the colour
        // and removes the underline.
        TextViewWithPartialClickable span = new TextViewWithPartialClickable(Color.RED, false, v -> clicked[0] = v);
        span.onClick(text);
        assertEquals(text, clicked[0]);
        assertEquals(Color.TRANSPARENT, text.getHighlightColor());
        TextPaint paint = new TextPaint();
        paint.setUnderlineText(true);
        span.updateDrawState(paint);
        assertEquals(Color.RED, paint.getColor());
        assertFalse(paint.isUnderlineText());
    }
}
