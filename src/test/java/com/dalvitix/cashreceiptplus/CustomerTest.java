/*
 * Robolectric tests that drive the customer screens and both pickers through their real
 * activities: forms are filled and saved, then list rows, stored records and started intents are
 * checked. Each test starts from an empty store, so ids count up from "1" in the order records are
 * saved. After a save, list screens are paused and resumed or refreshed, because the new row
 * appears only when they reload. Picker results are checked through the result code and intent,
 * and the item-picker test delivers its result to a receipt form and follows it to a saved
 * receipt.
 */
package com.dalvitix.cashreceiptplus;

import static com.dalvitix.cashreceiptplus.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CustomerTest {

    /**
     * Saves a new customer through the real form and returns the form, so callers can check that
     * it finished.
     */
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
        // The list is built after the first save, so it starts with one row.
        ActivityController<ListAllCustomerActivity> screen = Robolectric.buildActivity(ListAllCustomerActivity.class).setup();
        ListAllCustomerActivity list = screen.get();
        idle();
        addCustomer("Carol", "555-2", "carol@mail.example");
        // Pausing and resuming runs onResume again, which reloads the list so the second customer
        // appears.
        screen.pause().resume();
        idle();
        // Row 0 holds the customer saved last, with id "2", and row 1 the first one, so the list
        // shows newest first.
        assertEquals("2", row(list, 0, R.id.txtID));
        assertEquals("Carol", row(list, 0, R.id.txtCustomerName));
        assertEquals("555-1", row(list, 1, R.id.txtCustomerPhone));
        assertEquals("bob@mail.example", row(list, 1, R.id.txtCustomerEmail));

        // Submitting the query narrows the list to the one customer that matches it.
        list.searchView.setQuery("bo", true);
        idle();
        assertEquals(1, list(list).getAdapter().getItemCount());
        // A customer saved while the filter is active appears after the pull, which reloads the
        // full list, so the count is 3 rather than a filtered count.
        addCustomer("Dan", "555-3", "");
        pull(list);
        assertEquals(3, list(list).getAdapter().getItemCount());

        // The add button and the add-customer menu entry must each start the add form.
        click(list, R.id.fab1);
        assertEquals(AddCustomerActivity.class.getName(), next(list).getComponent().getClassName());
        menuOpens(list, R.id.mnuFeedback, new int[] {R.id.mnuAddNewCustomer}, AddCustomerActivity.class);

        // After that reload the newest customer, id "3", is on top, so tapping row 0 must open the
        // view screen with "3" as a string extra.
        tapRow(list, 0);
        Intent view = next(list);
        assertEquals(ViewCustomerActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("3", view.getStringExtra("id"));
    }

    @Test
    public void addSavesANewCustomerAndEditUpdatesIt() {
        AddCustomerActivity form = addCustomer("Bob", "555-1", "bob@mail.example");
        assertTrue(form.isFinishing());
        // The first customer saved into an empty store gets id "1".
        assertEquals("Bob", db().getCustomer("1").getName());

        // Passing the "id" extra opens the form in edit mode with the stored values filled in.
        AddCustomerActivity edit = open(AddCustomerActivity.class, "id", "1");
        assertEquals("555-1", text(edit, R.id.etCustomerPhone));
        type(edit, R.id.etCustomerPhone, "555-9");
        click(edit, R.id.btnSave);
        assertTrue(edit.isFinishing());
        // Still one customer, so saving in edit mode updated the record instead of inserting a new
        // one.
        assertEquals(1, db().getAllCustomers().size());
        assertEquals("555-9", db().getCustomer("1").getPhone());
    }

    @Test
    public void viewShowsEditsSharesAndDeletesTheCustomer() {
        addCustomer("Bob", "555-1", "bob@mail.example");
        // Started with an explicit intent carrying the id, as a tap in the list would start it.
        ActivityController<ViewCustomerActivity> screen = Robolectric.buildActivity(ViewCustomerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ViewCustomerActivity.class).putExtra("id", "1")).setup();
        ViewCustomerActivity view = screen.get();
        idle();
        assertEquals("Bob", text(view, R.id.etCustomerName));

        click(view, R.id.btnEdit);
        // Follows the intent started by the edit button into a real form; the new name shows only
        // after the view screen is resumed.
        AddCustomerActivity edit = follow(view, AddCustomerActivity.class);
        type(edit, R.id.etCustomerName, "Robert");
        click(edit, R.id.btnSave);
        screen.pause().resume();
        assertEquals("Robert", text(view, R.id.etCustomerName));

        click(view, R.id.btnShare);
        // The share button starts a chooser, so the shared text is read from the intent it wraps
        // under EXTRA_INTENT.
        Intent share = next(view).getParcelableExtra(Intent.EXTRA_INTENT);
        // The edited name appears while phone and email keep their saved values, one field per
        // line.
        assertEquals("Customer Name: Robert\nCustomer Phone: 555-1\nCustomer Email: bob@mail.example",
                share.getStringExtra(Intent.EXTRA_TEXT));

        menu(view, R.id.mnuDelete);
        // Deletion waits for the confirmation dialog; once confirmed, the screen finishes and no
        // customers remain.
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
        // Only the intent the add button starts is checked here; the second customer is saved
        // separately.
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
        // The customer picker answers with result code 2, the id in "cid" and the name in "cname";
        // the filtered row is the first customer, id "1".
        assertEquals(2, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("1", result.getStringExtra("cid"));
        assertEquals("Bob", result.getStringExtra("cname"));
    }

    /**
     * Adds an item the way a user would, from the picker's add button into the form it starts, and
     * requires the form to finish after saving.
     */
    static void addItem(ListAllSelectItemActivity picker, String name, String desc, String price) {
        click(picker, R.id.fab1);
        AddItemActivity form = follow(picker, AddItemActivity.class);
        type(form, R.id.etItemName, name);
        type(form, R.id.etItemDesc, desc);
        type(form, R.id.etUnitPrice, price);
        click(form, R.id.btnSave);
        assertTrue(form.isFinishing());
    }

    @Test
    public void itemPickerListsSearchesAddsAndPutsThePickOnTheReceipt() throws Exception {
        // The receipt form is opened first so the picker's result can be delivered back to it; the
        // payer typed here must survive the pick.
        EditReceiptActivity receipt = open(EditReceiptActivity.class);
        type(receipt, R.id.etFrom, "Bob");
        click(receipt, R.id.btnSelectItems);
        Intent pick = next(receipt);
        ActivityController<ListAllSelectItemActivity> screen = Robolectric.buildActivity(ListAllSelectItemActivity.class, pick).setup();
        ListAllSelectItemActivity picker = screen.get();
        idle();
        // With no items stored, the picker shows its empty view instead of the list.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.todo_list_empty_view).getVisibility());

        addItem(picker, "Paint", "White, 5 l", "20");
        screen.pause().resume();
        idle();
        assertEquals("Paint", row(picker, 0, R.id.txtItemName));
        addItem(picker, "Brush", "50 mm", "4.75");
        pull(picker);
        // After a refresh the item saved last is on top.
        assertEquals("Brush", row(picker, 0, R.id.txtItemName));
        assertEquals("50 mm", row(picker, 0, R.id.txtItemDesc));
        // The price is shown as stored text, so "4.75" is not reformatted.
        assertEquals("4.75", row(picker, 0, R.id.txtUnitPrice));

        picker.searchView.setQuery("Bru", true);
        idle();
        assertEquals(1, list(picker).getAdapter().getItemCount());
        assertEquals("Brush", row(picker, 0, R.id.txtItemName));
        pull(picker);
        // The pull after the search reloads the full list, putting the older item back at row 1.
        assertEquals("Paint", row(picker, 1, R.id.txtItemName));
        tapRow(picker, 1);
        assertTrue(picker.isFinishing());
        // Delivers the picker's code and intent to the receipt form's result handling, as the
        // system would once the picker finishes.
        shadowOf(receipt).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The picked item's name fills the purpose field and its unit price the amount, while the
        // payer typed earlier is kept.
        assertEquals("Paint", text(receipt, R.id.etFor));
        assertEquals("20", text(receipt, R.id.etAmount));
        assertEquals("Bob", text(receipt, R.id.etFrom));
        type(receipt, R.id.etBy, "Ann");
        click(receipt, R.id.btnSave);
        // The saved receipt's purpose comes from the picked item.
        assertEquals("Paint", db().getAllReceipts().get(0).getFor());
    }
}
