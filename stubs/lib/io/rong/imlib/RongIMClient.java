package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;

/**
 * Stand-in for the RongCloud IM client (io.rong.imlib), a chat service that can't be had here.
 * Its local store holds no conversations; a connection can't be made, so connecting answers
 * that the network is unavailable. Answers come on the main thread.
 */
public class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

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

    public static void init(Context context) {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static RongIMClient connect(String token, final ConnectCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
            }
        });
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public void getConversationList(final ResultCallback callback, Conversation.ConversationType... types) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new ArrayList<Conversation>());
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void clearConversations(final ResultCallback callback, Conversation.ConversationType... types) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(true);
            }
        });
    }
}
