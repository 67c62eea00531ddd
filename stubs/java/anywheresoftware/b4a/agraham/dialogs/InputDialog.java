// Stand-in for the Dialogs library (anywheresoftware.b4a.agraham.dialogs.InputDialog): here only the holder of
// FileDialog, a modal folder and file chooser.
package anywheresoftware.b4a.agraham.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.streams.File;

public class InputDialog {
    /**
     * Lists "..", then the folders of FilePath, then (unless ShowOnlyFolders) its files ending with FileFilter,
     * each group by name. Tapping ".." or a folder moves there, tapping a file chooses it; a button closes.
     */
    public static class FileDialog {
        private String filePath = File.getDirRootExternal();
        private String fileFilter = "";
        private boolean showOnlyFolders;
        private String chosenName = "";

        public void setFilePath(String path) {
            filePath = path;
        }

        /** After Show, the folder the user ended in. */
        public String getFilePath() {
            return filePath;
        }

        /** An extension such as ".xml"; "" lists every file. */
        public void setFileFilter(String filter) {
            fileFilter = filter;
        }

        public void setShowOnlyFolders(boolean only) {
            showOnlyFolders = only;
        }

        /** After Show, the file the user tapped last in that folder, or "". */
        public String getChosenName() {
            return chosenName;
        }

        /** Shows the chooser with up to three buttons ("" hides one) and returns the DialogResponse chosen. */
        public int Show(CharSequence title, String positive, String cancel, String negative, BA ba, Bitmap icon) {
            Activity activity = Msgbox.activityOf(ba);
            if (activity == null) {
                BA.LogInfo("FileDialog without a visible activity: " + title);
                return Common.DialogResponse.CANCEL;
            }
            chosenName = "";
            final ArrayAdapter<String> entries = new ArrayAdapter<String>(activity,
                    android.R.layout.simple_list_item_1, new ArrayList<String>());
            entries.addAll(list());
            ListView listView = new ListView(activity);
            listView.setAdapter(entries);
            listView.setOnItemClickListener((parent, view, position, id) -> {
                String name = entries.getItem(position);
                java.io.File target = position == 0 ? new java.io.File(filePath).getParentFile()
                        : new java.io.File(filePath, name);
                if (target == null)
                    return;
                if (target.isDirectory()) {
                    filePath = target.getPath();
                    chosenName = "";
                    entries.clear();
                    entries.addAll(list());
                } else {
                    chosenName = name;
                }
            });
            return Msgbox.showWithButtons(activity, new AlertDialog.Builder(activity).setTitle(title).setView(listView),
                    positive, cancel, negative, icon);
        }

        private ArrayList<String> list() {
            ArrayList<String> folders = new ArrayList<String>();
            ArrayList<String> files = new ArrayList<String>();
            java.io.File[] all = new java.io.File(filePath).listFiles();
            for (java.io.File f : all == null ? new java.io.File[0] : all) {
                if (f.isDirectory())
                    folders.add(f.getName());
                else if (!showOnlyFolders && f.getName().toLowerCase(BA.cul).endsWith(fileFilter.toLowerCase(BA.cul)))
                    files.add(f.getName());
            }
            folders.sort(String.CASE_INSENSITIVE_ORDER);
            files.sort(String.CASE_INSENSITIVE_ORDER);
            ArrayList<String> names = new ArrayList<String>(Arrays.asList(".."));
            names.addAll(folders);
            names.addAll(files);
            return names;
        }
    }
}
