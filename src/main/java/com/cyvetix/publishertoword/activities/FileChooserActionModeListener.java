/*
 * Drives the multi-select action mode of FileChooserListActivity's file list. Checking a header
 * row sets the same checked state on the files beneath it. The convert action gathers the checked
 * non-header rows and validates their count and type. It then rebuilds the activity's shared jobs
 * list with one RUNNING ConversionJob per file, returns RESULT_OK and finishes the activity. The
 * deselect action unchecks every row. The activity's fileAdapter, listView, jobs and
 * firstSelection fields are read and written directly.
 */
package com.cyvetix.publishertoword.activities;

import android.app.Activity;
import android.os.Build;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Toast;

import com.cyvetix.publishertoword.R;
import com.cyvetix.publishertoword.model.AppUtils;
import com.cyvetix.publishertoword.model.ConversionJob;
import com.cyvetix.publishertoword.model.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class FileChooserActionModeListener implements AbsListView.MultiChoiceModeListener {

    final FileChooserListActivity activity;

    FileChooserActionModeListener(FileChooserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_mode_convert:

                // Headers are skipped even when checked, so only file rows count toward the limit
                // and become jobs.
                List<FileItem> selectedFiles = new ArrayList<>();

                for(int i = 0; i < activity.fileAdapter.getCount(); i++){

                    if (activity.listView.isItemChecked(i) && !activity.fileAdapter.getItem(i).isHeader()) {

                        FileItem copy = new FileItem();
                        AppUtils.copyFileItem(activity.fileAdapter.getItem(i), copy);
                        selectedFiles.add(copy);
                    }
                }

                // More than 100 files shows a toast and returns with the action mode still open
                // and jobs untouched. Exactly 100 is allowed.
                if(selectedFiles.size() > 100){
                    Toast.makeText(activity, activity.getString(R.string.one_hundred_files_max), Toast.LENGTH_LONG).show();
                    return true;
                }

                // All selected files must be of the same type
                if(selectedFiles.size() > 0 && selectedFiles.get(0).getType() != null){

                    // The check is skipped when the first file's type is null. A later file with a
                    // null type never equals a non-null first type, so it is rejected.
                    String filesExtension = selectedFiles.get(0).getType();

                    for(int i = 1; i < selectedFiles.size(); i++){

                        if(!filesExtension.equals(selectedFiles.get(i).getType())){
                            Toast.makeText(activity, activity.getString(R.string.only_one_type), Toast.LENGTH_LONG).show();
                            return true;
                        }
                    }
                }

                // The list is cleared only after validation passes, so a rejected selection leaves
                // the earlier jobs in place.
                activity.jobs.clear();

                for(int i = 0; i < selectedFiles.size(); i++){

                    String filePath = selectedFiles.get(i).getDirectory();

                    ConversionJob currentJob = new ConversionJob();
                    currentJob.setFileName(selectedFiles.get(i).getName());
                    currentJob.setTask(1);
                    currentJob.setStatus("RUNNING");
                    currentJob.setDate(AppUtils.getCurrentDate());
                    currentJob.setFilePath(filePath + File.separator + selectedFiles.get(i).getName());
                    // The extension is the text after the last dot: "a.b.pub" gives "pub". A name
                    // without a dot gives lastIndexOf -1, so the whole name is used.
                    currentJob.setExtension(selectedFiles.get(i).getName().substring(selectedFiles.get(i).getName().lastIndexOf(".") + 1, selectedFiles.get(i).getName().length()));
                    // Size is read from disk using the joined path. File.length returns 0 if the
                    // file does not exist.
                    currentJob.setFileSize(AppUtils.formatFileSize(new File(currentJob.getFilePath()).length()));

                    activity.jobs.add(currentJob);
                }

                // onFirstSelection runs only while the flag is true, and the flag is cleared right
                // after it.
                if (activity.firstSelection) {

                    FileChooserListActivity.onFirstSelection(activity);
                    activity.firstSelection = false;
                }

                activity.setResult(Activity.RESULT_OK);
                activity.finish();

                return true;

                case R.id.action_mode_convert_deselect_all:

                    // Unchecking a header here re-enters onItemCheckedStateChanged, which unchecks
                    // its files again; the result is the same because every row is being cleared.
                    for(int i = 0; i < activity.fileAdapter.getCount(); i++){

                        if (activity.listView.isItemChecked(i)) {

                            activity.listView.setItemChecked(i, false);
                        }
                    }

                return true;
        }

        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {

        MenuInflater inflater = mode.getMenuInflater();

        inflater.inflate(R.menu.menu_action_mode, menu);

        // setStatusBarColor exists only from API 21, so older devices keep the default status bar
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.setStatusBarColor(activity.getResources().getColor(R.color.colorPrimaryDark));
        }

        return true;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

        // Checking a header also checks every file below it up to the next header
        if (activity.fileAdapter.getItem(position).isHeader()) {

            // Example: a header at 3, files at 4 and 5, and a header at 6 gives positions 4 and 5
            // the header's new state. Each setItemChecked call re-enters this method for a file
            // row, which does nothing there.
            int nextPosition = position + 1;

            while (nextPosition < activity.fileAdapter.getCount() && !activity.fileAdapter.getItem(nextPosition).isHeader()) {

                activity.listView.setItemChecked(nextPosition, checked);
                nextPosition++;
            }

        }
    }

    /**
     * Returning false tells the framework the menu did not change.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return false; }

    @Override
    public void onDestroyActionMode(ActionMode mode) {}
}
