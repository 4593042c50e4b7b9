/*
 * A start screen with two cards: one opens the cash receipt list and the other the payment voucher
 * list. This activity is not finished after either launch, so pressing back from a list returns to
 * these tiles.
 */
package com.dalvitix.cashreceiptplus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

public class MainTilesActivity extends AppCompatActivity {
    CardView cashReceiptsCard;
    CardView paymentVoucherCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tiles);

        cashReceiptsCard = findViewById(R.id.cardviewCashReceipts);
        paymentVoucherCard = findViewById(R.id.cardviewPaymentVoucher);

        cashReceiptsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses MainTilesActivity.this as the context, because a bare this inside the
                // listener refers to the anonymous class.
                startActivity(new Intent(MainTilesActivity.this, ListAllActivity.class));
            }
        });

        paymentVoucherCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainTilesActivity.this, ListAllPaymentVoucher.class));
            }
        });
    }
}
