package com.jallerex.attendance.bean;

/**
 * The company as returned after an edit. It adds nothing, so it can be stored as the current
 * Company.
 */
public class CompanyInfo extends Company {
}
