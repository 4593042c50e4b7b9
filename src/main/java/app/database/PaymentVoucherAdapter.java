/*
 * Lists payment vouchers. Each row, inflated from all_payment_voucher, shows the voucher's id,
 * payee, amount with an optional currency, date and purpose. Tapping a row's card opens
 * AddPaymentVoucherActivity with that voucher's id. The adapter uses the caller's list itself, not
 * a copy, and hands the same list to every view holder, so the row count and bound rows follow
 * that list's current contents.
 */
package app.database;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvitix.cashreceiptplus.AddPaymentVoucherActivity;
import com.dalvitix.cashreceiptplus.R;

import model.PaymentVoucherRecord;

import java.util.ArrayList;

public class PaymentVoucherAdapter extends RecyclerView.Adapter<PaymentVoucherAdapter.PaymentVoucherViewHolder> {

    private ArrayList<PaymentVoucherRecord> vouchers;
    private Context context;

    public PaymentVoucherAdapter(ArrayList<PaymentVoucherRecord> list, Context context) {
        vouchers = list;
        this.context = context;
    }

    @Override
    public PaymentVoucherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater;
        inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = inflater.inflate(R.layout.all_payment_voucher,parent,false);
        return new PaymentVoucherViewHolder(view, this.context, vouchers);
    }

    @Override
    public void onBindViewHolder(PaymentVoucherViewHolder holder, int position) {
        PaymentVoucherRecord pv = vouchers.get(position);

        holder.id.setText(String.valueOf(pv.getId()));
        holder.paidTo.setText(String.valueOf(pv.getPaidTo()));

        // The amount becomes a Double printed with two decimals, so 12.5 shows as 12.50.
        // String.format without a Locale uses the device default, so the decimal mark can be a
        // comma.
        String formattedAmount = String.format("%.2f", Double.valueOf(pv.getAmount()));

        // With no currency the amount is shown bare; otherwise the currency and one space come
        // first, so USD with 12.5 gives "USD 12.50".
        String currency = "";
        if(pv.getCurrency()!=null){
            currency = pv.getCurrency() + " ";
        }

        holder.amount.setText(currency + formattedAmount);

        holder.date.setText(String.valueOf(pv.getDate()));
        holder.forText.setText(String.valueOf(pv.getPaidFor()));

        // Set again on every bind so the listener captures the voucher now at this position after
        // holders are recycled.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //payment voucher page
                Context context = view.getContext();
                // The row's context must be an Activity, or this cast throws ClassCastException.
                Activity activity = (Activity) context;
                // The voucher's id is sent to this activity as a String extra under the key id.
                Intent intent = new Intent(context, AddPaymentVoucherActivity.class);

                //use an identifier is important so that when the user selects an item, the id is use to identify that tuple and then the user can be taken to its full details
                intent.putExtra("id",String.valueOf(pv.getId()));
                activity.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return vouchers.size();
    }


    //Whenever we process data from a RecyclerView,
    // we always create a class that extends RecyclerView.ViewHolder
    public class PaymentVoucherViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        ArrayList<PaymentVoucherRecord> vouchers;
        Context context;

        public TextView id;
        public TextView paidTo;
        public TextView amount;
        public TextView forText;
        public TextView date;
        public CardView cardView;

        public ImageView imageView;



        public PaymentVoucherViewHolder(View itemView, Context context, ArrayList<PaymentVoucherRecord> vouchers) {
            super(itemView);
            this.vouchers = vouchers;
            this.context = context;

            itemView.setOnClickListener(this);


            id = itemView.findViewById(R.id.txtID);
            paidTo = itemView.findViewById(R.id.txtPaidTo);
            amount = itemView.findViewById(R.id.txtAmount);
            forText = itemView.findViewById(R.id.txtFor);
            date = itemView.findViewById(R.id.txtDate);


            cardView = itemView.findViewById(R.id.cardview);
            imageView = itemView.findViewById(R.id.imageView);
        }


        @Override
        public void onClick(View view) {
            // position of this row in the adapter
            int position = getAdapterPosition();

            // Looks up the voucher at this holder's current adapter position and takes no further
            // action; opening the voucher is done by the card listener set in onBindViewHolder.
            PaymentVoucherRecord pv = vouchers.get(position);

        }
    }
}
