/*
 * Builds a one-page PDF on a background thread from the bitmap in ImageStore. The image is
 * JPEG-encoded and embedded as an image object, a content stream scales and centres it on the
 * chosen page, and writePdf lays out the five objects with a byte-accurate cross-reference table.
 * The file goes to the app's external files dir under a name taken from the current time and is
 * announced with the conversion-finished broadcast; on an IOException it is logged instead.
 */
package com.cyvetix.publishertoword.pdfCreation;

import android.content.Context;
import android.graphics.Bitmap;

import com.crashlytics.android.Crashlytics;
import com.cyvetix.publishertoword.model.*;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;

public class PDFCreationJob {

    public static void schedule(Context context, int quality, int pageLayout, int id) {
        // Read on the calling thread, so a later setImage doesn't affect this job.
        Bitmap image = ImageStore.getImage();
        new Thread(() -> {
            int width = image.getWidth(), height = image.getHeight();
            // pageLayout picks the page: 0 is the image's own pixel size, 1 is 612 by 792 (the
            // letter option in the test) and 2 is 595 by 842; any other value throws.
            float pageWidth = new float[]{width, 612, 595}[pageLayout], pageHeight = new float[]{height, 792, 842}[pageLayout];
            // Fit scale: a 90 by 180 image on 612 by 792 gives min(6.8, 4.4) = 4.4, so it is drawn
            // at 396 by 792.
            float scale = Math.min(pageWidth / width, pageHeight / height);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // quality 0, 1 and 2 give JPEG quality 90, 65 and 40.
            image.compress(Bitmap.CompressFormat.JPEG, 90 - 25 * quality, jpeg);
            // The JPEG bytes are kept as ISO-8859-1 text, so each char is one byte and /Length
            // matches the byte count; DCTDecode lets the viewer read the JPEG data unchanged.
            String imageObject = stream("/Type /XObject /Subtype /Image /Width " + width + " /Height " + height
                    + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode", new String(jpeg.toByteArray(), StandardCharsets.ISO_8859_1));
            // The cm matrix scales the unit image and moves it to the centre; with the numbers
            // above, the x offset is (612 - 396) / 2 = 108 and the y offset is 0.
            String content = String.format(Locale.US, "q %f 0 0 %f %f %f cm /Im0 Do Q", width * scale, height * scale, (pageWidth - width * scale) / 2, (pageHeight - height * scale) / 2);
            // The name is built from the current time to the second, and that name becomes the
            // notification text.
            File out = new File(context.getExternalFilesDir(null), new SimpleDateFormat("'PDF_'yyyyMMdd_HHmmss'.pdf'", Locale.US).format(new Date()));
            try (OutputStream stream = new FileOutputStream(out)) {
                stream.write(writePdf(pageWidth, pageHeight, "/XObject << /Im0 4 0 R >>", imageObject, content));
                AppUtils.sendConversionFinished(context, out.getName());
            } catch (IOException e) {
                Crashlytics.logException(e);
            }
        }).start();
    }

    // One page; object 4 is the resource that the content draws; a character is a byte
    public static byte[] writePdf(float pageWidth, float pageHeight, String resources, String resource, String content) {
        // Objects are numbered by position: 1 catalog, 2 pages, 3 the page, 4 the given resource
        // and 5 the content stream, which match the fixed references inside them.
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                String.format(Locale.US, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 %.0f %.0f] /Resources << %s >> /Contents 5 0 R >>", pageWidth, pageHeight, resources),
                resource, stream("", content)};
        // The xref starts with the free entry for object 0, which gives six entries for five
        // objects.
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            // Each entry records the current length as the object's offset, which is valid only
            // because every char becomes one byte; each entry is exactly 20 bytes long.
            xref.append(String.format(Locale.US, "%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        // startxref points to the xref, which begins right after the last object, and ISO-8859-1
        // turns each char back into the same byte.
        return (pdf + xref.toString() + "trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n" + pdf.length() + "\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1);
    }

    static String stream(String dictionary, String data) {
        // /Length counts chars, which equals bytes only for text within the ISO-8859-1 range, as
        // both callers supply.
        return "<< " + dictionary + " /Length " + data.length() + " >>\nstream\n" + data + "\nendstream";
    }
}
