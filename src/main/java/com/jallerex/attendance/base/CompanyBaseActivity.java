package com.jallerex.attendance.base;

import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * Base for the company screens: the company list and the company creation steps. They run before
 * the user has a company, so the company check is off. Switching to a company ends on the main
 * screen once its contacts are synced.
 */
public abstract class CompanyBaseActivity extends BaseActivity {

    /**
     * Created before BaseActivity.onCreate runs init, so subclasses can show it from init or any
     * later callback without creating it themselves. A subclass may replace it in init.
     */
    protected ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        progressDialog = new ProgressDialog(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * CompanyActivity is where the company check sends users without a company, so checking here
     * would redirect it to itself.
     */
    @Override
    protected boolean checkCompany() {
        return false;
    }

    /**
     * companySwitch ends here once the contacts are stored: the dialog left showing during the
     * sync is closed and the main screen opens.
     */
    @Override
    protected void syncContractDataFinished() {
        progressDialog.dismiss();
        toMainActivity();
    }
}
