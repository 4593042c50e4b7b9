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

import app.database.DatabaseHelper;
import app.database.ItemPickerAdapter;
import model.Item;

import java.util.ArrayList;

public class ListAllSelectItemActivity extends AppCompatActivity
        implements SearchView.OnQueryTextListener {
    FloatingActionButton addButton;
    EmptyRecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    SwipeRefreshLayout swipeRefresh;

    ArrayList<Item> items;
    DatabaseHelper dbHelper;
    SearchView searchView;

    /*  --- load items from the database ---- */
    private void loadItems() {
        // from the database (all the rows)
        items = dbHelper.searchItems("");
        adapter = new ItemPickerAdapter(items);
        recyclerView.setAdapter(adapter);
    }

    /* for the search that returns the result when the search button pressed */
    @Override
    public boolean onQueryTextSubmit(String s) {
        items = dbHelper.searchItems(s);
        adapter = new ItemPickerAdapter(items);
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

        addButton = findViewById(R.id.fab1);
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


    }

    /* we have to add this for search */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.topmenucustomersearch, menu);
        // the search item's action view
        MenuItem item = menu.findItem(R.id.searchBar);
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    protected void onResume() {
        loadItems();

        super.onResume();
    }
}
