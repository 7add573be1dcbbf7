/*
 * Shows the pictures of one gallery as a grid of network-loaded thumbnails, picking the gallery by
 * its index in a list of galleries. The constructor stores the list and index, gets an inflater
 * from the activity and takes the app-wide image loader. getCount and getView look up the same
 * gallery on every call, so the index must stay valid for the list while the grid is shown.
 */
package com.evravel.galleryapp.gallery.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.evravel.galleryapp.app.AppController;
import com.evravel.galleryapp.model.GalleryLine;
import com.evravel.galleryapp.utils.AppUtil;
import com.evravel.galleryapp.utils.FadeInNetworkImageView;
import com.k24wallpaper.keerthisuresh.R;

import java.util.ArrayList;

public class GalleryGridAdapter extends BaseAdapter {

    private Activity activity;
    ArrayList<GalleryLine> galleryLines = new ArrayList <>();
    ImageLoader imageLoader;
    private LayoutInflater inflater = null;
    private int galleryIndex;

    public GalleryGridAdapter (Activity activity, int galleryIndex, ArrayList <GalleryLine> galleryLines) {

        this.activity = activity;
        this.galleryIndex = galleryIndex;
        this.galleryLines = galleryLines;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Image loader
        imageLoader = AppController.getInstance().getImageLoader();

    }

    @Override
    public int getCount () {
        // The count is read from the gallery's picture list on every call rather than cached.
        return galleryLines.get(galleryIndex).getPictures().size();
    }

    @Override
    public Object getItem (int position) {
        // Returns the position itself, boxed, not the picture at it.
        return position;
    }

    @Override
    public long getItemId (int position) {
        return position;
    }

    @SuppressLint ("NewApi")
    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // A recycled cell is reused as is; a new one is inflated only when none is offered, with
        // no parent, so the row root's layout params are not applied.
        if (convertView == null)
            vi = inflater.inflate(R.layout.activity_galley_pic_grid_row, null);

        FadeInNetworkImageView thump = (FadeInNetworkImageView) vi.findViewById(R.id.imageView_galley_item);


        // Shown while the network image loads, and in place of a reused cell's old image.
        thump.setDefaultImageResId(R.drawable.default_image_rect);



        // Gets the shared loader again if the field is null.
        if (imageLoader == null) {
            imageLoader = AppController.getInstance().getImageLoader();
        }

         // Plain concatenation with no separator added: a thumb path "g1/thumbs/" and file name
         // "a.jpg" give HOST + "g1/thumbs/a.jpg".
         String url = AppUtil.HOST + galleryLines.get(galleryIndex).getThumbPath() + galleryLines.get(galleryIndex).getPictures().get(position).getFileName();

           thump.setImageUrl(url, imageLoader);

        return vi;
    }

}
