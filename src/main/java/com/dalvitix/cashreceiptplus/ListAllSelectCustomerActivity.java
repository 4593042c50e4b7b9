/*
 * Lets the user pick a customer from a list built with CustomerPickerAdapter, loaded from
 * DatabaseHelper on each resume and on pull-to-refresh. A submitted search replaces the list with
 * the matching customers until the next resume or refresh restores the full list. A floating
 * button opens AddCustomerActivity, and because resume always reloads, a customer added there
 * appears on return. Each load swaps in a new adapter, so what happens when a row is chosen is
 * decided by CustomerPickerAdapter.
 */
package com.dalvitix.cashreceiptplus;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.database.CustomerPickerAdapter;
import app.database.DatabaseHelper;
import model.Customer;

import java.util.ArrayList;

public class ListAllSelectCustomerActivity extends AppCompatActivity
        implements SearchView.OnQueryTextListener {
    FloatingActionButton addButton;
    EmptyRecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    SwipeRefreshLayout swipeRefresh;

    ArrayList<Customer> customers;
    DatabaseHelper dbHelper;
    SearchView searchView;

    /*  --- load customers from the database ---- */
    private void loadCustomers() {
        // from the database (all the rows)
        customers = dbHelper.getAllCustomers();
        // Rebuilt on every load, so the picker always works over the current list.
        adapter = new CustomerPickerAdapter(customers, getApplicationContext());
        recyclerView.setAdapter(adapter);
    }

    /* for the search that returns the result when the search button pressed */
    @Override
    public boolean onQueryTextSubmit(String s) {
        // Searches by the submitted text only, passing empty strings for the two further
        // parameters, the same call the customer list screen makes.
        customers = dbHelper.searchCustomers(s, "", "");
        adapter = new CustomerPickerAdapter(customers, getApplicationContext());
        recyclerView.setAdapter(adapter);
        // Returning false still lets SearchView run its default submit action.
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
        setContentView(R.layout.activity_list_all_select_customers);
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
        // Lets the recycler view skip re-measuring itself when its adapter changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCustomers();
                swipeRefresh.setRefreshing(false); // indicates the indicator has stopped
            }

        });

    }

    /* we have to add this for search */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the topmenucustomersearch menu; its searchBar item's action view must be an
        // appcompat SearchView for the cast below.
        getMenuInflater().inflate(R.menu.topmenucustomersearch, menu);
        // the search item's action view
        MenuItem item = menu.findItem(R.id.searchBar);
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(this);
        return true;
    }
    @Override
    protected void onResume() {
        // Loading here rather than in onCreate means the first display and every return to this
        // screen both refresh the list.
        loadCustomers();

        super.onResume();
    }
}
