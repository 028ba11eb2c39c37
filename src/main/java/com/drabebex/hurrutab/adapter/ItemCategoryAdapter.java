package com.drabebex.hurrutab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.drabebex.hurrutab.R;
import com.drabebex.hurrutab.data.ItemMenuCategory;
import com.drabebex.hurrutab.executors.DataManager;
import com.drabebex.hurrutab.listeners.ItemCategoryListener;

import java.io.File;
import java.util.List;

/**
 * RecyclerView adapter for menu categories that shows each category's name and image. The image
 * comes from the category image directory, with a blank drawable used when the file is missing. A
 * tap on a row is passed to the optional listener together with the row's adapter position.
 */
public class ItemCategoryAdapter extends RecyclerView.Adapter<ItemCategoryAdapter.ItemViewHolder> {

    private Context context;
    private List<ItemMenuCategory> dataList;
    private ItemCategoryListener clicklistener = null;
    private LayoutInflater mInflater;

    public ItemCategoryAdapter(Context context, List<ItemMenuCategory> dataList) {
        this.context = context;
        this.dataList = dataList;
        mInflater = LayoutInflater.from(this.context);
    }

    public void setClickListener(ItemCategoryListener itemClickListener) {
        this.clicklistener = itemClickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_main_categories_row, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        ItemMenuCategory currentItem = dataList.get(position);
        // The path is the category image directory followed directly by the local file name; no
        // separator is added here.
        File imgFile = new File(DataManager.ImagePathCats + currentItem.imageUrlLocal);

        // The signature uses the path and the modification time, so an image updated at the same
        // path is reloaded; the fallback drawable is loaded without a signature.
        if (imgFile.exists())
            Glide.with(context)
                    .load(DataManager.ImagePathCats + currentItem.imageUrlLocal)
                    .thumbnail(0.01f)
                    .signature(new ObjectKey(imgFile.getPath() + imgFile.lastModified()))
                    .centerCrop()
                    .into(holder.image);
        else
            Glide.with(context)
                    .load(R.drawable.blank)
                    .thumbnail(0.01f)
                    .centerCrop()
                    .into(holder.image);

        holder.title.setText(currentItem.category_name);

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView image;
        private TextView title;

        public ItemViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            this.image = itemView.findViewById(R.id.imageMain);
            this.title = itemView.findViewById(R.id.title);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be -1 (NO_POSITION) while the row is being removed, and that
            // value is passed to the listener unchecked.
            if (clicklistener != null) clicklistener.itemClicked(view, getAdapterPosition());
        }

    }

}
