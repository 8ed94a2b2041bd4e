/*
 * Binds a list of file entries, each a StringPair whose second value is a file path, to
 * RecyclerView cards, choosing a thumbnail style from the path's extension and tinting the cards
 * whose position is marked in selectedItems. getSelectedItemPositions turns that selection into a
 * list of positions, which shareSelected maps back to items and passes to ShareHelper as URIs.
 * saveItem copies one item's file into a folder taken from SharedPreferences. Tapping a card opens
 * FullscreenWhatStatusActivity with the whole list and the tapped position, but only when the
 * AdManager dialog flag allows it.
 */
package app.rating.tabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import app.ads.AdManager;
import app.ads.ShareHelper;
import app.model.pair.StringPair;

import common.file.util.FileUtils;

import com.torlera.whatsweb.story.downloader.status.saver.FullscreenWhatStatusActivity;
import com.torlera.whatsweb.story.downloader.status.saver.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Items are addressed by adapter position in every method. The list is stored as the caller's own
 * reference, so the caller must notify the adapter after changing it.
 */
public final class DownloadAdapter extends RecyclerView.Adapter {
   public final Activity activity;
   public final ArrayList<StringPair> items;
   public final String type;
   /**
    * Maps adapter position to a selected flag. The shown code only reads it, so whatever marks or
    * clears a position must also refresh that row before its tint and check mark change.
    */
   public final SparseBooleanArray selectedItems;

   public DownloadAdapter(Activity activity, ArrayList<StringPair> items, String type) {
      super();
      this.activity = activity;
      this.items = items;
      this.type = type;
      this.selectedItems = new SparseBooleanArray();
   }

   /**
    * Walks the given positions from last to first, so the URIs come out in reverse order:
    * positions [1, 4] give item 4's URI, then item 1's. Each position must be a valid index into
    * items.
    */
   public final void shareSelected(List<Integer> selectedItemPositions) {
      ArrayList data = new ArrayList();
      int index;
      File file;
      StringPair item;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
         for(index = selectedItemPositions.size(); index - 1 >= 0; --index) {
            int currPos = ((Number)selectedItemPositions.get(index - 1)).intValue();
            item = (StringPair)this.items.get(currPos);
            file = new File(item.second);
            Uri.fromFile(file);
            StringBuilder authority = new StringBuilder();
            authority.append(this.activity.getPackageName());
            authority.append(".provider");
            Uri contentUri = FileProvider.getUriForFile(this.activity, authority.toString(), file);
            data.add(contentUri);
         }
      } else {
         for(index = selectedItemPositions.size(); index - 1 >= 0; --index) {
            int currPos = ((Number)selectedItemPositions.get(index - 1)).intValue();
            item = (StringPair)this.items.get(currPos);
            file = new File(item.second);
            Uri fileUri = Uri.fromFile(file);
            data.add(fileUri);
         }
      }

      ShareHelper.share(data, this.activity);
   }

   /**
    * Classifies the path by extension in a fixed order: video, then audio, then image. Video shows
    * the player icon and loads a Glide thumbnail. Audio hides the icon and clears the image. An
    * image loads without the icon. Extensions that appear in two lists, such as .ogg, .m4p and
    * .mp2, therefore count as video.
    */
   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      DownloadHolder localHolder = (DownloadHolder)holder;
      StringPair item = (StringPair)this.items.get(position);
      File file = new File(item.second);
      String localPath;
      Matcher localMatcher;
      // Directories, and files whose extension is in none of the three lists, get no thumbnail
      // handling here. Only the selection styling at the end applies to them.
      if (!file.isDirectory()) {
         localPath = item.second;

         // video files get a thumbnail
         localMatcher = Pattern.compile("((\\.mp4|\\.webm|\\.ogg|\\.mpK|\\.avi|\\.mkv|\\.flv|\\.mpg|\\.wmv|\\.vob|\\.ogv|\\.mov|\\.qt|\\.rm|\\.rmvb|\\.asf|\\.m4p|\\.m4v|\\.mp2|\\.mpeg|\\.mpe|\\.mpv|\\.m2v|\\.3gp|\\.f4p|\\.f4a|\\.f4b|\\.f4v)$)").matcher((CharSequence)localPath);
         // Each pattern is case-sensitive and anchored with $. So "clip.mp4" yields group ".mp4",
         // while "clip.MP4" leaves this empty and falls through to the audio check.
         CharSequence localCharSequence = (CharSequence)"";
         if (localMatcher.find()) {
            localCharSequence = (CharSequence)localMatcher.group(1);
         }

         if (localCharSequence.length() == 0) {
            localPath = item.second;

            localMatcher = Pattern.compile("((\\.3ga|\\.aac|\\.aif|\\.aifc|\\.aiff|\\.amr|\\.au|\\.aup|\\.caf|\\.flac|\\.gsm|\\.kar|\\.m4a|\\.m4p|\\.m4r|\\.mid|\\.midi|\\.mmf|\\.mp2|\\.mp3|\\.mpga|\\.ogg|\\.oma|\\.opus|\\.qcp|\\.ra|\\.ram|\\.wav|\\.wma|\\.xspf)$)").matcher((CharSequence)localPath);
            localCharSequence = (CharSequence)"";
            if (localMatcher.find()) {
               localCharSequence = (CharSequence)localMatcher.group(1);
            }

            // Audio goes to the else branch below, which hides the player icon
            // and clears the thumbnail.
            if (localCharSequence.length() == 0) {
               localPath = item.second;

               // Only these five lower-case image extensions load a thumbnail: "a.jpeg" does, but
               // "a.webp" and "a.JPG" match nothing.
               localMatcher = Pattern.compile("((\\.jpg|\\.png|\\.gif|\\.jpeg|\\.bmp)$)").matcher((CharSequence)localPath);
               localCharSequence = (CharSequence)"";
               if (localMatcher.find()) {
                  localCharSequence = (CharSequence)localMatcher.group(1);
               }

               if (localCharSequence.length() != 0) {
                  localHolder.getPlayerIcon().setVisibility(View.GONE);
                  // Glide shows black while loading and on error, and rounds the corners by 5
                  // pixels.
                  Glide.with(this.activity).load(file).apply(((RequestOptions)new RequestOptions().placeholder(R.color.black).error(android.R.color.black)).transform(new RoundedCorners(5))).into(localHolder.getThumbnail());
               }
            } else {
               localHolder.getPlayerIcon().setVisibility(View.GONE);
               Glide.with(this.activity).clear(localHolder.getThumbnail());
               localHolder.getThumbnail().setImageDrawable(null);
            }
         } else {
            localHolder.getPlayerIcon().setVisibility(View.VISIBLE);
            // Any exception thrown while the Glide request is set up is only printed, and the
            // player icon stays visible.
            try {
               Glide.with(this.activity).load(file).apply(((RequestOptions)new RequestOptions().placeholder(R.color.black).error(android.R.color.black)).transform(new RoundedCorners(5))).into(localHolder.getThumbnail());
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }

      // Selection styling runs for every row, directories included, so a recycled holder takes
      // this position's tint and check mark, not the previous row's.
      if (this.selectedItems.get(position, false)) {
         localHolder.getContainer().setBackgroundColor(ContextCompat.getColor(this.activity, R.color.colorPrimary));
         localHolder.getCheckImage().setVisibility(View.VISIBLE);
      } else {
         localHolder.getContainer().setBackgroundColor(ContextCompat.getColor(this.activity, android.R.color.transparent));
         localHolder.getCheckImage().setVisibility(View.GONE);
      }

   }

   /**
    * Passes the source path and the destination path to FileUtils.copyFile. Any exception, whether
    * from preferences, building the folder or the copy, ends in the same error toast. A copy that
    * completes shows no message.
    */
   public final void saveItem(int position) {

      FileUtils mFileUtils = new FileUtils(this.activity);

      try {
         SharedPreferences preferences = this.activity.getSharedPreferences(this.activity.getResources().getString(R.string.pref_app_name), Context.MODE_PRIVATE);
         String mDirPath;
             // "DEFAULT" is both the stored marker and the fallback when no "path" key exists. An
             // unset preference therefore selects the R.string.folder_name folder under the
             // external storage root. Any other stored value is used as the folder path exactly as
             // written.
             if ("DEFAULT".equals(preferences.getString("path", "DEFAULT"))) {
                 mDirPath = Environment.getExternalStorageDirectory().toString() + File.separator + this.activity
                        .getResources().getString(R.string.folder_name) + File.separator;
             } else {
                 mDirPath = preferences.getString("path", "DEFAULT");
             }

             // Creates the folder and any missing parents before the copy.
             if (!new File(mDirPath).exists()) {
            new File(mDirPath).mkdirs();
         }

         String src;
         String dst;
         src = this.items.get(position).second;
         // The destination is the folder plus the source's last path segment: source
         // "/x/Status/a.jpg" with a stored path of "/d/Saved" gives "/d/Saved/a.jpg". An existing
         // file with that name is handled by whatever copyFile does.
         dst = mDirPath + File.separator + (new File(this.items.get(position).second)).getName();
         mFileUtils.copyFile(src, dst);

         return;
      } catch (Exception e) {
          Toast.makeText(this.activity, "Sorry we can't move file. Try with other file.", Toast.LENGTH_LONG).show();
      }

   }

   /**
    * Every row uses one view type and the download_item layout. Each holder looks up its views
    * once, not on every bind.
    */
   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_item, parent, false);
      return new DownloadHolder(view);
   }

   @Override
   public int getItemCount() {
       return this.items.size();
   }

   /**
    * Returns every key stored in selectedItems, whatever its value, in ascending order, because
    * SparseBooleanArray keeps its keys sorted. With no selection the list is empty, and
    * shareSelected then passes ShareHelper an empty list.
    */
   public final List<Integer> getSelectedItemPositions() {
      int length = this.selectedItems.size();
      ArrayList<Integer> positions = new ArrayList<>(length);

      int size = this.selectedItems.size();
      for(int i = 0; i < size; ++i) {
         positions.add(Integer.valueOf(this.selectedItems.keyAt(i)));
      }

      return positions;
   }

   /**
    * Caches the row's views by id. The casts throw at construction if download_item gives those
    * ids other view types. Only the card view listens for clicks.
    */
   public final class DownloadHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      public final CardView cardView;
      public final ImageView playerIcon;
      public final ImageView thumbnail;
      public final LinearLayout container;
      public final ImageView checkImage;

      public DownloadHolder(View itemView) {
         super(itemView);
         View found = itemView.findViewById(R.id.card_view);
         this.cardView = (CardView)found;
         found = itemView.findViewById(R.id.player_icon);
         this.playerIcon = (ImageView)found;
         found = itemView.findViewById(R.id.image_view);
         this.thumbnail = (ImageView)found;
         found = itemView.findViewById(R.id.container_download_item);
         this.container = (LinearLayout)found;
         found = itemView.findViewById(R.id.check_image_view);
         this.checkImage = (ImageView)found;
         this.cardView.setOnClickListener(this);
      }

      /**
       * getAdapterPosition() returns RecyclerView.NO_POSITION (-1) while the holder's position is
       * unknown, and that value is sent unchanged. The whole list travels as a Parcelable extra,
       * so a long list enlarges the Intent.
       */
      @Override
      public void onClick(View view) {
         // Fullscreen opens only when getDialogEnabled() is true. "position" indexes the
         // full item list sent along, and "download" marks this adapter as the source.
         if (AdManager.Companion.getDialogEnabled()) {

            Intent intent = new Intent(DownloadAdapter.this.activity, FullscreenWhatStatusActivity.class);
            intent.putParcelableArrayListExtra("images", DownloadAdapter.this.items);
            intent.putExtra("position", this.getAdapterPosition());
            intent.putExtra("type", DownloadAdapter.this.type);
            intent.putExtra("status_download", "download");
            DownloadAdapter.this.activity.startActivity(intent);
         }
      }

      /**
       * Accessors that onBindViewHolder uses to style the row.
       */
      public final LinearLayout getContainer() {
         return this.container;
      }

      public final ImageView getCheckImage() {
         return this.checkImage;
      }

      public final ImageView getPlayerIcon() {
         return this.playerIcon;
      }

      public final ImageView getThumbnail() {
         return this.thumbnail;
      }
   }
}
