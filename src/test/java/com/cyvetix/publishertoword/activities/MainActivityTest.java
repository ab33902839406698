/*
 * Robolectric tests that drive MainActivity through the real screens. Files are written under
 * external storage, the chooser is built from the intent MainActivity started, and its result is
 * handed back by hand. Background work is awaited by polling while idling the main looper.
 * Conversions run against a local HTTP conversion server, and billing runs against a service whose
 * products the test can mark owned with markOwned.
 */
package com.cyvetix.publishertoword.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.*;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;

import com.android.vending.billing.IInAppBillingService;
import com.cyvetix.publishertoword.R;
import com.cyvetix.publishertoword.model.*;
import com.sun.net.httpserver.HttpServer;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import conversionserver.ConversionServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit creates a new test instance for each test, so each test gets a freshly set-up
     * activity.
     */
    final MainActivity main = Robolectric.setupActivity(MainActivity.class);

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times every 20 ms, about 10 s, running posted main-thread work each
        // round so handler posts and broadcasts are delivered; the test fails if the condition is
        // still false.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    List<Notification> notices() {
        return shadowOf((NotificationManager) main.getSystemService(Activity.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    static File file(String path, int size) throws IOException {
        // Zero-filled with the given number of bytes, and parent directories are created as
        // needed.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    ActivityController<FileChooserListActivity> openChooser() {
        main.findViewById(R.id.button_choose_files).performClick();
        // The chooser is built from the intent MainActivity started, so the result later handed
        // back belongs to MainActivity's request.
        return Robolectric.buildActivity(FileChooserListActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup();
    }

    // Converts a row of the chooser; gives the conversion-type dialog
    Dialog choose(int row) {
        ActivityController<FileChooserListActivity> chooser = openChooser();
        chooser.get().listView.setItemChecked(row, true);
        new FileChooserActionModeListener(chooser.get()).onActionItemClicked(null, new RoboMenuItem(R.id.action_mode_convert));
        // The chooser's result code is handed to MainActivity with no data, so MainActivity reads
        // the selection from the static job list.
        shadowOf(main).receiveResult(new Intent(main, FileChooserListActivity.class), shadowOf(chooser.pause().get()).getResultCode(), null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void startsWithItsTwoButtons() {
        assertTrue(main.findViewById(R.id.button_choose_files).isShown());
        assertTrue(main.findViewById(R.id.button_purchases).isShown());
    }

    @Test
    public void chooserHandsTheCheckedFilesOfOneTypeToMain() throws IOException {
        // Sorted, the chooser rows are: 0 header a, 1 doc.pdf, 2 header b, 3 one.png and 4
        // two.png.
        file("a/doc.pdf", 10);
        file("b/one.png", 20);
        File last = file("b/two.png", 2048);
        FileChooserListActivity chooser = openChooser().get();
        FileChooserActionModeListener listener = new FileChooserActionModeListener(chooser);
        chooser.listView.setItemChecked(0, true);
        chooser.listView.setItemChecked(2, true);
        // Checking the two headers is expected to check their files too: 2 headers plus 3 files
        // gives 5.
        assertEquals(5, chooser.listView.getCheckedItemCount());
        listener.onActionItemClicked(null, new RoboMenuItem(R.id.action_mode_convert));
        // A PDF mixed with images has to be refused with the only-one-type toast.
        assertEquals(main.getString(R.string.only_one_type), ShadowToast.getTextOfLatestToast());
        listener.onActionItemClicked(null, new RoboMenuItem(R.id.action_mode_convert_deselect_all));
        assertEquals(0, chooser.listView.getCheckedItemCount());

        // Row 2 is header b, which gives two PNG jobs, the second being two.png.
        choose(2);
        assertEquals(2, main.selectedJobs.size());
        ConversionJob job = main.selectedJobs.get(1);
        assertEquals(last.getPath(), job.getFilePath());
        assertEquals("png", job.getExtension());
        // 2048 bytes formats as 2.0 KB.
        assertEquals("2.0 KB", job.getFileSize());
    }

    @Test
    public void pdfToWordConvertsEachFileThroughTheService() throws Exception {
        file("docs/a.pdf", 10);
        file("docs/b.pdf", 20);
        // The server listens on the port of the configured conversion URL.
        HttpServer server = ConversionServer.start(Uri.parse(main.getString(R.string.conversion_server)).getPort());
        // Row 0 is the docs header, so both PDFs are converted.
        choose(0).findViewById(R.id.button_pdf_to_word).performClick();
        // One notification is expected for each finished file.
        await(() -> notices().size() == 2);
        server.stop(0);
        for (ConversionJob job : main.selectedJobs) assertEquals("FINISHED", job.getStatus());
        // b.pdf becomes b.doc, which holds the server's reply naming the file and its 20-byte
        // size.
        assertEquals("{\\rtf1\\ansi PDF2DOC: b.pdf, 20 bytes}", new String(Files.readAllBytes(new File(main.getExternalFilesDir(null), "b.doc").toPath())));

        // With the server stopped every upload throws, so every job should end FAILED.
        choose(0).findViewById(R.id.button_pdf_to_word).performClick();
        await(() -> main.selectedJobs.stream().allMatch(job -> "FAILED".equals(job.getStatus())));
    }

    @Test
    public void oneImageIsCroppedAndMadeALetterPdf() throws Exception {
        try (OutputStream out = new FileOutputStream(file("pics/photo.jpg", 0))) {
            Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A single image starts the crop screen before any PDF is made.
        choose(0).findViewById(R.id.button_image_to_pdf).performClick();
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // Delivering the cropper's result runs the crop branch, which opens the options dialog for
        // a PDF.
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioGroup) options.findViewById(R.id.radio_group_quality)).check(R.id.radio_button_low);
        ((RadioGroup) options.findViewById(R.id.radio_group_layout)).check(R.id.radio_button_letter);
        // Low quality and the letter layout feed schedule, which gives the 612 by 792 page checked
        // below.
        options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> notices().size() == 1);
        File pdf = new File(main.getExternalFilesDir(null), notices().get(0).extras.getString(Notification.EXTRA_TEXT));
        // The check expects the letter MediaBox, the cropped 90 by 180 image, and JPEG data right
        // after the stream header.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").matches("(?s).*/MediaBox \\[0 0 612 792].*/Width 90 /Height 180 .*/DCTDecode /Length \\d+ >>\nstream\n\u00ff\u00d8.*"));
    }

    @Test
    public void fourStarsAreStoredAndTheDialogIsNotShownAgain() throws Exception {
        file("docs/a.pdf", 10);
        choose(0).findViewById(R.id.button_pdf_to_word).performClick();
        Dialog rating = ShadowDialog.getLatestDialog();
        // The fourth star is expected to show its text and open the store page.
        rating.findViewById(R.id.star4).performClick();
        TextView text = rating.findViewById(R.id.rating_text);
        assertEquals(main.getString(R.string.four_star), text.getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals("market://details?id=com.cyvetix.publishertoword", shadowOf(main).getNextStartedActivity().getDataString());
        // A new MainActivity reads the stored rating in onCreate, so no second rating dialog
        // appears.
        Robolectric.setupActivity(MainActivity.class).onConversionChosen();
        assertSame(rating, ShadowDialog.getLatestDialog());
    }

    @Test
    public void eachProductIsPurchasedOnlyOnceTheStoreOwnsIt() throws InterruptedException {
        main.findViewById(R.id.button_purchases).performClick();
        PurchasesActivity screen = Robolectric.buildActivity(PurchasesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Waits for the inventory query to set both products.
        await(() -> screen.secondProduct != null);
        for (int product = 0; product < 2; product++) {
            View button = screen.findViewById(product == 0 ? R.id.button_buy_extension : R.id.button_buy_lifetime);
            button.performClick();
            // The expected fragment of the PurchaseReporter log for this click, naming the product
            // and the optionsMenuOffer offer.
            String report = (product == 0 ? ",extension" : ",lifetime") + ",,optionsMenuOffer,1,0,";
            assertTrue(ShadowLog.getLogsForTag("PurchaseReporter").stream().anyMatch(log -> log.msg.contains(report)));
            // The product isn't owned yet, so the button stays enabled.
            screen.refreshPurchaseState();
            assertTrue(button.isEnabled());

            // Once the store reports the product as owned, the next click is expected to disable
            // the button.
            IInAppBillingService.Stub.markOwned(screen.productIds.get(product));
            button.performClick();
            assertFalse(button.isEnabled());
        }
    }

    @Test
    public void conversionNoticeIsQuietWhileThePurchasesScreenIsInFront() {
        // A resumed PurchasesActivity has its receiver registered.
        ActivityController<PurchasesActivity> purchases = Robolectric.buildActivity(PurchasesActivity.class).setup();
        AppUtils.sendConversionFinished(main, "a.doc");
        ShadowLooper.idleMainLooper();
        // While that screen is in front, its receiver is expected to keep the notice quiet.
        assertTrue(notices().isEmpty());

        // After the pause the receiver is gone, and the final receiver posts the notice.
        purchases.pause();
        AppUtils.sendConversionFinished(main, "b.doc");
        ShadowLooper.idleMainLooper();
        assertEquals("b.doc", notices().get(0).extras.getString(Notification.EXTRA_TEXT));
    }
}
