/*
 * Rebuilds a fragment's status list when a checkable control turns checked, choosing images for
 * kind 0 or videos for kind 1. host is cast to NonDownloadedStatusFragment and extra to
 * RecyclerView on each callback. Each rebuild creates a StatusAdapter over the fragment's
 * imageList or videoList, stores it in the fragment's adapter field, attaches it to the
 * RecyclerView and notifies it. No empty view is updated in this class.
 */
package unnamed;

import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import app.rating.tabs.StatusAdapter;
import app.ads.AdManager;
import app.ui.help.NonDownloadedStatusFragment;
import androidx.fragment.app.FragmentActivity;
import kotlin.jvm.internal.Intrinsics;

public final class NonDownloadedToggleListener implements CompoundButton.OnCheckedChangeListener {
    // Selects which action this listener performs.
    public final int kind;
    /**
     * The fragment that owns imageList, videoList and the adapter field that every rebuild
     * overwrites.
     */
    public final Object host;
    /**
     * The RecyclerView that displays the rebuilt list.
     */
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
                // Intrinsics.throwNpe() followed by throw null.
                if (isChecked) {
                    NonDownloadedStatusFragment fragment = ((NonDownloadedStatusFragment) host);
                    FragmentActivity activity = fragment.getActivity();
                    if (activity == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    Intrinsics.checkExpressionValueIsNotNull(activity, "this@NonDownloadedStatusFragment.activity!!");
                    // Example: checking with an imageList of five entries replaces
                    // fragment.adapter with a new StatusAdapter over those five, labelled "image";
                    // the earlier adapter is no longer referenced by the fragment or the view.
                    fragment.adapter = new StatusAdapter(activity, ((NonDownloadedStatusFragment) host).imageList, "image");
                    ((RecyclerView) extra).setAdapter(((NonDownloadedStatusFragment) host).adapter);
                    RecyclerView.Adapter adapter = ((NonDownloadedStatusFragment) host).adapter;
                    if (adapter == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    // The notify follows setAdapter, so the freshly attached adapter redraws all
                    // of its rows.
                    adapter.notifyDataSetChanged();
                }
                break;

            // Videos pass AdManager.Companion.getAdType() as the adapter's third argument instead
            // of "image".
            case 1:
                if (isChecked) {
                    NonDownloadedStatusFragment fragment2 = ((NonDownloadedStatusFragment) host);
                    FragmentActivity activity2 = fragment2.getActivity();
                    if (activity2 == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    Intrinsics.checkExpressionValueIsNotNull(activity2, "this@NonDownloadedStatusFragment.activity!!");
                    fragment2.adapter = new StatusAdapter(activity2, ((NonDownloadedStatusFragment) host).videoList, AdManager.Companion.getAdType());
                    ((RecyclerView) extra).setAdapter(((NonDownloadedStatusFragment) host).adapter);
                    RecyclerView.Adapter adapter2 = ((NonDownloadedStatusFragment) host).adapter;
                    if (adapter2 == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    adapter2.notifyDataSetChanged();
                }
                break;

            default:
                // Kinds other than 0 and 1 throw a NullPointerException.
                throw null;
        }
    }
}
