// Stand-in for the app's server (api.checkin.example), which can't be had: in memory,
// computed from the requests.
package stubserver;

import com.google.gson.Gson;

import stubserver.State.Application;
import stubserver.State.Company;
import stubserver.State.Employee;
import stubserver.State.Field;
import stubserver.State.Form;
import stubserver.State.Notice;
import stubserver.State.SignRecord;
import stubserver.State.User;
import stubserver.StubServer.Req;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/**
 * The HTML pages the app opens in its WebView, rendered from the state. Pages that call the app
 * carry the bridge script of the JS bridge protocol; forms post with XMLHttpRequest.
 */
class Pages {

    /** The bridge script, verbatim, every page that calls the app includes. */
    private static final String BRIDGE = "<script>\n"
            + "var appCallbacks = {}, appSeq = 0;\n"
            + "function callApp(name, params, cb) { var id = 'cb' + (++appSeq); appCallbacks[id] = cb; AppBridge.call(name, JSON.stringify(params || {}), id); }\n"
            + "function onAppBridgeResult(id, r) { var f = appCallbacks[id]; delete appCallbacks[id]; if (f) f(r); }\n"
            + "</script>\n";

    /** Posting a form-encoded body and reading the envelope. */
    private static final String POST = "<script>\n"
            + "function enc(v) { return encodeURIComponent(v == null ? '' : v); }\n"
            + "function show(id, text) { document.getElementById(id).innerText = text; }\n"
            + "function post(url, body, cb) {\n"
            + "  var x = new XMLHttpRequest(); x.open('POST', url);\n"
            + "  x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');\n"
            + "  x.onload = function () { var r; try { r = JSON.parse(x.responseText); } catch (e) { r = {result: 1, message: '网络数据解析异常', data: null}; } cb(r); };\n"
            + "  x.onerror = function () { cb({result: 1, message: '网络连接不可用，请稍后重试', data: null}); };\n"
            + "  x.send(body);\n"
            + "}\n"
            + "</script>\n";

    private static final String STYLE = "<style>body{font-family:sans-serif;margin:12px;color:#333}"
            + "table{border-collapse:collapse;width:100%}td,th{border-bottom:1px solid #ddd;padding:6px;text-align:left}"
            + "label{display:block;margin-top:10px}input,select,textarea{width:100%;box-sizing:border-box;padding:6px}"
            + "button{margin:8px 4px 0 0;padding:8px 14px}.late{color:#d33}.hint{color:#888}img{margin:4px}</style>";

    private static final Gson JS = new Gson();

    private final StubServer server;
    private final State st;

    Pages(StubServer server) {
        this.server = server;
        this.st = server.state;
    }

    /** The page of the path, or null when the path is no page. */
    String render(Req r) {
        String path = r.path;
        switch (path) {
            case "/app/help/protocol.htm":
                return page("用户协议", false, protocol());
            case "/app/help/privacy.htm":
                return page("隐私政策", false, privacy());
            case "/app/help/index.htm":
                return page("帮助中心", false, help());
            case "/app/help/weixinList.htm":
                return page("新功能介绍", false, "<h3>" + State.VERSION + "</h3><p>"
                        + esc(State.VERSION_CONTENT).replace("\n", "<br>") + "</p>");
            default:
                break;
        }
        Form form = path.startsWith("/app/workflow/") && path.endsWith(".htm") ? State.formOfPage(path.substring(14, path.length() - 4)) : null;
        boolean page = form != null || Arrays.asList("/app/user/mode4joinCompany.htm", "/app/employee/myAttendance.htm",
                "/app/statistics/index.htm", "/app/workflow/detail.htm", "/app/sales/index.htm",
                "/app/employee/devtest.htm").contains(path);
        if (!page) {
            return null;
        }
        if (r.session == null) {
            return page("请先登录", false, "<p>请先登录后再查看此页面。</p>");
        }
        User u = st.users.get(r.session.uid);
        if (path.equals("/app/user/mode4joinCompany.htm")) {
            return join();
        }
        if (path.equals("/app/sales/index.htm")) {
            return sales(u);
        }
        Employee me = r.session.cid == null ? null : st.employeeOf(u.uid, r.session.cid);
        if (me == null || !st.companies.containsKey(me.cid)) {
            return page("请先加入公司", false, "<p>请先加入公司后再查看此页面。</p>");
        }
        if (form != null) {
            return form(form, me);
        }
        switch (path) {
            case "/app/employee/myAttendance.htm":
                return myAttendance(me);
            case "/app/statistics/index.htm":
                return statistics(me);
            case "/app/workflow/detail.htm":
                return detail(r, me);
            default:
                return devtest(r, me);
        }
    }

    static String page(String title, boolean bridge, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + esc(title) + "</title>" + STYLE + "</head>\n<body>\n"
                + (bridge ? BRIDGE + POST : "") + body + "\n</body></html>\n";
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    // ---- help

    private static String protocol() {
        return "<h3>用户协议</h3>"
                + "<p>1. 本应用为企业提供考勤打卡、申请审批和通讯录服务，使用前请注册账号并加入或创建公司。</p>"
                + "<p>2. 你应保证注册手机号真实有效，妥善保管密码，账号下的操作视为你本人所为。</p>"
                + "<p>3. 公司管理员负责管理公司信息、考勤设备和员工，员工的考勤记录对管理员可见。</p>"
                + "<p>4. 不得利用本应用从事违法活动，不得伪造打卡记录。</p>"
                + "<p>5. 我们可能更新本协议，更新后继续使用即表示同意。</p>";
    }

    private static String privacy() {
        return "<h3>隐私政策</h3>"
                + "<p>我们收集的信息：手机号、姓名、头像，打卡时的二维码内容、WIFI名称及地址、定位坐标，以及设备型号。</p>"
                + "<p>这些信息只用于考勤、审批和公司通讯录，仅对你所在公司的管理员和有权限的同事可见。</p>"
                + "<p>我们不会向第三方出售你的个人信息。你可以在个人中心修改资料、更换手机号或解绑手机。</p>";
    }

    private static String help() {
        return "<h3>常见问题</h3>"
                + "<p><b>如何打卡？</b>在首页选择二维码、WIFI或GPS方式，扫描公司考勤二维码、连接公司WIFI或在公司范围内定位后点击上班/下班。</p>"
                + "<p><b>如何加入公司？</b>在公司列表右上角选择加入公司，扫描公司考勤二维码、连接公司WIFI或在公司附近定位即可加入。</p>"
                + "<p><b>如何创建公司？</b>在公司列表右上角选择创建公司，按步骤填写公司信息、关联考勤设备并设置班次。</p>"
                + "<p><b>迟到了怎么办？</b>在申请中心提交消迟到申请，由公司管理员审批。</p>"
                + "<p><a href=\"/app/help/protocol.htm\">用户协议</a> · <a href=\"/app/help/privacy.htm\">隐私政策</a>"
                + " · <a href=\"/app/help/weixinList.htm\">新功能介绍</a></p>";
    }

    // ---- sales

    /** A seller's customers: the companies the seller does not work in, with their employees and devices. */
    private String sales(User u) {
        if (!u.seller) {
            return page("销售管理", false, "<p>" + esc(u.name) + "，你还不是销售人员，暂无可管理的客户。</p>");
        }
        List<Integer> own = st.cids(u.uid);
        StringBuilder rows = new StringBuilder();
        for (Company c : st.companies.values()) {
            if (!own.contains(c.cid)) {
                rows.append("<tr><td>").append(esc(c.companyName)).append("</td><td>").append(st.employees(c.cid).size())
                        .append("</td><td>").append(st.devices(c.cid).size()).append("</td></tr>");
            }
        }
        return page("销售管理", false, "<p>" + esc(u.name) + "的客户</p>" + (rows.length() == 0 ? "<p class=\"hint\">暂无客户</p>"
                : "<table><tr><th>公司</th><th>员工</th><th>考勤设备</th></tr>" + rows + "</table>"));
    }

    // ---- company and attendance

    private static String join() {
        return page("加入公司", true, "<p>通过公司的考勤设备找到公司并加入：</p>"
                + "<button onclick=\"byQr()\">扫描考勤二维码</button>"
                + "<button onclick=\"byWifi()\">通过公司WIFI</button>"
                + "<button onclick=\"byGps()\">通过当前位置</button>"
                + "<p id=\"msg\" class=\"hint\"></p>\n<script>\n"
                + "function join(body) { post('/app/user/joinCompany.htm', body, function (r) { show('msg', r.result == 0 ? '已加入公司，返回公司列表即可切换到该公司' : r.message); }); }\n"
                + "function byQr() { callApp('scanQRCode', {}, function (r) { if (r.result == 0) join('code=' + enc(r.data.resultStr)); else show('msg', r.message); }); }\n"
                + "function byWifi() { callApp('wifi', {}, function (r) { if (r.result == 0) join('bssid=' + enc(r.data.bssid)); else show('msg', r.message); }); }\n"
                + "function byGps() { callApp('currentLocation', {}, function (r) { if (r.result == 0) join('latitude=' + r.data.latitude + '&longitude=' + r.data.longitude); else show('msg', r.message); }); }\n"
                + "</script>");
    }

    private String myAttendance(Employee me) {
        StringBuilder rows = new StringBuilder();
        for (int i = st.signs.size() - 1; i >= 0; i--) {
            SignRecord s = st.signs.get(i);
            if (s.eid == me.eid) {
                rows.append("<tr><td>").append(Api.format(s.time)).append("</td><td>")
                        .append("start".equals(s.type) ? "上班" : "下班").append("</td><td>").append(esc(s.deviceName))
                        .append("</td><td>").append(s.late ? "<span class=\"late\">迟到</span>" : "正常").append("</td></tr>");
            }
        }
        String body = "<p>" + esc(me.name) + " · " + esc(st.companies.get(me.cid).companyName) + "</p>"
                + (rows.length() == 0 ? "<p class=\"hint\">暂无打卡记录</p>"
                : "<table><tr><th>时间</th><th>类型</th><th>设备</th><th>状态</th></tr>" + rows + "</table>");
        return page("我的考勤", false, body);
    }

    /** Today's signs and the late count per employee: everyone for the admin or the reports right, else the departments reported on and oneself. */
    private String statistics(Employee me) {
        Company c = st.companies.get(me.cid);
        boolean all = c.adminUid == me.uid || me.companyRights.contains("reports");
        List<Integer> dids = me.depRights.get("reports");
        long dayStart = Api.startOfToday();
        StringBuilder rows = new StringBuilder();
        for (Employee e : st.employees(me.cid)) {
            if (!all && e.eid != me.eid && (dids == null || !dids.contains(e.depId))) {
                continue;
            }
            int today = 0;
            int late = 0;
            for (SignRecord s : st.signs) {
                if (s.eid == e.eid) {
                    today += s.time >= dayStart ? 1 : 0;
                    late += s.late ? 1 : 0;
                }
            }
            rows.append("<tr><td>").append(esc(e.name)).append("</td><td>")
                    .append(esc(st.department(me.cid, e.depId).name)).append("</td><td>").append(today)
                    .append("</td><td>").append(late).append("</td></tr>");
        }
        return page("考勤统计", false, "<p>" + esc(c.companyName) + " · " + LocalDate.now() + " · 上班时间 "
                + c.startTime + "-" + c.endTime + "</p><table><tr><th>姓名</th><th>部门</th><th>今日打卡</th><th>迟到次数</th></tr>"
                + rows + "</table>");
    }

    // ---- applications

    /** An application form: its fields, images by takeImage, a copy-to colleague by chooseEmp, posted to submit.htm. */
    private String form(Form form, Employee me) {
        StringBuilder b = new StringBuilder();
        if (form.type.equals("unbind")) {
            b.append("<p>").append(me.clientInfo.isEmpty() ? "当前未绑定手机" : "当前绑定：" + esc(me.clientInfo)).append("</p>");
        }
        b.append("<form id=\"f\" onsubmit=\"return false\">");
        for (Field f : form.fields) {
            b.append("<label>").append(esc(f.label)).append(f.required ? " *" : "").append("</label>");
            if (f.kind.startsWith("select:")) {
                b.append("<select name=\"").append(f.key).append("\"><option value=\"\">请选择</option>");
                for (String option : f.kind.substring(7).split(",")) {
                    b.append("<option>").append(esc(option)).append("</option>");
                }
                b.append("</select>");
            } else if (f.kind.equals("textarea")) {
                b.append("<textarea name=\"").append(f.key).append("\" rows=\"3\"></textarea>");
            } else if (f.kind.equals("emp")) {
                b.append("<span id=\"").append(f.key).append("_name\" class=\"hint\">未选择</span> ")
                        .append("<button type=\"button\" onclick=\"chooseEmp('").append(f.key).append("')\">选择同事</button>");
            } else if (f.kind.equals("location")) {
                b.append("<input name=\"").append(f.key).append("\" id=\"").append(f.key).append("\">")
                        .append("<button type=\"button\" onclick=\"chooseLocation('").append(f.key).append("')\">选择位置</button>");
            } else {
                String type = f.kind.equals("datetime") ? "datetime-local" : f.kind.equals("date") ? "date" : "text";
                b.append("<input type=\"").append(type).append("\" name=\"").append(f.key).append("\">");
            }
        }
        b.append("</form>");
        if (!form.type.equals("unbind")) {
            b.append("<label>图片</label><div id=\"images\"></div><button type=\"button\" onclick=\"addImage()\">添加图片</button>")
                    .append("<label>抄送</label><span id=\"copyEid_name\" class=\"hint\">未选择</span> ")
                    .append("<button type=\"button\" onclick=\"chooseEmp('copyEid')\">选择抄送人</button>");
        }
        b.append("<div><button id=\"submit\" type=\"button\" onclick=\"submitForm()\">提交</button></div>")
                .append("<p id=\"msg\" class=\"hint\"></p>\n<script>\n")
                .append("var type = ").append(JS.toJson(form.type)).append(", images = [], chosen = {};\n")
                .append("function addImage() { callApp('takeImage', {}, function (r) { if (r.result == 0) { images.push(r.data.url); showImages(); } else show('msg', r.message); }); }\n")
                .append("function showImages() { var h = ''; for (var i = 0; i < images.length; i++) h += '<img width=\"80\" src=\"' + images[i] + '\" onclick=\"browse()\">'; document.getElementById('images').innerHTML = h; }\n")
                .append("function browse() { callApp('browseImage', {image: images}); }\n")
                .append("function chooseEmp(key) { callApp('chooseEmp', {}, function (r) { if (r.result == 0) { chosen[key] = r.data.eid; show(key + '_name', r.data.name); } }); }\n")
                .append("function chooseLocation(key) { callApp('selectLocation', {}, function (r) { if (r.result == 0) document.getElementById(key).value = r.data.address; else show('msg', r.message); }); }\n")
                .append("function submitForm() {\n")
                .append("  var body = 'type=' + enc(type), els = document.getElementById('f').elements;\n")
                .append("  for (var i = 0; i < els.length; i++) if (els[i].name) body += '&' + enc(els[i].name) + '=' + enc(els[i].value);\n")
                .append("  for (var k in chosen) body += '&' + enc(k) + '=' + enc(chosen[k]);\n")
                .append("  if (images.length) body += '&images=' + enc(images.join(','));\n")
                .append("  post('/app/workflow/submit.htm', body, function (r) {\n")
                .append("    if (r.result == 0) { show('msg', '提交成功，等待审批'); document.getElementById('submit').disabled = true; callApp('workflowUpdate'); }\n")
                .append("    else show('msg', r.message);\n")
                .append("  });\n")
                .append("}\n</script>");
        return page(form.name + "申请", true, b.toString());
    }

    /** An application and its state; its approver, while it waits, can agree or refuse here. */
    private String detail(Req r, Employee me) {
        Application a = r.has("id") ? st.applications.get(r.intParam("id")) : null;
        if (a == null || a.cid != me.cid) {
            return page("申请详情", false, "<p>申请不存在。</p>");
        }
        Employee applicant = st.employees.get(a.applicantEid);
        Employee approver = st.employees.get(a.approverEid);
        Company c = st.companies.get(me.cid);
        boolean mine = a.applicantEid == me.eid || a.approverEid == me.eid
                || (a.copyEid != null && a.copyEid == me.eid) || c.adminUid == me.uid;
        if (!mine) {
            return page("申请详情", false, "<p>你无权查看该申请。</p>");
        }
        Form form = State.FORMS.get(a.type);
        String state = "waiting".equals(a.state) ? "待审批" : "pass".equals(a.state) ? "已通过" : "已拒绝";
        StringBuilder b = new StringBuilder();
        b.append("<h3>").append(esc(applicant.name)).append("的").append(form.name).append("申请</h3>")
                .append("<p>状态：<b id=\"state\">").append(state).append("</b></p><table>")
                .append("<tr><td>提交时间</td><td>").append(Api.format(a.created)).append("</td></tr>");
        for (Field f : form.fields) {
            if (a.fields.containsKey(f.key)) {
                b.append("<tr><td>").append(esc(f.label)).append("</td><td>")
                        .append(esc(server.api().display(f, a.fields.get(f.key)))).append("</td></tr>");
            }
        }
        b.append("<tr><td>审批人</td><td>").append(approver == null ? "" : esc(approver.name)).append("</td></tr>");
        if (a.copyEid != null && st.employees.get(a.copyEid) != null) {
            b.append("<tr><td>抄送</td><td>").append(esc(st.employees.get(a.copyEid).name)).append("</td></tr>");
        }
        if (a.handled > 0) {
            b.append("<tr><td>审批时间</td><td>").append(Api.format(a.handled)).append("</td></tr>");
        }
        b.append("</table>");
        if (!a.images.isEmpty()) {
            b.append("<p>");
            for (String url : a.images) {
                b.append("<img width=\"80\" src=\"").append(esc(url)).append("\" onclick=\"browse()\">");
            }
            b.append("</p>");
        }
        boolean decide = a.approverEid == me.eid && "waiting".equals(a.state);
        if (decide) {
            String query = "?id=" + a.id + (r.has("nid") ? "&nid=" + r.param("nid") : "");
            b.append("<div id=\"actions\"><button onclick=\"decide('/app/notice/action/agree.htm").append(esc(query))
                    .append("')\">同意</button><button onclick=\"decide('/app/notice/action/refuse.htm").append(esc(query))
                    .append("')\">拒绝</button></div><p id=\"msg\" class=\"hint\"></p>");
        }
        b.append("\n<script>\nvar images = ").append(JS.toJson(a.images)).append(";\n")
                .append("function browse() { callApp('browseImage', {image: images}); }\n");
        if (decide) {
            b.append("function decide(url) {\n")
                    .append("  post(url, '', function (r) {\n")
                    .append("    if (r.result != 0) { show('msg', r.message); return; }\n")
                    .append("    document.getElementById('actions').style.display = 'none';\n")
                    .append("    show('state', r.data.actionStatus.text);\n")
                    .append("    callApp('messageUpdate', {message: JSON.stringify(r.data)});\n")
                    .append("    callApp('workflowUpdate');\n")
                    .append("  });\n")
                    .append("}\n");
        }
        b.append("</script>");
        return page("申请详情", true, b.toString());
    }

    // ---- developer test

    /** Buttons calling every bridge handler, each reply shown below. */
    private String devtest(Req r, Employee me) {
        Notice latest = null;
        for (Notice n : st.notices.values()) {
            if (n.uid == me.uid && n.cid == me.cid) {
                latest = n;
            }
        }
        StringBuilder images = new StringBuilder("[");
        for (int i = 1; i <= st.uploads.size(); i++) {
            images.append(i > 1 ? "," : "").append(JS.toJson(r.abs("/upload/" + i + ".jpg")));
        }
        images.append("]");
        String[][] calls = {
                {"chooseEmp", "{}"}, {"takeImage", "{}"}, {"browseImage", "{image: uploaded}"},
                {"openPage", "{url: '/app/help/index.htm', title: '帮助中心'}"}, {"setTitle", "{title: '开发测试'}"},
                {"messageUpdate", "{message: latestNotice}"}, {"workflowUpdate", "{}"}, {"scanQRCode", "{}"},
                {"wifi", "{}"}, {"currentLocation", "{}"}, {"selectLocation", "{}"}, {"noSuchHandler", "{}"}};
        StringBuilder b = new StringBuilder("<p>点击按钮调用应用的接口，结果显示在下方。</p>");
        for (String[] call : calls) {
            b.append("<button onclick=\"test('").append(call[0]).append("', ").append(esc(call[1])).append(")\"")
                    .append(call[0].equals("messageUpdate") && latest == null ? " disabled" : "")
                    .append(">").append(call[0]).append("</button>");
        }
        b.append("<pre id=\"out\"></pre>\n<script>\n")
                .append("var uploaded = ").append(images).append(";\n")
                .append("var latestNotice = ").append(latest == null ? "null" : JS.toJson(StubServer.GSON.toJson(latest))).append(";\n")
                .append("function test(name, params) {\n")
                .append("  callApp(name, params, function (r) {\n")
                .append("    if (name == 'takeImage' && r.result == 0) uploaded.push(r.data.url);\n")
                .append("    document.getElementById('out').innerText = name + ': ' + JSON.stringify(r, null, 2) + '\\n\\n' + document.getElementById('out').innerText;\n")
                .append("  });\n")
                .append("}\n</script>");
        return page("开发测试", true, b.toString());
    }
}
