/*
 * Lists the device's phone contacts, one row per phone number, with a search box that filters
 * them. A row's add button opens AddEmployeeActivity with that row's name and phone. init posts
 * initMobileContracts to the handler, so the contacts query runs on the main thread after init
 * returns. The query fills allMobileContractsList and reports through an
 * INIT_MOBILE_CONTACTS_FINISHED message; the first such message creates the adapter. doSearch
 * copies matches into filterList and resets the adapter with it.
 */
package com.jallerex.attendance.activity.contacts;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Bind;

import com.jallerex.attendance.R;
import com.jallerex.attendance.adapter.MobileContactsAdapter;
import com.jallerex.attendance.base.BaseActivity;
import com.jallerex.attendance.bean.MobileContracts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 导入通讯录activity
 */
public class ContactsImportActivity extends BaseActivity {
    /**
     * The only message code the handler acts on. When the query failed, msg.obj carries its error
     * message.
     */
    public static final int INIT_MOBILE_CONTACTS_FINISHED = 0;

    @Bind(R.id.mobile_contacts_list)
    ListView mobileContactsListView;
    @Bind(R.id.search_text)
    EditText searchTextInput;

    private MobileContactsAdapter mobileContactsAdapter;
    /**
     * initMobileContracts replaces this with a new list before adding entries. The adapter is
     * built later in handleMessage, so it receives the new list.
     */
    private List<MobileContracts> allMobileContractsList = new ArrayList<>();

    private List<MobileContracts> filterList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comtacts_import;
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_contract_import;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        searchTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                doSearch(s.toString());
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                initMobileContracts();
            }
        });
    }


    /**
     * Matching is a case-sensitive substring test on name or phone. For example, kw "138" keeps a
     * contact whose phone is "13800000000". An empty kw keeps every contact with a non-blank name
     * or phone. filterList is reused and cleared on each call.
     */
    private void doSearch(String kw) {
        if (filterList == null) {
            filterList = new ArrayList<>();
        } else {
            filterList.clear();
        }
        for (MobileContracts mobileContracts : allMobileContractsList) {
            String name = mobileContracts.getName();
            String phone = mobileContracts.getPhone();
            if ((StringUtils.isNotBlank(name) && name.contains(kw))
                    || (StringUtils.isNotBlank(phone) && phone.contains(kw))) {
                filterList.add(mobileContracts);
            }
        }
        mobileContactsAdapter.reset(filterList);
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == INIT_MOBILE_CONTACTS_FINISHED) {
                // On failure a long toast shows the error, and the adapter is still set up with
                // whatever the list holds.
                if (msg.obj != null) {
                    showLongToast((String) msg.obj);
                }
                if (mobileContactsAdapter == null) {
                    // The adapter is created once, with the full list, every employee from
                    // employeeDao, and this activity as its click listener. Later messages only
                    // notify it.
                    mobileContactsAdapter = new MobileContactsAdapter(ContactsImportActivity.this, allMobileContractsList, employeeDao.listAll());
                    mobileContactsAdapter.setOnClickListener(ContactsImportActivity.this);
                    mobileContactsListView.setAdapter(mobileContactsAdapter);
                } else {
                    mobileContactsAdapter.notifyDataSetChanged();
                }
            }
        }
    };


    private void initMobileContracts() {
        Message msg = new Message();
        try {
            ContentResolver resolver = getContentResolver();
            Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            Cursor phone = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
            // Phone rows are grouped by contact id first, so each contact in the second cursor can
            // look up all its numbers. For example, a contact with two numbers becomes two
            // MobileContracts with the same name.
            Map<String, List<String>> contractsListMap = new HashMap<>();
            while (phone.moveToNext()) {
                String contractId = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                String phoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                List<String> phoneList = contractsListMap.get(contractId);
                if (phoneList == null) {
                    phoneList = new ArrayList<>();
                    contractsListMap.put(contractId, phoneList);
                }
                // Whitespace is removed, so "138 0000 0000" is stored and searched as
                // "13800000000".
                phoneList.add(StringUtils.deleteWhitespace(phoneNumber));
            }
            allMobileContractsList = new ArrayList<>();
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                List<String> phoneList = contractsListMap.get(id);
                // contacts without a phone number are skipped
                if (phoneList == null) {
                    continue;
                }
                for (String phoneNumber : phoneList) {
                    allMobileContractsList.add(new MobileContracts(name, phoneNumber));
                }
            }
            phone.close();
            cursor.close();
        } catch (Exception e) {
            msg.obj = e.getMessage();
        }
        // what is set after the try/catch, so a message is sent on both success and failure.
        msg.what = INIT_MOBILE_CONTACTS_FINISHED;
        handler.sendMessage(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_btn:
                // The add button carries its MobileContracts as its tag.
                toAdd((MobileContracts) v.getTag());
                break;
        }
    }

    private void toAdd(MobileContracts mobileContracts) {
        Intent intent = new Intent(this, AddEmployeeActivity.class);
        // The caller's extras are copied first, then "name" and "phone" replace any existing
        // values.
        intent.putExtras(getIntent());
        intent.putExtra("name", mobileContracts.getName());
        intent.putExtra("phone", mobileContracts.getPhone());
        startActivity(intent);
    }
}
