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
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.rating.tabs.StatusAdapter;
import app.model.pair.StringPair;
import app.ads.AdManager;

import com.torlera.whatsweb.story.downloader.status.saver.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.NonDownloadedToggleListener;

/**
 * A simple [Fragment] subclass.
 */
public final class NonDownloadedStatusFragment extends Fragment implements RecyclerView.OnItemTouchListener, View.OnClickListener,
        ActionMode.Callback {

    public String folderPath = "";

    /**
     * A data set to fill in the recycler view
     * which should contain a path to the device
     * image or video along with its file name.
     */
    public final ArrayList<StringPair> imageList = new ArrayList<StringPair>();
    public final ArrayList<StringPair> videoList = new ArrayList<StringPair>();

    /**
     * Reference to the RecyclerView and its corresponding
     * adapter.
     */
    public RecyclerView mRecyclerView;
    public StatusAdapter adapter;

    /**
     * View to display when the list is empty
     */
    public TextView emptyView;

    /**
     * Represents a contextual mode of the user interface.
     * Action Mode can be started like startActionMode(this),
     * from fragment
     */
    public ActionMode actionMode;

    /**
     * GestureDetector for tracking various
     * touch events on the Recycler
     */
    public GestureDetectorCompat gestureDetector;

    /**
     * For toggling between loading images and
     * videos
     */

    public RadioButton imagesRadioButton;
    public RadioButton videosRadioButton;

    /**
     * Cache of looked-up views, cleared when the view is destroyed.
     */
    public HashMap viewCache;

    @SuppressLint("StringFormatMatches")
    public final void toggleSelection(int position) {
        Object[] os = null;
        if (adapter != null) {
        /* Store or remove the selected item in the
           SparseBooleanArray maintained in the Adapter
         */
            if (adapter.selectedItems.get(position, false)) {
                adapter.selectedItems.delete(position);
            } else {
                adapter.selectedItems.put(position, true);
            }
            adapter.notifyItemChanged(position);


        /* Set the title of the ActionMode to represent
           the number of items selected.
         */
            StatusAdapter statusAdapter = adapter;
            if (statusAdapter != null) {
                // os is always set here because the outer check already proved adapter non-null. A
                // count of 3 formats the selected_count string with 3.
                os = new Object[]{statusAdapter.selectedItems.size()};
            }
            String selected = getString(R.string.selected_count, os);

        /* The ActionMode may or may not have been created yet depending on
           whether a user has selected an item. We assume it is created
           and then check before using a reference to it.
         */
            if (actionMode != null) {
                actionMode.setTitle(selected);
            }
        }
    }

    /**
     * Turns raw touches fed from onInterceptTouchEvent into taps and long presses on grid items.
     * Findings are sent back to the fragment.
     */
    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * A user may select an item with a single tap (useful for
         * selecting multiple items) although multiple selections
         * are only allowed when action mode has been entered.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            /* Find the RecyclerView item at the given coordinates
               and obtain a reference to it.
             */
            View view = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
            // The view is null when the tap lands between items. onClick then throws inside its
            // own try and does nothing.
            onClick(view);

            return super.onSingleTapConfirmed(e);
        }

        /**
         * A user may select an item with a single long-tap (useful for
         * entering action mode).
         */
        @Override
        public void onLongPress(MotionEvent e) {
            // Any failure here, such as a detached fragment with a null activity, is swallowed.
            // The long press is then lost rather than crashing.
            try {
                /* Find the RecyclerView item at the given coordinates
                   and obtain a reference to it.
                 */
                View view = mRecyclerView.findChildViewUnder(e.getX(), e.getY());

                /* This is called when a long-tap is detected and
                   action mode has been enabled. Return without
                   doing anything.
                 */
                if (actionMode != null) {
                    // While action mode is already on, a long press adds nothing. Selection is
                    // then done with single taps.
                    return;
                }

                /* The RecyclerView does not currently have a selections
                   and we've detected a long-tap. Enter action mode to
                   show various actions the user may perform.
                 */
                actionMode = getActivity().startActionMode(NonDownloadedStatusFragment.this);
                // A long press on empty space still enters action mode, with nothing selected.
                if (view != null) {
                    int pos = mRecyclerView.getChildAdapterPosition(view);
                    toggleSelection(pos);
                }
            } catch (Exception ignored) {

            }
            super.onLongPress(e);
        }
    }

    /**
     * D e l e t e   C l i c k   L i s t e n e r
     *
     *
     * Handle the user selection to delete or cancel an action.
     * Do whatever needs to be done if an action is wanted to
     * be taken. In this case, selected items will be removed.
     */
    public final class DeleteClickListener implements DialogInterface.OnClickListener {

        private final ActionMode actionMode;

        public DeleteClickListener(final ActionMode actionMode) {
            if (actionMode == null) {
                // throw null raises a NullPointerException. A listener cannot be built without an
                // action mode to finish.
                throw null;
            }
            this.actionMode = actionMode;
        }

        @Override
        public void onClick(final DialogInterface dialog, final int i) {

            if (dialog == null) {
                throw null;
            }
            /*
             * Remove selection and notify the adapter of the
             * underlying dataset changes (for each item).
             */
            StatusAdapter statusAdapter = adapter;
            if (statusAdapter != null) {
                final List<Integer> sortedSelectedItems = statusAdapter.getSelectedItemPositions();

            /* Delete each selected file, remove it from the list
               and notify the adapter of the removal.
             */
                for (int position = sortedSelectedItems.size() - 1; position >= 0; --position) {
                    final int value = sortedSelectedItems.get(position);

                    StatusAdapter statusAdapter1 = adapter;
                    if (statusAdapter1 == null) {
                        throw null;
                    }
                    Object obj = statusAdapter1.items.get(value);
                    File file = new File(((StringPair) obj).second);
                    // The delete result is not checked. The entry leaves the list whether or not
                    // the file went away.
                    file.delete();

                    StatusAdapter statusAdapter2 = adapter;
                    if (statusAdapter2 == null) {
                        throw null;
                    }
                    // value is an int, so this calls remove(int index). If it were an Integer,
                    // remove(Object) would be chosen and would look for an equal element instead.
                    statusAdapter2.items.remove(value);
                    statusAdapter2.notifyItemRemoved(value);
                }

            /* Action picked, so close action mode */

                actionMode.finish();
            }
        }
    }

    /**
     * C a n c e l   C l i c k   L i s t e n e r
     *
     *
     * Handle the user selection to delete or cancel an action.
     * Do whatever needs to be done if an action is wanted to
     * be taken. In this case, data is simply dismissed and
     * action mode is exited.
     */
    public final class CancelClickListener implements DialogInterface.OnClickListener {

        private final ActionMode actionMode;

        public CancelClickListener(final ActionMode actionMode) {

            if (actionMode == null) {
                throw null;
            }
            this.actionMode = actionMode;
        }

        @Override
        public void onClick(final DialogInterface dialogInterface, final int i) {

            // Finishing the mode triggers onDestroyActionMode, which clears the selection.
            if (dialogInterface == null) {
                throw null;
            }
            dialogInterface.dismiss();
            actionMode.finish();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (rv == null) {
            throw null;
        }
        if (e == null) {
            throw null;
        }
        // The detector is created in onCreateView. A touch before that raises a
        // NullPointerException here.
        GestureDetectorCompat detector = gestureDetector;
        if (detector == null) {
            throw null;
        }
        detector.onTouchEvent(e);
        // Returning false leaves every event with the RecyclerView, so scrolling still works. The
        // detector only observes.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (rv == null) {
            throw null;
        }
        if (e == null) {
            throw null;
        }

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean isDisallowIntercept) {

    }

    /**
     * C o m p a r a t o r
     * <p>
     * Sort files by date
     * latest first
     */
    public static final class FileDateComparator implements Comparator {

        /**
         * Arguments are compared in reverse order, so newer files come first. For example, times
         * 200 and 100 sort as 200, 100. Anything that is not a File throws ClassCastException.
         */
        @Override
        public int compare(Object object1, Object object2) {

            if (object1 == null) {
                throw null;
            }
            if (object2 == null) {
                throw null;
            }
            return Long.compare(((File) object2).lastModified(), ((File) object1).lastModified());
        }
    }

    /**
     * L o a d   M e d i a
     * <p>
     * Scan the list of files and add
     * them to the individual ArrayList
     */
    public final void loadMedia(final File listFileMedia, final RecyclerView recyclerView) {

        try {
            Matcher localMatcher;
            /*
             * Scan for media files and add them to the
             * media lists.
             */
            File crLibFiles[] = null;
            if (listFileMedia.isDirectory()) {
                crLibFiles = listFileMedia.listFiles();
                // Sorting is skipped for zero or one entry, since there is nothing to order.
                if ((crLibFiles != null) && (crLibFiles.length > 1)) {
                    Arrays.sort(crLibFiles, new FileDateComparator());
                }
            }
            // listFiles returns null when the path is not a readable directory. The method then
            // leaves without touching the empty view or the adapter.
            if (crLibFiles == null) {
                return;
            }

            /*
             * Show the empty view if there are no files
             * in the WhatsApp status folder.
             */
            if (crLibFiles != null && crLibFiles.length != 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }

            for (int i = 0; i < crLibFiles.length; i++) {

                if (!crLibFiles[i].isDirectory()) {

                    // Matches a lowercase image extension at the end of the absolute path, so
                    // "a.JPG" is not treated as an image. The pattern is compiled again for every
                    // file.
                    localMatcher = Pattern.compile("((\\.jpg|\\.png|\\.gif|\\.jpeg|\\.bmp)$)")
                            .matcher(crLibFiles[i].getAbsolutePath());
                    String strPath = "";
                    if (localMatcher.find()) {
                        strPath = localMatcher.group(1);
                    }
                    // Files that are not images fall through to the video check below.
                    if (!strPath.isEmpty()) {
                        imageList.add(new StringPair(crLibFiles[i].getAbsolutePath(),
                                crLibFiles[i].getName()));
                        continue;
                    }
                }

                /*
                 * Scan for videos with different extensions
                 * and add it to the list of urls for the
                 * recycler to display.
                 */
                if (crLibFiles[i].isDirectory()) {
                    // Directories are never listed, either as images or as videos.
                    continue;
                }

                // The same rules apply as for images: case-sensitive and anchored at the end of
                // the path. A file that matches neither list is dropped.
                localMatcher = Pattern.compile(
                        "((\\.mp4|\\.webm|\\.ogg|" +
                                "\\.mpK|\\.avi|\\.mkv|" +
                                "\\.flv|\\.mpg|\\.wmv|" +
                                "\\.vob|\\.ogv|\\.mov|" +
                                "\\.qt|\\.rm|\\.rmvb" +
                                "|\\.asf|\\.m4p|\\.m4v|" +
                                "\\.mp2|\\.mpeg|\\.mpe|" +
                                "\\.mpv|\\.m2v|\\.3gp|" +
                                "\\.f4p|\\.f4a|\\.f4b|\\.f4v)$)"
                ).matcher(crLibFiles[i].getAbsolutePath());
                String strPath = "";
                if (localMatcher.find()) {
                    strPath = localMatcher.group(1);
                }
                if (strPath.isEmpty()) {
                    continue;
                }

                videoList.add(new StringPair(
                        crLibFiles[i].getAbsolutePath(),
                        crLibFiles[i].getName()
                ));
            }

            // A null here throws into the outer catch, which ends loading silently. The radio
            // listeners below are then never installed.
            if (imagesRadioButton == null) {
                throw null;
            }

            if (imagesRadioButton.isChecked()) {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    throw null;
                }
                // A new adapter is created on every load. Any selection held by the previous
                // adapter is discarded along with it.
                adapter = new StatusAdapter(activity, imageList, "image");
                if (recyclerView == null) {
                    throw null;
                }
                StatusAdapter statusAdapter = adapter;
                if (statusAdapter == null) {
                    throw null;
                }
                recyclerView.setAdapter(statusAdapter);
                StatusAdapter statusAdapter1 = adapter;
                if (statusAdapter1 == null) {
                    throw null;
                }
                statusAdapter1.notifyDataSetChanged();
            } else {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    throw null;
                }
                adapter = new StatusAdapter(activity, videoList, AdManager.Companion.getAdType());
                if (recyclerView == null) {
                    throw null;
                }
                StatusAdapter statusAdapter = adapter;
                if (statusAdapter == null) {
                    throw null;
                }
                recyclerView.setAdapter(statusAdapter);
                StatusAdapter statusAdapter1 = adapter;
                if (statusAdapter1 == null) {
                    throw null;
                }
                statusAdapter1.notifyDataSetChanged();
            }

            // The listeners are re-set on every load, and each one replaces the one set before.
            // They are attached after the first adapter is set, so this setup itself does not fire
            // them.
            if (imagesRadioButton != null) {
                imagesRadioButton.setOnCheckedChangeListener(
                        new NonDownloadedToggleListener(0, this, recyclerView)
                );
            }
            if (videosRadioButton != null) {
                videosRadioButton.setOnCheckedChangeListener(
                        new NonDownloadedToggleListener(1, this, recyclerView)
                );
            }
        } catch (Exception ignored) {

        }


    }

    /**
     * The framework re-creates fragments through this public no-argument constructor, for example
     * after a configuration change.
     */
    public NonDownloadedStatusFragment() {
        // Required empty public constructor
    }

    /**
     * S t a r t   A c t i o n   M o d e
     * -----------------------------------------------------------
     *
     *
     * Called when action mode is first created. The menu
     * supplied will be used to generate action buttons for the action mode
     *
     * Here, we can do a one-time setup of action mode
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {

        if (mode == null) {
            throw null;
        }
        MenuInflater menuInflater = mode.getMenuInflater();
        menuInflater.inflate(R.menu.menu_right_side, menu);

        // Ads stay disabled for as long as action mode is active. They are turned back on in
        // onDestroyActionMode.
        AdManager.Companion.setAdsEnabled(false);

        return true;
    }


    /**
     * A c t i o n   M o d e   S e l e c t e d   O n   M e n u   I t e m
     * -------------------------------------------------------------------
     *
     *
     * Called to report a user click on an action button.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        final String DELETE = "Delete";
        final String SUBTITLE = "Sure to Delete this Image?";

        if (mode == null) {
            throw null;
        }
        if (item == null) {
            throw null;
        }
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_delete: {
                try {
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        throw null;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(DELETE);
                    builder.setMessage(SUBTITLE);
                    // Both buttons finish the same mode. "Yes" deletes the selected files from
                    // storage before finishing.
                    NonDownloadedStatusFragment.DeleteClickListener deleteClickListener = new NonDownloadedStatusFragment.DeleteClickListener(mode);
                    builder.setPositiveButton("Yes", deleteClickListener);
                    NonDownloadedStatusFragment.CancelClickListener cancelClickListener = new NonDownloadedStatusFragment.CancelClickListener(mode);
                    builder.setNegativeButton("No", cancelClickListener);
                    builder.show();
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            case R.id.menu_save:
                try {
                    StatusAdapter statusAdapter = adapter;
                    if (statusAdapter != null) {

                    /* Store the selected indexes in a list */
                        final List<Integer> selectedIndex = statusAdapter.getSelectedItemPositions();

                    /* Save each selected item, last one first */
                        for (int pos = selectedIndex.size() - 1; pos >= 0; --pos) {

                            final int value = selectedIndex.get(pos);
                            if (this.adapter != null) {
                                this.adapter.saveItem(value);
                            }
                        }

                    /* Action picked, so close action mode */
                        mode.finish();

                        return true;
                    }
                    return false;
                } catch (Exception e) {
                    return false;
                }

            case R.id.menu_share: {
                try {
                    if (adapter != null) {

                        /* Store the selected indexes in a list */
                        StatusAdapter statusAdapter = adapter;
                        if (statusAdapter == null) {
                            throw null;
                        }
                        final List<Integer> selectedIndex = statusAdapter.getSelectedItemPositions();

                        StatusAdapter statusAdapter1 = adapter;
                        if (statusAdapter1 == null) {
                            throw null;
                        }
                        // Sharing leaves action mode open and the selection intact, unlike delete
                        // and save.
                        statusAdapter1.shareSelected(selectedIndex);
                        return true;
                    }
                    return false;
                } catch (Exception ignored) {
                    return false;
                }
            }
            default:
                return false;
        }
    }


    /**
     * D e s t r o y   A c t i o n   M o d e
     * --------------------------------------------
     *
     *
     * Called when the user exits action mode.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {

        if (mode == null) {
            throw null;
        }
        try {
            // actionMode is cleared first, so a later long press can start a new mode even if the
            // adapter steps below fail.
            actionMode = null;

            AdManager.Companion.setAdsEnabled(true);

            StatusAdapter statusAdapter = adapter;
            if (statusAdapter == null) {
                throw null;
            }
            // A full refresh is needed because any number of items may have been deselected at
            // once.
            statusAdapter.selectedItems.clear();
            statusAdapter.notifyDataSetChanged();
        } catch (Exception ignored) {
            /* Dummy handler */
        }
    }

    /**
     * P r e p a r e   A c t i o n   M o d e
     * ------------------------------------------------------
     *
     *
     * Called to refresh an action mode's action menu whenever
     * it is invalidated.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

        // Returning false tells the framework that the menu was not changed.
        return false;
    }

    /**
     * V i e w   C l i c k e d
     * -------------------------------------
     *
     *
     * Called to report a user selects a view.
     */
    @Override
    public void onClick(View view) {
        try {

            if (mRecyclerView == null) {
                throw null;
            }
            if (view == null) {
                throw null;
            }
            int pos = mRecyclerView.getChildAdapterPosition(view);
            // Outside action mode, a tap has no effect on selection.
            if (actionMode != null) {
                toggleSelection(pos);
            }
        } catch (Exception e) {
            /* Do Nothing */
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // The list reloads every time the fragment resumes, which picks up files added or
            // removed meanwhile.
            refreshList();
        } catch (Exception e) {
            /* Do Nothing */
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (inflater == null) {
            throw null;
        }
        View view = inflater.inflate(R.layout.fragment_non_downloaded_status, container, false);

        /* Path of the status folder, relative to external storage. */
        folderPath = "WhatsApp/Media/.Statuses";

        View localView1 = view.findViewById(R.id.my_recycler_view_0);
        if (localView1 == null) {
            throw null;
        }
        mRecyclerView = (RecyclerView) localView1;
        RecyclerView recyclerView = mRecyclerView;
        if (recyclerView == null) {
            throw null;
        }
        // setHasFixedSize lets the grid skip re-measuring its own size when item contents change.
        recyclerView.setHasFixedSize(true);
        // Items are shown three to a row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        DividerItemDecoration localDividerItemDecoration = new DividerItemDecoration(getActivity(), RecyclerView.VERTICAL);
        mRecyclerView.addItemDecoration(localDividerItemDecoration);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The fragment gets first look at every touch on the list, through onInterceptTouchEvent.
        mRecyclerView.addOnItemTouchListener(this);
        gestureDetector = new GestureDetectorCompat(getActivity(), new GestureListener());
        emptyView = view.findViewById(R.id.is_empty_list);
        imagesRadioButton = (RadioButton) view.findViewById(R.id.images_radio_button);
        videosRadioButton = (RadioButton) view.findViewById(R.id.videos_radio_button);

        return view;
    }

    public final void refreshList() {
        try {
            Activity activities = getActivity();
            if (activities == null) {
                throw null;
            }
            SharedPreferences prefs = activities.getSharedPreferences(
                    getResources().getString(R.string.pref_app_name), Context.MODE_PRIVATE);

            File media;
            // The default folder is used when the preference keyed by the folder-path string is
            // absent or equals "DEFAULT". Otherwise the directory is read from the "path" key.
            if (prefs.getString("WhatsApp/Media/.Statuses", "DEFAULT").equals("DEFAULT")) {
                media = new File(
                        Environment.getExternalStorageDirectory().toString() +
                                File.separator + folderPath + File.separator
                );
            } else {
                media = new File(prefs.getString("path", "DEFAULT"));
            }
            // Both lists are cleared before reloading, so repeated resumes never duplicate
            // entries. They stay cleared if the directory check or the permission check fails.
            imageList.clear();
            videoList.clear();
            if (media.isDirectory()) {

                // Below API 23, storage permission is granted at install. From API 23 on, it must
                // be granted at runtime, and loading is skipped until it is.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (mRecyclerView == null) {
                        throw null;
                    }
                    loadMedia(media, mRecyclerView);
                } else {
                    int resultRead;
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        throw null;
                    }
                    resultRead = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (resultRead != PackageManager.PERMISSION_GRANTED) {
                        // Without the permission this returns quietly, and no request is made from
                        // this method.
                        return;
                    } else {
                        if (mRecyclerView == null) {
                            throw null;
                        }
                        loadMedia(media, mRecyclerView);
                    }
                }
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HashMap v = viewCache;
        if (v != null) {
            v.clear();
        }
    }
}
