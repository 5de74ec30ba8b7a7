/*
 * Robolectric tests that drive the app from its launcher screen through processor while a fresh
 * in-memory HTTP server from the backend package answers its requests, so each test starts with no
 * IDs and no search history. Each test seeds the signed-in user in preferences, lets MainActivity
 * forward to processor and waits for the profile to load before tapping. Waiting is done by
 * pumping the paused main looper by hand until a condition holds, so posted tasks run between
 * checks. Buttons are found by their visible text in the view tree, and results are read back from
 * views, toasts, the clipboard and started intents.
 */
package com.ralrovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import backend.BackendServer;
import com.android.volley.NetworkDispatcher;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

// Every job from the app's start (MainActivity, the launcher), against the backend stand-in in stubs/backend.
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    static final String ASHA = "9876543210", RAVI = "9123456780";
    /**
     * Every share, rate and more-apps intent must end with or equal this address.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=com.ralrovan";
    HttpServer backend;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the system choose a free port; the one actually bound is read back on the
        // next line.
        backend = BackendServer.start(0);
        // Set before any activity is built, so the app's requests in this test go to this server;
        // tabsShowOneScreenEach overwrites it mid-test.
        System.setProperty("ididentity.server", "http://127.0.0.1:" + backend.getAddress().getPort() + "/ididentity/index.php");
        // a device creates the manifest's providers; Robolectric leaves Picasso's to the test
        Robolectric.setupContentProvider(PicassoProvider.class, "com.ralrovan.com.squareup.picasso");
    }

    @After
    public void stopBackend() {
        backend.stop(0);
    }

    // the main looper runs task by task, so that each answer of the backend can be seen before the next one
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            // Nothing queued: the reply may still be on a network thread, so real time is given to
            // it and the looper clock moved 10 ms so briefly delayed posts run.
            if (looper.isIdle()) {
                Thread.sleep(2);
                looper.idleFor(Duration.ofMillis(10));
            } else {
                looper.runOneTask();
            }
        }
        // Checked once more after the 10 s limit, so a timeout fails the test instead of returning
        // quietly.
        assertTrue(done.getAsBoolean());
    }

    /**
     * The same file and key MainActivity reads; the value "0" there means signed out.
     */
    static SharedPreferences login() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
    }

    // the app started by a user who signed in before: MainActivity hands on to processor, which loads history and profile
    static processor open(String user) throws Exception {
        // commit() rather than apply(), so the user is stored before MainActivity's onCreate reads
        // it.
        login().edit().putString("0", user).commit();
        // onCreate finds the stored user and calls next(), so no layout is set and an intent to
        // processor is recorded instead.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The recorded intent builds processor as the system would; getNextStartedActivity also
        // takes it off the shadow's queue.
        processor p = Robolectric.buildActivity(processor.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settle(p);
        return p;
    }

    // the answers run one after another and end with the profile: what a user waits for before the next tap
    static void settle(processor p) throws Exception {
        // Callers clear cpn first when they need this to wait for a fresh profile answer rather
        // than pass on the old text.
        waitFor(() -> p.cpn.getText().length() > 0 && p.loadingscreen.getVisibility() == View.GONE);
    }

    // taps the shown button with that text, as the layout joins it to its handler
    static boolean click(View view, String text) {
        // Button is a TextView, so buttons match; isShown skips a button with the same text on a
        // hidden screen.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()) {
            return view.performClick();
        }
        // Depth-first in child order, so the first shown match wins; the loop condition also stops
        // at views that are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    static void click(Activity activity, String text) {
        // The text doubles as the assertion message, so a missing button names itself.
        assertTrue(text, click(activity.getWindow().getDecorView(), text));
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void addId(processor p, String type, String id) throws Exception {
        p.managebtnl.performClick();
        waitFor(() -> p.loadingscreen.getVisibility() == View.GONE);
        // The count before the add is the baseline; success is the shown list growing by exactly
        // one row.
        int before = p.mvid.size();
        p.enid.setText(type);
        p.eid.setText(id);
        click(p, "ADD ID");
        waitFor(() -> p.simpleList.getChildCount() == before + 1);
        // Checked only after the new row appears, so the toast is the add's own.
        assertEquals("ID ADDED TO YOUR PRODUCTION", ShadowToast.getTextOfLatestToast());
    }

    // searches a friend; a found friend's first public ID is returned as its row shows it
    static View search(processor p, String friend) throws Exception {
        // Cleared so a later settle(p) waits for the profile reloaded after the search.
        p.cpn.setText("");
        p.esearch.setText(friend);
        click(p, "SEARCH FRIEND");
        // Either result counts: the ID list for a friend with public IDs, or the animation screen
        // for a stranger or an empty list.
        waitFor(() -> p.cidscreen.isShown() && (p.presentedscreeen.isShown() || p.mojoscreen.isShown()));
        // The adapter builds a fresh first row, without waiting for the ListView's own layout;
        // null when the animation screen is shown.
        return p.presentedscreeen.isShown() ? p.simpleListcid.getAdapter().getView(0, null, p.simpleListcid) : null;
    }

    static String clipboard(Activity activity) {
        // With nothing copied getPrimaryClip() is null, so this fails with an exception rather
        // than an assertion.
        return ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    static int icon(View row) {
        // Robolectric records the resource a drawable came from, so icons compare by their
        // R.drawable id.
        return shadowOf(((ImageView) row.findViewById(R.id.imgd)).getDrawable()).getCreatedFromResId();
    }

    // taps the eye of p's one ID and waits for the list to come back with that icon
    static void tapEye(processor p, int icon) throws Exception {
        p.simpleList.getChildAt(0).findViewById(R.id.imgd).performClick();
        // The list is rebuilt after the reply, so the wait is on the new row's icon, not on the
        // click.
        waitFor(() -> p.simpleList.getChildCount() == 1 && icon(p.simpleList.getChildAt(0)) == icon);
    }

    // Volley's network threads now alive: each request queue starts its own
    static long dispatchers() {
        // Threads from earlier tests in the same JVM may still live, so callers compare a
        // difference, not this count.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void signInNeedsAUserAndIsKept() throws Exception {
        // No user stored, so the sign-in form is shown.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, "SIGN IN");
        assertNotNull(main.epn.getError());
        assertNull(shadowOf(main).getNextStartedActivity());

        main.epn.setText(ASHA);
        click(main, "SIGN IN");
        assertEquals(ASHA, login().getString("0", "0"));
        assertEquals(processor.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // isFinishing proves onCreate took the early next() path.
        assertTrue(again.isFinishing());
        assertEquals(processor.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainScreenShowsHistoryAndProfile() throws Exception {
        // A first open and search give ASHA one history entry and start that screen's request
        // threads before the baseline is taken.
        search(open(ASHA), "ravi@gmail.com");
        long threads = dispatchers();
        processor p = open(ASHA);
        // The history row and the profile picture arrive apart from the profile text settle waits
        // on.
        waitFor(() -> p.simpleListh.getChildCount() == 1 && p.profileimg.getDrawable() != null);
        // one request queue serves all of the screen's requests
        assertEquals(4, dispatchers() - threads);
        // The row's hname view shows the friend's phone and hphone his name.
        assertEquals(RAVI, text(p.simpleListh.getChildAt(0), R.id.hname));
        assertEquals("NAME : RAVI", text(p.simpleListh.getChildAt(0), R.id.hphone));
        assertEquals("PN: " + ASHA, p.cpn.getText().toString());
        assertEquals("MAIL: asha@gmail.com", p.cmail.getText().toString());
    }

    @Test
    public void tabsShowOneScreenEach() throws Exception {
        processor p = open(ASHA);
        // The screen switch happens on the tap itself, before the tab's load answers.
        p.managebtnl.performClick();
        assertEquals(View.VISIBLE, p.manageidscreen.getVisibility());
        assertEquals(View.GONE, p.searshscreen.getVisibility());
        waitFor(() -> p.loadingscreen.getVisibility() == View.GONE);
        p.othersbtnl.performClick();
        assertEquals(View.VISIBLE, p.otherscreeen.getVisibility());
        assertEquals(View.GONE, p.manageidscreen.getVisibility());
        p.searchbtnl.performClick();
        assertEquals(View.VISIBLE, p.searshscreen.getVisibility());
        assertEquals(View.GONE, p.otherscreeen.getVisibility());

        // a backend out of reach ends the loading with a message
        System.setProperty("ididentity.server", "http://127.0.0.1:1/ididentity/index.php");
        p.managebtnl.performClick();
        waitFor(() -> p.loadingscreen.getVisibility() == View.GONE);
        assertEquals("CONNECTION FAILED TRY AGAIN LATER", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortFieldsGetTheirErrors() throws Exception {
        processor p = open(ASHA);
        p.esearch.setText("abcd");
        click(p, "SEARCH FRIEND");
        // Read without waiting: the length check rejects "abcd" (4 characters) before any request.
        assertEquals("CHARACTER LENGTH MUST BE AT LEAST 5 ", p.esearch.getError().toString());

        p.managebtnl.performClick();
        p.enid.setText("abc");
        click(p, "ADD ID");
        assertEquals("ID NAME AT LEAST MORE THAN 5 CHARACTER", p.enid.getError().toString());
        // A valid name moves the check on to the ID field.
        p.enid.setText("PASSPORT");
        p.eid.setText("abc");
        click(p, "ADD ID");
        assertEquals("ID AT LEAST MORE THAN 5 CHARACTER", p.eid.getError().toString());
    }

    @Test
    public void searchShowsAFriendsPublicIdsAndProfile() throws Exception {
        // RAVI adds the ID under his own number; the server keeps it for the rest of the test.
        addId(open(RAVI), "PASSPORT", "P1234567");
        processor p = open(ASHA);
        View row = search(p, "ravi@gmail.com");
        assertEquals(1, p.simpleListcid.getAdapter().getCount());
        assertEquals("P1234567", text(row, R.id.cid));
        assertEquals("ID NAME : PASSPORT", text(row, R.id.cnid));
        // Name, picture and the new history row come in later answers than the ID list.
        waitFor(() -> p.ciname.getText().toString().equals("NAME: RAVI") && p.cidimg.getDrawable() != null
                && p.simpleListh.getChildCount() == 1);
        assertEquals("PHNO: " + RAVI, p.cidpn.getText().toString());
        assertEquals(RAVI, text(p.simpleListh.getChildAt(0), R.id.hname));
        // A fresh first row, to show the list still holds the ID after those answers.
        assertEquals("P1234567", text(p.simpleListcid.getAdapter().getView(0, null, p.simpleListcid), R.id.cid));
    }

    @Test
    public void searchOfAStrangerOffersAnInvite() throws Exception {
        processor p = open(ASHA);
        assertNull(search(p, "stranger@gmail.com"));
        assertEquals("TAP THE ANIMATION TO INVITE YOUR FRIENDS", p.mojotext.getText().toString());
        waitFor(() -> p.mojoimg.getDrawable() != null);
        p.mojoimg.performClick();
        // The tap starts a chooser wrapping the actual send intent.
        Intent sent = shadowOf(p).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));
    }

    @Test
    public void searchOfAFriendWithNoPublicIdShowsEmpty() throws Exception {
        processor ravi = open(RAVI);
        addId(ravi, "PASSPORT", "P1234567");
        // One tap turns the new ID private, so RAVI has nothing public to show.
        tapEye(ravi, R.drawable.ic_eye_2);
        processor p = open(ASHA);
        // Searched by phone this time, not by mail.
        assertNull(search(p, RAVI));
        assertEquals("YOUR FRIEND DOES NOT HAVE ANY ID TO SHOW ", p.mojotext.getText().toString());
        waitFor(() -> p.ciname.getText().toString().equals("NAME: RAVI"));
        p.mojoimg.performClick();
        // Unlike the stranger case, the animation here starts nothing.
        assertNull(shadowOf(p).getNextStartedActivity());
    }

    @Test
    public void historyEntryOpensThatFriend() throws Exception {
        processor p = open(ASHA);
        search(p, "mina@gmail.com");
        // Waits for the profile reloaded after the search before closing.
        settle(p);
        click(p, "CLOSE");
        // Cleared so the wait below sees the name filled in again by the history tap.
        p.ciname.setText("");
        // Row 0 is the newest search, MINA's.
        p.simpleListh.performItemClick(p.simpleListh.getChildAt(0), 0, 0);
        waitFor(() -> p.ciname.getText().toString().equals("NAME: MINA"));
        assertEquals(View.VISIBLE, p.cidscreen.getVisibility());
        assertEquals("YOUR FRIEND DOES NOT HAVE ANY ID TO SHOW ", p.mojotext.getText().toString());
    }

    @Test
    public void friendScreenCloses() throws Exception {
        processor p = open(ASHA);
        search(p, "mina@gmail.com");
        settle(p);
        // Cleared so settle passes only once the profile is filled in again after BACK.
        p.cpn.setText("");
        click(p, "BACK");
        assertEquals(View.GONE, p.cidscreen.getVisibility());
        settle(p);

        search(p, "stranger@gmail.com");
        // Glide's jobs outlive a test: this one ends before the next test asks for the same picture
        waitFor(() -> p.mojoimg.getDrawable() != null);
        click(p, "CLOSE");
        assertEquals(View.GONE, p.cidscreen.getVisibility());
    }

    @Test
    public void addedIdIsListedWithTypeDateAndEye() throws Exception {
        processor p = open(ASHA);
        addId(p, "PASSPORT", "P1234567");
        addId(p, "LICENCE", "DL998877");
        // Row 1 is the second ID added; rows keep the order of adding.
        View row = p.simpleList.getChildAt(1);
        assertEquals("DL998877", text(row, R.id.vid));
        assertEquals("ID TYPE : LICENCE", text(row, R.id.nid));
        // The server dates an ID with today in ISO form, as LocalDate prints it.
        assertEquals("DATE : " + LocalDate.now(), text(row, R.id.vdate));
        // A new ID starts public, shown by this eye icon.
        assertEquals(R.drawable.ic_eye_r, icon(row));
    }

    @Test
    public void deletedIdLeavesTheList() throws Exception {
        processor p = open(ASHA);
        addId(p, "PASSPORT", "P1234567");
        addId(p, "LICENCE", "DL998877");
        // Row 0 is PASSPORT, the first added.
        p.simpleList.getChildAt(0).findViewById(R.id.delete).performClick();
        waitFor(() -> p.simpleList.getChildCount() == 1);
        assertEquals("POST DELETED SUCCESSFULLY :)", ShadowToast.getTextOfLatestToast());
        assertEquals("DL998877", text(p.simpleList.getChildAt(0), R.id.vid));

        // a tap while the delete is still on its way is sent and answered as its own
        addId(p, "PANCARD", "PAN12345");
        p.simpleList.getChildAt(0).findViewById(R.id.delete).performClick();
        // Tapped before the delete is answered, while row 1 is still PAN12345; the wait below
        // needs both taps to have taken effect.
        p.simpleList.getChildAt(1).findViewById(R.id.imgd).performClick();
        waitFor(() -> p.simpleList.getChildCount() == 1 && icon(p.simpleList.getChildAt(0)) == R.drawable.ic_eye_2);
        assertEquals("PAN12345", text(p.simpleList.getChildAt(0), R.id.vid));
    }

    @Test
    public void eyeTurnsAnIdPrivateAndPublic() throws Exception {
        processor p = open(ASHA);
        addId(p, "PASSPORT", "P1234567");
        tapEye(p, R.drawable.ic_eye_2);
        // The toasts must match exactly, double space included.
        assertEquals("POST CHANGED  PUBLIC TO PRIVATE ", ShadowToast.getTextOfLatestToast());
        tapEye(p, R.drawable.ic_eye_r);
        assertEquals("POST CHANGED  PRIVATE TO PUBLIC ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyPutsAnIdOnTheClipboard() throws Exception {
        processor ravi = open(RAVI);
        addId(ravi, "PASSPORT", "P1234567");
        // The copy button on one's own list.
        ravi.simpleList.getChildAt(0).findViewById(R.id.copy).performClick();
        assertEquals("P1234567", clipboard(ravi));
        assertEquals("ID COPIED TO YOUR CLIP BOARD SUCCESSFULLY ✔", ShadowToast.getTextOfLatestToast());

        processor p = open(ASHA);
        // The copy button on a searched friend's row copies that friend's ID.
        search(p, RAVI).findViewById(R.id.copy).performClick();
        assertEquals("P1234567", clipboard(p));
    }

    @Test
    public void shareRateAndMoreAppsSendTheStoreAddress() throws Exception {
        processor p = open(ASHA);
        p.othersbtnl.performClick();
        click(p, "SHARE");
        // SHARE starts a chooser wrapping a plain-text send intent.
        Intent chooser = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", sent.getType());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));

        for (String button : new String[] {"RATE APP", "MORE APPS"}) {
            click(p, button);
            // These two open the store address itself, with no chooser.
            Intent view = shadowOf(p).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(STORE, view.getDataString());
        }
    }

    @Test
    public void signOutForgetsTheUserAndReturnsToSignIn() throws Exception {
        processor p = open(ASHA);
        p.othersbtnl.performClick();
        click(p, "SIGN OUT");
        // "0" is written back, the signed-out value MainActivity checks.
        assertEquals("0", login().getString("0", ""));
        assertEquals("Sign outed....", ShadowToast.getTextOfLatestToast());
        // Returning to sign-in is posted with a delay, so nothing has started yet.
        assertNull(shadowOf(p).getNextStartedActivity());
        // Three seconds of looper time let the delayed return run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(p.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
    }
}
