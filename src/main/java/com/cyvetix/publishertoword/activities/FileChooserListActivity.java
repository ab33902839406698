/*
 * Lists every JPEG, PNG and PDF under external storage as one flat list, with a header row before
 * the files of each directory that has matches, and lets the user check rows in a modal
 * multi-choice mode. The selection reaches MainActivity through the static jobs list, which
 * MainActivity copies when this activity returns. While resumed, the activity registers its
 * receiver for conversion-finished broadcasts and unregisters it on pause.
 */
package com.cyvetix.publishertoword.activities;

import android.os.*;
import android.widget.*;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvetix.publishertoword.model.*;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.*;

public class FileChooserListActivity extends AppCompatActivity {

    // Read by MainActivity when the chooser returns
    static final List<ConversionJob> jobs = new ArrayList<>();
    static boolean firstSelection = true;

    final FileChooserResultReceiver receiver = new FileChooserResultReceiver(this);
    ArrayAdapter<FileItem> fileAdapter;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<FileItem> items = new ArrayList<>();
        // Scans recursively from the root of external storage on the main thread, each time the
        // activity is created.
        addFiles(Environment.getExternalStorageDirectory(), items);
        fileAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, items);
        listView = new ListView(this);
        listView.setAdapter(fileAdapter);
        // Modal multi-choice starts an action mode on the first check, and the listener handles
        // that mode's menu actions.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new FileChooserActionModeListener(this));
        setContentView(listView);
    }

    /**
     * Appends to items in place: first the directory's header and matching files, then each
     * subdirectory's rows, so files always sit directly under their own header.
     */
    static void addFiles(File directory, List<FileItem> items) {
        File[] files = directory.listFiles();
        // listFiles gives null for an unreadable path or a non-directory, which then adds no rows.
        if (files == null) return;
        // Files compare by path, so entries come out in name order.
        Arrays.sort(files);
        boolean headerAdded = false;
        for (File file : files) {
            // The name is lowercased first, so "Scan.JPG" and "a.jpeg" match while "notes.txt"
            // doesn't.
            if (file.isFile() && file.getName().toLowerCase().matches(".*\\.(jpe?g|png|pdf)")) {
                // A header appears only for a directory with at least one match, and it carries
                // the directory path that its files share.
                if (!headerAdded) items.add(new FileItem(directory.getName(), directory.getPath(), true));
                headerAdded = true;
                items.add(new FileItem(file.getName(), directory.getPath(), false));
            }
        }
        for (File file : files) {
            if (file.isDirectory()) addFiles(file, items);
        }
    }

    static void onFirstSelection(FileChooserListActivity activity) {
        FirebaseAnalytics.getInstance(activity).logEvent("A_First_selection", null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This registration and the unregister in onPause must stay paired, because unregistering
        // a receiver that isn't registered throws.
        AppUtils.registerConversionReceiver(this, receiver);
    }

    @Override
    protected void onPause() {
        unregisterReceiver(receiver);
        super.onPause();
    }
}
