package app.ui.help;

import android.view.View;

import b.l.a.F;

import com.torlera.whatsweb.story.downloader.status.saver.fragment.WhatsWebFragment;

/**
 * On click, runs one transaction from the fragment's own manager, targeting that same fragment.
 */
public class FragmentRemoveClickListener implements View.OnClickListener {
    public final WhatsWebFragment fragment;

    @Override
    public void onClick(View it) {
        // The manager is read at click time, so it must be set on the fragment by then.
        F transaction = this.fragment.mFragmentManager.a();
        transaction.b(this.fragment);
        transaction.a(this.fragment);
        transaction.a();
    }

    public FragmentRemoveClickListener(WhatsWebFragment fragment) {
        this.fragment = fragment;
    }
}
