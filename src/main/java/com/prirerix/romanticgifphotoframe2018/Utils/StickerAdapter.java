/*
 * Shows a fixed array of drawable resource ids as image rows, loading each through Universal Image
 * Loader with a shared placeholder and memory and disk caching. The constructor initialises the
 * library-wide ImageLoader singleton and builds the display options once. getView inflates a row
 * only when none is recycled, keeps its ImageView in a holder stored as the view tag, and then
 * asks the loader for the drawable at that position.
 */
package com.prirerix.romanticgifphotoframe2018.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.prirerix.romanticgifphotoframe2018.R;

public class StickerAdapter extends BaseAdapter {
    private Context context;
    int[] data;
    LayoutInflater inflater;
    /**
     * The singleton is shared across the process, so initialising it here affects every other user
     * of ImageLoader.
     */
    protected ImageLoader image_loader = ImageLoader.getInstance();
    DisplayImageOptions image_loader_options;

    public StickerAdapter(Context mContext, int[] effectSrc) {
        this.context = mContext;
        this.data = effectSrc;
        this.image_loader.init(ImageLoaderConfiguration.createDefault(this.context));
        // One placeholder covers loading, empty URI and failure; RGB_565 stores two bytes per
        // pixel and no alpha.
        this.image_loader_options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.customloder).showImageForEmptyUri(R.drawable.customloder).showImageOnFail(R.drawable.customloder).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public int getCount() {
        // The row count is the length of the id array, so a null array fails here.
        return this.data.length;
    }

    /**
     * Rows are never looked up by item or id; every position gives null and id 0.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        AppViewHolder appViewHolder;
        // Recycled rows already carry their holder tag, so only new rows are inflated.
        if (convertView == null) {
            try {
                appViewHolder = new AppViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.item_gallery, parent, false);
                appViewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(appViewHolder);
            } catch (Exception e) {
                e.toString();
                throw new RuntimeException(e);
            }
        }
        appViewHolder = (AppViewHolder) convertView.getTag();
        this.image_loader.displayImage("drawable://" + this.data[position], appViewHolder.imageView, this.image_loader_options);
        return convertView;
    }

    /**
     * Holds the row's ImageView so findViewById runs once per inflated row rather than on every
     * bind.
     */
    static class AppViewHolder {
        ImageView imageView;

        AppViewHolder() {
        }
    }
}
