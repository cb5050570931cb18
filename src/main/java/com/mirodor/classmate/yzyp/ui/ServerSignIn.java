/*
 * Performs a blocking sign-in as a chain of API calls, each made synchronous by an Answer latch.
 * It signs in and keeps the user, then fetches and keeps the classes and the current class's
 * contacts. Last it fetches the IM token and saves the user. Any API error, non-1000 token reply,
 * HTTP exception or interruption becomes a Failure carrying the text to show, and no later step
 * runs. Because Answer blocks until its callback, signIn must not run on a thread the API uses for
 * its callbacks, or it waits forever.
 */
package com.mirodor.classmate.yzyp.ui;

import android.content.Context;

import com.alviro.xui.net.Params;
import com.alviro.xui.net.exception.HttpRequestException;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.net.json.JSONSyncHttpClient;
import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.api.BriviVanActions;
import com.mirodor.classmate.yzyp.api.IRequestListener;
import com.mirodor.classmate.yzyp.common.LoginDataStore;
import com.mirodor.classmate.yzyp.manager.ClassesManager;
import com.mirodor.classmate.yzyp.manager.UserManager;
import com.mirodor.classmate.yzyp.model.Classes;
import com.mirodor.classmate.yzyp.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The online sign-in of both sign-in screens, run off the main thread: BriviVanAPI.signIn, then what the app
 * keeps for the parent (its classes with a current one, that class's contacts) and its token
 * (token/getTeaToken), which is also the IM token.
 */
final class ServerSignIn {

    private ServerSignIn() {
    }

    /** A refusal or failure, with the message to show. */
    static final class Failure extends Exception {
        Failure(String message) {
            super(message);
        }
    }

    static UserInfo signIn(Context context, String account, String password) throws Failure {
        UserInfo login = new UserInfo();
        login.setLoginname(account);
        login.setPassword(password);
        // The registration id is empty when no "alias" preference has been stored.
        login.setRegistrationId(context.getSharedPreferences("alias", Context.MODE_PRIVATE).getString("alias", ""));
        login.setUserRole("8");
        Answer<UserInfo> user = new Answer<UserInfo>();
        BriviVanAPI.getInstance().signIn(login, user);
        // Blocks until signIn's callback arrives; an error stops here, before anything is kept.
        UserInfo signedIn = user.get();
        LoginDataStore.keepUser(signedIn);

        Answer<List<Classes>> classes = new Answer<List<Classes>>();
        BriviVanAPI.getInstance().requestClassListByUserId(signedIn.getUserid(), classes);
        LoginDataStore.keepClasses(classes.get());
        Classes current = ClassesManager.getInstance().get();
        List<UserInfo> contacts = new ArrayList<UserInfo>();
        // Without a current class, the contact list kept is empty rather than null.
        if (current != null) {
            Answer<List<UserInfo>> answer = new Answer<List<UserInfo>>();
            BriviVanAPI.getInstance().requestContactList(current.getClsid(), 9, answer);
            contacts = answer.get();
        }
        LoginDataStore.keepContacts(contacts);

        Params params = new Params();
        params.put("userId", signedIn.getUserid());
        try {
            JSON json = JSONSyncHttpClient.create().post(BriviVanActions.GET_RONG_IM_TOKEN, params);
            // Only code 1000 counts as success; any other code fails with the server's message.
            if (json.getCode() != 1000) {
                throw new Failure(json.getMsg());
            }
            signedIn.setTokenId(json.getData());
        } catch (HttpRequestException e) {
            throw new Failure(e.getMessage());
        }
        // Saved last, so a failure at any earlier step leaves the user unsaved by this call.
        UserManager.getInstance().save();
        return signedIn;
    }

    /** Waits on this thread for an answer the API delivers on the main thread. */
    private static final class Answer<T> implements IRequestListener<T> {
        /**
         * Either callback counts it down; data and error are written before countDown, which makes
         * them visible to the thread returning from await.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        private T data;
        private String error;

        @Override
        public void onReceive(T data) {
            this.data = data;
            done.countDown();
        }

        @Override
        public void onError(int code, String message) {
            this.error = message;
            done.countDown();
        }

        T get() throws Failure {
            try {
                done.await();
            } catch (InterruptedException e) {
                throw new Failure(e.getMessage());
            }
            // Only a non-null error message counts as failure.
            if (error != null) {
                throw new Failure(error);
            }
            return data;
        }
    }
}
