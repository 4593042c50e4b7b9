/*
 * Shows every stored customer in a scrolling list, and a submitted search query replaces it with
 * the matching customers. The list reloads from DatabaseHelper on each resume and on
 * pull-to-refresh. onCreate must run before any load, because loadCustomers and onQueryTextSubmit
 * both use dbHelper and recyclerView. Every load builds a fresh CustomerAdapter over a new list
 * and swaps it into the recycler view, so the list on screen is whatever loaded last. A floating
 * button and a menu entry both open AddCustomerActivity, another menu entry opens an email chooser
 * for feedback, and a banner ad is loaded with the layout.
 */
package com.dalvitix.cashreceiptplus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.database.CustomerAdapter;
import app.database.DatabaseHelper;
import model.Customer;

import java.util.ArrayList;
import java.util.Arrays;

public class ListAllCustomerActivity extends AppCompatActivity
        implements SearchView.OnQueryTextListener {
    FloatingActionButton addButton;
    EmptyRecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    SwipeRefreshLayout swipeRefresh;

    /**
     * Holds the rows from the latest load or search; it is replaced as a whole each time, never
     * updated in place.
     */
    ArrayList<Customer> customers;
    DatabaseHelper dbHelper;
    SearchView searchView;
    private AdView adView;

    /*  --- load customers from the database ---- */
    private void loadCustomers() {
        // from the database (all the rows)
        customers = dbHelper.getAllCustomers();
        // A new adapter is built instead of notifying the old one, so the adapter and the list it
        // shows always come from the same query.
        adapter = new CustomerAdapter(customers, getApplicationContext());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Needs the layout set by onCreate, because it looks up R.id.adView; the ad configuration is
     * set globally before the SDK starts and before the banner is requested.
     */
    private void setupAds(){
        // register the test device so that it receives test ads
        RequestConfiguration configuration =
                new RequestConfiguration.Builder()
                        .setTestDeviceIds(Arrays.asList("8F8996E4EE40EAD4143B4EDCBCE92D44")).build();
        // Set before initialize and loadAd so that the configuration applies to the requests made
        // after it.
        MobileAds.setRequestConfiguration(configuration);
        // The completion callback is empty, so the banner request below goes ahead without waiting
        // for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The listener is attached after loadAd has been called, and both callbacks only pass
        // through to the superclass.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });

    }

    /* for the search that returns the result when the search button pressed */
    @Override
    public boolean onQueryTextSubmit(String s) {
        // Filters by the submitted text alone, passing empty strings for the two further
        // parameters; the result stays on screen until the next resume or refresh reloads the full
        // list.
        customers = dbHelper.searchCustomers(s, "", "");
        adapter = new CustomerAdapter(customers, getApplicationContext());
        recyclerView.setAdapter(adapter);
        // Returning false tells SearchView the query was not fully handled, so it still performs
        // its default submit action.
        return false;
    }

    /* live search while typing is not used */
    @Override
    public boolean onQueryTextChange(String s) {
        // Returning false on every keystroke leaves the list unchanged until the query is
        // submitted.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_all_customers);
        dbHelper = new DatabaseHelper(this);

        addButton = findViewById(R.id.fab1);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), AddCustomerActivity.class);
                startActivity(intent); //open that panel
            }
        });
        // where in the layout, this recycler view is going to be
        recyclerView = findViewById(R.id.todo_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //  for when the list is empty
        View emptyView = findViewById(R.id.todo_list_empty_view);
        recyclerView.setEmptyView(emptyView);


        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        // Lets RecyclerView skip re-measuring itself when its adapter contents change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCustomers();
                // The reload runs synchronously, so the spinner is cleared only once the new
                // adapter is in place.
                swipeRefresh.setRefreshing(false); // indicates the indicator has stopped
            }

        });
         // setup ads
        setupAds();

    }

    /* we have to add this for search */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.topmenucustomer, menu);
        // the search item's action view
        MenuItem item = menu.findItem(R.id.searchBar);
        // The cast assumes the searchBar item's action view is an appcompat SearchView;
        // registering this activity routes submits to onQueryTextSubmit.
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        int id = item.getItemId();
        // Each matched branch only builds the intent, and the single startActivity below launches
        // it; feedback uses ACTION_SENDTO with a mailto URI, wrapped in a chooser.
        if (id == R.id.mnuFeedback) {
            String emailAdd = "feedback@mail.example";
            intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + emailAdd));
            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for Cash Receipt | List All Customer Activity");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            intent = Intent.createChooser(intent, "Send Feedback");
        } else if(id == R.id.mnuAddNewCustomer) {
            intent = new Intent(getApplicationContext(), AddCustomerActivity.class);
        }else {
            // Unknown ids go to the superclass, and its result is returned without starting
            // anything.
            return super.onOptionsItemSelected(item);
        }
        startActivity(intent);
        return true;

    }


    @Override
    protected void onResume() {
        // Reloading on every resume makes customers added in AddCustomerActivity appear on return,
        // and also replaces any search result with the full list.
        loadCustomers();
        super.onResume();
    }
}
