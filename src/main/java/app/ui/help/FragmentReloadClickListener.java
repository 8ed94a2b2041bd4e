/*
 * Rebuilds a fragment's view in place: the click detaches and then re-attaches the same fragment
 * in one committed transaction, so its view is destroyed and onCreateView runs again.
 */
package app.ui.help;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.torlera.whatsweb.story.downloader.status.saver.fragment.WhatsWebFragment;

/**
 * On click, runs one transaction from the fragment's own manager, targeting that same fragment.
 */
public class FragmentReloadClickListener implements View.OnClickListener {
    public final WhatsWebFragment fragment;

    @Override
    public void onClick(View it) {
        // The manager is read at click time, so it must be set on the fragment by then.
        FragmentTransaction transaction = this.fragment.getParentFragmentManager().beginTransaction();
        transaction.detach(this.fragment);
        transaction.attach(this.fragment);
        // commit() only schedules the transaction; the new view exists only after the main looper
        // runs it.
        transaction.commit();
    }

    public FragmentReloadClickListener(WhatsWebFragment fragment) {
        this.fragment = fragment;
    }
}
