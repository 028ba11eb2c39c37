package com.drabebex.hurrutab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.drabebex.hurrutab.R;
import com.drabebex.hurrutab.data.ItemBasket;
import com.drabebex.hurrutab.data.ItemBasketAdds;
import com.drabebex.hurrutab.data.ItemMenuItem;
import com.drabebex.hurrutab.executors.DataManager;
import com.drabebex.hurrutab.helpers.Convertor;
import com.drabebex.hurrutab.listeners.ItemBasketListener;
import com.tubb.smrv.SwipeHorizontalMenuLayout;

import java.io.File;
import java.util.List;

/**
 * RecyclerView adapter for basket rows that looks up the menu item and the row's chosen add-ons by
 * id on each bind. It then shows the item's image and name, a summary of the notice and add-ons,
 * the unit price plus the add-on total, and the count. The plus and minus buttons change the count
 * through ItemBasket and redisplay it, and a row whose count drops below 1 is removed from the
 * list. Every click then goes to the optional listener, both as an item click and as a content
 * change. The list field is static, so all instances share it and each new adapter replaces it.
 */
public class ItemBasketAdapter extends RecyclerView.Adapter<ItemBasketAdapter.ItemViewHolder> {

    private static List<ItemBasket> basketList;
    private LayoutInflater mInflater;
    private Context context;
    private ItemBasketListener clicklistener = null;

    public ItemBasketAdapter(Context context, List<ItemBasket> dataList) {
        this.context = context;
        basketList = dataList;
        mInflater = LayoutInflater.from(this.context);
    }

    public void setClickListener(ItemBasketListener itemClickListener) {
        this.clicklistener = itemClickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_main_basket_row, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {

        // SET AS FALSE
        holder.sml.setSwipeEnable(false);

        ItemBasket basket = basketList.get(position);
        ItemMenuItem itemInfo = new ItemMenuItem();
        // Item details and add-ons are filled by id on every bind, so a recycled row never shows
        // another row's values.
        itemInfo.fill(basket.itemID);

        ItemBasketAdds adds = new ItemBasketAdds();
        adds.fillGroupItems(basket.id);

        // The image path is the image directory, then the item's category id, a file separator and
        // the local file name.
        Glide.with(context)
                .load(DataManager.ImagePath + itemInfo.categoryID + File.separator + itemInfo.imageUrlLocal)
                .thumbnail(0.01f)
                .centerCrop()
                .into(holder.itemImage);

        // The holder keeps the bound basket row, so the plus and minus handlers act on the row
        // last bound to this holder.
        holder.itemBasket = basket;
        holder.title.setText(itemInfo.itemName);
        // The tag gets the summary built with a last argument of 0, and the visible text gets the
        // one built with 60; the click handler shows the tag as a toast only when it is longer
        // than 60 characters.
        holder.desc.setTag(DataManager.getInstance().GetOrderRow("", basket.itemNotice, adds.option1Desc, adds.option2Desc, adds.option3Desc, adds.extra1Desc, adds.extra2Desc, adds.extra3Desc, 0));
        holder.desc.setText(DataManager.getInstance().GetOrderRow("", basket.itemNotice, adds.option1Desc, adds.option2Desc, adds.option3Desc, adds.extra1Desc, adds.extra2Desc, adds.extra3Desc, 60));
        // Example: an item priced 5.00 with add-ons totalling 1.50 shows 6.50, the price of one
        // unit; the count is not multiplied in.
        holder.price.setText(Convertor.getCurrencyStyle(itemInfo.itemPrice+adds.groupTotalPrice));
        holder.count.setText(String.valueOf(basket.itemCount));

    }

    @Override
    public int getItemCount() {
        return basketList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView title;
        private TextView price;
        private TextView count;
        private TextView desc;
        private ImageView itemImage;
        private CardView buttonEdit;
        private CardView buttonDelete;
        private CardView buttonMinus;
        private CardView buttonPlus;

        private ItemBasket itemBasket;
        private SwipeHorizontalMenuLayout sml;

        private ItemViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            this.title = itemView.findViewById(R.id.itemName);
            this.price = itemView.findViewById(R.id.itemPrice);
            this.count = itemView.findViewById(R.id.itemCount);
            this.desc = itemView.findViewById(R.id.itemDesc);
            this.itemImage = itemView.findViewById(R.id.itemImage);
            this.sml = itemView.findViewById(R.id.sml);
            this.buttonMinus = itemView.findViewById(R.id.btnCartMinus);
            this.buttonPlus = itemView.findViewById(R.id.btnCartPlus);

            this.buttonMinus.setOnClickListener(this);
            this.buttonPlus.setOnClickListener(this);

            this.desc.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            switch (view.getId())
            {
                case R.id.itemDesc:

                    // SHOW TOOLTIP
                    if(desc.getTag().toString().length() > 60)
                        Toast.makeText(context, desc.getTag().toString(), Toast.LENGTH_SHORT).show();

                    break;

                case R.id.btnCartMinus:

                    // decrease, increase and getItemCount all take the item id, the add-ons and
                    // the notice, so a basket entry is matched on all three.
                    itemBasket.decrease(itemBasket.itemID, itemBasket.itemAdds, itemBasket.itemNotice);
                    RefreshCount(itemBasket);

                    break;

                case R.id.btnCartPlus:

                    itemBasket.increase(itemBasket.itemID, itemBasket.itemAdds, itemBasket.itemNotice);
                    RefreshCount(itemBasket);

                    break;

            }

            // Reached on every click, including description taps and taps on the row itself, and
            // after any count change has already been shown.
            if (clicklistener != null) {
                clicklistener.itemClicked(view, getAdapterPosition());
                clicklistener.contentChanged(view);
            }

        }

        private void RefreshCount(ItemBasket itemBasket) {

            // REFRESH COUNT
            int count = itemBasket.getItemCount(itemBasket.itemID, itemBasket.itemAdds, itemBasket.itemNotice);
            this.count.setText(String.valueOf(count));

            // A count of 0 or less removes the row from this adapter's list and tells the view it
            // was removed.
            if(count < 1) {
                onItemDismiss(getAdapterPosition());
            }

        }

    }

    private void onItemDismiss(int position) {

        // getAdapterPosition returns -1 (NO_POSITION) when the holder is no longer bound, and this
        // check skips removal in that case.
        if (position >= 0) {
            basketList.remove(position);
            notifyItemRemoved(position);
        }

    }

}
