/*
 * Saves and loads the app's objects as JSON files in a private "data" directory and gives access
 * to its shared preferences. Each typed save method builds a name from user or company ids and
 * hashes it in md5. The matching get method must build the same name to find the file. Reads
 * return null when the file is absent. Writes log their errors instead of throwing them.
 */
package com.jallerex.attendance;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jallerex.attendance.bean.Company;
import com.jallerex.attendance.bean.ConfigData;
import com.jallerex.attendance.bean.EmployeeInfo;
import com.jallerex.attendance.bean.User;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppConfig {
	private static final String TAG = AppConfig.class.getSimpleName();
	private final static String APP_DATA = "data";
	/**
	 * Created by the first getAppConfig call. Later calls return this instance and ignore the
	 * context they pass in.
	 */
	private static AppConfig appConfig;

	private Context context;

	private AppConfig(Context context) {
		this.context = context;
	}

	public static AppConfig getAppConfig(Context context) {
		if (appConfig == null) {
			appConfig = new AppConfig(context);
		}
		return appConfig;
	}

	public SharedPreferences getAppSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public SharedPreferences getUserSharedPreferences() {
		return context.getSharedPreferences(String.format("", AppContext.getUid(), AppContext.getCid()),
				Context.MODE_PRIVATE);
	}

	/**
	 * Returns null instead of throwing when the file is missing. A caller that gets a non-null
	 * reader must close it.
	 */
	public Reader getDataReader(String name) {
		Reader reader = null;
		File file = new File(getAppDataDir(), name);
		try {
			reader = new FileReader(file);
		} catch (FileNotFoundException e) {
		}
		return reader;
	}

	/**
	 * Taking the type from a TypeToken lets generic types such as lists be restored. The reader is
	 * closed whether parsing succeeds or throws.
	 */
	public <T> T getData(TypeToken<?> type, String name) {
		Reader reader = getDataReader(name);
		if (reader == null) {
			return null;
		} else {
			try {
				return new Gson().fromJson(reader, type.getType());
			} finally {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public <T> T getData(Class<T> classOfT, String name) {
		Reader reader = getDataReader(name);
		if (reader == null) {
			return null;
		} else {
			try {
				return new Gson().fromJson(reader, classOfT);
			} finally {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Finds the file by the same hashed name that saveEncryptData writes, so both sides must be
	 * given identical plain names.
	 */
	private <T> T getDecryptionData(Class<T> classOfT, String name) {
		return getData(classOfT, md5(name));
	}

	/**
	 * Replaces any file with this name by the JSON of obj. A failure is only logged, so callers
	 * cannot tell that a save did not happen.
	 */
	public void saveFile(Object obj, String name) {
		File dataDir = getAppDataDir();
		if (!dataDir.exists()) {
			if (!dataDir.mkdirs()) {
				Log.e(TAG, dataDir.getPath() + " directory not created");
				return;
			}
		}
		File file = new File(dataDir, name);
		file.delete();
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(file));
			writer.write(new Gson().toJson(obj));
			writer.flush();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private void saveEncryptData(Object obj, String name) {
		saveFile(obj, md5(name));
	}

	/**
	 * Context.getDir creates the directory when it is absent and returns it in either case.
	 */
	private File getAppDataDir() {
		return context.getDir(APP_DATA, Context.MODE_PRIVATE);
	}

	// Hex digest of the name; the name is returned unchanged if the algorithm is unavailable
	private String md5(String name) {
		try {
			MessageDigest digest = MessageDigest.getInstance("");
			byte[] bytes = digest.digest(name.getBytes());
			StringBuilder buf = new StringBuilder();
			for (byte temp : bytes) {
				// OR-ing with 0x100 keeps two hex digits per byte. For example, 0x05 becomes
				// "105", which yields "05", and 0xff becomes "1ff", which yields "ff".
				buf.append(Integer.toHexString((temp & 0xff) | 0x100)
						.substring(1, 3));
			}
			name = buf.toString();
		} catch (NoSuchAlgorithmException e) {
		}
		return name;
	}

	public void saveUserData(User user) {
		// A null object is ignored and nothing is written.
		if (user != null) {
			saveEncryptData(user, String.format("", user.getUid()));
		}
	}

	public User getUserData() {
		return getDecryptionData(User.class, String.format("", AppContext.getUid()));
	}

	public void saveConfig(ConfigData config) {
		if (config != null) {
			// With uid 7 and cid 3 the plain name is "config_u7_c3". It is then hashed, so the
			// file is tied to that user and company.
			saveEncryptData(config, String.format("config_u%d_c%d", AppContext.getUid(), AppContext.getCid()));
		}
	}

	public ConfigData getConfig() {
		return getDecryptionData(ConfigData.class, String.format("config_u%d_c%d", AppContext.getUid(), AppContext.getCid()));
	}

	public void saveEmpData(EmployeeInfo emp) {
		if (emp != null) {
			saveEncryptData(emp, String.format("", emp.getUid(), AppContext.getCid()));
		}
	}

	public void saveCompanyData(Company company) {
		if (company != null) {
			// The name depends only on the current company id, so one file serves every user of
			// that company on this device.
			saveEncryptData(company, String.format("company_c%d", AppContext.getCid()));
		}
	}

	public EmployeeInfo getEmployeeData() {
		return getDecryptionData(EmployeeInfo.class, String.format("", AppContext.getUid(), AppContext.getCid()));
	}

	public Company getCompanyData() {
		return getDecryptionData(Company.class, String.format("company_c%d", AppContext.getCid()));
	}

}
