/*
 * Rebuilds a fragment's media list when a checkable control becomes checked, and does nothing when
 * it becomes unchecked. The int kind, fixed at construction, picks the set: 0 uses the fragment's
 * images with the label "image", and 1 uses its videos with the type from AdManager. host must be
 * a DownloadedStatusFragment and extra the RecyclerView showing the list. Both are cast on every
 * callback, so a wrong type only fails, with ClassCastException, at the first check. Each rebuild
 * sets the empty view from the list size, builds a DownloadAdapter, stores it on the fragment,
 * attaches it and notifies it.
 */
package unnamed;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.rating.tabs.DownloadAdapter;
import app.ads.AdManager;
import app.ui.help.DownloadedStatusFragment;
import androidx.fragment.app.FragmentActivity;
import kotlin.jvm.internal.Intrinsics;

public final class DownloadedToggleListener implements CompoundButton.OnCheckedChangeListener {
    // Selects which action this listener performs.
    public final int kind;
    /**
     * The fragment whose images, videos, emptyView and adapter field this listener reads and
     * overwrites; it is cast to DownloadedStatusFragment inside each branch.
     */
    public final Object host;
    /**
     * The RecyclerView that receives each newly built adapter; it is cast only when used.
     */
    public final Object extra;

    /**
     * Nothing is validated here, so an unsupported kind or wrong host type surfaces only when
     * onCheckedChanged runs.
     */
    public DownloadedToggleListener(int kind, Object host, Object extra) {
        this.kind = kind;
        this.host = host;
        this.extra = extra;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Both branches test isChecked first, so only a change to checked does any work.
        switch (kind) {
            case 0:
                // The empty view is shown only when the image list has no items. A null empty
                // view, activity or adapter ends in Intrinsics.throwNpe() followed by throw null.
                if (isChecked) {
                    // Example: with three images the empty view becomes GONE, and with zero it
                    // becomes VISIBLE; in both cases the adapter is still rebuilt and attached
                    // afterwards.
                    if (((DownloadedStatusFragment) host).images.size() > 0) {
                        TextView emptyView = ((DownloadedStatusFragment) host).emptyView;
                        if (emptyView == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                        emptyView.setVisibility(View.GONE);
                    } else {
                        TextView emptyView2 = ((DownloadedStatusFragment) host).emptyView;
                        if (emptyView2 == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                        emptyView2.setVisibility(View.VISIBLE);
                    }
                    DownloadedStatusFragment fragment = ((DownloadedStatusFragment) host);
                    FragmentActivity activity = fragment.getActivity();
                    if (activity == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    Intrinsics.checkExpressionValueIsNotNull(activity, "this@StatusDownloadFragment.activity!!");
                    // A new adapter is built on every check from the list as it is at that moment,
                    // replacing whatever adapter the fragment held before.
                    fragment.adapter = new DownloadAdapter(activity, ((DownloadedStatusFragment) host).images, "image");
                    ((RecyclerView) extra).setAdapter(((DownloadedStatusFragment) host).adapter);
                    RecyclerView.Adapter adapter = ((DownloadedStatusFragment) host).adapter;
                    if (adapter == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    // The adapter is read back from the fragment field rather than from a local,
                    // so the null check covers the value the RecyclerView was actually given.
                    adapter.notifyDataSetChanged();
                }
                break;

            // These are the same steps as kind 0, applied to the video list. The adapter's third
            // argument comes from AdManager.Companion.getAdType() instead of "image".
            case 1:
                if (isChecked) {
                    if (((DownloadedStatusFragment) host).videos.size() > 0) {
                        TextView emptyView3 = ((DownloadedStatusFragment) host).emptyView;
                        if (emptyView3 == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                        emptyView3.setVisibility(View.GONE);
                    } else {
                        TextView emptyView4 = ((DownloadedStatusFragment) host).emptyView;
                        if (emptyView4 == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                        emptyView4.setVisibility(View.VISIBLE);
                    }
                    DownloadedStatusFragment fragment2 = ((DownloadedStatusFragment) host);
                    FragmentActivity activity2 = fragment2.getActivity();
                    if (activity2 == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    Intrinsics.checkExpressionValueIsNotNull(activity2, "this@StatusDownloadFragment.activity!!");
                    fragment2.adapter = new DownloadAdapter(activity2, ((DownloadedStatusFragment) host).videos, AdManager.Companion.getAdType());
                    ((RecyclerView) extra).setAdapter(((DownloadedStatusFragment) host).adapter);
                    RecyclerView.Adapter adapter2 = ((DownloadedStatusFragment) host).adapter;
                    if (adapter2 == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    adapter2.notifyDataSetChanged();
                }
                break;

            // Any kind other than 0 or 1 throws a NullPointerException through throw null.
            default:
                throw null;
        }
    }
}
