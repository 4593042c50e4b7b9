package com.dalvitix.cashreceiptplus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.database.DatabaseHelper;
import app.database.CustomerPickerAdapter;
import model.Customer;

import java.util.ArrayList;

public class ListAllSelectItemActivity extends AppCompatActivity
        implements SearchView.OnQueryTextListener {
    FloatingActionButton addButton;
    EmptyRecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    SwipeRefreshLayout swipeRefresh;

    ArrayList<Customer> items;
    DatabaseHelper dbHelper;

    /*  --- load items from the database ---- */
    private void loadItems() {
        // from the database (all the rows)
        items = new ArrayList<>();
        items = dbHelper.getAllCustomers();
        adapter = new CustomerPickerAdapter(items, getApplicationContext());
        recyclerView.setAdapter(adapter);
    }

    /* for the search that returns the result when the search button pressed */
    @Override
    public boolean onQueryTextSubmit(String s) {
        items = new ArrayList<>();
        items = dbHelper.searchCustomers(s, "", "");
        adapter = new CustomerPickerAdapter(items, getApplicationContext());
        recyclerView.setAdapter(adapter);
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
        setContentView(R.layout.activity_list_all_select_items);
        dbHelper = new DatabaseHelper(this);

        addButton = (FloatingActionButton) findViewById(R.id.fab1);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), AddItemActivity.class);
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
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadItems();
                swipeRefresh.setRefreshing(false); // indicates the indicator has stopped
            }

        });
        loadItems();


    }


    @Override
    protected void onResume() {
        loadItems();

        super.onResume();
    }
}
