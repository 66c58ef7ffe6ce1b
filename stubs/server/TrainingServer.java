/*
 * 培训平台服务端（EduInterface）的替身：真实服务端无法获得。只用 JDK（com.sun.net.httpserver），
 * 状态在内存中，由测试者给的 JSON 种子文件填充，并随 App 提交的内容而改变。
 * 启动：java stubs/server/TrainingServer.java <端口> <种子文件>   （只监听 127.0.0.1；端口 0 = 任一空闲端口）
 * 测试内启动：TrainingServer.start(port, seedJson)，port()、stop()、markPaid(account, period)、state()。
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

@SuppressWarnings({"unchecked", "rawtypes"})
public class TrainingServer {
    // 不需要登录的接口
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("login", "registerSin", "sinoepc/getSinCarriers",
            "checkVersion", "savePhoneInfo", "trainPlan/saveTrackRecord"));
    // App 打开的网页
    private static final Set<String> PAGES = new HashSet<>(Arrays.asList("safetyMeeting/infoShow", "app/feedback",
            "app/serviceCommentery", "practiceH5/examListByExamType", "practiceH5/getSubjectListByType"));
    private final Map<String, Object> db;
    private final File dir;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Map> sessions = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    // 当前请求（在 synchronized 中处理）
    private Map<String, String> ps;
    private Map me;
    private String msg, cookie;

    public TrainingServer(int port, String seedJson, File baseDir) throws IOException {
        db = (Map) Json.parse(seedJson.replace("{month}", month(0)).replace("{lastMonth}", month(-1)));
        dir = new File(baseDir, String.valueOf(or(db.get("fileDir"), "files")));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static TrainingServer start(int port, String seedJson) throws IOException {
        return new TrainingServer(port, seedJson, new File("."));
    }

    public static void main(String[] args) throws IOException {
        File seed = new File(args[1]).getAbsoluteFile();
        TrainingServer s = new TrainingServer(Integer.parseInt(args[0]), new String(Files.readAllBytes(seed.toPath()), "UTF-8"), seed.getParentFile());
        System.out.println("TrainingServer: http://127.0.0.1:" + s.port() + "/EduInterface/");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** 内存中的全部状态（种子 + App 提交的改动），供测试查看 */
    public Map<String, Object> state() {
        return db;
    }

    /** 计费替身：只有测试自己能把订单标为已缴费。period 为空串时标记二类人员的课程 */
    public synchronized void markPaid(String account, String period) {
        Map u = find(L("users"), "account", account);
        sub(u, "_paid").put(period, today());
        for (Map r : L(period.isEmpty() ? "twoTypeTasks" : "tasks")) {
            if (eq(r.get("_user"), u.get("id")) && (period.isEmpty() || eq(r.get("period"), period))) r.put("payStatus", 1);
        }
    }

    private void handle(HttpExchange x) throws IOException {
        String[] seg = x.getRequestURI().getPath().split("/", 3);
        String route = seg.length > 2 ? seg[2] : "", type = "application/json;charset=UTF-8", out;
        String base = "http://" + x.getRequestHeaders().getFirst("Host") + "/" + (seg.length > 1 ? seg[1] : "") + "/";
        if (route.startsWith("files/")) {
            file(x, route.substring(6));
            return;
        }
        Map<String, String> p = form(x.getRequestURI().getRawQuery());
        p.putAll(form(new String(read(x.getRequestBody()), "UTF-8")));
        synchronized (this) {
            ps = p;
            me = user(x);
            msg = "成功";
            cookie = null;
            if (PAGES.contains(route)) {
                out = page(route);
                type = "text/html;charset=UTF-8";
            } else if (me == null && !OPEN.contains(route)) {
                x.getResponseHeaders().add("login", "-1");
                out = env(0, "-1", "登录已失效", null);
            } else {
                try {
                    Object d = api(route);
                    out = env(1, "200", msg, d);
                } catch (Exception e) {
                    Fail f = e instanceof Fail ? (Fail) e : new Fail("服务异常：" + e, null);
                    out = env(0, f.code, f.getMessage(), f.data);
                }
            }
            if (cookie != null) x.getResponseHeaders().add("Set-Cookie", cookie);
        }
        send(x, 200, type, out.replace("{base}", base).getBytes("UTF-8"));
    }

    private Object api(String route) {
        switch (route) {
            // 登录、注册、账号
            case "login": {
                Map u = find(L("users"), "account", p("account"));
                String code = "1".equals(p("autoLogin")) ? "-3" : "0";
                if (u == null || !eq(u.get("password"), p("password"))) throw new Fail(code, u == null ? "用户不存在" : "密码错误", null);
                String t = UUID.randomUUID().toString().replace("-", "");
                // Tokens live only in this in-memory map and never expire; only logoff or a
                // restart stops one from working.
                sessions.put(t, u);
                cookie = "JSESSIONID=" + t + "; Path=/";
                msg = "登录成功";
                return out(u);
            }
            case "logoff":
                L("users").removeIf(u -> u == me);
                sessions.values().removeIf(u -> u == me);
                msg = "注销成功";
                return null;
            case "updatePassword":
                if (!eq(me.get("password"), p("oldPassword"))) throw new Fail("旧密码错误", null);
                me.put("password", p("newPassword"));
                msg = "修改密码成功";
                return null;
            case "registerSin": {
                String a = or(p("account"), "");
                if (a.length() < 15) throw new Fail("身份证号码不对", null);
                if (find(L("users"), "account", a) != null) throw new Fail("该账号已注册", null);
                Map c = find(L("carriers"), "id", p("carrierId"));
                Map u = m("id", "u" + System.nanoTime(), "account", a, "password", a.substring(Math.max(0, a.length() - 6)),
                        "name", p("name"), "sinoepcFlag", "1", "faceStatus", 0, "agencyId", p("carrierId"), "agencyName", c == null ? null : c.get("agencyName"));
                L("users").add(u);
                msg = "注册成功";
                return out(u);
            }
            case "sinoepc/getSinCarriers":
                return L("carriers");
            case "checkVersion":
                return or(db.get("version"), m("number", "0"));
            case "face/getFaceCollectStatus":
                msg = eq(me.get("faceStatus"), 1) ? "已采集" : "未采集";
                return null;
            // 首页
            case "getBanner":
                return L("banners");
            case "homePage/countBusinessDataNum":
                return counts();
            case "appStartWarnApi/existAppStartWarn":
                for (Map w : L("startWarns")) {
                    if (!lst(me, "_read").contains(String.valueOf(w.get("appStartWarnId")))) return m("exist", true, "appStartWarn", w);
                }
                return m("exist", false);
            case "appStartWarnApi/readAppStartWarn":
                ((List) lst(me, "_read")).add(p("appStartWarnId"));
                return null;
            case "safetyTipApi/getSafetyTip":
                return L("safetyTips").isEmpty() ? null : L("safetyTips").get(0);
            case "homePage/getAppTips":
                return ((Map) or(db.get("appTips"), m())).get(p("type"));
            // 证件与标准人脸采集
            case "peopleInfo/uploadPeopleInfo":
            case "card/identityCardCollect": {
                boolean face = route.startsWith("people");
                String f = img(p("faceImgStr")), a = img(p("frontImgStr")), r = img(p("reverseImgStr"));
                if (face ? f == null : a == null || r == null) return m("code", 0, "msg", face ? "人脸照片无效" : "身份证照片无效");
                if (a != null) me.putAll(m("frontImgUrl", a, "reverseImgUrl", r, "_idDate", now()));
                if (face) me.putAll(m("faceImgUrl", f, "faceStatus", 1));
                return m("code", 1, "msg", face ? "采集成功" : "上传成功");
            }
            case "card/getIdentityCardCollectStatus": {
                boolean ok = me.get("frontImgUrl") != null && me.get("reverseImgUrl") != null;
                return m("code", ok ? 1 : 0, "msg", ok ? "已采集" : "未采集", "data", pick(me, "frontImgUrl", "reverseImgUrl"));
            }
            // 人脸比对：已采集标准照的用户，上传能解码的图片即通过
            case "face/uploadFaceImage":
            case "safetyMeetingApi/faceRecognition":
            case "jobTrainApi/faceRecognition":
            case "twoTypeApi/faceRecognition":
            case "sinoepc/faceRecognition":
            case "trainDocumentApi/faceVerify":
            case "contractInfoApi/faceVerify": {
                boolean ok = eq(me.get("faceStatus"), 1) && dec(p("imgStr")) != null;
                if (p("offlineTrainId") != null) {
                    lst(by("offlineTrainId", "tasks"), "trainPeopleDiscernList").add(m("status", ok ? "1" : "0", "createDate", now()));
                }
                if (!ok) throw new Fail("人脸比对不通过", m("code", 0, "msg", "人脸比对不通过"));
                if (p("contractInfoId") != null) one("id", p("contractInfoId"), "contracts").put("_data", p("data"));
                msg = "人脸验证通过";
                return route.startsWith("safety") ? null : m("code", 1, "second", or(db.get("faceSeconds"), 600), "msg", msg);
            }
            // 签名
            case "trainPlan/saveSignature": {
                sign(p("period"), need(img(p("imgStr"))));
                for (Map t : where(mine("tasks"), "period", p("period"))) t.put("signatureStatus", "1");
                return null;
            }
            case "jobTrainApi/jobTrainSignature":
                sign("job", need(img(p("imgStr"))));
                for (Map t : mine("jobTasks")) t.put("signatureStatus", "1");
                for (Map t : mine("twoTypeTasks")) t.put("signatureStatus", "1");
                return null;
            case "trainDocumentApi/signature":
                by("trainDocumentPeopleId", "documents", "manualPapers").put("signatureId", need(img(p("imgStr"))));
                return null;
            case "contractInfoApi/signature": {
                Map c = one("id", p("contractInfoId"), "contracts");
                c.put("_sign", need(img(p("imgStr"))));
                c.put("signatureStatus", "1");
                return null;
            }
            case "sinoepc/signature": {
                Map plan = by("trainPeopleId", "sinPlans");
                need(img(p("imgStr")));
                if ("1".equals(p("thanType"))) plan.put("examSign", "1");
                else find(lst(plan, "attamentList"), "attachmentId", p("videoId")).put("sign", "1");
                return null;
            }
            case "signatureApi/getTrainSignatureList": {
                TreeSet<String> months = new TreeSet<>(Collections.reverseOrder());
                for (Map t : mine("tasks")) if (t.get("period") != null) months.add(t.get("period").toString());
                List<Map> l = new ArrayList<>();
                for (String mon : months) l.add(day((Map) sub(me, "_signs").get(mon), "type", 0, "monthly", mon));
                return page(l);
            }
            case "signatureApi/getOtherSignatureList": {
                Map job = (Map) sub(me, "_signs").get("job");
                List<Map> l = new ArrayList<>();
                for (Map t : mine("meetings")) {
                    Map s = pick(t, "title", "signInTime", "signInType", "autographAttachmentId", "signatureUrl", "autographNum");
                    s.put("safetyMeetingInfoId", t.get("id"));
                    l.add(s);
                }
                boolean hasJob = job != null || !mine("jobTasks").isEmpty() || !mine("twoTypeTasks").isEmpty();
                return m("jobTrainSignature", hasJob ? day(job) : null, "safetyMeetingSignatureList", page(l).get("list"));
            }
            // 月度计划、文本学习、笔试、在岗培训、二类人员
            case "trainPlan/currentMonthPlan":
                return page(part("tasks", 0));
            case "trainPlan/historyUnfinishedPlan":
                return page(part("tasks", 1));
            case "trainPlan/finishedPlan":
                return page(part("tasks", 2));
            case "jobTrainApi/getJobTrainList":
                return page(part("jobTasks", 0));
            case "jobTrainApi/getUnfinishedJobTrainList":
                return page(part("jobTasks", 1));
            case "jobTrainApi/getFinishedJobTrainList":
                return page(part("jobTasks", 2));
            case "trainDocumentApi/list":
                return page(mine("documents"));
            case "manualPaperApi/list":
                return page(mine("manualPapers"));
            case "twoTypeApi/getTwoTypeTrainPeopleList":
                return page(mine("twoTypeTasks"));
            case "trainPlanStudy/saveLearnPlan": {
                Map t = null, f = null;
                for (Map r : mine("tasks")) {
                    if (eq(r.get("planId"), p("planId")) && (f = find(lst(r, "learnFile"), "id", p("topic_attachment_id"))) != null) {
                        t = r;
                        break;
                    }
                }
                if (t == null) throw new Fail("记录不存在", null);
                long l = Math.max((long) num(f.get("learn_duration")), (long) num(p("learn_duration")));
                double du = num(p("duration")), sum = 0;
                f.putAll(m("learn_duration", "" + l, "_dur", du));
                if (du - l <= 5) f.put("learn_finish", "finish");
                for (Map x : lst(t, "learnFile")) {
                    double d = num(x.get("_dur"));
                    sum += eq(x.get("learn_finish"), "finish") ? 1 : d > 0 ? Math.min(1, num(x.get("learn_duration")) / d) : 0;
                }
                int rate = (int) (100 * sum / lst(t, "learnFile").size());
                t.put("completion_rate", "" + rate);
                t.put("learn_duration", Math.round(num(t.get("duration")) * rate) / 100.0);
                return rate;
            }
            case "jobTrainApi/saveCompletionRate":
            case "twoTypeApi/saveCompletionRate": {
                Map t = route.startsWith("job") ? by("jobTrainPeopleId", "jobTasks") : one("id", p("twoTypeTrainPeopleId"), "twoTypeTasks");
                t.put("learnDate", today());
                return rate(t, "learnDuration", p("duration"));
            }
            case "trainDocumentApi/judgeExam":
                if ("".equals(or(by("trainDocumentPeopleId", "documents").get("signatureId"), ""))) throw new Fail("请先学习文本再考试", null);
                return null;
            // 考试：成绩按种子里的答案计算
            case "trainPlan/findSubject":
                return qs(p("topicId"));
            case "trainDocumentApi/findSubject":
                return qs(p("trainDocumentPeopleId"));
            case "manualPaperApi/findSubject":
                return qs(p("manualPeopleId"));
            case "jobExamApi/getExamInfo":
                return qs(p("jobTrainTopicId"));
            case "trainPlanStudy/saveSubject":
            case "trainDocumentApi/saveSubject":
            case "manualPaperApi/saveSubject": {
                List<Map> a = (List) Json.parse(p("data"));
                int ok = 0;
                Object bank = null;
                for (Map x : a) {
                    Map q = find(L("questions"), "id", x.get("testId"));
                    if (q == null) continue;
                    bank = q.get("_bank");
                    if (norm(q.get("answers")).equals(norm(x.get("userAnswer")))) ok++;
                    ans(q).put("peopleAnswers", x.get("userAnswer"));
                }
                float score = a.isEmpty() ? 0 : Math.round(10000f * ok / a.size()) / 100f;
                for (String c : new String[]{"tasks", "topics", "documents", "manualPapers"}) {
                    for (Map r : mine(c)) {
                        if (has(r, "trainDocumentPeopleId") || has(r, "manualPeopleId") || has(r, "planId") && eq(r.get("topicId"), bank)) {
                            r.put("alreadyExamNum", "" + ((int) num(r.get("alreadyExamNum")) + 1));
                            r.put("assess_score", "" + score);
                            if (score >= 80) r.putAll(m("hasExam", "1", "examStatus", "1", "showAnswer", true, "completion_date", today()));
                        }
                    }
                }
                return score;
            }
            case "jobExamApi/submitExam": {
                List<Map> a = (List) Json.parse(p("jobTrainItemListStr"));
                int ok = 0;
                for (Map x : a) {
                    Map q = find(L("questions"), "trainExamId", x.get("trainExamId"));
                    if (q == null) continue;
                    boolean r = new TreeSet(strs(x.get("selectAnswerIds"))).equals(new TreeSet(strs(q.get("answerIds"))));
                    if (r) ok++;
                    ans(q).putAll(m("selectAnswerIds", x.get("selectAnswerIds"), "rightFlag", r ? "1" : "0"));
                }
                String score = "" + (a.isEmpty() ? 0 : Math.round(100f * ok / a.size()));
                by("jobTrainPeopleId", "jobTasks").putAll(m("assessScore", score, "examDate", now()));
                return score;
            }
            // 线下培训（trainWay 2）
            case "offlineTrainApi/locationCheck":
                near(by("offlineTrainId", "tasks"));
                msg = "位置校验通过";
                return null;
            case "offlineTrainApi/trainSignInOrSignOut": {
                Map t = by("offlineTrainId", "tasks");
                near(t);
                boolean in = "1".equals(p("type"));
                if (!in && t.get("signInTime") == null) throw new Fail("请先签到", null);
                for (String k : new String[]{"s", "managerS", "superviseS"}) t.put(k + (in ? "ignInStatus" : "ignOutStatus"), "1");
                if (in) t.putAll(m("signInTime", now(), "offlineTrainStatus", "1"));
                else t.putAll(m("signOutTime", now(), "qualifiedTime", now(), "offlineTrainStatus", "2", "completion_rate", "100", "learn_duration", num(t.get("duration"))));
                msg = in ? "签到成功" : "签退成功";
                return null;
            }
            case "offlineTrainApi/getTrainTopicList":
                return where(mine("topics"), "_offlineTrainId", p("offlineTrainId"));
            case "offlineTrainApi/detail": {
                Map d = new LinkedHashMap(by("offlineTrainId", "tasks"));
                d.put("trainTopicList", where(mine("topics"), "_offlineTrainId", p("offlineTrainId")));
                // 详情的键名（LearnTaskDetail 的 @JSONField）
                d.putAll(m("trainStatus", d.get("offlineTrainStatus"), "title", d.get("offlineTitle"), "trainAddress", d.get("offlineAddress"),
                        "trainTime", d.get("offlineTrainTime"), "managerPersonName", d.get("offlineManagerPersonName")));
                return d;
            }
            // 安全会议
            case "safetyMeetingApi/offlineMeetingList":
            case "safetyMeetingApi/historyMeetingList": {
                boolean h = route.contains("history");
                return page(filter(mine("meetings"), r -> eq(or(r.get("_history"), false), h)));
            }
            case "safetyMeetingApi/offlineScan": {
                Map t = one("id", p("safetyMeetingInfoId"), "meetings");
                if (t.get("signInTime") != null) {
                    msg = "已签到";
                } else {
                    near(t);
                    msg = "扫码成功，请人脸识别后签到";
                }
                return null;
            }
            case "safetyMeetingApi/uploadSignInImg": {
                Map t = one("id", p("safetyMeetingInfoId"), "meetings");
                String u = need(img(p("signImgStr")));
                boolean site = "1".equals(p("signInType"));
                t.putAll(m("signInTime", now(), "signInType", p("signInType"), "partakeType", site ? 1 : 2, "autographAttachmentId", u,
                        "signatureUrl", u, "autographNum", (int) num(t.get("autographNum")) + 1));
                if (!site) t.put("onlinePartakeTime", now());
                msg = "签到成功";
                return null;
            }
            case "safetyMeetingApi/saveMeetingLookRate": {
                Map t = one("id", p("safetyMeetingInfoId"), "meetings");
                t.put("totalDuration", p("totalDuration"));
                return rate(t, "alreadySeenDuration", p("totalDuration"));
            }
            // 合同
            case "contractInfoApi/list":
                return page(p("type") == null ? mine("contracts") : where(mine("contracts"), "signatureStatus", p("type")));
            case "contractInfoApi/detail":
                return one("id", p("contractInfoId"), "contracts");
            // 安全通知
            case "safetyNotice/list":
                return page(mine("notices"));
            case "safetyNotice/detail":
                return one("ID", p("noticeId"), "notices");
            case "safetyNotice/confirm":
                one("ID", p("noticeId"), "notices").putAll(m("READSTATUS", "1", "CONFIRMDATE", now()));
                msg = "确认成功";
                return null;
            // 个人档案
            case "archiveApi/basicInfo": {
                Map b = pick(me, "contact", "agencyName", "area", "entryDate", "peopleCategory", "faceImgUrl");
                b.put("peopleName", me.get("name"));
                b.put("idcard", me.get("account"));
                return b;
            }
            case "archiveApi/certificateInfo":
                return m("existsIdCard", me.get("frontImgUrl") != null ? 1 : 0, "lastUpdateDate", me.get("_idDate"));
            case "archiveApi/monthlyTrainInfo": {
                List<Map> on = new ArrayList<>(), off = new ArrayList<>();
                double hOn = 0, hOff = 0;
                for (Map t : part("tasks", 2)) {
                    boolean o = eq(t.get("trainWay"), "2");
                    (o ? off : on).add(m("duration", t.get("duration"), "period", t.get("period"), "qualifiedTime",
                            or(t.get("completion_date"), t.get("qualifiedTime")), "peopleInfoId", me.get("id")));
                    if (o) hOff += num(t.get("duration"));
                    else hOn += num(t.get("duration"));
                }
                return m("totalHour", "" + (hOn + hOff), "totalHourOnLine", "" + hOn, "totalHourOffLine", "" + hOff, "onLineTrainList", on, "offLineTrainList", off);
            }
            case "archiveApi/jobTrainInfo":
                return mine("jobTrainInfo").isEmpty() ? null : mine("jobTrainInfo").get(0);
            case "trainCount/sumLearnHourLib": {
                Map<String, Map> g = new LinkedHashMap<>();
                for (Map t : mine("tasks")) {
                    Map v = g.computeIfAbsent(String.valueOf(or(t.get("_lib"), "安全培训")), k -> m("TYPENAME", k, "libName", k, "online", 0.0, "offLine", 0.0));
                    String w = eq(t.get("trainWay"), "2") ? "offLine" : "online";
                    v.put(w, num(v.get(w)) + num(t.get("learn_duration")));
                    v.put("TOTALCLASSHOUR", num(v.get("online")) + num(v.get("offLine")));
                }
                return new ArrayList<>(g.values());
            }
            // 中石化培训
            case "sinoepc/getTrainByPhone":
                return page(mine("sinPlans"));
            case "sinoepc/getUrl":
                return "{base}files/" + p("saveName");
            case "sinoepc/saveStudyRecord":
                for (Map plan : mine("sinPlans")) {
                    Map at = find(lst(plan, "attamentList"), "attachmentId", p("attachmentId"));
                    if (at != null) at.put("studyStatus", "2");
                }
                return null;
            case "sinoepc/getTestPaper":
                return paper(p("testPaperId"));
            case "sinoepc/saveExamRecord": {
                Map plan = by("trainPlanId", "sinPlans"), pp = paper(plan.get("testPaperId"));
                List<Map> qs = lst(pp, "questionList"), as = lst((Map) Json.parse(p("paperJson")), "questionList");
                int ok = 0;
                for (int i = 0; i < qs.size() && i < as.size(); i++) {
                    List<Map> o = lst(qs.get(i), "questionContentList"), s = lst(as.get(i), "questionContentList");
                    boolean r = o.size() == s.size();
                    for (int j = 0; r && j < o.size(); j++) r = eq(o.get(j).get("isCorrect"), "1") == eq(s.get(j).get("isCorrectNew"), "1");
                    if (r) ok++;
                }
                long score = qs.isEmpty() ? 0 : Math.round(100.0 * ok / qs.size());
                if (score < num(or(sub(pp, "paper").get("passMark"), 80))) throw new Fail("考试未通过，得分" + score, null);
                plan.put("examStatus", "1");
                return "" + score;
            }
            // 缴费（计费替身：总是未缴费，见 markPaid）
            case "peoplePay/peoplePayByPeriod":
            case "peoplePay/peoplePayTwoType": {
                Object d = sub(me, "_paid").get(or(p("period"), ""));
                Map r = new LinkedHashMap((Map) or(db.get("pay"), m("payType", 1, "price", "0")));
                r.putAll(m("code", d == null ? 0 : 1, "msg", d));
                return r;
            }
            case "aliPay/alipay":
            case "aliPay/alipayTwoType":
            case "wechatPay/wechatPay":
            case "wechatPay/wechatPayTwoType": {
                String no = "SO" + (L("orders").size() + 1);
                L("orders").add(m("_user", me.get("id"), "orderNo", no, "period", or(p("period"), ""), "amount", p("amount"), "payWay", route));
                // The Alipay answer is only an out_trade_no pair, and the WeChat one has an empty
                // appId, partnerId and sign. Real Alipay and WeChat Pay app payments need
                // server-signed order parameters. The order is only recorded here, and only
                // markPaid changes what the pay-status routes report.
                return route.startsWith("ali") ? "out_trade_no=" + no : m("appId", "", "partnerId", "", "prepayId", no,
                        "packageValue", "Sign=WXPay", "nonceStr", no, "timeStamp", "" + System.currentTimeMillis() / 1000, "sign", "");
            }
            // 手机信息、轨迹日志
            case "savePhoneInfo":
            case "trainPlan/saveTrackRecord":
                L("logs").add(new LinkedHashMap(ps));
                return null;
            default:
                throw new Fail("接口不存在：" + route, null);
        }
    }

    private Map counts() {
        Set<Object> unsigned = new HashSet<>();
        for (Map t : mine("tasks")) if (t.get("period") != null && !sub(me, "_signs").containsKey(t.get("period").toString())) unsigned.add(t.get("period"));
        double total = 0, month = 0;
        for (Map t : mine("tasks")) {
            total += num(t.get("learn_duration"));
            if (eq(t.get("period"), month(0))) month += num(t.get("learn_duration"));
        }
        return m("currMonthCount", part("tasks", 0).size(), "lastMonthCount", part("tasks", 1).size(),
                "jobTrainNum", part("jobTasks", 0).size(), "unfinishedJobTrainNum", part("jobTasks", 1).size(),
                "meetingNum", filter(mine("meetings"), r -> r.get("_history") == null && r.get("signInTime") == null).size(),
                "safetyMeetingNum", filter(mine("meetings"), r -> r.get("_history") == null && num(r.get("completionRate")) < 100).size(),
                "safetyMsgCount", filter(mine("notices"), r -> !eq(r.get("READSTATUS"), "1")).size(),
                "autographNum", unsigned.size(),
                "sinCount", filter(mine("sinPlans"), r -> !eq(r.get("examStatus"), "1")).size(),
                "documentNum", filter(mine("documents"), r -> !eq(r.get("examStatus"), "1")).size(),
                "contractNum", where(mine("contracts"), "signatureStatus", "0").size(),
                "existsStandardImg", eq(me.get("faceStatus"), 1) ? 1 : 0, "totalHour", "" + total, "monthHour", "" + month);
    }

    // 未完成（0 本月，1 历史）或已完成（2）
    private List<Map> part(String coll, int k) {
        return filter(mine(coll), r -> {
            boolean done = eq(r.get("hasExam"), "1") || eq(r.get("offlineTrainStatus"), "2")
                    || eq(r.get("completionRate"), "100") && num(r.get("assessScore")) >= 80;
            Object per = r.get("period");
            return (done ? 2 : per != null && per.toString().compareTo(month(0)) < 0 ? 1 : 0) == k;
        });
    }

    private int rate(Map r, String k, String total) {
        long seen = Math.max((long) num(r.get(k)), (long) num(p(k)));
        double tot = num(total);
        int c = tot <= 0 ? 0 : tot - seen <= 5 ? 100 : (int) (100 * seen / tot);
        r.put(k, "" + seen);
        r.put("completionRate", "" + c);
        return c;
    }

    private void sign(String key, String url) {
        Map s = sub(sub(me, "_signs"), key);
        s.putAll(m("autographNum", (int) num(s.get("autographNum")) + 1, "url", url, "signatureUrl", url, "createDate", now()));
    }

    private static Map day(Map s, Object... kv) {
        Map d = m(kv);
        d.put("status", s == null ? 0 : 1);
        if (s != null) d.putAll(s);
        return d;
    }

    private List<Map> qs(String bank) {
        List<Map> l = new ArrayList<>();
        for (Map q : where(L("questions"), "_bank", bank)) {
            Map c = new LinkedHashMap(q);
            c.putAll(ans(q));
            l.add(c);
        }
        return l;
    }

    private Map ans(Map q) {
        return sub(sub(me, "_ans"), String.valueOf(or(q.get("id"), q.get("trainExamId"))));
    }

    private Map paper(Object id) {
        Map pp = find(L("sinPapers"), "_id", id);
        if (pp == null) throw new Fail("试卷不存在", null);
        return pp;
    }

    // 位置校验：记录有 _lat/_lng 时，距离须在 _radius 米（默认 500）内
    private void near(Map r) {
        if (r.get("_lat") == null || p("latitude") == null) return;
        double a = Math.toRadians(num(p("latitude"))), b = Math.toRadians(num(r.get("_lat"))), dl = Math.toRadians(num(p("longitude")) - num(r.get("_lng")));
        double d = 6371000 * Math.acos(Math.min(1, Math.sin(a) * Math.sin(b) + Math.cos(a) * Math.cos(b) * Math.cos(dl)));
        if (d > num(or(r.get("_radius"), 500))) throw new Fail("不在规定范围内（距离" + Math.round(d) + "米）", null);
    }

    private String page(String route) {
        StringBuilder b = new StringBuilder();
        if (route.startsWith("safety")) {
            Map t = find(L("meetings"), "id", p("safetyMeetingInfoId"));
            if (t == null) b.append("<p>会议不存在</p>");
            else b.append("<h3>").append(t.get("title")).append("</h3><p>主持人：").append(or(t.get("hostName"), "")).append("</p><p>时间：")
                    .append(or(t.get("meetingStartTime"), "")).append(" ~ ").append(or(t.get("meetingEndTime"), "")).append("</p>").append(or(t.get("agenda"), ""));
        } else if (route.endsWith("ByType")) {
            b.append("<h3>专项练习</h3>");
            for (Map q : L("questions")) b.append("<p>").append(q.get("subject")).append("</p>");
        } else if (route.startsWith("practice")) {
            b.append("<h3>模拟考试</h3>");
            for (Map e : L("practiceExams")) b.append("<p>").append(e.get("title")).append("</p>");
        } else if (p("content") != null) {
            L("feedback").add(m("page", route, "account", me == null ? null : me.get("account"), "content", p("content"), "createDate", now()));
            b.append("<p>提交成功，谢谢！</p>");
        } else {
            b.append("<h3>").append(route.endsWith("feedback") ? "问题反馈" : "服务评价")
                    .append("</h3><form method=post><textarea name=content></textarea><br><button>提交</button></form>");
        }
        return "<!DOCTYPE html><html><head><meta charset=utf-8><meta name=viewport content='width=device-width'></head><body>" + b + "</body></html>";
    }

    // 种子里的视频、PDF（fileDir 目录）和上传的图片，支持 Range
    private void file(HttpExchange x, String name) throws IOException {
        byte[] b;
        synchronized (this) {
            b = uploads.get(name);
        }
        File f = new File(dir, name);
        if (b == null && f.isFile()) b = Files.readAllBytes(f.toPath());
        if (b == null) {
            send(x, 404, "text/plain", "not found".getBytes("UTF-8"));
            return;
        }
        int from = 0, to = b.length - 1, status = 200;
        String r = x.getRequestHeaders().getFirst("Range");
        if (r != null && r.startsWith("bytes=")) {
            String[] ft = r.substring(6).split("-", -1);
            if (ft[0].isEmpty()) from = Math.max(0, b.length - Integer.parseInt(ft[1]));
            else from = Integer.parseInt(ft[0]);
            if (!ft[0].isEmpty() && !ft[1].isEmpty()) to = Math.min(to, Integer.parseInt(ft[1]));
            status = 206;
            x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
        }
        x.getResponseHeaders().set("Accept-Ranges", "bytes");
        send(x, status, or(URLConnection.guessContentTypeFromName(name), "application/octet-stream"), Arrays.copyOfRange(b, from, to + 1));
    }

    private static void send(HttpExchange x, int status, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    // 请求带的任一有效 JSESSIONID 即为已登录（App 会把旧 cookie 和 path 等属性一起发来）
    private Map user(HttpExchange x) {
        for (String h : or(x.getRequestHeaders().get("Cookie"), Collections.<String>emptyList())) {
            for (String c : h.split(";")) {
                String t = c.trim();
                if (t.startsWith("JSESSIONID=") && sessions.containsKey(t.substring(11))) return sessions.get(t.substring(11));
            }
        }
        return null;
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }

    private static String env(int flag, String code, String message, Object data) {
        return Json.write(m("flag", flag, "code", code, "message", message, "data", data));
    }

    // 能解码的图片（Base64，允许换行）才收下，存为 files/up-N.jpg
    private static byte[] dec(String s) {
        try {
            byte[] b = Base64.getMimeDecoder().decode(s);
            return ImageIO.read(new ByteArrayInputStream(b)) != null ? b : null;
        } catch (Exception e) {
            return null;
        }
    }

    private String img(String s) {
        byte[] b = s == null ? null : dec(s);
        if (b == null) return null;
        String n = "up-" + (uploads.size() + 1) + ".jpg";
        uploads.put(n, b);
        return "{base}files/" + n;
    }

    private static String need(String url) {
        if (url == null) throw new Fail("图片无效", null);
        return url;
    }

    private String p(String k) {
        return ps.get(k);
    }

    private boolean has(Map r, String k) {
        return p(k) != null && eq(r.get(k), p(k));
    }

    private List<Map> L(String k) {
        return lst(db, k);
    }

    // 属于当前用户（_user）或不分用户的记录
    private List<Map> mine(String coll) {
        return filter(L(coll), r -> r.get("_user") == null || eq(r.get("_user"), me.get("id")));
    }

    private Map by(String k, String... colls) {
        return one(k, p(k), colls);
    }

    private Map one(String k, String v, String... colls) {
        for (String c : colls) {
            Map r = find(mine(c), k, v);
            if (r != null) return r;
        }
        throw new Fail("记录不存在", null);
    }

    private Map page(List l) {
        int n = Math.max(1, (int) num(or(p("pageNumber"), "1"))), s = (int) num(or(p("pageSize"), "10"));
        return m("list", new ArrayList(l.subList(Math.min(l.size(), (n - 1) * s), Math.min(l.size(), n * s))), "pageNumber", n);
    }

    private static Map find(List<Map> l, String k, Object v) {
        for (Map r : l) if (v != null && eq(r.get(k), v)) return r;
        return null;
    }

    private static List<Map> where(List<Map> l, String k, Object v) {
        return filter(l, r -> v != null && eq(r.get(k), v));
    }

    private static List<Map> filter(List<Map> l, Predicate<Map> f) {
        List<Map> o = new ArrayList<>();
        for (Map r : l) if (f.test(r)) o.add(r);
        return o;
    }

    private static List<Map> lst(Map r, String k) {
        List l = (List) r.get(k);
        if (l == null) r.put(k, l = new ArrayList());
        return l;
    }

    private static Map sub(Map r, String k) {
        Map v = (Map) r.get(k);
        if (v == null) r.put(k, v = new LinkedHashMap());
        return v;
    }

    private static Map pick(Map r, String... ks) {
        Map o = new LinkedHashMap();
        for (String k : ks) o.put(k, r.get(k));
        return o;
    }

    private static Map out(Map u) {
        Map o = new LinkedHashMap(u);
        o.remove("password");
        return o;
    }

    private static Map m(Object... kv) {
        Map m = new LinkedHashMap();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static List<String> strs(Object o) {
        List<String> l = new ArrayList<>();
        if (o instanceof List) for (Object e : (List) o) l.add(String.valueOf(e));
        return l;
    }

    private static String norm(Object o) {
        char[] c = String.valueOf(o).replaceAll("[,\\s]", "").toCharArray();
        Arrays.sort(c);
        return new String(c);
    }

    private static boolean eq(Object a, Object b) {
        return String.valueOf(a).equals(String.valueOf(b));
    }

    private static <T> T or(T a, T b) {
        return a != null ? a : b;
    }

    private static double num(Object o) {
        try {
            return Double.parseDouble(String.valueOf(o));
        } catch (Exception e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String today() {
        return now().substring(0, 10);
    }

    private static String month(int add) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, add);
        return new SimpleDateFormat("yyyy-MM").format(c.getTime());
    }

    /** 拒绝：flag 0，code（默认 "0"），message */
    static class Fail extends RuntimeException {
        final String code;
        final Object data;

        Fail(String message, Object data) {
            this("0", message, data);
        }

        Fail(String code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** 极简 JSON：对象读成 LinkedHashMap，数组读成 ArrayList；写出时跳过以 "_" 开头的内部字段 */
    static class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String s) {
            return new Json(s).value();
        }

        private Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map m = new LinkedHashMap();
                if (close('}')) return m;
                do {
                    ws();
                    String k = str();
                    ws();
                    i++;
                    m.put(k, value());
                    ws();
                } while (s.charAt(i++) == ',');
                return m;
            }
            if (c == '[') {
                List l = new ArrayList();
                if (close(']')) return l;
                do {
                    l.add(value());
                    ws();
                } while (s.charAt(i++) == ',');
                return l;
            }
            if (c == '"') return str();
            int j = i;
            while (i < s.length() && ",:]} \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String w = s.substring(j, i);
            if (w.equals("null")) return null;
            if (w.equals("true") || w.equals("false")) return Boolean.valueOf(w);
            return w.matches("-?\\d+") ? (Object) Long.valueOf(w) : Double.valueOf(w);
        }

        private boolean close(char c) {
            i++;
            ws();
            if (s.charAt(i) != c) return false;
            i++;
            return true;
        }

        private String str() {
            StringBuilder b = new StringBuilder();
            i++;
            for (char c; (c = s.charAt(i++)) != '"'; b.append(c)) {
                if (c != '\\') continue;
                c = s.charAt(i++);
                if (c == 'u') {
                    c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                    i += 4;
                } else if ("bfnrt".indexOf(c) >= 0) {
                    c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
                }
            }
            return b.toString();
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        static String write(Object o) {
            StringBuilder b = new StringBuilder();
            write(b, o);
            return b.toString();
        }

        private static void write(StringBuilder b, Object o) {
            if (o instanceof Map) {
                b.append('{');
                String sep = "";
                for (Map.Entry e : ((Map<?, ?>) o).entrySet()) {
                    if (e.getKey().toString().startsWith("_")) continue;
                    b.append(sep);
                    write(b, e.getKey().toString());
                    b.append(':');
                    write(b, e.getValue());
                    sep = ",";
                }
                b.append('}');
            } else if (o instanceof Collection) {
                b.append('[');
                String sep = "";
                for (Object e : (Collection) o) {
                    b.append(sep);
                    write(b, e);
                    sep = ",";
                }
                b.append(']');
            } else if (o instanceof String) {
                b.append('"');
                for (char c : ((String) o).toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c < ' ') b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            } else {
                b.append(o);
            }
        }
    }
}
