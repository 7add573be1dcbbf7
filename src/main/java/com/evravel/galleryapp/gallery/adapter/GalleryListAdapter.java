/*
 * Lists galleries in a RecyclerView, one row each, showing the gallery's name, its picture count
 * and a thumbnail of one randomly chosen picture. onCreateViewHolder and onBindViewHolder hand
 * their work to createHolder and bindGalleryHolder, and the holder keeps the row's three views so
 * binding needs no view lookups. All rows share the inflater and the app-wide image loader taken
 * in the constructor.
 */
package com.evravel.galleryapp.gallery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.evravel.galleryapp.app.AppController;
import com.evravel.galleryapp.model.GalleryLine;
import com.evravel.galleryapp.utils.AppUtil;
import com.evravel.galleryapp.utils.FadeInNetworkImageView;
import com.k24wallpaper.keerthisuresh.R;

import java.util.ArrayList;
import java.util.Random;

public class GalleryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

   ArrayList <GalleryLine> galleries = new ArrayList <>();
   private LayoutInflater inflater;

   ImageLoader imageLoader;
   private Context context;

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder ( ViewGroup parent, int viewType ) {
      // viewType is passed on but not used, so every row gets the same layout.
      return createHolder ( parent, viewType );
   }

   @Override
   public void onBindViewHolder ( RecyclerView.ViewHolder viewHolder, int position ) {
      // The cast holds because createHolder is the only source of holders here.
      bindGalleryHolder ( ( GalleryViewHolder ) viewHolder, position );

   }


   public GalleryListAdapter ( Context context, ArrayList <GalleryLine> galleries ) {
      this.galleries = galleries;
      this.context = context;
      inflater = LayoutInflater.from ( context );
      // Image loader
      imageLoader = AppController.getInstance ( ).getImageLoader ( );

   }


   public GalleryListAdapter.GalleryViewHolder createHolder ( ViewGroup parent, int viewType ) {


      // Inflating against the parent without attaching lets the RecyclerView add the row itself
      // while the parent's layout params still apply.
      View mView = inflater.inflate ( R.layout.fragment_gallery_row, parent, false );

      return new GalleryViewHolder ( mView );


   }

   public void bindGalleryHolder ( final GalleryViewHolder holder, int position ) {
      String titile = galleries.get ( position ).getName ( );
      int photo_size = galleries.get ( position ).getPictures ( ).size ( );
      String url = AppUtil.HOST + galleries.get ( position ).getThumbPath ( );
      // Pick a random picture of the gallery as its thumbnail
      Random generator = new Random ( );
      // nextInt(n) yields 0 to n-1, so a gallery with 5 pictures picks index 0 to 4; a gallery
      // with no pictures makes nextInt throw. A new pick is made on every bind, so a row's
      // thumbnail can change when it is rebound.
      int ran = generator.nextInt ( galleries.get ( position ).getPictures ( ).size ( ) );
      String fileName = galleries.get ( position ).getPictures ( ).get ( ran ).getFileName ( );
      holder.titleView.setText ( titile );
      // The count is shown as a number followed by " Photos", for example 12 gives "12 Photos".
      holder.photoCountView.setText ( photo_size + " Photos" );
      // The thumb path and file name are joined as they are, with no separator added.
      holder.thumbView.setImageUrl ( url + fileName, imageLoader );

   }

   @Override
   public int getItemCount ( ) {
      // A null list is treated as empty.
      return galleries == null ? 0 : galleries.size ( );
   }

   /**
    * Holds the row's title, count and thumbnail views, looked up once when the row is created.
    */
   class GalleryViewHolder extends RecyclerView.ViewHolder {
      TextView titleView, photoCountView;
      FadeInNetworkImageView thumbView;

      public GalleryViewHolder ( View itemView ) {

         super ( itemView );
         titleView = ( TextView ) itemView.findViewById ( R.id.textView_gallery_title );
         photoCountView = ( TextView ) itemView.findViewById ( R.id.textView_gallery_photo_count );
         thumbView = ( FadeInNetworkImageView ) itemView.findViewById ( R.id.imageView_galley_thump );
      }
   }
}
