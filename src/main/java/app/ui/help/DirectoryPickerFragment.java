package app.ui.help;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.torlera.whatsweb.story.downloader.status.saver.R;

import java.util.BitSet;
import java.util.HashMap;

import f.b.a.b_2;
import net.rdrei.android.dirchooser.DirectoryChooserActivity;

public final class DirectoryPickerFragment extends PreferenceFragment {
    public int requestCode = 198;

    public HashMap viewCache;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 1 with data, for this fragment's request code, counts as a pick.
        // Any other result is ignored but still closes the host below.
        if (data != null && requestCode == this.requestCode && resultCode == 1)
        {
            // Mode 0 opens the preferences file named by pref_app_name as private to the app; the
            // chosen folder is stored under the key "path".
            SharedPreferences.Editor editor = this.getActivity().getSharedPreferences(this.getResources().getString(R.string.pref_app_name), 0).edit();
            editor.putString("path", data.getStringExtra("selected_dir"));

            editor.commit();
            Toast.makeText(this.getActivity(), "New Paths : " + data.getStringExtra("selected_dir"), 1).show();
        }

        // The host activity is finished on every result, including a cancel or a foreign request
        // code.
        this.getActivity().finish();
    }

    @Override
    public void onCreate( Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this.getActivity(), DirectoryChooserActivity.class);
        String name = getResources().getString(R.string.folder_name);
        g.a.a.a.c_2.a_2 defaults = g.a.a.a.c_2.a();
        g.a.a.a.b_2.a_2 configBuilder = (g.a.a.a.b_2.a_2) defaults;
        // Set the directory name and mark it as provided in the builder's bit set
        configBuilder.b = name;
        BitSet provided = configBuilder.a;
        provided.set(0);
        configBuilder.b(true);
        configBuilder.a(true);
        // All four property bits (indices 0 to 3) must be set before the config is built. For
        // example, with only bits 0 and 1 set, the message is "Missing required properties:
        // allowReadOnlyDirectory allowNewDirectoryNameModification".
        if (configBuilder.a.cardinality() < 4) {
            String[] properties = {"newDirectoryName", "initialDirectory", "allowReadOnlyDirectory",
                    "allowNewDirectoryNameModification"};
            StringBuilder missing = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                if (!configBuilder.a.get(i)) {
                    missing.append(' ');
                    missing.append(properties[i]);
                }
            }
            throw new IllegalStateException("Missing required properties:" + missing);
        }
        // The builder's fields go to the config in the order b, c, d, e.
        g.a.a.a.b_2 config = new g.a.a.a.b_2(configBuilder.b, configBuilder.c, configBuilder.d, configBuilder.e);

        intent.putExtra("config", config);
        // The chooser is launched as soon as the fragment is created, with no preference screen
        // shown first.
        this.startActivityForResult(intent, this.requestCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater == null) {
            b_2.a("inflater");
            throw null;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HashMap viewCache = this.viewCache;
        if(viewCache != null) {
            viewCache.clear();
        }
    }
}
