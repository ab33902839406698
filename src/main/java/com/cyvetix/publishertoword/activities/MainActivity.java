/*
 * Home screen that drives a conversion: it opens the file chooser, copies the chooser's static job
 * list and offers only the conversions that fit the selection. A crop result replaces the first
 * job's path and its bitmap is kept in ImageStore, after which the file is either uploaded at once
 * or, for PDF, waits for the quality and layout dialog. Uploads run one after another on a
 * background thread, and each job ends FINISHED, which sends a conversion-finished broadcast, or
 * FAILED. A rating dialog is offered only while no rating is stored.
 */
package com.cyvetix.publishertoword.activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.*;
import android.view.View;

import androidx.appcompat.app.*;

import com.crashlytics.android.Crashlytics;
import com.cyvetix.publishertoword.R;
import com.cyvetix.publishertoword.model.*;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.*;
import java.net.*;
import java.util.*;

public class MainActivity extends AppCompatActivity {

    AppSettings preferences;
    FirebaseAnalytics analytics;
    List<ConversionJob> selectedJobs = new ArrayList<>();
    Uri imageUri;
    boolean cropForPdf, ratingGiven;
    int pdfQuality, pageLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        preferences = AppSettings.getInstance(this);
        analytics = FirebaseAnalytics.getInstance(this);
        ratingGiven = preferences.getRating() > 0;
        // The chooser is started for a result, so onActivityResult can pick up its static job list
        // when it finishes.
        findViewById(R.id.button_choose_files).setOnClickListener(v -> startActivityForResult(new Intent(this, FileChooserListActivity.class), 1));
        findViewById(R.id.button_purchases).setOnClickListener(new OpenPurchasesClickListener(this));
        // Both permissions are requested together on API 23 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS}, 1);
    }

    View dialogView(int layout) { return getLayoutInflater().inflate(layout, null); }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result from either request is ignored, and selectedJobs keeps its
        // previous value.
        if (resultCode != RESULT_OK) return;
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The cropped file's path replaces the first job's path, so the upload or the PDF uses
            // the crop rather than the original file.
            selectedJobs.get(0).setFilePath(data.getData().getPath());
            // decodeFile returns null for a file it can't read; the bitmap is kept for
            // PDFCreationJob, which reads it from ImageStore.
            ImageStore.setImage(BitmapFactory.decodeFile(data.getData().getPath()));
            // Without cropForPdf the cropped file is uploaded at once; with it, the quality and
            // page-layout dialog comes first.
            if (!cropForPdf) {
                startConversion();
                return;
            }
            View view = dialogView(R.layout.dialog_conversion_options);
            new AlertDialog.Builder(this).setView(view)
                    .setPositiveButton(R.string.convert, new ConversionOptionsDialogListener(this, view.findViewById(R.id.radio_group_quality), view.findViewById(R.id.radio_group_layout)))
                    .setNegativeButton(R.string.cancel, new EmptyDialogClickListener(this)).show();
            return;
        }
        // Any other OK result is read as the chooser's, whatever its request code; the list is
        // copied so later changes to the static list don't alter this selection, and an empty copy
        // shows no dialog.
        selectedJobs = new ArrayList<>(FileChooserListActivity.jobs);
        if (selectedJobs.isEmpty()) return;
        // The first job's extension stands for the whole selection, compared ignoring case, so
        // "PDF" also counts.
        boolean pdf = selectedJobs.get(0).getExtension().equalsIgnoreCase("pdf");
        // imageUri is set only for exactly one image: a single one.png gives its file URI, while
        // two images or any PDF give null.
        imageUri = selectedJobs.size() == 1 && !pdf ? Uri.fromFile(new File(selectedJobs.get(0).getFilePath())) : null;
        View view = dialogView(R.layout.dialog_conversion_type);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).show();
        view.findViewById(R.id.button_image_to_pdf).setOnClickListener(new ImageToPdfClickListener(this, dialog));
        view.findViewById(R.id.button_image_to_word).setOnClickListener(new ImageToWordClickListener(this, dialog));
        view.findViewById(R.id.button_pdf_to_word).setOnClickListener(new Pdf2DocClickListener(this, dialog));
        // For PDFs both image buttons are hidden, leaving PDF to Word; for images only PDF to Word
        // is hidden.
        view.findViewById(pdf ? R.id.button_image_to_pdf : R.id.button_pdf_to_word).setVisibility(View.GONE);
        if (pdf) view.findViewById(R.id.button_image_to_word).setVisibility(View.GONE);
    }

    Bitmap readImage(InputStream stream) throws IOException {
        // The try-with-resources closes the caller's stream even when decoding fails or returns
        // null.
        try (InputStream in = stream) {
            return BitmapFactory.decodeStream(in);
        }
    }

    void startConversion() {
        // The list is captured, so reassigning selectedJobs while the thread runs doesn't change
        // what it iterates.
        List<ConversionJob> jobs = selectedJobs;
        new Thread(() -> {
            for (ConversionJob job : jobs) {
                String name = job.getFileName();
                // Output goes to the app's external files dir with the extension swapped: b.pdf
                // becomes b.doc, and an IMAGE_TO_PDF job gets .pdf instead.
                File out = new File(getExternalFilesDir(null), name.substring(0, name.lastIndexOf('.')) + (job.getConversionType().equals("IMAGE_TO_PDF") ? ".pdf" : ".doc"));
                try {
                    // The job's converter is appended to the conversion_server URL, so each job
                    // picks its server path.
                    URLConnection connection = new URL(getString(R.string.conversion_server) + job.getConverter()).openConnection();
                    // setDoOutput makes an HTTP connection send a POST body, and the file name
                    // travels in the File-Name header.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("File-Name", name);
                    // The upload has to finish before getInputStream reads the reply into the
                    // output file; an HTTP error status makes getInputStream throw, and the job is
                    // marked FAILED.
                    copy(new FileInputStream(job.getFilePath()), connection.getOutputStream());
                    copy(connection.getInputStream(), new FileOutputStream(out));
                    job.setStatus("FINISHED");
                    AppUtils.sendConversionFinished(this, out.getName());
                } catch (IOException e) {
                    // A failed job is only marked and logged to Crashlytics: no broadcast is sent,
                    // and the loop goes on with the next job.
                    job.setStatus("FAILED");
                    Crashlytics.logException(e);
                }
            }
        }).start();
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        try (InputStream from = in; OutputStream to = out) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop; both streams,
            // including ones the caller opened, are closed afterwards.
            for (int read; (read = from.read(buffer)) > 0; ) to.write(buffer, 0, read);
        }
    }

    void onConversionChosen() {
        // ratingGiven is read once in onCreate, so a rating stored later stops the dialog only in
        // a new MainActivity; here only the fourth star gets a listener.
        if (ratingGiven) return;
        View view = dialogView(R.layout.dialog_rating);
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.rate_app).setView(view).show();
        view.findViewById(R.id.star4).setOnClickListener(new RateFourStarsListener(this, view.findViewById(R.id.star1), view.findViewById(R.id.star2),
                view.findViewById(R.id.star3), view.findViewById(R.id.star4), view.findViewById(R.id.star5), view.findViewById(R.id.rating_text), dialog));
    }
}
