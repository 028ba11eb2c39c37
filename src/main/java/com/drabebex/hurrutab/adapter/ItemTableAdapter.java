/*
 * Shows a list of ItemTable rows in a RecyclerView, with one inflated row per entry whose text is
 * the row's table_name. The adapter keeps the list it was given and reads it again on every bind
 * and count, so changes made to that list appear once the view is told to refresh. Each ViewHolder
 * passes its clicks on to an optional listener set through setClickListener.
 */
package com.drabebex.hurrutab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabebex.hurrutab.R;
import com.drabebex.hurrutab.data.ItemTable;
import com.drabebex.hurrutab.listeners.ItemTableListener;

import java.util.List;

public class ItemTableAdapter extends RecyclerView.Adapter<ItemTableAdapter.ItemViewHolder> {
    private List<ItemTable> dataList;
    private LayoutInflater mInflater;
    private Context context;
    private ItemTableListener clicklistener = null;

    public ItemTableAdapter (Context context, List<ItemTable> list) {
        this.context = context;
        dataList = list;
        mInflater = LayoutInflater.from(this.context);
    }

    public void setClickListener(ItemTableListener listener) {
        this.clicklistener = listener;
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_main_table_select_row, parent, false);
        return new ItemViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        ItemTable row = dataList.get(position);
        // Storing the bound row on the holder lets onClick report the row that is shown now,
        // because holders are reused for other positions as the list scrolls.
        holder.table = row;
        holder.title.setText(row.table_name);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ItemTable table;
        private TextView title;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            title = itemView.findViewById(R.id.txtTableName);
        }

        @Override
        public void onClick(View v) {
            // When no listener has been set, a click does nothing.
            if (clicklistener != null) {
                clicklistener.itemClicked(v, table, getAdapterPosition());
            }
        }
    }
}
