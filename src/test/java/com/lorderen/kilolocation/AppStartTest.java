/*
 * Robolectric tests of what KiloLocationApplication.onCreate starts. The crash test throws on a
 * background thread and reads the entry kept in the "Log" preferences. It then restarts the app,
 * with and without network, against a local GreenMail SMTPS server, checking when the log is
 * mailed and when it is deleted. The dialog test sends two real requests through Url and checks
 * that only one of them shows a WaitDialog. The image test writes a PNG into the files directory
 * and loads it through ImageUIL.
 */
package com.lorderen.kilolocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.icegreen.greenmail.user.MessageDeliveryHandler;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.lorderen.kilolocation.httputils.HttpListener;
import com.lorderen.kilolocation.properties.Url;
import com.lorderen.kilolocation.ui.login.LoginActivity;
import com.lorderen.kilolocation.utils.ImageUIL;
import com.lorderen.kilolocation.widgets.dialog.WaitDialog;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.mail.internet.MimeMessage;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/** What the Application starts: the crash log and its mailing, and the image loader; and the wait dialog. */
public class AppStartTest extends AppTest {

    private static KiloLocationApplication app() {
        return (KiloLocationApplication) RuntimeEnvironment.getApplication();
    }

    /** Starts the app again, as at the next launch, and waits for the crash log upload to end. */
    private static void restart() throws InterruptedException {
        // Calling onCreate again reruns startup, as a new launch would. The upload under test runs
        // on a thread named UploadLogThread.
        app().onCreate();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Each upload thread is joined for up to 20 seconds; if no thread has that name,
            // restart returns at once.
            if ("UploadLogThread".equals(thread.getName())) thread.join(20000);
        }
    }

    private static void crash(String message) throws InterruptedException {
        // The exception is left uncaught on its own thread, where the test expects startup's crash
        // handling to log it. join waits for that to finish.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        crashing.start();
        crashing.join();
    }

    /** GreenMail over TLS on port 465, with a certificate for smtp.163.com that this JVM trusts. */
    private static GreenMail mailServer() throws Exception {
        File keystore = File.createTempFile("smtp", ".p12");
        // createTempFile leaves an empty file. Deleting it makes keytool create a new keystore
        // rather than read an empty one.
        keystore.delete();
        // Creates a self-signed RSA key with the mail host's name as both CN and subject
        // alternative name, so the client's hostname check passes.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "greenmail",
                "-keyalg", "RSA", "-dname", "CN=smtp.163.com", "-ext", "SAN=dns:smtp.163.com", "-validity", "2",
                "-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", "changeit").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) {
            store.load(in, "changeit".toCharArray());
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        // The default SSLContext now trusts only this one certificate, so the client's TLS
        // handshake with the local server succeeds.
        SSLContext.setDefault(context);
        // GreenMail takes its TLS key from this property. The two kilolocation properties give the
        // mail credentials, which match setUser below.
        System.setProperty("greenmail.tls.keystore.file", keystore.getPath());
        System.setProperty("kilolocation.mail.user", "crashlog@mail.example");
        System.setProperty("kilolocation.mail.password", "mail-secret");
        // Listens on port 465 of the loopback address with TLS from the start (SMTPS).
        GreenMail smtp = new GreenMail(new ServerSetup(465, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS));
        smtp.setUser("crashlog@mail.example", "crashlog@mail.example", "mail-secret");
        return smtp;
    }

    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's TLS server asks for a cipher that Conscrypt lacks.
    public void crashIsLoggedThenMailedAtNextStartWithNetwork() throws Exception {
        crash("boom");
        SharedPreferences log = app().getSharedPreferences("Log", Context.MODE_PRIVATE);
        // There is exactly one entry. Its key is later expected as the mail subject, and its value
        // is the path of the log file.
        assertEquals(1, log.getAll().size());
        String key = log.getAll().keySet().iterator().next();
        File file = new File(log.getString(key, null));
        String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(text.contains("IllegalStateException: boom"));

        GreenMail smtp = mailServer();
        smtp.start();
        try {
            ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            // With no active network, Tools.getNetworkType gives -1. The test then expects no
            // mail, and both the entry and the file kept.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            restart();
            assertEquals(0, smtp.getReceivedMessages().length);
            assertTrue(log.contains(key) && file.exists());

            shadowOf(connectivity).setActiveNetworkInfo(network);
            // A second crash comes while the first is being sent: it is kept for the next start.
            MessageDeliveryHandler deliver = smtp.getUserManager().getMessageDeliveryHandler();
            // This handler crashes again while the first mail is being delivered, then delivers it
            // as usual.
            smtp.getUserManager().setMessageDeliveryHandler((message, to) -> {
                try {
                    crash("second boom");
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return deliver.handle(message, to);
            });
            restart();
            MimeMessage[] mails = smtp.getReceivedMessages();
            assertEquals(1, mails.length);
            assertEquals(key, mails[0].getSubject());
            // SMTP carries CRLF line ends, so both sides are brought to LF and trimmed before they
            // are compared.
            assertEquals(text.replace("\r\n", "\n").trim(), mails[0].getContent().toString().replace("\r\n", "\n").trim());
            // The entry and file survive this send, because the second crash was written into them
            // during it.
            assertTrue(log.contains(key) && new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("second boom"));

            smtp.getUserManager().setMessageDeliveryHandler(deliver);
            // With the normal handler back, the log, now holding the second crash too, is mailed
            // again and then removed.
            restart();
            // Two mails in total: one from the previous start and one from this start.
            assertEquals(2, smtp.getReceivedMessages().length);
            assertFalse(log.contains(key) || file.exists());
        } finally {
            smtp.stop();
        }
    }

    @Test
    public void waitDialogShowsOnlyWhileALoadingRequestRuns() throws Exception {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        boolean[] answered = new boolean[2];
        // With the same last argument, updateLocation shows no dialog but isReg does, so the
        // dialog depends on the Url method called.
        Url.updateLocation("0,0", "0", "0", listener(answered, 0), activity, 1);
        assertNull(ShadowDialog.getLatestDialog());
        Url.isReg(newPhone(), listener(answered, 1), activity, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WaitDialog && dialog.isShowing());
        // A failure also counts as an answer, so the test finishes without needing a server that
        // replies.
        waitUntil(() -> answered[0] && answered[1]);
        assertFalse(dialog.isShowing());
        // No second dialog was made; the one shown was dismissed.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    private static HttpListener<JSONObject> listener(boolean[] answered, int index) {
        // Marks its slot answered on success and on failure alike.
        return new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                answered[index] = true;
            }

            @Override
            public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                answered[index] = true;
            }
        };
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageUILShowsImageOrPlaceholder() throws Exception {
        // A solid blue 4x4 PNG, so any pixel read back shows whether the real image was drawn.
        File image = new File(app().getFilesDir(), "blue.png");
        Bitmap blue = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(image)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The bitmap comes back at once, though nothing had it loaded yet.
        assertEquals(Color.BLUE, new ImageUIL().disPlayShow1("file://" + image.getPath(), new ImageView(app())).getPixel(0, 0));
        ImageView missing = new ImageView(app()), shown = new ImageView(app());
        // The ".gone" suffix names a file that does not exist, so the loader takes its failure
        // path.
        new ImageUIL().disPlayItemGrid("file://" + image.getPath() + ".gone", missing);
        new ImageUIL().disPlayItemGrid("file://" + image.getPath(), shown);
        // disPlayItemGrid loads in the background, so the test polls until the pixel changes.
        waitUntil(() -> pixel(shown) == Color.BLUE);
        // The missing image must have left the placeholder, whose first pixel is 0xFFF44336.
        assertEquals(0xFFF44336, pixel(missing));
    }

    private static int pixel(ImageView view) {
        // A drawable that is not a bitmap, or no drawable at all, reads as 0, which matches
        // neither expected colour.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0) : 0;
    }
}
