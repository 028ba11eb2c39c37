/*
 * Shows a read-only list of basket rows for confirming an order. For each row, onBindViewHolder
 * looks up the menu item by row.itemID and the chosen options and extras by row.id, then fills in
 * the image, a "count x name" title, a shortened description and a price. The full description is
 * kept in the description view's tag, and the holder's click handler shows it in a toast when it
 * is longer than the 65 characters used for the visible text.
 */
package com.drabebex.hurrutab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.drabebex.hurrutab.R;
import com.drabebex.hurrutab.data.ItemBasket;
import com.drabebex.hurrutab.data.ItemBasketAdds;
import com.drabebex.hurrutab.data.ItemMenuItem;
import com.drabebex.hurrutab.executors.DataManager;
import com.drabebex.hurrutab.helpers.Convertor;

import java.io.File;
import java.util.List;

public class ItemConfirmationAdapter extends RecyclerView.Adapter<ItemConfirmationAdapter.ItemViewHolder> {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Static, so building another adapter replaces the list that every instance of this class
     * reads in getItemCount and onBindViewHolder.
     */
    private static List<ItemBasket> basketList;

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView itemImage;
        private TextView title, price, desc;

        private ItemViewHolder(View view) {
            super(view);
            this.title = view.findViewById(R.id.itemName);
            this.price = view.findViewById(R.id.itemPrice);
            this.desc = view.findViewById(R.id.itemDesc);
            this.itemImage = view.findViewById(R.id.itemImage);
            desc.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // the tag holds the full description; show it when the visible text is shortened
            if (view.getId() == R.id.itemDesc && desc.getTag().toString().length() > 65) {
                // 65 is the same limit passed to GetOrderRow for the visible text in
                // onBindViewHolder, so only descriptions that could have been shortened raise a
                // toast.
                Toast.makeText(context, desc.getTag().toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public int getItemCount() {
        return basketList.size();
    }

    public ItemConfirmationAdapter(Context context, List<ItemBasket> list) {
        this.context = context;
        basketList = list;
        mInflater = LayoutInflater.from(this.context);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_main_basket_confirmation_row, parent, false);
        return new ItemViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        ItemBasket row = basketList.get(position);

        ItemMenuItem item = new ItemMenuItem();
        item.fill(row.itemID);

        ItemBasketAdds itemBasketAdds = new ItemBasketAdds();
        itemBasketAdds.fillGroupItems(row.id);

        // The path is ImagePath, then the item's category ID, then its local file name;
        // thumbnail(0.01f) makes Glide show a 1% size version first while the full image loads.
        Glide.with(context)
                .load(DataManager.ImagePath + item.categoryID + File.separator + item.imageUrlLocal)
                .thumbnail(0.01f)
                .centerCrop()
                .into(holder.itemImage);

        holder.title.setText(row.itemCount + "x " + item.itemName);
        // Both calls build text from the row notice and the three option and three extra
        // descriptions; only the last argument differs, 0 for the tag read by onClick and 65 for
        // the shown text.
        holder.desc.setTag(DataManager.getInstance().GetOrderRow("", row.itemNotice, itemBasketAdds.option1Desc, itemBasketAdds.option2Desc, itemBasketAdds.option3Desc, itemBasketAdds.extra1Desc, itemBasketAdds.extra2Desc, itemBasketAdds.extra3Desc, 0));
        holder.desc.setText(DataManager.getInstance().GetOrderRow("", row.itemNotice, itemBasketAdds.option1Desc, itemBasketAdds.option2Desc, itemBasketAdds.option3Desc, itemBasketAdds.extra1Desc, itemBasketAdds.extra2Desc, itemBasketAdds.extra3Desc, 65));
        // Per-unit price: the base item price plus groupTotalPrice of its options and extras, so
        // 4.00 + 1.50 shows 5.50; itemCount appears only in the title.
        holder.price.setText(Convertor.getCurrencyStyle(item.itemPrice + itemBasketAdds.groupTotalPrice));
    }
}
