/*
 * Runs a directory chooser as soon as the fragment is created and stores the picked folder.
 * onCreate starts the activity built by chooserIntent under requestCode. onActivityResult handles
 * a matching selection by saving the folder under the key "path" in the app's private preferences
 * and showing it in a toast. It then finishes the host activity whether or not a folder was
 * chosen.
 */
package app.ui.help;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.torlera.whatsweb.story.downloader.status.saver.R;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;
import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

public final class DirectoryPickerFragment extends PreferenceFragment {
    /**
     * Ties the chooser request to its result, so onCreate and onActivityResult must see the same
     * value.
     */
    public int requestCode = 198;

    public HashMap viewCache;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Null data, a different request code or a cancelled chooser skip the save, but the
        // activity still finishes below.
        if (data != null && requestCode == this.requestCode && resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED)
        {
            // The preference file name comes from a string resource, so code reading "path" must
            // open the same file.
            SharedPreferences.Editor editor = this.getActivity().getSharedPreferences(this.getResources().getString(R.string.pref_app_name), Context.MODE_PRIVATE).edit();
            editor.putString("path", data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR));

            // commit() writes synchronously, so the value is stored before the activity finishes.
            editor.commit();
            Toast.makeText(this.getActivity(), "New Paths : " + data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR), Toast.LENGTH_LONG).show();
        }

        // Finishes the host in every case, so this screen exists only to run the chooser.
        this.getActivity().finish();
    }

    @Override
    public void onCreate( Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.startActivityForResult(chooserIntent(this.getActivity()), this.requestCode);
    }

    /**
     * The directory chooser's intent; the saved tab's move starts it too.
     */
    public static Intent chooserIntent(Context context) {
        Intent intent = new Intent(context, DirectoryChooserActivity.class);
        String name = context.getResources().getString(R.string.folder_name);
        // The config names the new folder and allows read-only folders and renaming the new
        // folder. build() throws IllegalStateException naming any required property left unset.
        DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                .newDirectoryName(name)
                .allowReadOnlyDirectory(true)
                .allowNewDirectoryNameModification(true)
                .build();

        // The chooser activity reads its settings from this extra.
        intent.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, config);
        return intent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only checks that the inflater is non-null and then defers to the default preference
        // layout.
        if (inflater == null) {
            Intrinsics.throwNpe("inflater");
            throw null;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears any cached views once the view is destroyed.
        HashMap viewCache = this.viewCache;
        if(viewCache != null) {
            viewCache.clear();
        }
    }
}
