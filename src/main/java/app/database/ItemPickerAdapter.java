/*
 * Lists Item rows in a RecyclerView and, when a row's card is tapped, sends that item's name and
 * unit price back to the hosting activity as its result, then closes it. The adapter keeps the
 * list reference it was given, so positions map straight onto list indexes. onCreateViewHolder
 * inflates one row layout, the holder finds its four views once, and onBindViewHolder fills them
 * and attaches the click for that position.
 */
package app.database;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvitix.cashreceiptplus.R;

import model.Item;

import java.util.ArrayList;

public class ItemPickerAdapter extends RecyclerView.Adapter<ItemPickerAdapter.ItemPickerViewHolder> {

    /**
     * Held by reference and never copied; getItemCount and onBindViewHolder both read it directly.
     */
    private ArrayList<Item> items;

    public ItemPickerAdapter(ArrayList<Item> list) {
        items = list;
    }

    @Override
    public ItemPickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_item, parent, false);
        return new ItemPickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemPickerViewHolder holder, int position) {
        Item item = items.get(position);

        // String.valueOf shows a null field as the text "null" instead of throwing.
        holder.name.setText(String.valueOf(item.getItemName()));
        holder.desc.setText(String.valueOf(item.getItemDesc()));
        holder.price.setText(String.valueOf(item.getUnitPrice()));

        // A new listener is set on each bind, so a recycled card always returns the item now at
        // its position.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //return selected item to the calling activity
                Activity activity = (Activity) view.getContext();

                Intent resultIntent = new Intent();
                resultIntent.putExtra("itemname", item.getItemName());
                resultIntent.putExtra("unitprice", item.getUnitPrice());

                // Result code 3 and the "itemname" and "unitprice" extras go to the activity that
                // started this screen for a result, once finish closes it.
                activity.setResult(3, resultIntent);
                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the row's views so binding does not look them up again.
     */
    public class ItemPickerViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView desc;
        public TextView price;
        public CardView cardView;

        public ItemPickerViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtItemName);
            desc = itemView.findViewById(R.id.txtItemDesc);
            price = itemView.findViewById(R.id.txtUnitPrice);
            cardView = itemView.findViewById(R.id.cardview);
        }
    }
}
