package com.zalveno.ztgarden.server;

import static com.zalveno.ztgarden.server.AccountApi.pick;
import static com.zalveno.ztgarden.server.StandInServer.failure;
import static com.zalveno.ztgarden.server.StandInServer.success;
import static com.zalveno.ztgarden.server.StandInServer.text;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalveno.ztgarden.net.ApiClient;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The class circle's endpoints of the stand-in server: the posts of a class (a post made without
 * a class is shown in every class of its school, class "0" is the whole school), their likes, comments, shields and shares, what
 * others did on the user's own posts (related to me, with its unread count), the order of the
 * classes, the daily homework of a class, the group notices with their readers (each homework
 * and notice with the page that shows it), and the principal's mailbox with its replies. Staff write as UserType "2", replies to mail as
 * senderType "3".
 */
class ClassCircleApi {

    static final String PAGES_PATH = "/pages/";

    static void register(StandInServer server, HttpServer http) {
        final Store store = server.store;
        store.load("seed-classcircle.json");
        http.createContext(PAGES_PATH + "homework/", exchange -> page(store, exchange, "homework", "homeworkID"));
        http.createContext(PAGES_PATH + "notice/", exchange -> page(store, exchange, "groupNotices", "NotifyID"));
        server.on(ApiClient.CLASS_CIRCLE_LIST_URL, body -> feed(store, body));
        server.on(ApiClient.PUBLISH_ATTACHMENTS_URL, body -> publish(store, body));
        server.on(ApiClient.ZAN_URL, body -> zan(store, body));
        server.on(ApiClient.TAGS, body -> comment(store, body));
        server.on(ApiClient.DELETE_COMMENT_URL, body -> deleteComment(store, body));
        server.on(ApiClient.SHIELD_COMMENT_URL, body -> shieldComment(store, body));
        server.on(ApiClient.DELETE_CONTENT_URL, body -> deletePost(store, body));
        server.on(ApiClient.SHIELD_CONTENT_URL, body -> shieldPost(store, body));
        server.on(ApiClient.SHARE_URL, body -> share(store, body));
        server.on(ApiClient.PAGED_SCHOOL_URL, body -> relatedToMe(store, body));
        server.on(ApiClient.RED_DOT_URL, body -> unread(store, body));
        server.on(ApiClient.CLASS_LIST_URL, body -> sortClasses(store, body));
        server.on(ApiClient.CLASS_PAGED_URL, body -> homework(store, body));
        server.on(ApiClient.PAGED_LIST_URL, body -> notices(store, body));
        server.on(ApiClient.NOTIFY_READ_URL, body -> readNotice(store, body));
        server.on(ApiClient.CONTENT_LIST_URL, body -> mails(store, body));
        server.on(ApiClient.POSTER_DETAIL_URL, body -> mail(store, body));
        server.on(ApiClient.SEND_REPLY_URL, body -> reply(store, body));
    }

    static Map<String, Object> feed(Store store, Map<String, Object> body) {
        List<Map<String, Object>> posts = new ArrayList<>();
        for (Map<String, Object> post : store.where("circlePosts", "schoolid", text(body, "schoolid"))) {
            String classId = String.valueOf(post.get("classid"));
            if (classId.isEmpty() || "0".equals(text(body, "classid")) || classId.equals(text(body, "classid"))) {
                posts.add(post);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> post : page(newestFirst(posts, "ContentID"), body)) {
            post.put("readcount", String.valueOf(Integer.parseInt(String.valueOf(post.get("readcount"))) + 1));
            rows.add(postFor(store, post, text(body, "userid")));
        }
        return success(rows);
    }

    /** A post as the feed shows it to the user: counts, names and the user's own marks. */
    static Map<String, Object> postFor(Store store, Map<String, Object> post, String userId) {
        Map<String, Object> row = new LinkedHashMap<>(post);
        List<Map<String, Object>> zans = store.where("circleZans", "ContentID", post.get("ContentID"));
        List<String> names = new ArrayList<>();
        String isZan = "0";
        for (Map<String, Object> zan : zans) {
            names.add(String.valueOf(zan.get("Name")));
            if (userId.equals(zan.get("UserID"))) {
                isZan = "1";
            }
        }
        List<Map<String, Object>> comments = store.where("circleComments", "ContentID", post.get("ContentID"));
        int mine = 0;
        for (Map<String, Object> comment : comments) {
            if (userId.equals(comment.get("UserID")) && "2".equals(comment.get("UserType"))) {
                mine++;
            }
        }
        row.put("Zan", String.valueOf(zans.size()));
        row.put("zanStr", String.join(",", names));
        row.put("isZan", isZan);
        row.put("Comment", String.valueOf(comments.size()));
        row.put("isComment", String.valueOf(mine));
        row.put("commentList", comments);
        row.put("htmlurl", ApiClient.BASE_URL + "pages/post/" + post.get("ContentID"));
        return row;
    }

    static Map<String, Object> publish(Store store, Map<String, Object> body) {
        Map<String, Object> user = store.first("users", "userid", text(body, "userid"));
        if (user == null) {
            return failure("-1", "invalid account");
        }
        List<Map<String, Object>> attachments = new ArrayList<>();
        for (Object item : body.get("data") instanceof List ? (List<?>) body.get("data") : new ArrayList<>()) {
            Map<String, Object> attachment = new LinkedHashMap<>();
            attachment.put("sType", text((Map<String, Object>) item, "sType"));
            attachment.put("attachmentUrl", text((Map<String, Object>) item, "attachmentUrl"));
            attachment.put("attachmentcoverUrl", "");
            attachments.add(attachment);
        }
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("schoolid", text(body, "schoolid"));
        post.put("classid", "");
        post.put("PosterID", user.get("userid"));
        post.put("PosterType", "2");
        post.put("Poster", user.get("name"));
        post.put("Mobile", user.get("username"));
        post.put("PosterPhoto", user.get("photo"));
        post.put("Content", text(body, "content"));
        post.put("AddTime", now());
        post.put("FromWhereID", "1");
        post.put("ContentType", "1");
        post.put("readcount", "0");
        post.put("forward", "0");
        post.put("isShielding", "0");
        post.put("Attachments", attachments);
        store.insert("circlePosts", "ContentID", post);
        return success();
    }

    static Map<String, Object> zan(Store store, Map<String, Object> body) {
        Map<String, Object> post = store.first("circlePosts", "ContentID", text(body, "contentid"));
        Map<String, Object> user = store.first("users", "userid", text(body, "userid"));
        if (post == null || user == null) {
            return failure("-1", "no such post");
        }
        store.table("circleZans").removeIf(zan -> post.get("ContentID").equals(zan.get("ContentID")) && user.get("userid").equals(zan.get("UserID")));
        if ("1".equals(text(body, "isZan"))) {
            Map<String, Object> zan = new LinkedHashMap<>();
            zan.put("ContentID", post.get("ContentID"));
            zan.put("UserID", user.get("userid"));
            zan.put("Name", user.get("name"));
            zan.put("Photo", user.get("photo"));
            zan.put("AddTime", now());
            zan.put("read", "0");
            store.insert("circleZans", "zanID", zan);
        }
        Map<String, Object> answer = success();
        answer.put("zanStr", postFor(store, post, "").get("zanStr"));
        return answer;
    }

    static Map<String, Object> comment(Store store, Map<String, Object> body) {
        Map<String, Object> post = store.first("circlePosts", "ContentID", text(body, "contentid"));
        Map<String, Object> user = store.first("users", "userid", text(body, "userid"));
        if (post == null || user == null) {
            return failure("-1", "no such post");
        }
        String receiverName = "";
        for (Map<String, Object> other : store.where("circleComments", "ContentID", post.get("ContentID"))) {
            if (text(body, "receiverID").equals(other.get("UserID")) && text(body, "receiverType").equals(other.get("UserType"))) {
                receiverName = String.valueOf(other.get("Name"));
            }
        }
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("ContentID", post.get("ContentID"));
        comment.put("UserID", user.get("userid"));
        comment.put("Name", user.get("name"));
        comment.put("Photo", user.get("photo"));
        comment.put("UserType", "2");
        comment.put("KidID", "0");
        comment.put("isShielding", "0");
        comment.put("ReceiverID", text(body, "receiverID"));
        comment.put("ReceiverName", receiverName);
        comment.put("Content", text(body, "content"));
        comment.put("AddTime", now());
        comment.put("read", "0");
        store.insert("circleComments", "CID", comment);
        return comments(store, post);
    }

    static Map<String, Object> deleteComment(Store store, Map<String, Object> body) {
        Map<String, Object> comment = store.first("circleComments", "CID", text(body, "commentid"));
        if (comment == null || !text(body, "userid").equals(comment.get("UserID"))) {
            return failure("-1", "not your comment");
        }
        store.table("circleComments").remove(comment);
        Map<String, Object> post = store.first("circlePosts", "ContentID", comment.get("ContentID"));
        Map<String, Object> answer = comments(store, post);
        answer.put("isComment", postFor(store, post, text(body, "userid")).get("isComment"));
        return answer;
    }

    static Map<String, Object> shieldComment(Store store, Map<String, Object> body) {
        Map<String, Object> comment = store.first("circleComments", "CID", text(body, "commentid"));
        if (comment == null) {
            return failure("-1", "no such comment");
        }
        comment.put("isShielding", text(body, "isShielding"));
        return comments(store, store.first("circlePosts", "ContentID", comment.get("ContentID")));
    }

    private static Map<String, Object> comments(Store store, Map<String, Object> post) {
        Map<String, Object> answer = success();
        answer.put("commentList", store.where("circleComments", "ContentID", post.get("ContentID")));
        return answer;
    }

    static Map<String, Object> deletePost(Store store, Map<String, Object> body) {
        Map<String, Object> post = store.first("circlePosts", "ContentID", text(body, "contentid"));
        if (post == null || !text(body, "schoolid").equals(post.get("schoolid"))) {
            return failure("-1", "no such post");
        }
        store.table("circlePosts").remove(post);
        store.table("circleZans").removeIf(zan -> post.get("ContentID").equals(zan.get("ContentID")));
        store.table("circleComments").removeIf(comment -> post.get("ContentID").equals(comment.get("ContentID")));
        return success();
    }

    static Map<String, Object> shieldPost(Store store, Map<String, Object> body) {
        return setOnPost(store, body, "isShielding", text(body, "isShielding"));
    }

    static Map<String, Object> share(Store store, Map<String, Object> body) {
        Map<String, Object> post = store.first("circlePosts", "ContentID", text(body, "contentid"));
        return post == null ? failure("-1", "no such post")
                : setOnPost(store, body, "forward", String.valueOf(Integer.parseInt(String.valueOf(post.get("forward"))) + 1));
    }

    private static Map<String, Object> setOnPost(Store store, Map<String, Object> body, String key, String value) {
        Map<String, Object> post = store.first("circlePosts", "ContentID", text(body, "contentid"));
        if (post == null) {
            return failure("-1", "no such post");
        }
        post.put(key, value);
        return success();
    }

    /** Likes ("1") and comments ("2") by others on the user's posts, newest first; listed ones count as read. */
    static Map<String, Object> relatedToMe(Store store, Map<String, Object> body) {
        String userId = text(body, "userid");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> action : actionsOn(store, userId)) {
            action.put("read", "1");
            Map<String, Object> post = postFor(store, store.first("circlePosts", "ContentID", action.get("ContentID")), userId);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("type", action.containsKey("CID") ? "2" : "1");
            row.put("actionName", action.get("Name"));
            row.put("actionPhotoUrl", action.get("Photo"));
            row.put("actionContent", action.containsKey("CID") ? action.get("Content") : "");
            row.put("actionCreatetime", action.get("AddTime"));
            row.put("authorName", post.get("Poster"));
            row.put("authorContent", post.get("Content"));
            row.put("authorPhotoUrl", post.get("PosterPhoto"));
            row.put("authorCreatetime", post.get("AddTime"));
            row.put("ZanCo", post.get("Zan"));
            row.put("comCo", post.get("Comment"));
            row.putAll(pick(post, "forward", "isZan", "isComment", "zanStr", "commentList"));
            row.put("htmlURL", post.get("htmlurl"));
            row.put("ShowID", post.get("ContentID"));
            row.put("AuthorAttachment", post.get("Attachments"));
            rows.add(row);
        }
        return success(page(rows, body));
    }

    static Map<String, Object> unread(Store store, Map<String, Object> body) {
        int unread = 0;
        for (Map<String, Object> action : actionsOn(store, text(body, "userid"))) {
            if ("0".equals(action.get("read"))) {
                unread++;
            }
        }
        Map<String, Object> count = new LinkedHashMap<>();
        count.put("unread_num", String.valueOf(unread));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("red_dotBean", count);
        return success(data);
    }

    private static List<Map<String, Object>> actionsOn(Store store, String userId) {
        List<Map<String, Object>> actions = new ArrayList<>();
        for (Map<String, Object> post : store.where("circlePosts", "PosterID", userId)) {
            for (String table : new String[] {"circleZans", "circleComments"}) {
                for (Map<String, Object> action : store.where(table, "ContentID", post.get("ContentID"))) {
                    if (!userId.equals(action.get("UserID"))) {
                        actions.add(action);
                    }
                }
            }
        }
        actions.sort((a, b) -> String.valueOf(b.get("AddTime")).compareTo(String.valueOf(a.get("AddTime"))));
        return actions;
    }

    /** Puts the school's classes in the order of the sent ids (0, the whole school, aside), in the places they held. */
    static Map<String, Object> sortClasses(Store store, Map<String, Object> body) {
        List<Map<String, Object>> classes = store.table("classes");
        List<Map<String, Object>> sorted = new ArrayList<>();
        for (Object id : body.get("classList") instanceof List ? (List<?>) body.get("classList") : new ArrayList<>()) {
            if (((Number) id).longValue() == 0) {
                continue;
            }
            Map<String, Object> schoolClass = store.first("classes", "classID", String.valueOf(((Number) id).longValue()));
            if (schoolClass == null || !text(body, "schoolid").equals(schoolClass.get("schoolID"))) {
                return failure("-1", "no such class " + id);
            }
            sorted.add(schoolClass);
        }
        if (sorted.size() != store.where("classes", "schoolID", text(body, "schoolid")).size()) {
            return failure("-1", "every class of the school is to be sorted once");
        }
        for (int i = 0, next = 0; i < classes.size(); i++) {
            if (text(body, "schoolid").equals(classes.get(i).get("schoolID"))) {
                classes.set(i, sorted.get(next++));
            }
        }
        return success();
    }

    /** A class's homework (the whole school's for class "0"), pinned first, then newest; isread tells whether the user has read it. */
    static Map<String, Object> homework(Store store, Map<String, Object> body) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> work : newestFirst(store.where("homework", "schoolid", text(body, "schoolid")), "homeworkID")) {
            if ("0".equals(text(body, "classid")) || text(body, "classid").equals(work.get("classid"))) {
                rows.add(readBy(work, text(body, "userid"), "homework/" + work.get("homeworkID")));
            }
        }
        rows.sort((a, b) -> String.valueOf(b.get("TopFlag")).compareTo(String.valueOf(a.get("TopFlag"))));
        return success(page(rows, body));
    }

    static Map<String, Object> notices(Store store, Map<String, Object> body) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> notice : newestFirst(store.where("groupNotices", "schoolid", text(body, "schoolid")), "NotifyID")) {
            rows.add(readBy(notice, text(body, "userid"), "notice/" + notice.get("NotifyID")));
        }
        return success(page(rows, body));
    }

    private static Map<String, Object> readBy(Map<String, Object> item, String userId, String page) {
        Map<String, Object> row = new LinkedHashMap<>(item);
        row.remove("readers");
        row.put("isread", ((List<?>) item.get("readers")).contains(userId) ? "1" : "0");
        row.put("htmlurl", ApiClient.BASE_URL + PAGES_PATH.substring(1) + page);
        return row;
    }

    /** The page of a homework or notice: its title, its text and its pictures, if any. */
    private static void page(Store store, HttpExchange exchange, String table, String idKey) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, Object> item;
        synchronized (store) {
            item = store.first(table, idKey, path.substring(path.lastIndexOf('/') + 1));
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        if (item != null) {
            html.append("<h3>").append(URLDecoder.decode(String.valueOf(item.get("Title")), "UTF-8")).append("</h3><p>").append(item.get("Content")).append("</p>");
            for (Object picture : item.get("pictures") instanceof List ? (List<?>) item.get("pictures") : new ArrayList<>()) {
                html.append("<img src=\"").append(picture).append("\" width=\"100%\">");
            }
        }
        byte[] bytes = html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(item == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Records that the user has read the notice and answers everyone who has. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> readNotice(Store store, Map<String, Object> body) {
        Map<String, Object> notice = store.first("groupNotices", "NotifyID", text(body, "notifyid"));
        if (notice == null || store.first("users", "userid", text(body, "userid")) == null) {
            return failure("-1", "no such notice");
        }
        List<Object> readers = (List<Object>) notice.get("readers");
        if (!readers.contains(text(body, "userid"))) {
            readers.add(text(body, "userid"));
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object reader : readers) {
            Map<String, Object> user = store.first("users", "userid", reader);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Name", user.get("name"));
            row.put("PhotoUrl", user.get("photo"));
            rows.add(row);
        }
        return success(rows);
    }

    static Map<String, Object> mails(Store store, Map<String, Object> body) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> mail : newestFirst(store.where("mails", "schoolid", text(body, "schoolid")), "mailID")) {
            Map<String, Object> row = new LinkedHashMap<>(mail);
            row.put("replayList", store.where("mailReplies", "mailID", mail.get("mailID")));
            rows.add(row);
        }
        return success(page(rows, body));
    }

    static Map<String, Object> mail(Store store, Map<String, Object> body) {
        if (store.first("mails", "mailID", text(body, "contentid")) == null) {
            return failure("-1", "no such mail");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("replayList", store.where("mailReplies", "mailID", text(body, "contentid")));
        return success(data);
    }

    static Map<String, Object> reply(Store store, Map<String, Object> body) {
        Map<String, Object> user = store.first("users", "userid", text(body, "userid"));
        if (user == null || store.first("mails", "mailID", text(body, "parentID")) == null || text(body, "content").isEmpty()) {
            return failure("-1", "no such mail or no reply");
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("mailID", text(body, "parentID"));
        reply.put("senderType", "3");
        reply.put("senderName", user.get("name"));
        reply.put("contents", text(body, "content"));
        reply.put("CreateTime", now());
        store.insert("mailReplies", "replyID", reply);
        Map<String, Object> answer = success();
        answer.put("replayList", store.where("mailReplies", "mailID", text(body, "parentID")));
        return answer;
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows, String idKey) {
        rows.sort((a, b) -> Long.compare(Long.parseLong(String.valueOf(b.get(idKey))), Long.parseLong(String.valueOf(a.get(idKey)))));
        return rows;
    }

    /** The page the request asks for ("pagenum" from 1, "pagesize" rows). */
    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Map<String, Object> body) {
        int size = Integer.parseInt(text(body, "pagesize"));
        int from = Math.min(rows.size(), (Integer.parseInt(text(body, "pagenum")) - 1) * size);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
