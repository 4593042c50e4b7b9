/*
 * Shows every receipt with the total amount, a search field in the action bar and a menu leading
 * to other screens. loadReceipts is the one refresh path: it reads all receipts, sets a new
 * ReceiptAdapter, which also lets EmptyRecyclerView switch to its empty view, and writes the
 * total. It runs on each resume and on pull-to-refresh, so returning from the receipt form shows
 * new rows. A submitted search replaces both list and total with filtered ones until the next
 * reload.
 */
package com.dalvitix.cashreceiptplus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.database.DatabaseHelper;
import app.database.ReceiptAdapter;
import model.Receipt;

import java.util.ArrayList;

/** The cash receipt list: every receipt, newest first, with their total. */
public class ListAllActivity extends AppCompatActivity
        implements SearchView.OnQueryTextListener {
    FloatingActionButton addButton;
    EmptyRecyclerView recyclerView;
    /**
     * Replaced by a new adapter on every load or search instead of being updated in place.
     */
    RecyclerView.Adapter adapter;
    SwipeRefreshLayout swipeRefresh;

    ArrayList<Receipt> receipts;
    DatabaseHelper dbHelper;
    SearchView searchView;
    TextView totalText;

    /*  --- load receipts from the database ---- */
    private void loadReceipts() {
        receipts = dbHelper.getAllReceipts();
        adapter = new ReceiptAdapter(receipts, getApplicationContext());
        recyclerView.setAdapter(adapter);
        // "%.2f" always shows two decimals in the default locale, so a total of 12.5 reads
        // "12.50".
        totalText.setText(String.format("%.2f", dbHelper.getTotalReceiptAmount()));
    }

    /* for the search that returns the result when the search button pressed */
    @Override
    public boolean onQueryTextSubmit(String s) {
        // Only the query text is passed, with the other two arguments empty; the total takes the
        // same three arguments, so it sums the same rows the list shows.
        receipts = dbHelper.searchReceipts(s, "", "");
        totalText.setText(String.format("%.2f", dbHelper.sumFilteredReceipts(s, "", "")));
        adapter = new ReceiptAdapter(receipts, getApplicationContext());
        recyclerView.setAdapter(adapter);
        // Returning false lets the SearchView also run its default submit handling.
        return false;
    }

    /* live search while typing is not used */
    @Override
    public boolean onQueryTextChange(String s) {
        // Returning false leaves each keystroke to the SearchView alone, so the list changes only
        // on submit.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_all_payment_voucher);
        dbHelper = new DatabaseHelper(this);

        addButton = findViewById(R.id.fab1);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), EditReceiptActivity.class));
            }
        });
        recyclerView = findViewById(R.id.todo_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        totalText = findViewById(R.id.txtTotalReceieved);
        // No adapter is set yet, so the empty check does nothing here; it first runs when
        // loadReceipts sets an adapter.
        recyclerView.setEmptyView(findViewById(R.id.todo_list_empty_view));

        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadReceipts();
                // The reload is synchronous, so the refresh spinner can be cleared straight after
                // it.
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.topmenureceipt, menu);
        MenuItem item = menu.findItem(R.id.searchBar);
        // The search menu item's action view is the SearchView, and this activity becomes its
        // query listener.
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each case only picks the intent; the one startActivity call below launches it, and
        // unknown items go to the superclass.
        Intent intent;
        switch (item.getItemId()) {
            case R.id.Settings:
                intent = new Intent(getApplicationContext(), SettingsActivity.class);
                break;
            case R.id.Feedback:
                intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:feedback@mail.example"));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for Cash Receipt");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                // Wrapped in a chooser so the user picks which mail app sends the feedback.
                intent = Intent.createChooser(intent, "Send Feedback");
                break;
            case R.id.BackupRestore:
                intent = new Intent(getApplicationContext(), BackupRestoreActivity.class);
                break;
            case R.id.mnuManagePaymentVoucher:
                intent = new Intent(getApplicationContext(), ListAllPaymentVoucher.class);
                break;
            case R.id.mnuManageVendors:
                // The vendors entry opens the customer list.
                intent = new Intent(getApplicationContext(), ListAllCustomerActivity.class);
                break;
            case R.id.mnuHome:
                intent = new Intent(getApplicationContext(), MainTilesActivity.class);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        startActivity(intent);
        return true;
    }

    @Override
    protected void onResume() {
        // onCreate loads nothing, so this first load also fills the list on start; it runs before
        // super.onResume.
        loadReceipts();
        super.onResume();
    }
}
