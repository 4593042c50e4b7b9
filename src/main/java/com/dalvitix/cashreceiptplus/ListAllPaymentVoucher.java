/*
 * Lists all payment vouchers with a money total, reloaded from DatabaseHelper on each resume, on
 * pull-to-refresh and from a refresh menu item. A submitted search replaces both the list and the
 * total with the matching vouchers and their sum, so the total text follows the rows on screen. As
 * in the customer list, every load builds a new PaymentVoucherAdapter instead of updating the old
 * one. onCreate must look up recyclerView and totalText before the first load, which happens in
 * onResume. The options menu routes to settings, backup and restore, the other list screens,
 * voucher entry and an email feedback chooser.
 */
package com.dalvitix.cashreceiptplus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.database.DatabaseHelper;
import app.database.PaymentVoucherAdapter;
import model.PaymentVoucherRecord;

import java.util.ArrayList;

public class ListAllPaymentVoucher extends AppCompatActivity
        implements SearchView.OnQueryTextListener {
    FloatingActionButton addButton;
    Spinner filterSpinner;
    Spinner sortSpinner;
    EmptyRecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    SwipeRefreshLayout swipeRefresh;

    /**
     * Holds the latest load or search result; it is replaced as a whole each time.
     */
    ArrayList<PaymentVoucherRecord> vouchers;
    DatabaseHelper dbHelper;
    SearchView searchView;
    /**
     * Shows the money total for whatever set of vouchers is currently listed.
     */
    TextView totalText;

    /*  --- load vouchers from the database ---- */
    private void loadVouchers() {
        // from the database (all the rows)
        vouchers = dbHelper.getAllPaymentVouchers();
        adapter = new PaymentVoucherAdapter(vouchers, getApplicationContext());
        recyclerView.setAdapter(adapter);
        // set total
        double amt = dbHelper.getTotalPaymentAmount();
        // The total comes from its own database query, separate from the list query, and is
        // formatted to two decimals in the default locale: for example, 1234.5 becomes "1234.50".
        totalText.setText(String.format("%.2f", amt));
    }



    /* for the search that returns the result when the search button pressed */
    @Override
    public boolean onQueryTextSubmit(String s) {
        // Only the submitted text filters; the two further parameters get empty strings, and the
        // same three arguments go to sumFilteredPaymentVouchers so the list and the total match.
        vouchers = dbHelper.searchPaymentVouchers(s, "", "");

        // update the total text
        totalText.setText(String.format("%.2f", dbHelper.sumFilteredPaymentVouchers(s, "", "")));
        adapter = new PaymentVoucherAdapter(vouchers, getApplicationContext());
        recyclerView.setAdapter(adapter);

        // Returning false lets SearchView still run its default submit handling; the filtered view
        // lasts until the next resume or refresh reloads everything.
        return false;
    }

    /* live search while typing is not used */
    @Override
    public boolean onQueryTextChange(String s) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_all_payment_voucher);
        Log.d("starting","starting");
        dbHelper = new DatabaseHelper(this);

        // set the button (to add a row):
        addButton = findViewById(R.id.fab1);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), AddPaymentVoucherActivity.class);
                startActivity(intent); //open that panel
            }
        });
        // set the spinners (dropdown menu):
        filterSpinner = findViewById(R.id.spinner1);
        sortSpinner = findViewById(R.id.spinner2);
        // where in the layout, this recycler view is going to be
        recyclerView = findViewById(R.id.todo_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // set the total text
        totalText = findViewById(R.id.txtTotalReceieved);
        //  for when the list is empty
        View emptyView = findViewById(R.id.todo_list_empty_view);
        recyclerView.setEmptyView(emptyView);


        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadVouchers();
                // Cleared right after the synchronous reload of both the list and the total.
                swipeRefresh.setRefreshing(false); // indicates the indicator has stopped
            }

        });
    }



    /* we have to add this for search */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.topmenupaymentvoucher, menu);
        // the search item's action view
        MenuItem item = menu.findItem(R.id.searchBar);
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Most cases only choose an intent and break to the shared startActivity at the end;
        // refresh returns early because it reloads in place, and unknown ids go to the superclass.
        switch (item.getItemId()) {
            case R.id.Settings:
                intent = new Intent(getApplicationContext(), SettingsActivity.class);
                break;
            case R.id.Feedback:
                String emailAdd = "feedback@mail.example";
                intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:" + emailAdd));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for Cash Receipt");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                intent = Intent.createChooser(intent, "Send Feedback");
                break;

            case R.id.BackupRestore:
                intent = new Intent(getApplicationContext(), BackupRestoreActivity.class);
                break;
            case R.id.mnuAddPaymentVoucher:
                intent = new Intent(getApplicationContext(), AddPaymentVoucherActivity.class);
                break;
            case R.id.mnuManageCashReceipt:
                intent = new Intent(getApplicationContext(), ListAllActivity.class);
                break;
            case R.id.mnuManageVendors:
                // The vendors entry opens the customer list screen with an extra "action" set to
                // "edit".
                intent = new Intent(getApplicationContext(), ListAllCustomerActivity.class);
                intent.putExtra("action", "edit");
                break;
            // Reloads the list and the total without leaving the screen, and returns true so the
            // event counts as handled.
            case R.id.refresh:
                loadVouchers();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
        startActivity(intent);
        return true;
    }

    @Override
    protected void onResume() {
        // Reloading before super.onResume makes vouchers added in AddPaymentVoucherActivity appear
        // on return, and resets any search to the full list and total.
        loadVouchers();
        super.onResume();
    }
}
