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
import com.dalvitix.cashreceiptplus.ViewCustomerActivity;

import model.Customer;

import java.util.ArrayList;

public class CustomerAdapter extends RecyclerView.Adapter<CustomerAdapter.CustomerViewHolder> {

    private ArrayList<Customer> customers;
    private Context context;

    public CustomerAdapter(ArrayList<Customer> list, Context context) {
        customers = list;
        this.context = context;
    }

    @Override
    public CustomerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater;
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.all_customer,parent,false);
        return new CustomerViewHolder(view, this.context, customers);
    }

    @Override
    public void onBindViewHolder(CustomerViewHolder holder, int position) {
        Customer cus = customers.get(position);

        holder.id.setText(String.valueOf(cus.getId()));
        holder.name.setText(String.valueOf(cus.getName()));
        holder.phone.setText(String.valueOf(cus.getPhone()));
        holder.email.setText(String.valueOf(cus.getEmail()));

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //single customer page
                Context context = view.getContext();
                Activity activity = (Activity) context;
                Intent intent = new Intent(context, ViewCustomerActivity.class);

                //use an identifier is important so that when the user selects an item, the id is use to identify that tuple and then the user can be taken to its full details
                //customers has a method called getId() which is use to retrive the id of the customer
                intent.putExtra("id",String.valueOf(cus.getId()));
                activity.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return customers.size();
    }


    //Whenever we process data from a RecyclerView,
    // we always create a class that extends RecyclerView.ViewHolder
    public class CustomerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        ArrayList<Customer> customers;
        Context context;

        public TextView id;
        public TextView name;
        public TextView phone;
        public TextView email;
        public CardView cardView;



        public CustomerViewHolder(View itemView, Context context, ArrayList<Customer> customers) {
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

            Customer customer = customers.get(position);

        }
    }
}
