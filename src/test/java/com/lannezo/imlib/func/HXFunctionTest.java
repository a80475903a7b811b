/*
 * Exercises HXFunction's account switch, two overlapping sends and per-conversation unread counts
 * through EMClient. account and loginAs create an account and sign in with the password pw. send
 * starts a sending thread and returns once that thread is blocked on the chat manager's lock or
 * has ended. arrive files an unread message by reflection.
 */
package com.lannezo.imlib.func;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.lannezo.imlib.MsgBean;
import com.lannezo.imlib.inf.ILoginCallback;
import com.lannezo.imlib.inf.MessageSendCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;

/**
 * HXFunction over the chat SDK stand-in, which keeps its accounts for the whole run: each case
 * starts logged out and uses accounts of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class HXFunctionTest {

    private final HXFunction im = new HXFunction();

    @Before
    public void setUp() {
        im.init(RuntimeEnvironment.getApplication(), "appkey");
        EMClient.getInstance().logout(true, null);
    }

    private static void account(String user) throws Exception {
        EMClient.getInstance().createAccount(user, "pw");
    }

    private static void loginAs(String user) throws Exception {
        account(user);
        EMClient.getInstance().login(user, "pw", null);
    }

    @Test
    public void tryMultipleLoginWhileLoggedInSwitchesAccount() throws Exception {
        loginAs("switchFrom");
        account("switchTo");
        // A one-element array lets the anonymous callback store its result. The assertion reads it
        // right after the call, so the callback must run before tryMultipleLogin returns.
        final String[] result = {null};
        im.tryMultipleLogin("switchTo", "pw", new ILoginCallback() {
            public void onSuccess() {
                result[0] = "ok";
            }

            public void onProgress(int progress, String status) {
            }

            public void onError(int code, String message) {
                // On failure the code and message are stored, so a failing assertion shows them
                // instead of null.
                result[0] = code + " " + message;
            }
        });
        assertEquals("ok", result[0]);
    }

    @Test
    public void twoSendsInFlightReportEachToItsOwnCallback() throws Exception {
        loginAs("sender");
        AtomicInteger first = new AtomicInteger();
        AtomicInteger second = new AtomicInteger();
        Thread a;
        Thread b;
        // The stand-in files a message under its chat manager's lock: held here, both sends are
        // stopped after sendMsg and before their results, as a real send is in flight.
        synchronized (EMClient.getInstance().chatManager()) {
            a = send("x", first);
            b = send("y", second);
        }
        // Joining both threads after the lock is released lets each send finish. Each counter must
        // end at exactly 1, so no success went to the other callback or twice to the same one.
        a.join();
        b.join();
        assertEquals(1, first.get());
        assertEquals(1, second.get());
    }

    private Thread send(final String to, final AtomicInteger successes) {
        // The send runs on its own thread, so the caller can keep holding the lock meanwhile.
        Thread t = new Thread(() -> im.createCustomMsg(false, MsgBean.Type.TextInfoMsg, to, "hi",
                new MessageSendCallback() {
                    public void success() {
                        successes.incrementAndGet();
                    }

                    public void fail(int statusCode) {
                    }

                    public void onProgress(int progress, String status) {
                    }
                }));
        t.start();
        // The caller spins until the thread is blocked on the held lock or has ended. Returning
        // earlier could let the second send start before the first one has reached the lock.
        while (t.isAlive() && t.getState() != Thread.State.BLOCKED) {
            Thread.yield();
        }
        return t;
    }

    @Test
    public void markingOneConversationReadLeavesTheOthersUnread() throws Exception {
        loginAs("reader");
        arrive("readX");
        arrive("readY");
        // Only readX is marked, so readY keeps its single unread message; the counts 0 and 1 show
        // that marking works per conversation.
        im.markUnRead2Read("readX");
        assertEquals(0, im.getUnReadMsgCount("readX"));
        assertEquals(1, im.getUnReadMsgCount("readY"));
    }

    /** An unread message from user, filed as its arrival would be: the stand-in has no second client. */
    private static void arrive(String user) throws Exception {
        // getDeclaredMethod with setAccessible reaches addMessage from this package. Its true
        // argument files the message as unread, which is what the counts rely on.
        Method add = EMConversation.class.getDeclaredMethod("addMessage", EMMessage.class, boolean.class);
        add.setAccessible(true);
        // The message is addressed to user, so it lands in the logged-in account's conversation
        // with that user.
        add.invoke(EMClient.getInstance().chatManager().getConversation(user), EMMessage.createTxtSendMessage(user, "hi"), true);
    }
}
