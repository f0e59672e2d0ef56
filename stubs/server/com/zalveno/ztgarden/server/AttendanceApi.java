package com.zalveno.ztgarden.server;

import static com.zalveno.ztgarden.server.StandInServer.failure;
import static com.zalveno.ztgarden.server.StandInServer.success;
import static com.zalveno.ztgarden.server.StandInServer.text;

import com.zalveno.ztgarden.net.ApiClient;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The attendance endpoints of the stand-in server: a class's kid sign-ins and leaves for a day,
 * the approval of a leave and the make-up sign-in of someone on leave, the teachers' punches by
 * day, by month and by teacher, the make-up sign-in of absent teachers and the paged teacher
 * leaves. A punch after 08:30 is late, a sign-out before 17:00 early, and a past day with one of
 * the two punches missing a missed punch. Seed dates are written from the day the server starts
 * ("today", "today-1 18:20", see Store).
 */
class AttendanceApi {
    private static final String WORK_START = "08:30";
    private static final String WORK_END = "17:00";

    static void register(StandInServer server) {
        final Store store = server.store;
        store.load("seed-attendance.json");
        server.on(ApiClient.CLASS_DATE_STATUS_URL, body -> classDay(store, body));
        server.on(ApiClient.LEAVE_APPROVE_URL, body -> approve(store, body));
        server.on(ApiClient.LEAVE_SIGN_URL, body -> leaveSign(store, body));
        server.on(ApiClient.DATE_URL, body -> teacherDay(store, body));
        server.on(ApiClient.TEACHER_MAKE_UP_SIGN_URL, body -> teacherMakeUp(store, body));
        server.on(ApiClient.TEACHER_DATE_URL, body -> teacherMonth(store, body));
        server.on(ApiClient.PAGED_MOBILE_LIST_URL, body -> teacherLeaves(store, body));
        server.on(ApiClient.MONTHLY_URL, body -> monthly(store, body));
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static String day(Object dateTime) {
        String text = String.valueOf(dateTime);
        return text.length() > 10 ? text.substring(0, 10) : text;
    }

    private static String earliest(String known, Object date) {
        return known.isEmpty() || day(date).compareTo(known) < 0 ? day(date) : known;
    }

    private static boolean covers(Map<String, Object> leave, String date) {
        return day(leave.get("startTime")).compareTo(date) <= 0 && day(leave.get("endTime")).compareTo(date) >= 0;
    }

    private static boolean refused(Map<String, Object> leave) {
        return "2".equals(leave.get("isAgree"));
    }

    private static Map<String, Object> punch(Store store, Object teacherId, String date) {
        for (Map<String, Object> punch : store.where("teacherPunches", "teacherID", teacherId)) {
            if (date.equals(punch.get("date"))) {
                return punch;
            }
        }
        return null;
    }

    private static boolean signedIn(Store store, Object kidId, String date) {
        for (Map<String, Object> signin : store.where("kidSignins", "kidID", kidId)) {
            if (date.equals(signin.get("date"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean rests(Store store, Object teacherId, String date) {
        for (Map<String, Object> rest : store.where("staffRest", "teacherID", teacherId)) {
            if (date.equals(rest.get("date"))) {
                return true;
            }
        }
        return false;
    }

    /** The earliest day with a record of the school's teachers, "" when there is none. */
    private static String teachersLeftDay(Store store, List<Map<String, Object>> staff) {
        String leftDay = "";
        for (Map<String, Object> teacher : staff) {
            for (String table : new String[] {"teacherPunches", "staffRest", "leaves"}) {
                for (Map<String, Object> row : store.where(table, "teacherID", teacher.get("teacherID"))) {
                    leftDay = earliest(leftDay, row.containsKey("date") ? row.get("date") : row.get("startTime"));
                }
            }
        }
        return leftDay;
    }

    private static Map<String, Object> leaveFields(Map<String, Object> leave) {
        return AccountApi.pick(leave, "leaveID", "leaveType", "startTime", "endTime", "CreateTime", "NickName",
                "familyName", "teacherHelpLeave", "teacherName", "isAgree");
    }

    /**
     * The class classid of the school (class "0": the whole school) on the day date: its kids
     * signed in, not signed in, and on leave.
     */
    static Map<String, Object> classDay(Store store, Map<String, Object> body) {
        String date = text(body, "date");
        String classId = text(body, "classid");
        List<Map<String, Object>> kids = new ArrayList<>();
        for (Map<String, Object> schoolClass : store.where("classes", "schoolID", text(body, "schoolid"))) {
            if ("0".equals(classId) || classId.equals(schoolClass.get("classID"))) {
                kids.addAll(store.where("kids", "classID", schoolClass.get("classID")));
            }
        }
        List<Map<String, Object>> signed = new ArrayList<>();
        List<Map<String, Object>> notSigned = new ArrayList<>();
        List<Map<String, Object>> onLeave = new ArrayList<>();
        int pending = 0;
        String leftDay = "";
        for (Map<String, Object> kid : kids) {
            Map<String, Object> item = AccountApi.pick(kid, "kidID", "kidName");
            item.put("PhotoUrl", kid.get("kidPhoto"));
            boolean in = signedIn(store, kid.get("kidID"), date);
            boolean away = false;
            for (Map<String, Object> signin : store.where("kidSignins", "kidID", kid.get("kidID"))) {
                leftDay = earliest(leftDay, signin.get("date"));
            }
            for (Map<String, Object> leave : store.where("leaves", "kidID", kid.get("kidID"))) {
                leftDay = earliest(leftDay, leave.get("startTime"));
                if (covers(leave, date)) {
                    Map<String, Object> row = leaveFields(leave);
                    row.putAll(item);
                    row.put("userID", kid.get("kidID"));
                    row.put("leavedays", leave.get("leavedays"));
                    row.put("isin", in ? "1" : "0");
                    onLeave.add(row);
                    away |= !refused(leave);
                    pending += "1".equals(leave.get("isAgree")) || refused(leave) ? 0 : 1;
                }
            }
            if (in) {
                signed.add(item);
            } else if (!away) {
                notSigned.add(item);
            }
        }
        Map<String, Object> answer = success();
        answer.put("leftDay", leftDay);
        answer.put("allkidcount", String.valueOf(kids.size()));
        answer.put("weidaokidcount", String.valueOf(notSigned.size()));
        answer.put("inkidcount", String.valueOf(signed.size()));
        answer.put("leavekidcount", String.valueOf(onLeave.size()));
        answer.put("leavecountno", String.valueOf(pending));
        answer.put("AttendanceKidListByMonthyes", signed);
        answer.put("AttendanceKidListByMonthno", notSigned);
        answer.put("LeaveListByMonthyes", onLeave);
        return answer;
    }

    /** Approves (isagree "1") or refuses ("2") the leave contentid in the name of the user. */
    static Map<String, Object> approve(Store store, Map<String, Object> body) {
        Map<String, Object> leave = store.first("leaves", "leaveID", text(body, "contentid"));
        String isAgree = text(body, "isagree");
        if (leave == null || !("1".equals(isAgree) || "2".equals(isAgree))) {
            return failure("-1", "leave_inexistence");
        }
        Map<String, Object> user = store.first("users", "userid", text(body, "userid"));
        leave.put("isAgree", isAgree);
        leave.put("teacherName", user == null ? "" : user.get("name"));
        return success();
    }

    /**
     * Signs in today each one of kididstr: a kid by its id, with the punch photo, or a teacher by
     * the teacher's user id.
     */
    static Map<String, Object> leaveSign(Store store, Map<String, Object> body) {
        String[] ids = text(body, "kididstr").split(",");
        for (String id : ids) {
            if (store.first("kids", "kidID", id) == null && store.first("staff", "userID", id) == null) {
                return failure("-1", "person_inexistence");
            }
        }
        for (String id : ids) {
            Map<String, Object> teacher = store.first("staff", "userID", id);
            if (teacher != null) {
                signInTeacher(store, teacher.get("teacherID"));
            } else if (!signedIn(store, id, today())) {
                Map<String, Object> signin = new LinkedHashMap<>();
                signin.put("kidID", id);
                signin.put("date", today());
                signin.put("time", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")));
                signin.put("punchphoto", text(body, "punchphoto"));
                signin.put("punchphotoid", text(body, "punchphotoid"));
                store.table("kidSignins").add(signin);
            }
        }
        return success();
    }

    private static void signInTeacher(Store store, Object teacherId) {
        if (punch(store, teacherId, today()) == null) {
            Map<String, Object> punch = new LinkedHashMap<>();
            punch.put("teacherID", teacherId);
            punch.put("date", today());
            punch.put("signinAmtime", WORK_START);
            punch.put("signoutPmtime", "");
            store.table("teacherPunches").add(punch);
        }
    }

    /** The school's teachers on the day date, in the lists of the day report. */
    static Map<String, Object> teacherDay(Store store, Map<String, Object> body) {
        String date = text(body, "date");
        List<Map<String, Object>> staff = store.where("staff", "schoolID", text(body, "schoolid"));
        List<Map<String, Object>> arrived = new ArrayList<>();
        List<Map<String, Object>> absent = new ArrayList<>();
        List<Map<String, Object>> onLeave = new ArrayList<>();
        List<Map<String, Object>> late = new ArrayList<>();
        List<Map<String, Object>> early = new ArrayList<>();
        List<Map<String, Object>> missing = new ArrayList<>();
        List<Map<String, Object>> offDuty = new ArrayList<>();
        for (Map<String, Object> teacher : staff) {
            Map<String, Object> punch = punch(store, teacher.get("teacherID"), date);
            Map<String, Object> item = AccountApi.pick(teacher, "teacherID", "name", "photoUrl", "userID");
            item.put("signinAmtime", punch == null ? "" : punch.get("signinAmtime"));
            item.put("signoutPmtime", punch == null ? "" : punch.get("signoutPmtime"));
            if (rests(store, teacher.get("teacherID"), date)) {
                offDuty.add(item);
                continue;
            }
            boolean away = false;
            for (Map<String, Object> leave : store.where("leaves", "teacherID", teacher.get("teacherID"))) {
                if (covers(leave, date)) {
                    Map<String, Object> row = leaveFields(leave);
                    row.putAll(item);
                    row.put("leaveDays", leave.get("leavedays"));
                    Map<String, Object> span = new LinkedHashMap<>();
                    span.put("startTime", leave.get("startTime"));
                    span.put("endTime", leave.get("endTime"));
                    span.put("createTime", leave.get("CreateTime"));
                    row.put("leaveList", Collections.singletonList(span));
                    row.put("isin", punch == null ? "0" : "1");
                    onLeave.add(row);
                    away |= !refused(leave);
                }
            }
            if (punch == null) {
                if (!away) {
                    absent.add(item);
                }
                continue;
            }
            arrived.add(item);
            String in = String.valueOf(punch.get("signinAmtime"));
            String out = String.valueOf(punch.get("signoutPmtime"));
            if (in.compareTo(WORK_START) > 0) {
                late.add(item);
            }
            if (!out.isEmpty() && out.compareTo(WORK_END) < 0) {
                early.add(item);
            }
            if (date.compareTo(today()) < 0 && (in.isEmpty() || out.isEmpty())) {
                missing.add(item);
            }
        }
        Map<String, Object> answer = success();
        answer.put("leftDay", teachersLeftDay(store, staff));
        answer.put("allteachercount", String.valueOf(staff.size() - offDuty.size()));
        answer.put("attandancecount", String.valueOf(arrived.size()));
        answer.put("weidaoteachercount", String.valueOf(absent.size()));
        answer.put("leaveteachercount", String.valueOf(onLeave.size()));
        answer.put("attendanceList", arrived);
        answer.put("noAttendanceList", absent);
        answer.put("leaveTeacherList", onLeave);
        answer.put("attendanceLateList", late);
        answer.put("leaveEarlyList", early);
        answer.put("MissingCardList", missing);
        answer.put("offDutyList", offDuty);
        return answer;
    }

    /** Signs in today the teachers of teacheridstr, at the start of work. */
    static Map<String, Object> teacherMakeUp(Store store, Map<String, Object> body) {
        String[] ids = text(body, "teacheridstr").split(",");
        for (String id : ids) {
            if (store.first("staff", "teacherID", id) == null) {
                return failure("-1", "teacher_inexistence");
            }
        }
        for (String id : ids) {
            signInTeacher(store, id);
        }
        return success();
    }

    /**
     * The teacher teacherid in the month of date: the days punched and the days on leave, and the
     * punch times of date itself.
     */
    static Map<String, Object> teacherMonth(Store store, Map<String, Object> body) {
        String teacherId = text(body, "teacherid");
        String date = text(body, "date");
        if (store.first("staff", "teacherID", teacherId) == null) {
            return failure("-1", "teacher_inexistence");
        }
        String month = date.substring(0, 7);
        List<Map<String, Object>> attended = new ArrayList<>();
        for (Map<String, Object> punch : store.where("teacherPunches", "teacherID", teacherId)) {
            if (String.valueOf(punch.get("date")).startsWith(month)) {
                attended.add(Collections.<String, Object>singletonMap("date", punch.get("date")));
            }
        }
        List<Map<String, Object>> away = new ArrayList<>();
        for (Map<String, Object> leave : store.where("leaves", "teacherID", teacherId)) {
            if (refused(leave)) {
                continue;
            }
            for (LocalDate d = LocalDate.parse(day(leave.get("startTime"))); !d.isAfter(LocalDate.parse(day(leave.get("endTime")))); d = d.plusDays(1)) {
                if (d.toString().startsWith(month)) {
                    away.add(Collections.<String, Object>singletonMap("date", d.toString()));
                }
            }
        }
        Map<String, Object> punch = punch(store, teacherId, date);
        Map<String, Object> answer = success();
        answer.put("attendanceList", attended);
        answer.put("leaveList", away);
        answer.put("signinAmtime", punch == null ? "" : punch.get("signinAmtime"));
        answer.put("signoutPmtime", punch == null ? "" : punch.get("signoutPmtime"));
        return answer;
    }

    /** The leaves of the school's teachers, newest first, page pagenum of pagesize. */
    static Map<String, Object> teacherLeaves(Store store, Map<String, Object> body) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> teacher : store.where("staff", "schoolID", text(body, "schoolid"))) {
            for (Map<String, Object> leave : store.where("leaves", "teacherID", teacher.get("teacherID"))) {
                Map<String, Object> row = leaveFields(leave);
                row.put("Name", teacher.get("name"));
                row.put("PhotoUrl", teacher.get("photoUrl"));
                row.put("leavedays", leave.get("leavedays"));
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Long.compare(Long.parseLong(String.valueOf(b.get("leaveID"))), Long.parseLong(String.valueOf(a.get("leaveID")))));
        int size = Integer.parseInt(text(body, "pagesize"));
        int from = Math.min(rows.size(), (Integer.parseInt(text(body, "pagenum")) - 1) * size);
        return success(new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))));
    }

    /**
     * Each teacher's days of the month year-month up to today, from the school's first record on,
     * counted from the day reports: attended, late, early, with a missed punch, on leave (not
     * refused), absent and off duty.
     */
    static Map<String, Object> monthly(Store store, Map<String, Object> body) {
        List<Map<String, Object>> staff = store.where("staff", "schoolID", text(body, "schoolid"));
        String leftDay = teachersLeftDay(store, staff);
        LocalDate first = LocalDate.of(Integer.parseInt(text(body, "year")), Integer.parseInt(text(body, "month")), 1);
        String[] lists = {"attendanceList", "attendanceLateList", "leaveEarlyList", "MissingCardList",
                "leaveTeacherList", "noAttendanceList", "offDutyList"};
        String[] counts = {"attendanceDays", "attendanceLateDays", "leaveEarlyDays", "missingcardDays",
                "leaveTeacherDays", "noAttendanceDays", "offDutyDays"};
        Map<Object, int[]> days = new LinkedHashMap<>();
        for (Map<String, Object> teacher : staff) {
            days.put(teacher.get("teacherID"), new int[counts.length]);
        }
        for (LocalDate d = first; d.getMonth() == first.getMonth() && !d.isAfter(LocalDate.now()); d = d.plusDays(1)) {
            if (leftDay.isEmpty() || d.toString().compareTo(leftDay) < 0) {
                continue;
            }
            Map<String, Object> dayBody = new LinkedHashMap<>();
            dayBody.put("schoolid", text(body, "schoolid"));
            dayBody.put("date", d.toString());
            Map<String, Object> report = teacherDay(store, dayBody);
            for (int i = 0; i < lists.length; i++) {
                for (Object item : (List<?>) report.get(lists[i])) {
                    if (!"2".equals(((Map<?, ?>) item).get("isAgree"))) {
                        days.get(((Map<?, ?>) item).get("teacherID"))[i]++;
                    }
                }
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> teacher : staff) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Name", teacher.get("name"));
            row.put("PhotoUrl", teacher.get("photoUrl"));
            for (int i = 0; i < counts.length; i++) {
                row.put(counts[i], String.valueOf(days.get(teacher.get("teacherID"))[i]));
            }
            rows.add(row);
        }
        Map<String, Object> answer = success();
        answer.put("teacherList", rows);
        answer.put("leftDay", leftDay);
        return answer;
    }
}
