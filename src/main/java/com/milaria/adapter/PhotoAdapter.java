/*
 * Feeds a RecyclerView from a flat list of PhotoInfo items, where each item's type decides whether
 * it is drawn as a date header row or as a photo row. The view type chosen at creation is stored
 * on the inflated view so the holder constructor can tell which child views to look up. Photo rows
 * decode their image file into a bitmap while binding, and setEditState switches every photo row
 * between showing a selection mark that toggles on tap and forwarding taps to the registered
 * listener. Selection is kept on the PhotoInfo items themselves, so it survives row recycling.
 */
package com.milaria.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milaria.Fragment.PhotoFragment;
import com.milaria.R;
import com.milaria.entities.PhotoInfo;
import com.milaria.weather.utils.CalendarUtils;
import com.milaria.view.RoundImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoInfoViewHolder> {
    public Context context;
    public List<PhotoInfo> photoInfos;
    /**
     * Used for header rows whose date is not today, giving a four-digit year, two-digit month and
     * two-digit day joined by hyphens.
     */
    public SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    public boolean isEditState = false;

    public PhotoAdapter(Context context, List<PhotoInfo> photoInfos) {
        this.context = context;
        this.photoInfos = photoInfos;
    }

    public void setEditState(boolean editState){
        isEditState = editState;
        // Every visible row must be rebound so the check marks appear or disappear at once;
        // changing the flag alone would only affect rows bound later.
        this.notifyDataSetChanged();
    }

    @Override
    @NonNull
    public PhotoInfoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = null;
        if(viewType == PhotoFragment.GROUP_TYPE){
            view = LayoutInflater.from(context).inflate(R.layout.photo_group_item_layout, viewGroup, false);
        }else{
            view = LayoutInflater.from(context).inflate(R.layout.photo_child_item_layout, viewGroup, false);
        }
        if (view != null) {
            // The holder constructor runs before it can learn its view type, so the type travels
            // on the view's tag; without it the unboxing cast in the constructor would throw.
            view.setTag(Integer.valueOf(viewType));
        }
        return new PhotoInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoInfoViewHolder photoInfoViewHolder, @SuppressLint("RecyclerView") final int position) {
        final PhotoInfo item = photoInfos.get(position);
        if (item != null) {
            // Header rows only have dateText looked up, so they must never touch imageView or
            // checkBt, which are null in such holders.
            if(item.getType() == PhotoFragment.GROUP_TYPE){
                Calendar calendar = Calendar.getInstance();
                // The group date is read as milliseconds since the epoch.
                calendar.setTimeInMillis(item.getGroupDate());
                if(CalendarUtils.isToday(calendar.getTime())){
                    photoInfoViewHolder.dateText.setText("今天");
                }else{
                    photoInfoViewHolder.dateText.setText(formatter.format(calendar.getTime()));
                }
            }else{
                Uri uri = null;
                try {
                    // Opening a file Uri for a missing path throws a FileNotFoundException, which
                    // is an IOException and so lands in the catch below.
                    uri = Uri.fromFile(new File(item.getPath()));
                    InputStream in = context.getContentResolver().openInputStream(uri);
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    if (bitmap != null) {
                        photoInfoViewHolder.imageView.setImageBitmap(bitmap);
                    }
                    if(isEditState){
                        photoInfoViewHolder.checkBt.setVisibility(View.VISIBLE);
                        if(item.isSelected()){
                            photoInfoViewHolder.checkBt.setBackgroundResource(R.drawable.checked_icon);
                        }else {
                            photoInfoViewHolder.checkBt.setBackgroundResource(R.drawable.check_icon);
                        }
                    }else{
                        photoInfoViewHolder.checkBt.setVisibility(View.GONE);
                    }
                    // The handler captures this bind's item and position, so it is replaced on
                    // every bind to keep recycled rows from acting on an earlier item.
                    photoInfoViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(isEditState){
                                // Flipping the flag on the item and updating the mark here avoids
                                // a rebind; the next bind reads the same flag and draws the same
                                // mark.
                                item.setSelected(!item.isSelected());
                                if(item.isSelected()){
                                    photoInfoViewHolder.checkBt.setBackgroundResource(R.drawable.checked_icon);
                                }else {
                                    photoInfoViewHolder.checkBt.setBackgroundResource(R.drawable.check_icon);
                                }
                            }else{
                                // With no listener registered, taps outside edit mode do nothing.
                                if(listener != null){
                                    listener.OnClickChildItem(position);
                                }
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    // the file is gone: the row keeps nothing of the item bound before
                    photoInfoViewHolder.imageView.setImageDrawable(null);
                    photoInfoViewHolder.checkBt.setVisibility(View.GONE);
                    photoInfoViewHolder.imageView.setOnClickListener(null);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list rather than failing.
        return photoInfos != null ? photoInfos.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only a type equal to PhotoFragment.GROUP_TYPE gets the header layout; any other value
        // gets the photo layout.
        return photoInfos.get(position).getType();
    }

    public class PhotoInfoViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;
        public RoundImageView imageView;
        public ImageView checkBt;
        public PhotoInfoViewHolder(View view){
            super(view);
            if(((Integer)view.getTag()).intValue() == PhotoFragment.GROUP_TYPE){
                dateText = view.findViewById(R.id.date_text);
            }else {
                imageView = (RoundImageView) view.findViewById(R.id.image_view);
                checkBt = (ImageView)view.findViewById(R.id.check_bt);
            }
        }
    }

    /**
     * Reports taps on photo rows made while edit mode is off, passing the adapter position
     * captured at bind time.
     */
    public interface RecyclerViewListener{
        public void OnClickChildItem(int position);
    }
    public RecyclerViewListener listener;
    public void setRecyclerViewListener(RecyclerViewListener listener){
        this.listener = listener;
    }
}
