/*
 * Sends every call to the attendance backend through one shared asynchronous HTTP client and hands
 * results back through ResponseHandler callbacks. Each endpoint method packs its arguments into
 * RequestParams and calls a public post overload. All overloads lead into the private
 * five-argument post, which builds the full URL with getAbsoluteUrl and sends the request. It then
 * unwraps the JSON reply, a result code plus message and data, and decodes data with Gson into
 * either a generic Type or a Class. init puts the device headers and a persistent cookie store on
 * the shared client, so requests sent before it carry neither, and logout clears those cookies.
 */
package com.jallerex.attendance.api;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.jallerex.attendance.AppContext;
import com.jallerex.attendance.bean.ApplyInfo;
import com.jallerex.attendance.bean.ApprovalInfo;
import com.jallerex.attendance.bean.CompanyInfo;
import com.jallerex.attendance.bean.Contracts;
import com.jallerex.attendance.bean.Department;
import com.jallerex.attendance.bean.Device;
import com.jallerex.attendance.bean.Employee;
import com.jallerex.attendance.bean.EmployeeInfo;
import com.jallerex.attendance.bean.ImageResult;
import com.jallerex.attendance.bean.InCompany;
import com.jallerex.attendance.bean.IndustryCategory;
import com.jallerex.attendance.bean.MessageInfo;
import com.jallerex.attendance.bean.PageList;
import com.jallerex.attendance.bean.SignResult;
import com.jallerex.attendance.bean.SyncData;
import com.jallerex.attendance.bean.SyncEmployeeInfo;
import com.jallerex.attendance.bean.User;
import com.jallerex.attendance.bean.VersionCheckResult;
import com.jallerex.attendance.util.Installation;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 远程服务器访问接口方法客户端
 */
public class RemoteApiClient {

	/**
	 * Relative endpoint paths; getAbsoluteUrl puts the chosen base URL in front of them before
	 * sending, and fields in an interface are implicitly public static final.
	 */
	interface Api {

		public static final String login = "/app/login/doLogin.htm";

		public static final String demoLogin = "/app/login/demoLogin.htm";

		// 发送注册验证码,并检查手机号码是否可用
		public static final String sendCheckCode = "/app/login/checkAndSendCode.htm";

		// 检查短信验证码是否正确
		public static final String checkCode = "/app/login/checkCode.htm";

		// 注册
		public static final String register = "/app/login/register.htm";

		// 发送忘记密码验证码
		public static final String sendForgetCode = "/app/login/sendForgetCode.htm";

		// 忘记密码，重置密码接口
		public static final String setPassword = "/app/login/setPassword.htm";

		// 判断手机号是否注册
		public static final String checkPhone = "/app/login/checkPhone.htm";

		// 切换公司
		public static final String switch_company = "/app/user/switchCompany.htm";

		// 已加入的公司列表
		public static final String inCompanys = "/app/user/inCompanys.htm";

		// 通过条形码添加公司
		public static final String deviceInfo = "/app/user/deviceInfo.htm";

		// 通过BASSID添加公司
		public static final String wifiInfo = "/app/user/wifiInfo.htm";

		// 通过条形码查询设备信息
		public static final String companyDeviceInfo = "/app/company/deviceInfo.htm";

		// 通过BASSID查询设备信息
		public static final String companyWifiInfo = "/app/company/wifiInfo.htm";

		// 新加入公司
		public static final String newCompany = "/app/user/newcompany.htm";

		// 获取公司设备列表
		public static final String deviceList = "/app/company/deviceList.htm";

		// 添加二维码考勤
		public static final String addQrcodeDevice = "/app/company/addDevice.htm";

		// 添加WIFI考勤
		public static final String addWifiDevice = "/app/company/addWifi.htm";
		
		// 添加GPS考勤
		public static final String addGpsDevice = "/app/company/addGPS.htm";


		// 设备的打开关闭
		public static final String deviceStatus = "/app/company/deviceStatus.htm";

		// 删除设备
		public static final String deviceDelete = "/app/company/deviceDelete.htm";

		// 解散公司
		public static final String dismissCompany = "/app/company/deleteCompany.htm";

		// 验证密码
		public static final String checkPassword = "/app/user/checkPassword.htm";

		// 发送更换手机号码验证码
		public static final String sendChangePhoneCode = "/app/user/sendChangePhoneCode.htm";

		// 更换手机号码
		public static final String changePhone = "/app/user/changePhone.htm";

		// 修改密码
		public static final String changePwd = "/app/employee/changePwd.htm";

		// 头像上传
		public static final String profileUpload = "/app/employee/profileUpload.htm";

		// 发送验证码给管理员
		public static final String sendCodeToAdmin = "/app/company/sendCode.htm";

		// 更换管理员
		public static final String changeAdmin = "/app/company/changeAdmin.htm";

		// 编辑公司信息
		public static final String editCompanyInfo = "/app/company/editCompanyInfo.htm";

		// 编辑公司信息:行业分类列表
		public static final String industrys = "/app/company/industrys.htm";

		// 解除手机号码绑定
		public static final String unbindingClient = "/app/company/unbindingClient.htm";

		// 数据同步接口
		public static final String sync = "/app/employee/sync.htm";

		// 同步个人信息
		public static final String syncEmployeeInfo = "/app/employee/info.htm";

		// 普通打卡
		public static final String sign = "/app/employee/sign.htm";

		// WIFI打卡
		public static final String sign4wifi = "/app/employee/sign4wifi.htm";
		
		//GPS打卡
		public static final String sign4gps = "/app/employee/sign4gps.htm";
		
		//同事列表
		public static final String contacts = "/app/contacts/contacts.htm";
		
		//员工信息
		public static final String employeeDetail = "/app/contacts/employeeDetail.htm";
		
		//添加员工
		public static final String addEmployee = "/app/contacts/addEmployee.htm";
		
		//编辑同事信息
		public static final String editEmployee = "/app/contacts/editEmployee.htm";
		
		//添加部门
		public static final String addDep = "/app/contacts/addDep.htm";
		
		//编辑部门
		public static final String renameDep = "/app/contacts/renameDep.htm";
		
		//删除部门
		public static final String deleteDep = "/app/contacts/deleteDep.htm";

		//我的申请
		public static final String myApplyList = "/app/workflow/myList.htm";
		
		//我的审批
		public static final String myApprovalList = "/app/workflow/dealwithList.htm";
		
		//上传审批图片
		public static final String uploadImage = "/app/workflow/upload.htm";
		
		//获取信息列表
		public static final String noticeLatest = "/app/notice/latest.htm";
		
		//审批员的待办数量
		public static final String dealwithCount = "/app/workflow/dealwithCount.htm";
		
		//版本更新
		public static final String versionCheck = "/app/help/versionCheck.htm";

		//发送错误日志
		public static final String sendErrorLog = "/app/log/sendErrorLog.htm";
	}

	/**
	 * 请求回调结果
	 * 
	 * @param <T>
	 *            回调的数据类型
	 */
	public static interface ResponseHandler<T> {
		/**
		 * 调用成功
		 * 
		 * @param data
		 *            返回的结果数据
		 */
		public void onSuccess(T data);

		/**
		 * 调用失败
		 * 
		 * @param message
		 *            错误提示
		 */
		public void onFailure(String message);
	}

	/**
	 * Log tag used only when a reply cannot be parsed in the private post.
	 */
	private static final String TAG = RemoteApiClient.class.getSimpleName();

	/**
	 * Base URL used when AppContext.isDeveloper is true; it comes from a system property, with a
	 * fixed fallback when the property is unset.
	 */
	private static final String FB_BASE_URL = System.getProperty("checkin.fb.url", "https://fb.checkin.example");

	/**
	 * Base URL used for all other builds, read the same way as FB_BASE_URL.
	 */
	private static final String BASE_URL = System.getProperty("checkin.api.url", "https://api.checkin.example");

	/**
	 * One client for the whole app, so the headers and cookie store set by init apply to every
	 * post and to download.
	 */
	public static final AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * Stays null until init runs; logout relies on this to do nothing before then.
	 */
	private static PersistentCookieStore cookieStore = null;

	/**
	 * Must run once before requests. It adds headers naming the client type, brand and model, OS
	 * release, app version and a per-installation id from Installation.id(). It then attaches a
	 * PersistentCookieStore, which keeps the server session cookie across app restarts.
	 */
	public static void init(Context context) {
		client.addHeader("Charset", "UTF-8");
		client.addHeader("Invoke-Type", "ajax");
		client.addHeader("Client-Type", "android");
		client.addHeader("Client-Model", Build.BRAND + " " + Build.MODEL);
		client.addHeader("Client-OS", Build.VERSION.RELEASE);
		client.addHeader("Client-Version", AppContext.versionName);

		String uuid = Installation.id();
		client.addHeader("Client-UUID", uuid);

		cookieStore = new PersistentCookieStore(context);
		client.setCookieStore(cookieStore);
	}

	/**
	 * 登录退出，清除客户端COOKIE
	 */
	public static void logout() {
		// Guards against logout being called before init created the store.
		if (cookieStore != null)
			cookieStore.clear();
	}

	/**
	 * 登录
	 * @param phone		手机号码
	 * @param password	密码
	 */
	public static void login(String phone, String password,
			ResponseHandler<User> responseHandler) {
		final String url = Api.login;
		final RequestParams params = new RequestParams("phone", phone,
				"password", password);
		// A successful login's data object is decoded into a User.
		post(url, params, responseHandler, User.class);
	}

	/**
	 * 马上体验，demo账号登录
	 */
	public static void demoLogin(ResponseHandler<User> responseHandler) {
		final String url = Api.demoLogin;
		// No form fields are sent; the overload passes null params to the client.
		post(url, responseHandler, User.class);
	}

	/**
	 * 发送注册短信验证码
	 * 
	 * @param phone
	 * @param responseHandler
	 */
	public static void sendCheckCode(String phone,
			ResponseHandler responseHandler) {
		// The raw ResponseHandler passes neither a Type nor a Class, so on result 0 onSuccess
		// receives null. Only the choice between success and failure reaches the caller, and the
		// same holds for every call below that uses the three-argument post.
		final String url = Api.sendCheckCode;
		final RequestParams params = new RequestParams("phone", phone);
		post(url, params, responseHandler);
	}

	/**
	 * 检查短信验证码是否正确
	 * 
	 * @param phone
	 * @param code
	 * @param responseHandler
	 */
	public static void checkCode(String phone, String code,
			ResponseHandler responseHandler) {
		final String url = Api.checkCode;
		final RequestParams params = new RequestParams("phone", phone, "code",
				code);
		post(url, params, responseHandler);
	}

	public static void register(String phone, String code, String name,
			String password, ResponseHandler<User> responseHandler) {
		final String url = Api.register;
		// The fields are put one by one, which gives the same form as the key-value constructor
		// used elsewhere.
		final RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("code", code);
		params.put("name", name);
		params.put("password", password);

		post(url, params, responseHandler, User.class);
	}

	public static void sendForgetCode(String phone,
			ResponseHandler responseHandler) {
		final String url = Api.sendForgetCode;
		final RequestParams params = new RequestParams("phone", phone);
		post(url, params, responseHandler);
	}

	public static void setPassword(String phone, String password, String code,
			ResponseHandler responseHandler) {
		final RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("password", password);
		params.put("code", code);
		// Field order differs from the signature (phone, password, code), but form field names,
		// not order, carry the meaning.
		post(Api.setPassword, params, responseHandler);
	}

	public static void checkPhone(String phone,
			ResponseHandler<Boolean> responseHandler) {
		final String url = Api.checkPhone;
		final RequestParams params = new RequestParams("phone", phone);
		// Gson decodes the data text, for example true or false, into a Boolean.
		post(url, params, responseHandler, Boolean.class);
	}

	/**
	 * Both passwords go as plain form fields over whichever base URL getAbsoluteUrl picks.
	 */
	public static void changePwd(String oldPwd, String newPwd,
			ResponseHandler responseHandler) {
		final String url = Api.changePwd;
		final RequestParams params = new RequestParams("oldPwd", oldPwd,
				"newPwd", newPwd);
		post(url, params, responseHandler);
	}

	public static void profileUpload(File file,
			ResponseHandler<String> responseHandler) {
		final RequestParams params = new RequestParams();
		try {
			// RequestParams.put(File) throws FileNotFoundException when the file does not exist.
			// In that case no request is sent and onFailure runs at once on the calling thread
			// instead of later.
			params.put("file", file);
			// String.class makes the private post skip Gson and deliver the data text unchanged.
			post(Api.profileUpload, params, responseHandler, String.class);
		} catch (FileNotFoundException e) {
			responseHandler.onFailure("文件未找到");
		}
	}

	public static void newCompany(RequestParams params,
			ResponseHandler responseHandler) {
		final String url = Api.newCompany;
		// Params are built by the caller, and the reply data is decoded as a User, like login and
		// register.
		post(url, params, responseHandler, User.class);
	}

	public static void inCompanys(ResponseHandler responseHandler) {
		final String url = Api.inCompanys;
		// The anonymous TypeToken subclass keeps the generic type List<InCompany>, so Gson builds
		// InCompany objects rather than untyped maps.
		post(url, responseHandler, new TypeToken<List<InCompany>>() {
		}.getType());
	}

	public static void switchCompany(int cid,
			ResponseHandler<Map<String, Object>> responseHandler) {
		final String url = Api.switch_company;
		// The data is decoded into a Map<String, Object>. Gson's default object adapter turns JSON
		// numbers in such maps into Double values, so readers must cast accordingly.
		final RequestParams params = new RequestParams("cid", cid);
		post(url, params, responseHandler,
				new TypeToken<Map<String, Object>>() {
				}.getType());
	}

	public static void deviceInfo(String code, ResponseHandler responseHandler) {
		final String url = Api.deviceInfo;
		final RequestParams params = new RequestParams("code", code);
		// Looks up by scanned code; the company-side variant below uses a separate path with the
		// same parameter.
		post(url, params, responseHandler);
	}

	public static void wifiInfo(String bssid, ResponseHandler responseHandler) {
		final String url = Api.wifiInfo;
		final RequestParams params = new RequestParams("bssid", bssid);
		post(url, params, responseHandler);
	}

	public static void companyDeviceInfo(String code,
			ResponseHandler responseHandler) {
		final String url = Api.companyDeviceInfo;
		final RequestParams params = new RequestParams("code", code);
		post(url, params, responseHandler);
	}

	public static void companyWifiInfo(String bssid,
			ResponseHandler responseHandler) {
		final String url = Api.companyWifiInfo;
		final RequestParams params = new RequestParams("bssid", bssid);
		post(url, params, responseHandler);
	}

	/**
	 * 设备列表
	 * @param responseHandler
	 */
	public static void deviceList(ResponseHandler<List<Device>> responseHandler) {
		// Passing null params explicitly does the same as the two-argument overloads.
		post(Api.deviceList, null, responseHandler,
				new TypeToken<List<Device>>() {
				}.getType());
	}

	public static void addQrcodeDevice(String code, String name,
			ResponseHandler<Device> responseHandler) {
		final String url = Api.addQrcodeDevice;
		final RequestParams params = new RequestParams("code", code, "name",
				name);
		post(url, params, responseHandler, Device.class);
	}

	public static void addWifiDevice(String bssid, String ssid, String name,
			ResponseHandler<Device> responseHandler) {
		final String url = Api.addWifiDevice;
		final RequestParams params = new RequestParams("bssid", bssid, "ssid",
				ssid, "name", name);
		post(url, params, responseHandler, Device.class);
	}

	public static void addGpsDevice(double latitude, double longitude, int range,
			String name, String address, ResponseHandler<Device> responseHandler) {
		// Coordinates are sent as doubles and range as an int. RequestParams turns each value into
		// its string form, for example 31.2 becomes "31.2".
		final RequestParams params = new RequestParams("latitude", latitude,
				"longitude", longitude, "range", range,"name", name, "address", address);
		post(Api.addGpsDevice, params, responseHandler, Device.class);
	}

	public static void deviceStatus(Integer id, boolean status,
			ResponseHandler responseHandler) {
		final String url = Api.deviceStatus;
		// The boolean is sent as text, so true goes as "ON" and false as "OFF".
		final RequestParams params = new RequestParams("id", id, "status",
				status ? "ON" : "OFF");
		post(url, params, responseHandler);
	}

	public static void deviceDelete(Integer id, ResponseHandler responseHandler) {
		final String url = Api.deviceDelete;
		final RequestParams params = new RequestParams("id", id);
		post(url, params, responseHandler);
	}

	public static void dismissCompany(String code,
			ResponseHandler responseHandler) {
		final String url = Api.dismissCompany;
		final RequestParams params = new RequestParams("code", code);
		post(url, params, responseHandler);
	}

	public static void checkPassword(String password,
			ResponseHandler responseHandler) {
		final String url = Api.checkPassword;
		final RequestParams params = new RequestParams("password", password);
		post(url, params, responseHandler);
	}

	public static void sendChangePhoneCode(String phone,
			ResponseHandler responseHandler) {
		final String url = Api.sendChangePhoneCode;
		final RequestParams params = new RequestParams("phone", phone);
		post(url, params, responseHandler);
	}

	public static void changePhone(String password, String phone, String code,
			ResponseHandler responseHandler) {
		final String url = Api.changePhone;
		final RequestParams params = new RequestParams("password", password,
				"phone", phone, "code", code);
		post(url, params, responseHandler);
	}

	public static void sendCodeToAdmin(ResponseHandler responseHandler) {
		final String url = Api.sendCodeToAdmin;
		// No parameters are needed; the server works out the target from the session cookie.
		post(url, null, responseHandler);
	}

	public static void changeAdmin(Integer eid, String code,
			ResponseHandler responseHandler) {
		final String url = Api.changeAdmin;
		// The parameter eid is sent under the form name toEid.
		final RequestParams params = new RequestParams("toEid", eid, "code", code);
		post(url, params, responseHandler);
	}

	public static void editCompanyInfo(Map<String, Object> paramMap,
			ResponseHandler<CompanyInfo> responseHandler) {
		final String url = Api.editCompanyInfo;

		final RequestParams params = new RequestParams();
		// Each map key gets the prefix "c.", so {"name": "X", "phone": "1"} is sent as c.name=X
		// and c.phone=1. A null map throws NullPointerException here before any request.
		for (String k : paramMap.keySet()) {
			params.put("c." + k, paramMap.get(k));
		}

		post(url, params, responseHandler, CompanyInfo.class);
	}

	public static void industrys(
			ResponseHandler<List<IndustryCategory>> responseHandler) {
		final String url = Api.industrys;
		// A local TypeToken does the same as the inline ones elsewhere; only the captured generic
		// type matters.
		TypeToken<List<IndustryCategory>> typeToken = new TypeToken<List<IndustryCategory>>() {
		};
		post(url, null, responseHandler, typeToken.getType());
	}

	public static void unbindingClient(Integer eid,
			ResponseHandler responseHandler) {
		final String url = Api.unbindingClient;
		final RequestParams params = new RequestParams("eid", eid);
		post(url, params, responseHandler);
	}

	public static void sync(ResponseHandler<SyncData> responseHandler) {
		final String url = Api.sync;
		// Sends no parameters; what comes back depends only on the session cookie.
		post(url, responseHandler, SyncData.class);
	}

	public static void syncEmployeeInfo(
			ResponseHandler<SyncEmployeeInfo> responseHandler) {
		final String url = Api.syncEmployeeInfo;
		post(url, responseHandler, SyncEmployeeInfo.class);
	}

	public static void sign(String code, String type,
			ResponseHandler<SignResult> responseHandler) {
		final String url = Api.sign;
		// type is passed through as given; this client does not check its value.
		final RequestParams params = new RequestParams("code", code, "type",
				type);
		post(url, params, responseHandler, SignResult.class);
	}

	public static void sign4wifi(String bssid, String ssid, String type,
			ResponseHandler<SignResult> responseHandler) {
		final RequestParams params = new RequestParams("bssid", bssid, "ssid",
				ssid, "type", type);
		post(Api.sign4wifi, params, responseHandler, SignResult.class);
	}
	
	public static void sign4gps(double latitude, double longitude,
			String type, ResponseHandler<SignResult> responseHandler) {
		// Same reply type as sign and sign4wifi, so callers can share one handler for all three.
		final RequestParams params = new RequestParams("latitude", latitude,
				"longitude", longitude, "type", type);
		post(Api.sign4gps, params, responseHandler, SignResult.class);
	}
	
	/**
	 * 自定义打卡规则的打卡请求
	 * @param url
	 * @param responseHandler
	 */
	public static void sign(String url, ResponseHandler<SignResult> responseHandler) {
		// The url may be absolute, in which case getAbsoluteUrl leaves it unchanged, or a relative
		// path that gets the base URL in front.
		post(url, responseHandler, SignResult.class);
	}
		
	/**
	 * 同事列表
	 * @param responseHandler
	 */
	public static void contacts(long lastUpdate,ResponseHandler<Contracts> responseHandler){
		// lastUpdate is sent as a long, so the server can reply with only the contacts changed
		// since that value.
		final RequestParams params = new RequestParams("lastUpdate",lastUpdate);
		post(Api.contacts, params, responseHandler, Contracts.class);
	}
	
	/**
	 * 员工详细信息
	 * @param eid
	 * @param responseHandler
	 */
	public static void employeeDetail(Integer eid,ResponseHandler<EmployeeInfo> responseHandler){
		final RequestParams params = new RequestParams("eid",eid);
		post(Api.employeeDetail, params, responseHandler, EmployeeInfo.class);
	}
	
	/**
	 * 添加员工
	 * @param phone
	 * @param name
	 * @param depId
	 * @param responseHandler
	 */
	public static void addEmployee(String phone,String name,Integer depId,
			ResponseHandler<Employee> responseHandler){
		final RequestParams params = new RequestParams("phone",phone,"name",name,"depId",depId);
		post(Api.addEmployee, params, responseHandler, Employee.class);
	}
	
	/**
	 * 编辑员工
	 * @param key
	 * @param value
	 * @param responseHandler
	 */
	public static void editEmployee(Integer eid,String key,String value,ResponseHandler<EmployeeInfo> responseHandler){
		// The field name is built from key, so key "name" with value "X" is sent as emp.name=X
		// next to emp.eid.
		final RequestParams params = new RequestParams("emp.eid",eid,"emp."+key,value);
		post(Api.editEmployee, params, responseHandler, EmployeeInfo.class);
	}
	
	/**
	 * 添加部门
	 * @param pid
	 * @param name
	 * @param responseHandler
	 */
	public static void addDep(Integer pid,String name,ResponseHandler<Department> responseHandler){
		final RequestParams params = new RequestParams("pid",pid,"name",name);
		post(Api.addDep, params, responseHandler, Department.class);
	}
	
	/**
	 * 重命名部门
	 * @param did
	 * @param name
	 * @param responseHandler
	 */
	public static void renameDep(Integer did,String name,ResponseHandler<Department> responseHandler){
		final RequestParams params = new RequestParams("did",did,"name",name);
		post(Api.renameDep, params, responseHandler, Department.class);
	}
	
	/**
	 * 删除部门
	 * @param did
	 * @param responseHandler
	 */
	public static void deleteDep(Integer did,ResponseHandler responseHandler){
		final RequestParams params = new RequestParams("did",did);
		post(Api.deleteDep, params, responseHandler);
	}
	
	/**
	 * 我的申请
	 * @param type
	 * @param page
	 * @param responseHandler
	 */
	public static void myApplyList(String type,int page,ResponseHandler<PageList> responseHandler){
		final RequestParams params = new RequestParams("type",type,"page",page);
		// The handler is declared with raw PageList, but the TypeToken names PageList<ApplyInfo>,
		// so the list items are built as ApplyInfo objects.
		post(Api.myApplyList, params, responseHandler,new TypeToken<PageList<ApplyInfo>>(){}.getType());
	}
	
	/**
	 * 我的审批
	 * @param type
	 * @param page
	 * @param responseHandler
	 */
	public static void myApprovalList(String type,int page,ResponseHandler<PageList> responseHandler){
		final RequestParams params = new RequestParams("type",type,"page",page);
		// As with myApplyList, but the items are built as ApprovalInfo.
		post(Api.myApprovalList, params, responseHandler,new TypeToken<PageList<ApprovalInfo>>(){}.getType());
	}
	
	/**
	 * 审批员的待办数量
	 * @param responseHandler
	 */
	public static void dealwithCount(ResponseHandler<Integer> responseHandler){
		// Gson decodes the data text, for example 3, into an Integer.
		post(Api.dealwithCount, responseHandler, Integer.class);
	}
	
	/**
	 * 上传审批图片
	 * @param imageFile
	 * @param responseHandler 回调图片上传结果
	 */
	public static void uploadImage(File imageFile,ResponseHandler<ImageResult> responseHandler){
		final RequestParams params = new RequestParams();
		try {
			params.put("file", imageFile);
			// Same file handling as profileUpload: a missing file means an immediate onFailure and
			// no request.
			post(Api.uploadImage, params,responseHandler,ImageResult.class);
		} catch (FileNotFoundException e) {
			responseHandler.onFailure("图片文件不存在");
		}
		
	}
	
	/**
	 * 获取消息列表
	 * @param responseHandler
	 * @param full  是否获全部数据 
	 */
	public static void noticeLatest(ResponseHandler<List<MessageInfo>> responseHandler,boolean full){
		// full is sent as the text true or false.
		final RequestParams params = new RequestParams("full",full);
		post(Api.noticeLatest,params,responseHandler,new TypeToken<List<MessageInfo>>(){}.getType());
	
	}
	
	/**
	 * 点击后对消息处理
	 * @param url
	 * @param responseHandler
	 */
	public static void messageAction(String url, ResponseHandler<MessageInfo> responseHandler) {
		// url works as in sign(String, ...), and the data is decoded as one MessageInfo.
		post(url, responseHandler, MessageInfo.class);
	}
	
	public static void versionCheck(ResponseHandler<VersionCheckResult> responseHandler){
		// Always sends type=android so the server answers for this platform.
		final RequestParams params = new RequestParams("type","android");
		post(Api.versionCheck,params,responseHandler,VersionCheckResult.class);
	}
	
	/**
	 * 下载文件（apk,....）
	 * @param context
	 * @param url
	 * @param responseHandler
	 */
	public static void download(Context context,String url,BinaryHttpResponseHandler responseHandler){
		// Bypasses post and the JSON envelope. It issues a GET with the url as given, without
		// getAbsoluteUrl, and hands the raw bytes to the caller's binary handler, while the shared
		// client still adds the init headers and cookies.
		client.get(context,url,responseHandler);
	}
	
	/**
	 * 发送错误日志
	 * @param message
	 * @param responseHandler
	 */
	public static void sendErrorLog(String message,ResponseHandler responseHandler){
		final RequestParams params = new RequestParams("message",message);
		// The message is sent as one form field.
		post(Api.sendErrorLog,params,responseHandler);
	}


	/**
	 * The public overloads differ only in which of params, type and clazz they pass as null.
	 */
	public static <T> void post(String url, ResponseHandler<T> handler, Type type) {
		post(url, null, handler, type, null);
	}

	public static <T> void post(String url, ResponseHandler<T> handler,
			Class<T> clazz) {
		post(url, null, handler, null, clazz);
	}

	public static <T> void post(String url, RequestParams params,
			ResponseHandler<T> handler) {
		post(url, params, handler, null, null);
	}

	public static <T> void post(String url, RequestParams params,
			ResponseHandler<T> handler, Class<T> clazz) {
		post(url, params, handler, null, clazz);
	}

	public static <T> void post(String url, RequestParams params,
			ResponseHandler<T> handler, Type type) {
		post(url, params, handler, type, null);
	}

	/**
	 * Type wins over Class when both are given, and with neither the decoded value is null.
	 * Callbacks run later, when the asynchronous client finishes, not inside this call.
	 */
	private static <T> void post(String url, RequestParams params,
			final ResponseHandler<T> responseHandler, final Type type,
			final Class<T> clazz) {
		// The JsonHttpResponseHandler parses the body as JSON before handing it to the overrides
		// below.
		client.post(getAbsoluteUrl(url), params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// getInt and getString throw when result or message is missing, even for a success
				// reply. The catch then reports a parse failure.
				try {
					int result = response.getInt("result");
					String message = response.getString("message");
					// result 0 means success, 2 means the session has expired, and any other value
					// is an error whose text is in message.
					if (result == 0) {
						// org.json coerces a nested object or array to its JSON text, which is
						// what Gson then parses. A reply without data fails here even on success.
						String data = response.getString("data");

						T parsed = null;
						// Type is checked first, so a generic TypeToken decides when one is given.
						if (type != null) {
							parsed = new Gson().fromJson(data, type);
						} else if (clazz != null) {
							// For String.class the text skips Gson. A data value like abc reaches
							// the caller as abc rather than being parsed as a JSON string.
							parsed = clazz == String.class ? (T) data
									: new Gson().fromJson(data, clazz);
						}
						// This call is inside the try, so an exception thrown by the caller's
						// onSuccess is caught below and followed by an onFailure call.
						responseHandler.onSuccess(parsed);
					} else if (result == 2) {
						// 登录失效，跳转登录
						AppContext.getInstance().toLogin();
					} else {
						// Server errors reach the caller with the server's own message text.
						responseHandler.onFailure(message);
					}

				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
					// Parse failures are also sent to Umeng analytics, so they are visible even
					// when no device log is at hand.
					MobclickAgent.reportError(AppContext.getInstance(), e);
					responseHandler.onFailure("网络数据解析异常");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {

				// A status code of 0 means no HTTP reply arrived at all, for example with no
				// network. That case gets the connection message instead of the parse message.
				if (statusCode == 0) {
					responseHandler.onFailure("网络连接不可用，请稍后重试");
				} else {
					// Any other status with no throwable gives the caller no callback, and one
					// with a throwable is reported as a parse failure.
					if (throwable != null) {
						responseHandler.onFailure("网络数据解析异常");
						MobclickAgent.reportError(AppContext.getInstance(),
								throwable);
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Non-JSON error bodies are sent to the JSON overload with a null body and the
				// text is dropped. The cast picks the JSONObject overload over the JSONArray one.
				onFailure(statusCode, headers, throwable, (JSONObject) null);
			}
		});
	}

	public static String getAbsoluteUrl(String relativeUrl) {
		if (!(StringUtils.startsWith(relativeUrl, "http://")
		|| StringUtils.startsWith(relativeUrl, "https://"))) {
			return (AppContext.isDeveloper ? FB_BASE_URL : BASE_URL) + relativeUrl;
		} else {
			return relativeUrl;
		}
	}

}
