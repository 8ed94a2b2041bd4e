/*
 * Shows the media files of one folder in a three-column grid, split into an image list and a video
 * list that two radio buttons switch between. onResume calls scanFolder, which picks the folder
 * from shared preferences or a default under external storage, empties both lists and, when
 * storage permission allows, passes the folder to loadMedia to sort its files, split them by
 * extension and install the adapter and radio listeners. Grid touches go through a gesture
 * detector: a long press starts a contextual action mode and selects the pressed item, and later
 * taps toggle items while that mode is active. The mode's menu deletes after a confirm dialog, or
 * saves, moves or shares the selection, and ending the mode clears the selection.
 */
package app.ui.help;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.ads.MediaScanner;
import app.model.pair.StringPair;
import app.rating.tabs.DownloadAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.torlera.whatsweb.story.downloader.status.saver.MainActivity;
import com.torlera.whatsweb.story.downloader.status.saver.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DownloadedStatusFragment extends Fragment implements RecyclerView.OnItemTouchListener, View.OnClickListener, ActionMode.Callback {
    /**
     * loadMedia only appends to these lists; scanFolder clears both before each load, so calling
     * loadMedia twice without a scan would list every file twice.
     */
    public ArrayList<StringPair> images = new ArrayList<>();
    public ArrayList<StringPair> videos = new ArrayList<>();
    /**
     * Read from a string resource in onCreateView; scanFolder uses it to build the default folder
     * path under external storage.
     */
    public String folderName = "";
    public RecyclerView recyclerView;
    public TextView emptyView;
    public DownloadAdapter adapter;
    public RadioButton videosButton;
    public RadioButton imagesButton;
    public GestureDetectorCompat gestureDetector;
    /**
     * Non-null only while the contextual mode runs: onLongPress checks it to avoid starting a
     * second mode, onClick to decide whether a tap selects, and onDestroyActionMode resets it.
     */
    public ActionMode actionMode;
    public HashMap viewCache;

    /**
     * Reads the folder's entries, files each into images or videos by its extension, then builds
     * an adapter for whichever tab is checked; any exception after the listing ends the load
     * without a message.
     */
    public final void loadMedia(final File file, final RecyclerView recyclerView) {
        File[] listFileMedia;
        try {
            // A null file, a path that is not a directory or a listing or sort error all leave the
            // array null, and the method returns without touching views or lists.
            listFileMedia = (file != null && file.isDirectory()) ? file.listFiles() : null;

            // The sorted order carries into both lists, so the grid shows files in comparator
            // order.
            if (listFileMedia != null && listFileMedia.length > 1) {
                Arrays.sort(listFileMedia, new ModifiedTimeComparator());
            }
        } catch (Exception e) {
            listFileMedia = null;
        }

        if (listFileMedia == null) {
            return;
        }

        try {
            // This first setting counts every entry, folders and unmatched files included; the tab
            // branch below replaces it when imagesButton exists.
            if (!(listFileMedia.length == 0)) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }

            for (int i = 0; i < listFileMedia.length; ++i) {
                if (!listFileMedia[i].isDirectory()) {
                    // The pattern is anchored at the end of the path and is case-sensitive:
                    // "/d/a.jpg" gives ".jpg" and goes to images, while "/d/a.JPG" matches neither
                    // pattern and is dropped.
                    final Matcher localMatcher = Pattern.compile("((\\.jpg|\\.png|\\.gif|\\.jpeg|\\.bmp)$)").matcher(listFileMedia[i].getAbsolutePath());
                    String str;

                    if (localMatcher.find()) {
                        str = localMatcher.group(1);
                    } else {
                        str = "";
                    }

                    if (!(str.length() == 0)) {
                        images.add(new StringPair(listFileMedia[i].getAbsolutePath(), listFileMedia[i].getName()));
                        continue;
                    }
                }

                // Needed because a directory skips the image block only by failing its first
                // check, and would otherwise reach the video match.
                if (listFileMedia[i].isDirectory()) {
                    continue;
                }

                // Reached by every plain file that is not an image, so "/d/b.mp4" lands in videos
                // here and "/d/notes.txt" ends up in neither list.
                final Matcher localMatcher = Pattern.compile("((\\.mp4|\\.webm|\\.ogg|\\.mpK|\\.avi|\\.mkv|\\.flv|\\.mpg|\\.wmv|\\.vob|\\.ogv|\\.mov|\\.qt|\\.rm|\\.rmvb|\\.asf|\\.m4p|\\.m4v|\\.mp2|\\.mpeg|\\.mpe|\\.mpv|\\.m2v|\\.3gp|\\.f4p|\\.f4a|\\.f4b|\\.f4v)$)").matcher(listFileMedia[i].getAbsolutePath());
                String str = "";

                if (localMatcher.find()) {
                    str = localMatcher.group(1);
                }

                if (!(str.length() == 0)) {
                    videos.add(new StringPair(listFileMedia[i].getAbsolutePath(), listFileMedia[i].getName()));
                }
            }

            // Without imagesButton nothing is shown; with it, the checked tab decides which list
            // feeds a new adapter.
            if (imagesButton != null) {
                if (imagesButton.isChecked()) {
                    if (images.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    FragmentActivity activity = getActivity();
                    // A detached fragment or a null recyclerView returns here, before the radio
                    // listeners below are installed.
                    if (activity == null) {
                        return;
                    }
                    adapter = new DownloadAdapter(activity, images, "image");
                    if (recyclerView == null) {
                        return;
                    }
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    if (videos.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    // Video adapters get their third argument from AdManager, where image adapters
                    // get "image".
                    adapter = new DownloadAdapter(activity, videos, AdManager.Companion.getAdType());
                    if (recyclerView == null) {
                        return;
                    }
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }

                // Setting a listener replaces the earlier one, so repeated resumes do not stack
                // them; the lambdas use the recyclerView parameter, which scanFolder passes as the
                // field.
                imagesButton.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                    recyclerView.stopScroll();
                    // Only the button becoming checked rebuilds; the one being unchecked fires
                    // with isChecked false and is ignored, so one switch builds one adapter, and
                    // the fresh adapter drops any selection the old one held.
                    if (isChecked) {
                        if (!images.isEmpty()) {
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }

                        adapter = new DownloadAdapter(getActivity(), images, "image");
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                });

                videosButton.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                    recyclerView.stopScroll();
                    if (isChecked) {
                        if (!videos.isEmpty()) {
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }

                        adapter = new DownloadAdapter(getActivity(), videos, AdManager.Companion.getAdType());
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

        }
        catch (Exception e) {
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning false lets the RecyclerView keep handling scrolls and item touches while the
        // detector still sees every event.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menu) {
        int itemId = menu.getItemId();
        // Deleting waits for the dialog; the listeners then act on the current selection and
        // finish the mode.
        if (itemId == R.id.menu_delete) {
            try {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return false;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Delete");
                builder.setMessage("Sure to Delete this Image?");
                builder.setPositiveButton("Yes", new DeleteConfirmListener(actionMode));
                builder.setNegativeButton("No", new CancelDialogListener(actionMode));
                builder.show();
                return true;
            } catch (Exception e) {
                return false;
            }
        } else if (itemId == R.id.menu_save) {
            try {
                // Positions are saved from last to first, and the mode finishes afterwards, which
                // clears the selection.
                List<Integer> list = adapter.getSelectedItemPositions();
                int i = list.size();
                while (--i >= 0) {
                    adapter.saveItem(list.get(i));
                }
                actionMode.finish();
                return true;
            } catch (Exception e) {
                return false;
            }
        } else if (itemId == R.id.menu_move) {
            try {
                // MainActivity moves the file at pendingPath when the chooser's result (34) comes.
                List<Integer> list = adapter.getSelectedItemPositions();
                // Only the first selected item is moved; with nothing selected get(0) throws and
                // the catch returns false.
                MainActivity.Companion.setPendingPath(adapter.items.get(list.get(0)).second);
                actionMode.finish();
                getActivity().startActivityForResult(DirectoryPickerFragment.chooserIntent(getActivity()), 34);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else if (itemId == R.id.menu_share) {
            try {
                List<Integer> list = adapter.getSelectedItemPositions();
                // Unlike save and move, sharing leaves the action mode open with its selection.
                adapter.shareSelected(list);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        View view = paramLayoutInflater.inflate(R.layout.fragment_status_download, paramViewGroup, false);
        folderName = getResources().getString(R.string.folder_name);
        recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view_1);
        recyclerView.setHasFixedSize(true);
        // Three items per row; the divider below is added only between rows.
        GridLayoutManager glm = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(glm);
        DividerItemDecoration dividerItemDecorationVertical = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecorationVertical);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Registering this fragment is what routes grid touches into onInterceptTouchEvent and so
        // into the gesture detector.
        recyclerView.addOnItemTouchListener(this);
        gestureDetector = new GestureDetectorCompat(getActivity(), new GestureListener());
        emptyView = (TextView) view.findViewById(R.id.isEmptyList);
        imagesButton = (RadioButton) view.findViewById(R.id.buttonimages);
        videosButton = (RadioButton) view.findViewById(R.id.buttonVideos);
        return view;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        try {
            // Reset first so that a null adapter, which throws below, still leaves the next long
            // press free to start a mode and the dialog flag restored.
            this.actionMode = null;
            // Undoes the setDialogEnabled(false) made when the mode was created.
            AdManager.Companion.setDialogEnabled(true);
            adapter.selectedItems.clear();
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroyView() {
        // The superclass callback must run, or the Fragment check that it ran throws.
        super.onDestroyView();
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onResume() {
        // The superclass callback must run, or the Fragment check that it ran throws.
        super.onResume();
        try {
            // Rescanning on each resume rebuilds the lists, so files changed while the fragment
            // was hidden show up.
            scanFolder();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {}

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}

    public static final class ModifiedTimeComparator implements Comparator<File> {
        // Newest first, as the status tab's FileDateComparator sorts
        @Override
        public int compare(File object1, File object2) {
            // Arguments are swapped so the larger timestamp sorts first: object1 at 2000 and
            // object2 at 1000 give Long.compare(1000, 2000) = -1, putting object1 ahead.
            return Long.compare(object2.lastModified(), object1.lastModified());
        }
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        public GestureListener() {}

        @Override
        public void onLongPress(MotionEvent e) {
            try {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                // A long press during an active mode does nothing, so a second mode is never
                // started.
                if (actionMode != null) {
                    return;
                }
                Activity activity = getActivity();
                // The mode must exist before toggleSelection, which sets its title; a press on
                // empty space starts the mode with nothing selected.
                actionMode = activity.startActionMode(DownloadedStatusFragment.this);
                if (child != null) {
                    toggleSelection(recyclerView.getChildAdapterPosition(child));
                }
            } catch (Exception ignored) {
            }
            super.onLongPress(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Outside action mode onClick does nothing, so a plain tap opens nothing from here.
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            DownloadedStatusFragment.this.onClick(child);
            return super.onSingleTapConfirmed(e);
        }
    }

    @SuppressLint("StringFormatMatches")
    public final void toggleSelection(int position) {
        SparseBooleanArray selectedItems = adapter.selectedItems;
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        adapter.notifyItemChanged(position);
        String title = getString(R.string.selected_count, adapter.selectedItems.size());
        // Needs a running action mode; with actionMode null this throws to the caller, and both
        // callers catch it.
        actionMode.setTitle(title);
    }

    public final void scanFolder() {
        try {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            SharedPreferences sharedPreferences = activity.getSharedPreferences(getResources().getString(R.string.pref_app_name), Context.MODE_PRIVATE);
            File file;
            // "DEFAULT" marks that no folder was chosen, in which case the folder named by
            // folderName under external storage is scanned.
            String paths = sharedPreferences.getString("path", "DEFAULT");

            if ("DEFAULT".equals(paths)) {
                file = new File(Environment.getExternalStorageDirectory().toString() + File.separator + folderName + File.separator);
            } else {
                file = new File(paths);
            }
            // Both lists are emptied on every scan, before the folder check, so loadMedia always
            // starts from empty lists.
            this.images.clear();
            this.videos.clear();
            if (!file.isDirectory()) {
                return;
            }
            // Before Android M storage permission is granted at install; from M on the scan runs
            // only once WRITE_EXTERNAL_STORAGE is granted at runtime, otherwise nothing loads.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                loadMedia(file, this.recyclerView);
            } else if (getActivity() == null) {
                return;
            } else {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    loadMedia(file, this.recyclerView);
                } else {
                    return;
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Taps select only while the action mode runs; an error from the position lookup is
            // swallowed.
            int position = recyclerView.getChildAdapterPosition(v);
            if (actionMode != null) {
                toggleSelection(position);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.menu_right_side, menu);
        // Move is added in code on top of the inflated menu, under the same id onActionItemClicked
        // checks.
        menu.add(Menu.NONE, R.id.menu_move, Menu.NONE, "Move");
        AdManager.Companion.setDialogEnabled(false);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Returning false reports that the menu was not changed.
        return false;
    }

    public final class CancelDialogListener implements DialogInterface.OnClickListener {
        /**
         * The argument is not kept; onClick finishes whatever mode the fragment currently holds.
         */
        public CancelDialogListener(ActionMode actionMode) {
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
            // Finishing the mode runs onDestroyActionMode, which clears the selection.
            DownloadedStatusFragment.this.actionMode.finish();
        }
    }

    public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
        public DeleteConfirmListener(ActionMode actionMode) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            List<Integer> selected = DownloadedStatusFragment.this.adapter.getSelectedItemPositions();
            int i = selected.size();
            // Walking from the end means that, for ascending positions, each removal shifts only
            // items already handled: with [1, 3] item 3 goes first, then 1, whereas removing 1
            // first would move the old item 4 to index 3.
            while (--i >= 0) {
                int position = selected.get(i);
                DownloadAdapter current = DownloadedStatusFragment.this.adapter;
                File file = new File(current.items.get(position).second);
                // The MediaScanner is created with the path before the file is deleted.
                new MediaScanner(current.activity, file.getAbsolutePath());
                file.delete();
                DownloadAdapter updated = DownloadedStatusFragment.this.adapter;
                updated.items.remove(position);
                updated.notifyItemRemoved(position);
            }
            // Ends the mode once all selected items are removed, which clears the selection and
            // restores the ad dialog flag.
            DownloadedStatusFragment.this.actionMode.finish();
        }
    }
}
