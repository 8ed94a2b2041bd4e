package unnamed;

import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import app.rating.tabs.StatusAdapter;
import app.ads.AdManager;
import app.ui.help.NonDownloadedStatusFragment;
import b.l.a.k;
import f.b.a.b_2;

/**
 * Image and video toggle for the not-yet-downloaded list. Host must be a
 * NonDownloadedStatusFragment and extra the RecyclerView. Unlike the downloaded list, no empty
 * view is updated.
 */
public final class NonDownloadedToggleListener implements CompoundButton.OnCheckedChangeListener {
    // Selects which action this listener performs.
    public final int kind;
    public final Object host;
    public final Object extra;

    public NonDownloadedToggleListener(int kind, Object host, Object extra) {
        this.kind = kind;
        this.host = host;
        this.extra = extra;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (kind) {
            case 0:
                // Only a check rebuilds the list. The new adapter is stored on the fragment before
                // being attached, so both hold one instance. A null activity or adapter ends in
                // b_2.a() followed by throw null.
                if (isChecked) {
                    NonDownloadedStatusFragment fragment = ((NonDownloadedStatusFragment) host);
                    k activity = fragment.getActivity();
                    if (activity == null) {
                        b_2.a();
                        throw null;
                    }
                    b_2.a(activity, "this@NonDownloadedStatusFragment.activity!!");
                    NonDownloadedStatusFragment.setStatusAdapter(fragment, new StatusAdapter(activity, NonDownloadedStatusFragment.getImageItems((NonDownloadedStatusFragment) host), "image"));
                    ((RecyclerView) extra).setAdapter(NonDownloadedStatusFragment.getAdapter((NonDownloadedStatusFragment) host));
                    RecyclerView.a_2 adapter = NonDownloadedStatusFragment.getAdapter((NonDownloadedStatusFragment) host);
                    if (adapter == null) {
                        b_2.a();
                        throw null;
                    }
                    adapter.a_5.a();
                }
                break;

            // Videos pass AdManager.companion.getAdType() as the adapter's third argument instead
            // of "image".
            case 1:
                if (isChecked) {
                    NonDownloadedStatusFragment fragment2 = ((NonDownloadedStatusFragment) host);
                    k activity2 = fragment2.getActivity();
                    if (activity2 == null) {
                        b_2.a();
                        throw null;
                    }
                    b_2.a(activity2, "this@NonDownloadedStatusFragment.activity!!");
                    NonDownloadedStatusFragment.setStatusAdapter(fragment2, new StatusAdapter(activity2, NonDownloadedStatusFragment.getVideoItems((NonDownloadedStatusFragment) host), AdManager.companion.getAdType()));
                    ((RecyclerView) extra).setAdapter(NonDownloadedStatusFragment.getAdapter((NonDownloadedStatusFragment) host));
                    RecyclerView.a_2 adapter2 = NonDownloadedStatusFragment.getAdapter((NonDownloadedStatusFragment) host);
                    if (adapter2 == null) {
                        b_2.a();
                        throw null;
                    }
                    adapter2.a_5.a();
                }
                break;

            // Any kind other than 0 or 1 throws a NullPointerException.
            default:
                throw null;
        }
    }
}
