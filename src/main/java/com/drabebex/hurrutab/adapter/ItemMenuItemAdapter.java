/*
 * Shows the detail of a single menu item being added to a basket entry, as a one-row RecyclerView.
 * Binding fills in the image, name, description, category and price, then builds up to three
 * single-choice option spinners and three multi-choice extra checkbox lists. Each group is shown
 * only when the item's group ID is above 0. Each choice is written at once through ItemBasketAdds
 * under the basket ID given to the constructor and a group-row constant, and then the price text
 * is recomputed as the base price plus getTotalPrice for that basket ID.
 */
package com.drabebex.hurrutab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.drabebex.hurrutab.R;
import com.drabebex.hurrutab.data.ItemAddGroup;
import com.drabebex.hurrutab.data.ItemAddItem;
import com.drabebex.hurrutab.data.ItemBasketAdds;
import com.drabebex.hurrutab.data.ItemMenuCategory;
import com.drabebex.hurrutab.data.ItemMenuItem;
import com.drabebex.hurrutab.executors.DataManager;
import com.drabebex.hurrutab.helpers.Convertor;

import java.io.File;
import java.util.List;

public class ItemMenuItemAdapter extends RecyclerView.Adapter<ItemMenuItemAdapter.ItemViewHolder> {

    private Context context;
    private ItemMenuItem menuItem;
    /**
     * Captured in onBindViewHolder and null until the single row is bound, so getNotice must not
     * be called before that.
     */
    private TextView selectedNotice;
    private int selectedBasketID;

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView title, notice, noticeTitle, desc, price, category;
        private Spinner spinner1, spinner2, spinner3;
        private LinearLayout extra1, extra2, extra3;
        private LinearLayout option1, option2, option3;
        private TextView txtOptionTitle1, txtOptionTitle2, txtOptionTitle3;
        private TextView txtExtratitle1, txtExtratitle2, txtExtratitle3;

        public ItemMenuItem menuItem;

        /**
         * Looks up every view once; each option and extra group has a layout that is hidden when
         * unused, a title, and for options a spinner.
         */
        public ItemViewHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.itemImage);
            this.title = view.findViewById(R.id.txtItemName);
            this.notice = view.findViewById(R.id.txtItemNotice);
            this.noticeTitle = view.findViewById(R.id.lblNotice);
            this.desc = view.findViewById(R.id.txtItemDesc);
            this.price = view.findViewById(R.id.txtItemPrice);
            this.category = view.findViewById(R.id.txtItemCategory);

            this.option1 = view.findViewById(R.id.lstGroup1);
            this.option2 = view.findViewById(R.id.lstGroup2);
            this.option3 = view.findViewById(R.id.lstGroup3);

            this.extra1 = view.findViewById(R.id.lstExtra1);
            this.extra2 = view.findViewById(R.id.lstExtra2);
            this.extra3 = view.findViewById(R.id.lstExtra3);

            this.txtOptionTitle1 = view.findViewById(R.id.txtGroup1Title);
            this.txtOptionTitle2 = view.findViewById(R.id.txtGroup2Title);
            this.txtOptionTitle3 = view.findViewById(R.id.txtGroup3Title);

            this.txtExtratitle1 = view.findViewById(R.id.txtExtra1Title);
            this.txtExtratitle2 = view.findViewById(R.id.txtExtra2Title);
            this.txtExtratitle3 = view.findViewById(R.id.txtExtra3Title);

            this.spinner1 = view.findViewById(R.id.spinner1);
            this.spinner2 = view.findViewById(R.id.spinner2);
            this.spinner3 = view.findViewById(R.id.spinner3);
        }
    }

    /**
     * Returns the field's text even when the field is hidden because CanOrderInSide is false.
     */
    public String getNotice() {
        return selectedNotice.getText().toString();
    }

    @Override
    public int getItemCount() {
        // Always one row, showing only the item given to the constructor.
        return 1;
    }

    /**
     * basketID is the basket row that every option and extra chosen in this view is saved to.
     */
    public ItemMenuItemAdapter(Context context, ItemMenuItem menuItem, int basketID) {
        this.context = context;
        this.menuItem = menuItem;
        selectedBasketID = basketID;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_main_menu_items_row, parent, false);
        return new ItemViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        holder.menuItem = menuItem;
        selectedNotice = holder.notice;
        // Same image rule as the category list: a missing local file loads the blank drawable, and
        // the signature of path plus modification time makes Glide reload a replaced file.
        File file = new File(DataManager.ImagePath + menuItem.categoryID + File.separator + menuItem.imageUrlLocal);
        if(file.exists()){
            Glide.with(context)
                    .load(DataManager.ImagePath + menuItem.categoryID + File.separator + menuItem.imageUrlLocal)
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

        holder.title.setText(menuItem.itemName);
        holder.desc.setText(menuItem.itemDesc);
        holder.price.setText(Convertor.getCurrencyStyle(menuItem.itemPrice));

        // The category name is looked up by the item's categoryID on each bind.
        ItemMenuCategory category = new ItemMenuCategory();
        category.fill(menuItem.categoryID);
        holder.category.setText(category.category_name);

        // A group ID of 0 or less means the item has no such option group, and its whole layout is
        // set to GONE.
        if(menuItem.addOption1ID > 0){
            ItemAddGroup option = new ItemAddGroup();
            option.fill(menuItem.addOption1ID);
            holder.txtOptionTitle1.setText(option.group_name);

            ItemAddItem item = new ItemAddItem();
            // The list is built with true and the select-one label; the listener below treats any
            // entry whose id is below 1 as no choice.
            ItemAdditionalAdapter dataAdapter1 = new ItemAdditionalAdapter(context, android.R.layout.simple_spinner_item,  item.getList(menuItem.addOption1ID, true, context.getString(R.string.app_label_select_one)));
            dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            holder.spinner1.setAdapter(dataAdapter1);
            // The starting position is set before the listener is attached; the false argument
            // only skips animation.
            holder.spinner1.setSelection(0,false);
            holder.spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // One ItemBasketAdds per spinner listener, reused for every selection in this
                // group, whereas the checkbox listeners create a new one on each change.
                private ItemBasketAdds basketAdds = new ItemBasketAdds();
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int select_pos, long id) {
                    ItemAddItem selectedItem = dataAdapter1.getItem(select_pos);
                    // An id below 1 is handled like an empty selection, so the group's stored
                    // option is deleted.
                    if(selectedItem.id < 1) {
                        onNothingSelected(null);
                        return;
                    }
                    // Options are keyed by basket ID and group row; deleteOption below takes no
                    // item id, so the group row alone identifies the choice.
                    basketAdds.addOption(selectedBasketID, selectedItem.id, ItemBasketAdds.GROUP_ROW_OPTION_1);
                    // Shows the base price plus the add-ons of the whole basket row, not just this
                    // group: base 6.00, this option 1.00 and an extra 0.50 show 7.50.
                    holder.price.setText(Convertor.getCurrencyStyle(menuItem.itemPrice + basketAdds.getTotalPrice(selectedBasketID)));
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                    // Also called directly from onItemSelected with a null view, which this body
                    // does not use.
                    basketAdds.deleteOption(selectedBasketID, ItemBasketAdds.GROUP_ROW_OPTION_1);
                    holder.price.setText(Convertor.getCurrencyStyle(menuItem.itemPrice + basketAdds.getTotalPrice(selectedBasketID)));
                }
            });
        }
        else{
            holder.option1.setVisibility(View.GONE);
        }

        // Second option group, the same as the first but stored under GROUP_ROW_OPTION_2 with its
        // own adapter and listener.
        if(menuItem.addOption2ID > 0){
            ItemAddGroup option = new ItemAddGroup();
            option.fill(menuItem.addOption2ID);
            holder.txtOptionTitle2.setText(option.group_name);

            ItemAddItem item = new ItemAddItem();
            ItemAdditionalAdapter dataAdapter2 = new ItemAdditionalAdapter(context, android.R.layout.simple_spinner_item,  item.getList(menuItem.addOption2ID, true, context.getString(R.string.app_label_select_one)));
            dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            holder.spinner2.setAdapter(dataAdapter2);
            holder.spinner2.setSelection(0,false);
            holder.spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                private ItemBasketAdds basketAdds = new ItemBasketAdds();
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int select_pos, long id) {
                    ItemAddItem selectedItem = dataAdapter2.getItem(select_pos);
                    if(selectedItem.id < 1) {
                        onNothingSelected(null);
                        return;
                    }
                    basketAdds.addOption(selectedBasketID, selectedItem.id, ItemBasketAdds.GROUP_ROW_OPTION_2);
                    holder.price.setText(Convertor.getCurrencyStyle(menuItem.itemPrice + basketAdds.getTotalPrice(selectedBasketID)));
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                    basketAdds.deleteOption(selectedBasketID, ItemBasketAdds.GROUP_ROW_OPTION_2);
                    holder.price.setText(Convertor.getCurrencyStyle(menuItem.itemPrice + basketAdds.getTotalPrice(selectedBasketID)));
                }
            });
        }
        else{
            holder.option2.setVisibility(View.GONE);
        }

        // Third option group, stored under GROUP_ROW_OPTION_3.
        if(menuItem.addOption3ID > 0){
            ItemAddGroup option = new ItemAddGroup();
            option.fill(menuItem.addOption3ID);
            holder.txtOptionTitle3.setText(option.group_name);

            ItemAddItem item = new ItemAddItem();
            ItemAdditionalAdapter dataAdapter3 = new ItemAdditionalAdapter(context, android.R.layout.simple_spinner_item,  item.getList(menuItem.addOption3ID, true, context.getString(R.string.app_label_select_one)));
            dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            holder.spinner3.setAdapter(dataAdapter3);
            holder.spinner3.setSelection(0,false);
            holder.spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                private ItemBasketAdds basketAdds = new ItemBasketAdds();
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int select_pos, long id) {
                    ItemAddItem selectedItem = dataAdapter3.getItem(select_pos);
                    if(selectedItem.id < 1) {
                        onNothingSelected(null);
                        return;
                    }
                    basketAdds.addOption(selectedBasketID, selectedItem.id, ItemBasketAdds.GROUP_ROW_OPTION_3);
                    holder.price.setText(Convertor.getCurrencyStyle(menuItem.itemPrice + basketAdds.getTotalPrice(selectedBasketID)));
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                    basketAdds.deleteOption(selectedBasketID, ItemBasketAdds.GROUP_ROW_OPTION_3);
                    holder.price.setText(Convertor.getCurrencyStyle(menuItem.itemPrice + basketAdds.getTotalPrice(selectedBasketID)));
                }
            });
        }
        else{
            holder.option3.setVisibility(View.GONE);
        }

        // Extras allow several picks, so each entry becomes its own CheckBox in the extra1 layout,
        // labelled with its description followed by " +" and the formatted price.
        if(menuItem.addExtra1ID > 0){
            ItemAddGroup extra = new ItemAddGroup();
            extra.fill(menuItem.addExtra1ID);
            holder.txtExtratitle1.setText(extra.group_name);

            ItemAddItem item = new ItemAddItem();
            // Called with false and an empty label, where the spinners pass true and the
            // select-one label.
            List<ItemAddItem> list = item.getList(menuItem.addExtra1ID, false, "");
            for (ItemAddItem extraItem: list) {
                CheckBox checkBox = new CheckBox(context);
                checkBox.setText(extraItem.add_desc + " +" + Convertor.getCurrencyStyle(extraItem.add_price));
                checkBox.setTextColor(ContextCompat.getColor(context, R.color.cardview_dark_background));
                // The extra's id is kept in the tag and unboxed with (int) in the listener, so the
                // tag must stay an Integer.
                checkBox.setTag(extraItem.id);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
                        ItemBasketAdds basketAdds = new ItemBasketAdds();
                        // Add and delete both take the extra id, because several extras of one
                        // group can be checked at once, unlike options, which are deleted by group
                        // row alone.
                        if (checkBox.isChecked()) {
                            basketAdds.addExtra(selectedBasketID, (int)checkBox.getTag(), ItemBasketAdds.GROUP_ROW_EXTRA_1);
                        }
                        else{
                            basketAdds.deleteExtra(selectedBasketID, (int)checkBox.getTag(), ItemBasketAdds.GROUP_ROW_EXTRA_1);
                        }
                        // Recomputed from the stored totals after the change, so the price also
                        // reflects the choices held by every other group.
                        holder.price.setText(Convertor.getCurrencyStyle(menuItem.itemPrice + basketAdds.getTotalPrice(selectedBasketID)));
                    }
                });
                holder.extra1.addView(checkBox);
            }
        }
        else{
            holder.extra1.setVisibility(View.GONE);
        }

        // Second extras group, identical except that it writes under GROUP_ROW_EXTRA_2 into
        // extra2.
        if(menuItem.addExtra2ID > 0){
            ItemAddGroup extra = new ItemAddGroup();
            extra.fill(menuItem.addExtra2ID);
            holder.txtExtratitle2.setText(extra.group_name);

            ItemAddItem item = new ItemAddItem();
            List<ItemAddItem> list = item.getList(menuItem.addExtra2ID, false, "");
            for (ItemAddItem extraItem: list) {
                CheckBox checkBox = new CheckBox(context);
                checkBox.setText(extraItem.add_desc + " +" + Convertor.getCurrencyStyle(extraItem.add_price));
                checkBox.setTextColor(ContextCompat.getColor(context, R.color.cardview_dark_background));
                checkBox.setTag(extraItem.id);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
                        ItemBasketAdds basketAdds = new ItemBasketAdds();
                        if (checkBox.isChecked()) {
                            basketAdds.addExtra(selectedBasketID, (int)checkBox.getTag(), ItemBasketAdds.GROUP_ROW_EXTRA_2);
                        }
                        else{
                            basketAdds.deleteExtra(selectedBasketID, (int)checkBox.getTag(), ItemBasketAdds.GROUP_ROW_EXTRA_2);
                        }
                        holder.price.setText(Convertor.getCurrencyStyle(menuItem.itemPrice + basketAdds.getTotalPrice(selectedBasketID)));
                    }
                });
                holder.extra2.addView(checkBox);
            }
        }
        else{
            holder.extra2.setVisibility(View.GONE);
        }

        // Third extras group, writing under GROUP_ROW_EXTRA_3 into extra3.
        if(menuItem.addExtra3ID > 0){
            ItemAddGroup extra = new ItemAddGroup();
            extra.fill(menuItem.addExtra3ID);
            holder.txtExtratitle3.setText(extra.group_name);

            ItemAddItem item = new ItemAddItem();
            List<ItemAddItem> list = item.getList(menuItem.addExtra3ID, false, "");
            for (ItemAddItem extraItem: list) {
                CheckBox checkBox = new CheckBox(context);
                checkBox.setText(extraItem.add_desc + " +" + Convertor.getCurrencyStyle(extraItem.add_price));
                checkBox.setTextColor(ContextCompat.getColor(context, R.color.cardview_dark_background));
                checkBox.setTag(extraItem.id);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
                        ItemBasketAdds basketAdds = new ItemBasketAdds();
                        if (checkBox.isChecked()) {
                            basketAdds.addExtra(selectedBasketID, (int)checkBox.getTag(), ItemBasketAdds.GROUP_ROW_EXTRA_3);
                        }
                        else{
                            basketAdds.deleteExtra(selectedBasketID, (int)checkBox.getTag(), ItemBasketAdds.GROUP_ROW_EXTRA_3);
                        }
                        holder.price.setText(Convertor.getCurrencyStyle(menuItem.itemPrice + basketAdds.getTotalPrice(selectedBasketID)));
                    }
                });
                holder.extra3.addView(checkBox);
            }
        }
        else{
            holder.extra3.setVisibility(View.GONE);
        }

        // When the DataManager flag CanOrderInSide is false, the notice label and field are
        // hidden, but getNotice still reads the hidden field.
        if(!DataManager.getInstance().CanOrderInSide){
            holder.noticeTitle.setVisibility(View.GONE);
            holder.notice.setVisibility(View.GONE);
        }
    }
}
