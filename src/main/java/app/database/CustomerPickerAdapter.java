/*
 * Shows customers as a picker list. Each row is inflated from the all_customer layout and filled
 * from the caller's list. Tapping a row's card hands that customer's id and name back to the
 * activity hosting the list, then closes it. The adapter keeps the caller's list itself, not a
 * copy, and passes that same list to every view holder, so the row count and bound rows follow the
 * list's current contents.
 */
package app.database;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvitix.cashreceiptplus.R;

import model.Customer;

import java.util.ArrayList;

public class CustomerPickerAdapter extends RecyclerView.Adapter<CustomerPickerAdapter.CustomerPickerViewHolder> {

    private ArrayList<Customer> customers;
    private Context context;

    public CustomerPickerAdapter(ArrayList<Customer> list, Context context) {
        customers = list;
        this.context = context;
    }

    @Override
    public CustomerPickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater;
        inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = inflater.inflate(R.layout.all_customer,parent,false);
        return new CustomerPickerViewHolder(view, this.context, customers);
    }

    @Override
    public void onBindViewHolder(CustomerPickerViewHolder holder, int position) {
        Customer cus = customers.get(position);

        holder.id.setText(String.valueOf(cus.getId()));
        holder.name.setText(String.valueOf(cus.getName()));
        holder.phone.setText(String.valueOf(cus.getPhone()));
        holder.email.setText(String.valueOf(cus.getEmail()));

        // A new listener is set on each bind because holders are reused, so it must capture the
        // customer now at this position.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //return selected customer to the calling activity
                Context context = view.getContext();
                // The row's context must be an Activity, or this cast throws ClassCastException.
                Activity activity = (Activity) context;

                Intent resultIntent = new Intent();
                // The id is stored with whatever type getId returns, not turned into a String as
                // the other adapters do, so the caller must read cid with the matching getter.
                resultIntent.putExtra("cid",cus.getId());
                resultIntent.putExtra("cname",cus.getName());

                // Result code 2 and the extras are set first; finish then closes the picker, and
                // the calling activity gets them in its result callback.
                activity.setResult(2,resultIntent);
                activity.finish();

            }
        });

    }

    @Override
    public int getItemCount() {
        return customers.size();
    }


    //Whenever we process data from a RecyclerView,
    // we always create a class that extends RecyclerView.ViewHolder
    public class CustomerPickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        ArrayList<Customer> customers;
        Context context;

        public TextView id;
        public TextView name;
        public TextView phone;
        public TextView email;
        public CardView cardView;



        public CustomerPickerViewHolder(View itemView, Context context, ArrayList<Customer> customers) {
            super(itemView);
            this.customers = customers;
            this.context = context;

            itemView.setOnClickListener(this);


            id = itemView.findViewById(R.id.txtID);
            name = itemView.findViewById(R.id.txtCustomerName);
            phone = itemView.findViewById(R.id.txtCustomerPhone);
            email = itemView.findViewById(R.id.txtCustomerEmail);
            cardView = itemView.findViewById(R.id.cardview);

        }


        @Override
        public void onClick(View view) {

            // position of this row in the adapter
            int position = getAdapterPosition();

            // Looks up the customer at this holder's current adapter position and takes no further
            // action; the pick itself happens in the card listener set in onBindViewHolder.
            Customer customer = customers.get(position);

        }
    }
}
