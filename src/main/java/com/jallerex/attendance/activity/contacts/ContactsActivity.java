/*
 * The top-level contacts screen: a short list of organisation entries above a
 * ContactsListFragment, with a search box that filters the fragment. init builds the adapter,
 * installs the fragment with the launching intent's extras and calls syncContractData. When the
 * sync finishes, the entries are rebuilt and the fragment's contacts are reset. Tapping an entry
 * opens ContactsDepartmentActivity for that department, and an employee chosen there is passed
 * back to this screen's caller. Department 1 is used as the root throughout.
 */
package com.jallerex.attendance.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Bind;

import com.jallerex.attendance.AppConst;
import com.jallerex.attendance.R;
import com.jallerex.attendance.adapter.CompanyOrganizationAdapter;
import com.jallerex.attendance.base.AbstractBaseAdapter;
import com.jallerex.attendance.base.ContactsBaseActivity;
import com.jallerex.attendance.bean.CompanyOrganization;
import com.jallerex.attendance.bean.Department;
import com.jallerex.attendance.bean.EmployeeInfo;
import com.jallerex.attendance.fragment.ContactsListFragment;

import java.util.ArrayList;
import java.util.List;

public class ContactsActivity extends ContactsBaseActivity implements AdapterView.OnItemClickListener {


    @Bind(R.id.search_text)
    EditText searchText;
    @Bind(R.id.company_organization_list)
    ListView companyOrganizationListView;

    private CompanyOrganizationAdapter companyOrganizationAdapter;

    /**
     * Created as the field is initialised, so one instance gets its arguments in init and later
     * receives every doSearch and resetContacts call.
     */
    private ContactsListFragment contactsListFragment = new MainListFragment();

    /**
     * Only swaps in the main-list layout for the fragment. Public and static, as the fragment
     * manager requires of a fragment it may recreate.
     */
    public static class MainListFragment extends ContactsListFragment {
        @Override
        protected int getLayoutId() {
            return R.layout.fragment_contacts_main_list;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_contacts_main;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Starts with no data. initCompanyOrganization fills it once department 1 is in the cache.
        companyOrganizationAdapter = new CompanyOrganizationAdapter(this, null);
        companyOrganizationListView.setAdapter(companyOrganizationAdapter);
        companyOrganizationListView.setOnItemClickListener(this);
        // The fragment receives the same extras the caller gave this activity.
        contactsListFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.contract_fragment_container, contactsListFragment)
                .commit();
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the box, searches with the box's full current
                // text.
                contactsListFragment.doSearch(s.toString());
            }
        });
        syncContractData();
    }

    @Override
    protected void syncContractDataFinished() {
        super.syncContractDataFinished();
        // The entries are rebuilt here because department 1 may not have been in the cache when
        // the screen first resumed.
        initCompanyOrganization();
        contactsListFragment.resetContacts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on each resume picks up cache changes made while other screens were in front.
        initCompanyOrganization();
    }

    /**
     * Builds the entries only when department 1 is in the cache; otherwise the adapter keeps what
     * it last had. The "我的部门" entry is added only when employee info is present and its
     * department is in the cache.
     */
    private void initCompanyOrganization() {
        Department department = departmentDao.getByCache(1);
        if (department != null) {
            // Example: if the cache holds department 1 and the employee's department 5, the list
            // has two entries, did 1 and did 5. If department 5 is missing, only the root entry
            // appears.
            List<CompanyOrganization> companyOrganizationList = new ArrayList<>();
            companyOrganizationList.add(new CompanyOrganization(1, department.getName(), "组织架构", R.drawable.ic_organization));
            EmployeeInfo employeeInfo = getAppContext().getEmployeeInfo();
            if (employeeInfo != null) {
                Integer myDepId = employeeInfo.getDepId();
                Department myDepartment = departmentDao.getByCache(myDepId);
                if (myDepartment != null) {
                    companyOrganizationList.add(new CompanyOrganization(myDepId, myDepartment.getName(), "我的部门", R.drawable.ic_tree));
                }
            }
            companyOrganizationAdapter.reset(companyOrganizationList);
        }
    }

    @Override
    protected int getMenu() {
        return R.menu.contract_main_menu;
    }


    @Override
    protected int getDepartmentId() {
        // This screen always reports the root department, 1, to the base class.
        return 1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled here. Every result still reaches super afterwards.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A result from the department screen (chooseEmployee) is passed straight back to
                // this activity's caller, closing this screen too.
                case AppConst.RequestCode.chooseEmployee:
                    setResult(RESULT_OK, data);
                    finish();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each row view carries its ViewHolder as a tag, and rows without one are ignored. The
        // holder's data is cast to CompanyOrganization, and its did chooses the department to
        // open.
        AbstractBaseAdapter.ViewHolder viewHolder = (AbstractBaseAdapter.ViewHolder) view.getTag();
        if (viewHolder != null) {
            CompanyOrganization companyOrganization = (CompanyOrganization) viewHolder.getData();
            toContactsDepartmentActivity(companyOrganization.getDid());
        }
    }


    private void toContactsDepartmentActivity(int did) {
        Intent intent = new Intent(this, ContactsDepartmentActivity.class);
        // The caller's extras are copied first, then "did" replaces any "did" among them. The
        // department screen therefore gets the same launch options plus its own department.
        intent.putExtras(getIntent());
        intent.putExtra("did", did);
        startActivityForResult(intent, AppConst.RequestCode.chooseEmployee);
    }

}
