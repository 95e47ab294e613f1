package com.jallerex.attendance.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallerex.attendance.AppContext;
import com.jallerex.attendance.AppTest;
import com.jallerex.attendance.R;
import com.jallerex.attendance.activity.MainActivity;
import com.jallerex.attendance.activity.contacts.ContactsActivity;
import com.jallerex.attendance.base.AbstractBaseAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class ContactsTest extends AppTest {

    @Test
    public void browseContacts() {
        final ContactsActivity contacts = openContacts();
        ListView org = (ListView) contacts.findViewById(R.id.company_organization_list);
        ListView list = (ListView) contacts.findViewById(R.id.contacts_list);
        System.out.println("org " + org.getAdapter().getCount() + " list " + list.getAdapter().getCount());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println(text(row(list, i), R.id.name));
        }
    }

    private static ContactsActivity openContacts() {
        final MainActivity main = login("13800000000", "123456");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.jallerex.attendance.MainSync"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppContext.permission != null;
            }
        });
        GridView grid = (GridView) main.findViewById(R.id.app_grid_view);
        clickRow(grid, 2);
        final ContactsActivity contacts = next(ContactsActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) contacts.findViewById(R.id.contacts_list);
                return list.getAdapter() != null && list.getAdapter().getCount() == 4;
            }
        });
        return contacts;
    }

    /** The row at position as the list's adapter makes it. */
    private static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static void clickRow(AdapterView<?> list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
