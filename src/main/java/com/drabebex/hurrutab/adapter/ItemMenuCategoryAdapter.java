/*
 * Lists the menu items of one category as rows with an image, name, shortened description and
 * price. A click on a row goes to the listener set by setClickListener, which receives the view,
 * the item bound to that holder, the menuTypeID given to the constructor and the adapter position.
 * Without a listener, clicks do nothing.
 */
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
import com.drabebex.hurrutab.data.ItemMenuItem;
import com.drabebex.hurrutab.executors.DataManager;
import com.drabebex.hurrutab.helpers.Convertor;
import com.drabebex.hurrutab.listeners.ItemMenuCategoryListener;

import java.io.File;
import java.util.List;

public class ItemMenuCategoryAdapter extends RecyclerView.Adapter<ItemMenuCategoryAdapter.ItemViewHolder> {

    /**
     * Null until setClickListener is called; onClick checks it before each use, so the listener
     * can be set after construction or not at all.
     */
    private ItemMenuCategoryListener clicklistener = null;
    private Context context;
    private List<ItemMenuItem> dataList;
    private LayoutInflater mInflater;
    private int menuTypeID;

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView image;
        private TextView title, desc, price;
        /**
         * Set in onBindViewHolder, so a click reports the item the holder shows now, not the one
         * it showed when it was created.
         */
        public ItemMenuItem menuItem;

        public ItemViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            this.image = view.findViewById(R.id.itemImage);
            this.title = view.findViewById(R.id.itemName);
            this.desc = view.findViewById(R.id.itemDesc);
            this.price = view.findViewById(R.id.itemPrice);
        }

        @Override
        public void onClick(View v) {
            if(clicklistener != null){
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the data is being
                // changed, so listeners can receive -1.
                clicklistener.itemClicked(v, menuItem, menuTypeID, getAdapterPosition());
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public ItemMenuCategoryAdapter(Context context, List<ItemMenuItem> list, int menuTypeID) {
        this.context = context;
        dataList = list;
        this.menuTypeID = menuTypeID;
        mInflater = LayoutInflater.from(this.context);
    }

    public void setClickListener(ItemMenuCategoryListener clickListener) {
        clicklistener = clickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_main_menu_categories_row, parent, false);
        return new ItemViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        ItemMenuItem rowItem = dataList.get(position);
        holder.menuItem = rowItem;
        // Checked on disk first, so a missing file falls back to the blank drawable instead of a
        // failed load.
        File file = new File(DataManager.ImagePath + rowItem.categoryID + File.separator + rowItem.imageUrlLocal);
        if(file.exists()){
            Glide.with(context)
                    .load(DataManager.ImagePath + rowItem.categoryID + File.separator + rowItem.imageUrlLocal)
                    .thumbnail(0.01f)
                    .signature(new ObjectKey(file.getPath() + file.lastModified()))
                    .centerCrop()
                    .into(holder.image);
        }
        else {
            Glide.with(context)
                    .load(R.drawable.blank)
                    .thumbnail(0.01f)
                    .centerCrop()
                    .into(holder.image);
        }

        holder.title.setText(rowItem.itemName);
        // The description goes through Convertor.cut with 88 as its limit to keep the row short.
        holder.desc.setText(Convertor.cut(rowItem.itemDesc, 88));
        holder.price.setText(Convertor.getCurrencyStyle(rowItem.itemPrice));
    }
}
