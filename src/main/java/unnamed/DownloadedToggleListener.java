package unnamed;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.rating.tabs.DownloadAdapter;
import app.ads.AdManager;
import app.ui.help.DownloadedStatusFragment;
import b.l.a.k;
import f.b.a.b_2;

/**
 * Switches the downloaded-status list between images and videos. Host must be a
 * DownloadedStatusFragment and extra the RecyclerView showing the list. Unchecking a toggle does
 * nothing, so only a toggle turning on rebuilds the list.
 */
public final class DownloadedToggleListener implements CompoundButton.OnCheckedChangeListener {
    // Selects which action this listener performs.
    public final int kind;
    public final Object host;
    public final Object extra;

    public DownloadedToggleListener(int kind, Object host, Object extra) {
        this.kind = kind;
        this.host = host;
        this.extra = extra;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (kind) {
            case 0:
                // The empty view is shown only when the image list has no items. A null empty
                // view, activity or adapter ends in b_2.a() followed by throw null.
                if (isChecked) {
                    if (DownloadedStatusFragment.getImageItems(((DownloadedStatusFragment) host)).size() > 0) {
                        TextView emptyView = DownloadedStatusFragment.getEmptyView((DownloadedStatusFragment) host);
                        if (emptyView == null) {
                            b_2.a();
                            throw null;
                        }
                        emptyView.setVisibility(View.GONE);
                    } else {
                        TextView emptyView2 = DownloadedStatusFragment.getEmptyView((DownloadedStatusFragment) host);
                        if (emptyView2 == null) {
                            b_2.a();
                            throw null;
                        }
                        emptyView2.setVisibility(View.VISIBLE);
                    }
                    DownloadedStatusFragment fragment = ((DownloadedStatusFragment) host);
                    k activity = fragment.getActivity();
                    if (activity == null) {
                        b_2.a();
                        throw null;
                    }
                    b_2.a(activity, "this@StatusDownloadFragment.activity!!");
                    // A new adapter is built on every check and passed "image" as its third
                    // argument. It is stored on the fragment first and then read back for the
                    // RecyclerView, so both hold the same instance.
                    DownloadedStatusFragment.setStatusAdapter(fragment, new DownloadAdapter(activity, DownloadedStatusFragment.getImageItems((DownloadedStatusFragment) host), "image"));
                    ((RecyclerView) extra).setAdapter(DownloadedStatusFragment.getAdapter((DownloadedStatusFragment) host));
                    RecyclerView.a_2 adapter = DownloadedStatusFragment.getAdapter((DownloadedStatusFragment) host);
                    if (adapter == null) {
                        b_2.a();
                        throw null;
                    }
                    adapter.a_5.a();
                }
                break;

            // These are the same steps as kind 0, applied to the video list. The adapter's third
            // argument comes from AdManager.companion.getAdType() instead of "image".
            case 1:
                if (isChecked) {
                    if (DownloadedStatusFragment.getVideoItems(((DownloadedStatusFragment) host)).size() > 0) {
                        TextView emptyView3 = DownloadedStatusFragment.getEmptyView((DownloadedStatusFragment) host);
                        if (emptyView3 == null) {
                            b_2.a();
                            throw null;
                        }
                        emptyView3.setVisibility(View.GONE);
                    } else {
                        TextView emptyView4 = DownloadedStatusFragment.getEmptyView((DownloadedStatusFragment) host);
                        if (emptyView4 == null) {
                            b_2.a();
                            throw null;
                        }
                        emptyView4.setVisibility(View.VISIBLE);
                    }
                    DownloadedStatusFragment fragment2 = ((DownloadedStatusFragment) host);
                    k activity2 = fragment2.getActivity();
                    if (activity2 == null) {
                        b_2.a();
                        throw null;
                    }
                    b_2.a(activity2, "this@StatusDownloadFragment.activity!!");
                    DownloadedStatusFragment.setStatusAdapter(fragment2, new DownloadAdapter(activity2, DownloadedStatusFragment.getVideoItems((DownloadedStatusFragment) host), AdManager.companion.getAdType()));
                    ((RecyclerView) extra).setAdapter(DownloadedStatusFragment.getAdapter((DownloadedStatusFragment) host));
                    RecyclerView.a_2 adapter2 = DownloadedStatusFragment.getAdapter(((DownloadedStatusFragment) host));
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
