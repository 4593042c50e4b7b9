/*
 * Lists receipts. Each row, inflated from all_receipt, shows the receipt's id, payer, amount with
 * an optional currency, date, purpose and a void label. The date is formatted through the app's
 * date setting. Tapping a row's card opens EditReceiptActivity with that receipt's id. The adapter
 * uses the caller's list itself, not a copy, and gives that same list to every view holder. The
 * stored context is what binding uses to read the date format setting.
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

import com.dalvitix.cashreceiptplus.R;
import com.dalvitix.cashreceiptplus.EditReceiptActivity;

import model.Receipt;
import util.AppSettings;
import util.DateFormatter;

import java.util.ArrayList;

public class ReceiptAdapter extends RecyclerView.Adapter<ReceiptAdapter.ReceiptViewHolder> {

    private ArrayList<Receipt> receipts;
    private Context context;

    public ReceiptAdapter(ArrayList<Receipt> list, Context context) {
        receipts = list;
        this.context = context;
    }

    @Override
    public ReceiptViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater;
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.all_receipt,parent,false);
        return new ReceiptViewHolder(view, this.context, receipts);
    }

    @Override
    public void onBindViewHolder(ReceiptViewHolder holder, int position) {
        Receipt rec = receipts.get(position);

        holder.id.setText(String.valueOf(rec.getId()));
        holder.from.setText(String.valueOf(rec.getPayer()));

        // Printed with two decimals in the device's default locale, so 12.5 shows as 12.50.
        String formattedAmount = String.format("%.2f", Double.valueOf(rec.getAmount()));

        // A null currency leaves the amount bare; otherwise it is prefixed with a space, so USD
        // with 12.5 gives "USD 12.50".
        String currency = "";
        if(rec.getCurrency()!=null){
            currency = rec.getCurrency() + " ";
        }

        holder.amount.setText(currency + formattedAmount);


        // The stored date, the fixed pattern dd-MMM-yyyy and the format read from AppSettings all
        // go to DateFormatter, and its result is shown as is.
        String dateStr =  DateFormatter.formatDate("dd-MMM-yyyy", AppSettings.getDateFormat(context), String.valueOf(rec.getDate()));

        holder.date.setText(dateStr);
        holder.forText.setText(String.valueOf(rec.getFor()));

        String voidStr = rec.getVoidStatus();

        // Only the exact string "1" marks a receipt void; null or any other value hides the label.
        // Both branches are needed because holders are reused, so without them a row that showed
        // the label for a void receipt would keep it for the next receipt bound into it.
        if(voidStr!=null && voidStr.equals("1")){
            holder.voidLabel.setVisibility(View.VISIBLE);
        } else {
            holder.voidLabel.setVisibility(View.GONE);
        }

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //single receipt page
                Context context = view.getContext();
                // The row's context must be an Activity, or this cast throws ClassCastException.
                Activity activity = (Activity) context;
                // The receipt's id is sent to this activity as a String extra under the key id.
                Intent intent = new Intent(context, EditReceiptActivity.class);

                //use an identifier is important so that when the user selects an item, the id is use to identify that tuple and then the user can be taken to its full details
                intent.putExtra("id",String.valueOf(rec.getId()));
                activity.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return receipts.size();
    }


    //Whenever we process data from a RecyclerView,
    // we always create a class that extends RecyclerView.ViewHolder
    public class ReceiptViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        ArrayList<Receipt> receipts;
        Context context;

        public TextView id;
        public TextView from;
        public TextView amount;
        public TextView forText;

        public TextView date;
        public TextView voidLabel;
        public CardView cardView;

        public ImageView imageView;



        public ReceiptViewHolder(View itemView, Context context, ArrayList<Receipt> receipts) {
            super(itemView);
            this.receipts = receipts;
            this.context = context;

            itemView.setOnClickListener(this);


            id = itemView.findViewById(R.id.txtID);
            from = itemView.findViewById(R.id.txtFrom);
            amount = itemView.findViewById(R.id.txtAmount);
            forText = itemView.findViewById(R.id.txtFor);
            date = itemView.findViewById(R.id.txtDate);
            voidLabel = itemView.findViewById(R.id.txtVoid);


            cardView = itemView.findViewById(R.id.cardview);
            imageView = itemView.findViewById(R.id.imageView);

            // Hidden from the start so a new row shows no label until onBindViewHolder decides
            // from the receipt's void status.
            voidLabel.setVisibility(View.GONE);
        }


        @Override
        public void onClick(View view) {

            // position of this row in the adapter
            int position = getAdapterPosition();

            // Looks up the receipt at this holder's current adapter position and takes no further
            // action; opening the receipt is done by the card listener set in onBindViewHolder.
            Receipt receipt = receipts.get(position);

        }
    }
}
