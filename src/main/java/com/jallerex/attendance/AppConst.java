/*
 * Holds constants shared across the app: string keys, broadcast action names, activity request
 * codes and chooser modes. Each group sits in a nested interface, so callers write names such as
 * AppConst.RequestCode.map.
 */
package com.jallerex.attendance;

/**
 * Fields declared in an interface are implicitly public, static and final, so these modifiers only
 * restate that.
 */
public interface AppConst {

	static final String MainTourGuide = "MainTourGuide";
	static final String APK_VERSION = "version";
	static final String APK_UPDATE_CONTENT = "content";
	static final String APK_DOWNLOAD_URL = "url";
	static final String LAST_CHECK_VERSION_TIME_KEY = "last_check_version_time";
	static final String ACTIVITY_EXT_DATA_KEY = "activity_ext_data";
	static final String LAST_VERSION_CODE_KEY = "last_version_code";
	static final String JPUSH_MESSAGE = "jpush_message";
	static final String SIGN_TYPE = "sign_type_";
	static final String SIGN_TYPE_SUPPORT_LIST = "sign_type_support_list_";

	/**
	 * Every action starts with the app's package name, which keeps it apart from actions defined
	 * by other apps.
	 */
	public interface Broadcast {
		static final String departmentModify = "com.jallerex.attendance.departmentModify";
		static final String mainSync = "com.jallerex.attendance.MainSync";
		static final String workflowUpdate = "com.jallerex.attendance.WorkflowUpdate";
		static final String messageUpdate = "com.jallerex.attendance.MessageUpdate";
		static final String switchCompany = "com.jallerex.attendance.SwitchCompany";
		static final String updateEmployeeInfo = "com.jallerex.attendance.updateEmployeeInfo";
		static final String updateProfile = "com.jallerex.attendance.updateProfile";
	}

	/**
	 * Codes are grouped by hundreds. Values must stay distinct among those one screen receives, so
	 * that onActivityResult can tell the results apart.
	 */
	public interface RequestCode {
		static final int location = 100;
		static final int dialog = 200;
		static final int scanQRCode = 300;
		static final int wifi = 301;
		static final int gps = 302;
		static final int chooseDepartment = 400;
		static final int chooseEmployee = 401;
		static final int employeeProperty = 500;
		static final int inputText = 501;
		static final int pickImage = 600;
		static final int cameraImage = 601;
		static final int imageCrop = 602;
		static final int companyIndustry = 700;
		static final int companyName = 701;
		static final int companyShortName = 702;
		static final int addDevice = 800;
		static final int addWifiDevice = 801;
		static final int map = 900;
	}

	/**
	 * normal is 0, so an int left at its default value selects the normal mode.
	 */
	public interface ChooseMode {
		static final int normal = 0;
		static final int singleChoose = 1;
	}
}
