/*
 * Robolectric tests of the account flows against the stub server. They cover register and login
 * through the SDK's dialogs and through direct requests, and what a login writes to
 * AccountManager, ZeusCache, AccountInfoDao and RealNameStore. They also cover refusal messages,
 * empty fields, password hashing, logout and age parsing. Each test starts from startGame plus
 * AccountManager.init and a new name from System.nanoTime, so accounts left on the shared server
 * by earlier tests never clash. Listener callbacks collect in heard, and waitFor polls its size.
 */
package com.zeus.account;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.zeus.SdkTestSupport;
import com.zeus.account.api.OnAccountLoginListener;
import com.zeus.account.api.OnAccountRegisterListener;
import com.zeus.account.api.entity.AccountInfo;
import com.zeus.account.impl.manager.AccountManager;
import com.zeus.core.impl.base.net.Callback;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.core.impl.common.db.AccountInfoDao;
import com.zeus.core.impl.common.db.model.AccountInfoModel;
import com.zeus.realname.impl.common.RealNameStore;
import com.zeus.realname.impl.common.RealNameUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static final String LOGIN = "/account/login";
    /**
     * Thread-safe list, since callbacks and the test may touch it from different threads.
     * Successes add the AccountInfo and failures add the message, so a test tells outcomes apart
     * by element type or text.
     */
    private final List<Object> heard = new CopyOnWriteArrayList<>();
    private final OnAccountLoginListener loginListener = new OnAccountLoginListener() {
        @Override
        public void onLoginSuccess(AccountInfo accountInfo) {
            heard.add(accountInfo);
        }

        @Override
        public void onLoginFailed(int code, String msg) {
            heard.add(msg);
        }
    };
    private final OnAccountRegisterListener registerListener = new OnAccountRegisterListener() {
        @Override
        public void onRegisterSuccess(AccountInfo accountInfo) {
            heard.add(accountInfo);
        }

        @Override
        public void onRegisterFailed(int code, String msg) {
            heard.add(msg);
        }
    };
    private Activity activity;
    private String name;

    @Before
    public void setUp() throws Exception {
        activity = SdkTestSupport.startGame();
        AccountManager.init();
        name = "player" + System.nanoTime();
    }

    /**
     * Always works on the latest dialog ShadowDialog tracked, so call it right after the show
     * method it is meant for.
     */
    private Dialog submit(String account, String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText[] fields = {dialog.findViewById(id("zeus_account_name")), dialog.findViewById(id("zeus_account_password"))};
        fields[0].setText(account);
        fields[1].setText(password);
        dialog.findViewById(id("zeus_account_btn")).performClick();
        return dialog;
    }

    /**
     * Looks up a view id by its resource name in the activity's package.
     */
    private int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /**
     * Registers name through the dialog, waits for the single callback and removes it, leaving
     * heard empty for the rest of the test. The cast assumes success, and a success must also
     * close the dialog.
     */
    private AccountInfo registerThroughDialog(String password) throws Exception {
        AccountManager.showRegisterDialog(activity, registerListener);
        Dialog dialog = submit(name, password);
        SdkTestSupport.waitFor(() -> heard.size() == 1);
        assertFalse(dialog.isShowing());
        return (AccountInfo) heard.remove(0);
    }

    @Test
    public void loginDialogSignsInKeepsAndCachesTheAccountAndStoresAFirstSeenOneUnverified() throws Exception {
        final List<String> registered = new CopyOnWriteArrayList<>();
        AccountManager.requestRegister(name, "secret", new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                registered.add(data);
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
        SdkTestSupport.waitFor(() -> registered.size() == 1);
        RealNameStore.setVerified(true);
        RealNameStore.setAge(30);

        AccountManager.showLoginDialog(activity, loginListener);
        Dialog dialog = submit(name, "secret");
        SdkTestSupport.waitFor(() -> heard.size() == 1);

        AccountInfo info = (AccountInfo) heard.get(0);
        // The register response text must contain the ID the login returned, tying both to the
        // same server account.
        assertTrue(registered.get(0).contains(info.getAccountId()));
        assertEquals(info, AccountManager.getAccountInfo());
        // The cache key the SDK uses for the logged-in account; the cached copy must carry the
        // same ID.
        assertEquals(info.getAccountId(), ZeusCache.getInstance().getObject("core_account_info_cache", AccountInfo.class).getAccountId());
        assertFalse(dialog.isShowing());
        assertFalse(AccountInfoDao.getInstance().findByAccountId(info.getAccountId()).isVerified());
        assertFalse(RealNameStore.isVerified());
        assertEquals(0, RealNameStore.getAge());
        assertFalse(info.isRealName());
    }

    @Test
    public void verifiedRowSetsRealNameAndTheAgeFromItsIdNumber() throws Exception {
        AccountInfo registered = registerThroughDialog("secret");
        // A verified row is saved before logging in, so the login finds it instead of creating an
        // unverified one.
        AccountInfoModel model = new AccountInfoModel();
        model.setAccountId(registered.getAccountId());
        model.setVerified(true);
        model.setName("张三");
        // Six digits, a birth year twenty years back, 0101 for month and day, then three digits
        // and X, which gives 18 characters. With the birthday on the year's first day, the age is
        // 20 on any day.
        model.setIdNumber("110101" + (Calendar.getInstance().get(Calendar.YEAR) - 20) + "0101123X");
        AccountInfoDao.getInstance().save(model);

        AccountManager.showLoginDialog(activity, loginListener);
        submit(name, "secret");
        SdkTestSupport.waitFor(() -> heard.size() == 1);

        assertTrue(((AccountInfo) heard.get(0)).isRealName());
        assertTrue(ZeusCache.getInstance().getObject("core_account_info_cache", AccountInfo.class).isRealName());
        assertTrue(RealNameStore.isVerified());
        assertEquals(20, RealNameStore.getAge());
        assertEquals("张三", RealNameStore.getName());
    }

    @Test
    public void refusalsReachTheListenerWithTheServersMessageAndTheDialogStays() throws Exception {
        // Re-registers the same name with another password, then logs in with a wrong one. Both
        // are refused with the server's texts, which may arrive in either order, and both dialogs
        // must stay open.
        registerThroughDialog("secret");
        AccountManager.showRegisterDialog(activity, registerListener);
        Dialog register = submit(name, "other");
        AccountManager.showLoginDialog(activity, loginListener);
        Dialog login = submit(name, "wrong");
        SdkTestSupport.waitFor(() -> heard.size() == 2);

        assertTrue(heard.contains("该账号已被注册"));
        assertTrue(heard.contains("账号或密码错误"));
        assertTrue(register.isShowing());
        assertTrue(login.isShowing());
    }

    @Test
    public void anEmptyFieldSendsNothing() throws Exception {
        // Counted before the attempt, because the shared server keeps requests from earlier tests.
        int sent = SdkTestSupport.server.received(LOGIN).size();
        AccountManager.showLoginDialog(activity, loginListener);
        // An empty password with a filled name is enough to block the request.
        submit(name, "");
        // A fixed pause, since no callback is expected; the asserts then check that nothing was
        // sent or heard in that time.
        Thread.sleep(200);

        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, SdkTestSupport.server.received(LOGIN).size());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void requestLoginSendsTheHashNeverThePassword() throws Exception {
        // name was never registered, so the server refuses and onFailed ends the wait. onSuccess
        // deliberately records nothing.
        AccountManager.requestLogin(name, "secret", new Callback<String>() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onFailed(int code, String msg) {
                heard.add(msg);
            }
        });
        SdkTestSupport.waitFor(() -> heard.size() == 1);

        // Picks this test's request out of every login body the server has kept, using the unique
        // name.
        String body = SdkTestSupport.server.received(LOGIN).stream().filter(b -> b.contains(name)).findFirst().get();
        // The body must contain this fixed hex digest and must not contain the plain password as a
        // JSON string value.
        assertTrue(body.contains("2bb80d537b1da3e38bd30361aa855686bde0eacd7162fef6a25fe97bf527a25b"));
        assertFalse(body.contains("\"secret\""));
    }

    @Test
    public void logoutForgetsTheAccountAndItsCachedCopy() throws Exception {
        registerThroughDialog("secret");
        assertEquals(name, AccountManager.getAccountInfo().getName());

        // The asserts follow at once with no waitFor, so logout must clear the account and the
        // cache synchronously.
        AccountManager.logout();

        assertNull(AccountManager.getAccountInfo());
        assertNull(ZeusCache.getInstance().getObject("core_account_info_cache", AccountInfo.class));
    }

    @Test
    public void ageIsWholeYearsFromAnEighteenDigitIdNumber() {
        Calendar today = Calendar.getInstance();
        Calendar birthday = (Calendar) today.clone();
        // Eighteen years back plus one day puts the birthday tomorrow, so the age is 17. This
        // holds even when today is the last day of the year, since the birth year then moves up by
        // one as well.
        birthday.add(Calendar.YEAR, -18);
        birthday.add(Calendar.DAY_OF_MONTH, 1);
        // Formats the one Calendar as yyyyMMdd with zero padding.
        String date = String.format("%1$tY%1$tm%1$td", birthday);

        assertEquals(17, RealNameUtils.getAge("110101" + date + "1234"));
        // Month 02 has no day 30, so strict parsing rejects it and the age is 0.
        assertEquals(0, RealNameUtils.getAge("110101" + (today.get(Calendar.YEAR) - 20) + "02301234"));
        // Only fifteen characters, so the pattern check returns 0 before any parsing.
        assertEquals(0, RealNameUtils.getAge("110101800101123"));
        assertEquals(0, RealNameUtils.getAge(null));
    }
}
