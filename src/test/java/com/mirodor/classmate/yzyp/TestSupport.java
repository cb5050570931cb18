package com.mirodor.classmate.yzyp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.api.IRequestListener;
import com.mirodor.classmate.yzyp.manager.ClassesManager;
import com.mirodor.classmate.yzyp.manager.UserManager;
import com.mirodor.classmate.yzyp.model.Classes;
import com.mirodor.classmate.yzyp.model.UserInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

/** Starts the stand-in server as the JVM's HTTP proxy and waits for answers delivered on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    public static StandInServer server() {
        StandInServer server = StandInServer.start();
        server.useAsProxy();
        return server;
    }

    /**
     * Signs the seeded parent in through the server and leaves what sign-in and the home screen leave: the saved
     * parent, the class list with the first class as the current one, and the id preferences.
     */
    public static UserInfo signedIn(String loginName, String password) {
        server().reset();
        UserInfo login = new UserInfo();
        login.setLoginname(loginName);
        login.setPassword(password);
        AtomicReference<Object> answer = new AtomicReference<>();
        BriviVanAPI.getInstance().signIn(login, listener(answer));
        await(() -> answer.get() != null);
        UserInfo user = (UserInfo) answer.get();
        UserManager.getInstance().set(user);
        UserManager.getInstance().save();
        answer.set(null);
        BriviVanAPI.getInstance().requestClassListByUserId(user.getUserid(), listener(answer));
        await(() -> answer.get() != null);
        @SuppressWarnings("unchecked")
        List<Classes> classes = (List<Classes>) answer.get();
        ClassesManager.getInstance().getClassesList().clear();
        ClassesManager.getInstance().getClassesList().addAll(classes);
        ClassesManager.getInstance().set(classes.get(0));
        ClassesManager.getInstance().save();
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("userId", Context.MODE_PRIVATE).edit().putInt("userId", user.getUserid())
                .putString("userId2", String.valueOf(user.getUserid())).commit();
        context.getSharedPreferences("clsid_schoolid", Context.MODE_PRIVATE).edit()
                .putInt("clsid", classes.get(0).getClsid()).commit();
        return user;
    }

    /** Makes one API call and waits for its answer (an error fails the test). */
    public static <T> T ask(Consumer<IRequestListener<T>> call) {
        AtomicReference<Object> answer = new AtomicReference<>();
        call.accept(listener(answer));
        await(() -> answer.get() != null);
        @SuppressWarnings("unchecked")
        T data = (T) answer.get();
        return data;
    }

    private static <T> IRequestListener<T> listener(AtomicReference<Object> answer) {
        return new IRequestListener<T>() {
            @Override
            public void onReceive(T data) {
                answer.set(data);
            }

            @Override
            public void onError(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }
        };
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
