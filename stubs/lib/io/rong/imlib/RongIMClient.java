package io.rong.imlib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.zalveno.ztgarden.net.ApiClient;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for the RongCloud IM client (io.rong.imlib). The IM service's server can't be had: its
 * stand-in is part of the app's server stand-in, at SERVICE_PATH of ApiClient.BASE_URL. Requests
 * go one after another, as the SDK's queue takes them, and answers come on the main thread. A
 * connection watches the service, which tells it at once when its account logs in on another
 * phone; the registered listener then hears KICKED_OFFLINE_BY_OTHER_CLIENT.
 */
public class RongIMClient {

    public static final String SERVICE_PATH = "im/";

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Executor QUEUE = Executors.newSingleThreadExecutor();
    private static Context context;
    private static ConnectionStatusListener connectionStatusListener;
    /** The token of the connection, null while there is none. */
    private static volatile String connection;
    private static volatile ConnectionStatusListener.ConnectionStatus status =
            ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    public enum ErrorCode {
        RC_NET_UNAVAILABLE
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    /** The app's callers take the user id of a connection as an Object. */
    public static abstract class ConnectCallback extends ResultCallback<Object> {
        public abstract void onTokenIncorrect();
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT, NETWORK_UNAVAILABLE
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    /** The app's start: no connection yet. */
    public static void init(Context context) {
        RongIMClient.context = context.getApplicationContext();
        connection = null;
        status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /** Connects with a token the service issued, and answers the user's chat id. */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        QUEUE.execute(new Runnable() {
            @Override
            public void run() {
                NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                final JSONObject answer = network != null && network.isConnected() ? ask("connect", token) : null;
                final boolean connected = answer != null && "0".equals(answer.optString("status"));
                if (connected) {
                    connection = token;
                    changeStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                    watch(token);
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer == null) {
                            callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
                        } else if (!connected) {
                            callback.onTokenIncorrect();
                        } else {
                            callback.onSuccess(answer.optString("userId"));
                        }
                    }
                });
            }
        });
        return INSTANCE;
    }

    /** The conversations of the connected user, of the given types (the service holds groups'). */
    public void getConversationList(final ResultCallback callback, final Conversation.ConversationType... types) {
        QUEUE.execute(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                JSONObject answer = connection == null ? null : ask("conversations", connection);
                final List<Conversation> conversations = new ArrayList<>();
                JSONArray rows = answer == null ? null : answer.optJSONArray("data");
                for (int i = 0; rows != null && Arrays.asList(types).contains(Conversation.ConversationType.GROUP) && i < rows.length(); i++) {
                    JSONObject row = rows.optJSONObject(i);
                    conversations.add(new Conversation(row.optString("targetId"),
                            row.optString("senderUserId"), TextMessage.obtain(row.optString("content"))));
                }
                answer(callback, rows == null ? null : conversations);
            }
        });
    }

    /** Clears the connected user's conversations of the given types. */
    public void clearConversations(final ResultCallback callback, final Conversation.ConversationType... types) {
        QUEUE.execute(new Runnable() {
            @Override
            public void run() {
                boolean groups = Arrays.asList(types).contains(Conversation.ConversationType.GROUP);
                JSONObject answer = connection == null ? null : groups ? ask("clear", connection) : new JSONObject();
                answer(callback, answer == null ? null : true);
            }
        });
    }

    /** Ends the connection. */
    public void logout() {
        connection = null;
        status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    }

    /** Watches the connection of the token until it ends; the service answers each watch when the account logs in again. */
    private static void watch(final String token) {
        Thread watcher = new Thread(new Runnable() {
            @Override
            public void run() {
                while (token.equals(connection)) {
                    JSONObject answer = ask("watch", token);
                    String state = answer == null ? "" : answer.optString("state");
                    if ("kicked".equals(state) && token.equals(connection)) {
                        connection = null;
                        changeStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
                    } else if (answer == null) {
                        pause();
                    } else if (!"connected".equals(state)) {
                        return;
                    }
                }
            }
        });
        watcher.setDaemon(true);
        watcher.start();
    }

    private static void changeStatus(final ConnectionStatusListener.ConnectionStatus changed) {
        status = changed;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (connectionStatusListener != null) {
                    connectionStatusListener.onChanged(changed);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void answer(final ResultCallback callback, final Object result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
                } else {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /** One request to the service with the token; null when the service can't be reached. */
    private static JSONObject ask(String what, String token) {
        try {
            HttpURLConnection request = (HttpURLConnection) new URL(ApiClient.BASE_URL + SERVICE_PATH + what).openConnection();
            request.setRequestMethod("POST");
            // A watch is answered within ImApi's 20 seconds.
            request.setConnectTimeout(5000);
            request.setReadTimeout(30000);
            request.setDoOutput(true);
            request.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = request.getOutputStream();
            out.write(new JSONObject().put("token", token).toString().getBytes("UTF-8"));
            out.close();
            InputStream in = request.getResponseCode() < 400 ? request.getInputStream() : request.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    private static void pause() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
