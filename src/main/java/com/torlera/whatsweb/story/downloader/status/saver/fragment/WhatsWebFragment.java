/*
 * Builds the web tab's view on every onCreateView, so each rebuild starts with a fresh WebView, a
 * fresh load and loaded reset to false. The page callbacks drive the progress cover: the start
 * callback posts a runnable that shows it, and the finish callback marks loaded and reuses the
 * click listener that hides it.
 */
package com.torlera.whatsweb.story.downloader.status.saver.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import app.ui.help.FragmentReloadClickListener;
import app.ui.help.HideProgressClickListener;
import app.ui.help.ShowProgressRunnable;

import com.torlera.whatsweb.story.downloader.status.saver.R;

/**
 * The web tab: the chat app's web page in a WebView, covered by a progress view until the page
 * has finished. The progress view's reload button detaches and attaches this fragment.
 */
public final class WhatsWebFragment extends Fragment {
    /**
     * Set only from onPageFinished, and reset whenever the view is rebuilt, as happens after a
     * reload.
     */
    public boolean loaded;
    public View progressView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_whats_web, container, false);
        loaded = false;
        progressView = view.findViewById(R.id.progress_view);
        final HideProgressClickListener hideProgress = new HideProgressClickListener(this);
        progressView.setOnClickListener(hideProgress);
        view.findViewById(R.id.reload_button).setOnClickListener(new FragmentReloadClickListener(this));
        WebView webView = view.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView page, String url, Bitmap favicon) {
                // Posted, so the progress view shows on a later main-loop pass rather than inside
                // this callback.
                page.post(new ShowProgressRunnable(WhatsWebFragment.this));
            }

            @Override
            public void onPageFinished(WebView page, String url) {
                loaded = true;
                // This is the same listener object the user's tap uses, so both ways of hiding the
                // cover behave alike.
                hideProgress.onClick(progressView);
            }
        });
        webView.loadUrl("https://web.whatsapp.com/");
        return view;
    }
}
