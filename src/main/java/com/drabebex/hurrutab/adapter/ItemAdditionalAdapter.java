package com.drabebex.hurrutab.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.drabebex.hurrutab.R;
import com.drabebex.hurrutab.data.ItemAddItem;
import com.drabebex.hurrutab.helpers.Convertor;

import java.util.List;

/**
 * Spinner adapter for add-on choices that builds a new text view for every row instead of
 * inflating a layout. Each label shows the add-on's description, and add-ons with an id of 1 or
 * more also get a "+price" suffix in currency style. The closed spinner shows the selected choice
 * underlined at one height, and the open list uses checkable rows at a separate height.
 */
public class ItemAdditionalAdapter extends ArrayAdapter<ItemAddItem> {
    private List<ItemAddItem> values;
    private Context context;

    public ItemAdditionalAdapter(Context context, int textViewResourceId, List<ItemAddItem> values)
    {
        super(context, textViewResourceId, values);

        this.context = context;
        this.values = values;
    }

    @Override
    public int getCount()
    {
        return values.size();
    }

    @Override
    public ItemAddItem getItem(int position)
    {
        return values.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // convertView is ignored, so every call creates and styles a new view.
        TextView label = new TextView(context);
        ItemAddItem currentItem = values.get(position);

        // getDimension returns a pixel value as a float, and the cast drops any fraction.
        int height = (int) context.getResources().getDimension(R.dimen.itemAdditionalDropdownHeight);
        label.setHeight(height);
        label.setPadding(3,3,3,3);
        label.setGravity(Gravity.CENTER_VERTICAL);

        // Example: an entry with id 0 shows only its description, while id 3 priced 2.5 shows the
        // description, then " +", then 2.5 formatted by Convertor.
        if(currentItem.id < 1)
            label.setText(currentItem.add_desc);
        else
            label.setText(currentItem.add_desc + " +" + Convertor.getCurrencyStyle(currentItem.add_price));

        label.setTextColor(Color.BLACK);
        // OR-ing the flag keeps the existing paint flags and adds underlining only to the
        // closed-spinner view.
        label.setPaintFlags(label.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        return label;
    }

    // And here is when the “chooser” is popped up
    // Normally is the same view, but you can customize it if you want
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        CheckedTextView label = new CheckedTextView(context);
        ItemAddItem currentItem = values.get(position);

        int height = (int) context.getResources().getDimension(R.dimen.itemAdditionalDropdownItemHeight);
        label.setHeight(height);
        label.setPadding(3,3,3,3);
        label.setGravity(Gravity.CENTER_VERTICAL);

        if(currentItem.id < 1)
            label.setText(currentItem.add_desc);
        else
            label.setText(currentItem.add_desc + " +" + Convertor.getCurrencyStyle(currentItem.add_price));

        label.setTextColor(Color.BLACK);

        return label;
    }
}
