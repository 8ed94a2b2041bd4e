/*
 * Reads a list of pairs, an index and a kind from the launching intent, then builds a single
 * full-screen ImageView or VideoView in code, using the chosen pair's second value as a file path.
 */
package com.torlera.whatsweb.story.downloader.status.saver;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import app.model.pair.StringPair;

import java.util.ArrayList;

/**
 * Shows one status full screen: the item at "position" of "images", as a picture when "type" is
 * "image", else as a playing video.
 */
public final class FullscreenWhatStatusActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<StringPair> items = getIntent().getParcelableArrayListExtra("images");
        // A missing position extra falls back to 0; an index outside the list throws.
        StringPair item = items.get(getIntent().getIntExtra("position", 0));
        if ("image".equals(getIntent().getStringExtra("type"))) {
            ImageView imageView = new ImageView(this);
            // decodeFile returns null for a file it cannot decode, which leaves the image view
            // blank.
            imageView.setImageBitmap(BitmapFactory.decodeFile(item.second));
            setContentView(imageView);
        } else {
            VideoView videoView = new VideoView(this);
            setContentView(videoView);
            videoView.setVideoPath(item.second);
            videoView.start();
        }
    }
}
