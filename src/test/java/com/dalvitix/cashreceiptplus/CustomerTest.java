package com.dalvitix.cashreceiptplus;

import static com.dalvitix.cashreceiptplus.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CustomerTest {

    static AddCustomerActivity addCustomer(String name, String phone, String email) {
        AddCustomerActivity form = open(AddCustomerActivity.class);
        type(form, R.id.etCustomerName, name);
        type(form, R.id.etCustomerPhone, phone);
        type(form, R.id.etCustomerEmail, email);
        click(form, R.id.btnSave);
        return form;
    }

    @Test
    public void listShowsCustomersNewestFirstSearchesAndOpensScreens() throws Exception {
        addCustomer("Bob", "555-1", "bob@mail.example");
        ActivityController<ListAllCustomerActivity> screen = Robolectric.buildActivity(ListAllCustomerActivity.class).setup();
        ListAllCustomerActivity list = screen.get();
        idle();
        addCustomer("Carol", "555-2", "carol@mail.example");
        screen.pause().resume();
        idle();
        assertEquals("2", row(list, 0, R.id.txtID));
        assertEquals("Carol", row(list, 0, R.id.txtCustomerName));
        assertEquals("555-1", row(list, 1, R.id.txtCustomerPhone));
        assertEquals("bob@mail.example", row(list, 1, R.id.txtCustomerEmail));

        list.searchView.setQuery("bo", true);
        idle();
        assertEquals(1, list(list).getAdapter().getItemCount());
        addCustomer("Dan", "555-3", "");
        pull(list);
        assertEquals(3, list(list).getAdapter().getItemCount());

        click(list, R.id.fab1);
        assertEquals(AddCustomerActivity.class.getName(), next(list).getComponent().getClassName());
        menu(list, R.id.mnuAddNewCustomer);
        assertEquals(AddCustomerActivity.class.getName(), next(list).getComponent().getClassName());
        menu(list, R.id.mnuFeedback);
        assertEquals("mailto:feedback@mail.example", ((Intent) next(list).getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        tapRow(list, 0);
        Intent view = next(list);
        assertEquals(ViewCustomerActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("3", view.getStringExtra("id"));
    }

    @Test
    public void addSavesANewCustomerAndEditUpdatesIt() {
        AddCustomerActivity form = addCustomer("Bob", "555-1", "bob@mail.example");
        assertTrue(form.isFinishing());
        assertEquals("Bob", db().getCustomer("1").getName());

        AddCustomerActivity edit = open(AddCustomerActivity.class, "id", "1");
        assertEquals("555-1", text(edit, R.id.etCustomerPhone));
        type(edit, R.id.etCustomerPhone, "555-9");
        click(edit, R.id.btnSave);
        assertTrue(edit.isFinishing());
        assertEquals(1, db().getAllCustomers().size());
        assertEquals("555-9", db().getCustomer("1").getPhone());
    }

    @Test
    public void viewShowsEditsSharesAndDeletesTheCustomer() {
        addCustomer("Bob", "555-1", "bob@mail.example");
        ActivityController<ViewCustomerActivity> screen = Robolectric.buildActivity(ViewCustomerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ViewCustomerActivity.class).putExtra("id", "1")).setup();
        ViewCustomerActivity view = screen.get();
        idle();
        assertEquals("Bob", text(view, R.id.etCustomerName));

        click(view, R.id.btnEdit);
        AddCustomerActivity edit = follow(view, AddCustomerActivity.class);
        type(edit, R.id.etCustomerName, "Robert");
        click(edit, R.id.btnSave);
        screen.pause().resume();
        assertEquals("Robert", text(view, R.id.etCustomerName));

        click(view, R.id.btnShare);
        Intent share = next(view).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Customer Name: Robert\nCustomer Phone: 555-1\nCustomer Email: bob@mail.example",
                share.getStringExtra(Intent.EXTRA_TEXT));

        menu(view, R.id.mnuDelete);
        confirm();
        assertTrue(view.isFinishing());
        assertEquals(0, db().getAllCustomers().size());
    }

    @Test
    public void pickerListsSearchesAddsAndReturnsTheCustomer() {
        addCustomer("Bob", "555-1", "");
        ActivityController<ListAllSelectCustomerActivity> screen = Robolectric.buildActivity(ListAllSelectCustomerActivity.class).setup();
        ListAllSelectCustomerActivity picker = screen.get();
        idle();
        click(picker, R.id.fab1);
        assertEquals(AddCustomerActivity.class.getName(), next(picker).getComponent().getClassName());
        addCustomer("Carol", "555-2", "");
        screen.pause().resume();
        idle();
        assertEquals("Carol", row(picker, 0, R.id.txtCustomerName));

        picker.searchView.setQuery("Bo", true);
        idle();
        assertEquals(1, list(picker).getAdapter().getItemCount());
        tapRow(picker, 0);
        assertTrue(picker.isFinishing());
        assertEquals(2, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("1", result.getStringExtra("cid"));
        assertEquals("Bob", result.getStringExtra("cname"));
    }

    @Test
    public void itemPickerReturnsAPickAndItsAddButtonStoresAnItem() {
        addCustomer("Bob", "555-1", "");
        ListAllSelectItemActivity picker = open(ListAllSelectItemActivity.class);
        click(picker, R.id.fab1);
        AddItemActivity form = follow(picker, AddItemActivity.class);
        type(form, R.id.etItemName, "Paint");
        type(form, R.id.etItemDesc, "White, 5 l");
        type(form, R.id.etUnitPrice, "20.00");
        click(form, R.id.btnSave);
        assertTrue(form.isFinishing());
        try (Cursor items = db().getReadableDatabase().rawQuery("SELECT ItemName, ItemDesc, UnitPrice FROM ITEMS", null)) {
            assertTrue(items.moveToFirst());
            assertEquals("Paint", items.getString(0));
            assertEquals("White, 5 l", items.getString(1));
            assertEquals("20.00", items.getString(2));
        }

        tapRow(picker, 0);
        assertTrue(picker.isFinishing());
        assertEquals("Bob", shadowOf(picker).getResultIntent().getStringExtra("cname"));
    }
}
