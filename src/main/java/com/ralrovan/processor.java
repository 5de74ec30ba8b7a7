/*
 * Runs one signed-in screen where the user lists, adds, deletes and changes the visibility of
 * their own ID entries, looks up another user's entries, and browses a lookup history, all through
 * POST calls to one server endpoint. Each action sets OP and calls server(), which copies the
 * current fields into a Volley StringRequest whose form parameters and reply handling both branch
 * on that action name. Several replies chain a follow-up by setting OP again and calling server():
 * startup runs history then getinfop, a lookup runs searchcid then getinfoc, and on success
 * history and getinfop; a successful add or delete, and every visibility change, end in
 * retrivepost. Parsed replies fill index-aligned ArrayLists that three inner BaseAdapters read by
 * position to build list rows. Three tab buttons switch which layout is shown, and a loading
 * overlay shown before some requests is hidden by every reply or error.
 */
package com.ralrovan;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields are the state shared by the click listeners, the reply handler in server() and the three
 * inner adapters; all of them run on the main thread, where Volley delivers replies.
 */
public class processor extends AppCompatActivity {
    /**
     * The selected tab gets a fully transparent background (alpha 00) and the other two the partly
     * opaque "#C41A7CFA" colour; each tab handler sets all three.
     */
    Button submitidntm,searchbtnl,managebtnl,othersbtnl;
    /**
     * Toggled with setVisibility, where 0 is View.VISIBLE and 8 is View.GONE; loadingscreen
     * overlays pending requests, cidscreen holds a lookup result, presentedscreeen its entry list
     * and mojoscreen the animation shown when a lookup has no list.
     */
    ConstraintLayout searshscreen,manageidscreen,otherscreeen,loadingscreen,cidscreen,presentedscreeen,mojoscreen;
    // OP selects the server action performed by the next request
    String  PN="",OP="getinfop",UId="";
    EditText eid,enid,esearch;
    ImageView profileimg,cidimg,mojoimg,gifloading;
    TextView cpn,cmail,ciname,cidpn,mojotext;
    /**
     * mvid, muid, mnid, mdate and visible are index-aligned: entry a of each comes from element a
     * of one retrivepost JSON array, and CustomAdapter reads all five at one position, so they
     * must be cleared and filled together.
     */
    ArrayList<String> mnid = new ArrayList<String>();
    ArrayList<String> mvid = new ArrayList<String>();
    ArrayList<String> muid = new ArrayList<String>();
    ArrayList<String> visible = new ArrayList<String>();
    ArrayList<String> mdate = new ArrayList<String>();
    /**
     * cdate, cid and cnid hold the looked-up user's entries from a searchcid reply, aligned by
     * index for CustomAdaptercid.
     */
    ArrayList<String> cdate = new ArrayList<String>();
    ArrayList<String> cid = new ArrayList<String>();
    ArrayList<String> cnid = new ArrayList<String>();
    /**
     * hcid, hcnid and hcdate hold the rows of a history reply, aligned by index for
     * CustomAdapterh.
     */
    ArrayList<String> hcid = new ArrayList<String>();
    ArrayList<String> hcnid = new ArrayList<String>();
    ArrayList<String> hcdate = new ArrayList<String>();
    ListView simpleList,simpleListcid,simpleListh;
    /**
     * CID is the user to look up, from the search box or a history row; snid and seid are the name
     * and value typed for a new entry; v is the visibility tag of the row whose eye icon was
     * tapped.
     */
    String CID,snid,seid,v;
    GoogleSignInClient mGoogleSignInClient;
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_processor);
        // One queue serves the whole activity; onDestroy stops it.
        this.queue = Volley.newRequestQueue(this);
        // Built with the default sign-in options plus email; out() uses this client to sign the
        // account out.
        mGoogleSignInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build());
        SharedPreferences sharedPreferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        // The signed-in number is stored under key "0"; when the key is absent, and after out()
        // writes it back, the value is "0", and that value is still what gets sent as "number".
        this.PN = sharedPreferences.getString("0", "0");
        this.searshscreen = (ConstraintLayout) findViewById(R.id.searchlayout);
        this.manageidscreen = (ConstraintLayout) findViewById(R.id.manageidlayout);
        this.manageidscreen.setVisibility(8);
        this.otherscreeen = (ConstraintLayout) findViewById(R.id.otherslayout);
        this.otherscreeen.setVisibility(8);
        this.loadingscreen = (ConstraintLayout) findViewById(R.id.loadingpage);
        // The overlay starts visible and is hidden by the reply or error of the history request
        // sent at the end of onCreate.
        this.loadingscreen.setVisibility(0);
        this.cidscreen = (ConstraintLayout) findViewById(R.id.cidplayout);
        this.cidscreen.setVisibility(8);
        this.presentedscreeen = (ConstraintLayout) findViewById(R.id.presented);
        this.presentedscreeen.setVisibility(8);
        this.mojoscreen = (ConstraintLayout) findViewById(R.id.mojo);
        this.mojoscreen.setVisibility(8);
        this.mojotext = (TextView) findViewById(R.id.mojotext);
        this.mojoimg = (ImageView) findViewById(R.id.mojoimg);
        this.gifloading = (ImageView) findViewById(R.id.gifloading);
        // Glide loads the loading drawable into the overlay image once here; it is not reloaded
        // per request.
        Glide.with(this).load(R.drawable.loading).into(this.gifloading);
        this.profileimg = (ImageView) findViewById(R.id.profileimg);
        this.cidimg = (ImageView) findViewById(R.id.cidimg);
        this.cidpn = (TextView) findViewById(R.id.cidph);
        this.ciname = (TextView) findViewById(R.id.cidname);
        this.cpn = (TextView) findViewById(R.id.ph);
        this.cmail = (TextView) findViewById(R.id.mail);
        this.eid = (EditText) findViewById(R.id.eid);
        this.enid = (EditText) findViewById(R.id.enid);
        this.esearch = (EditText) findViewById(R.id.esearch);
        ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(this.esearch.getWindowToken(), 0);
        this.simpleList = (ListView) findViewById(R.id.simpleListView);
        this.simpleListcid = (ListView) findViewById(R.id.simpleListViewcid);
        this.simpleListh = (ListView) findViewById(R.id.simpleListViewh);
        // A history row click reads the text of that row's hname view, which CustomAdapterh fills
        // with the history entry's cid, and uses it as CID to start the searchcid chain; changing
        // what hname shows changes what gets looked up.
        this.simpleListh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike a lookup from the search box, this path shows the overlay until the
                // searchcid reply.
                processor.this.loadingscreen.setVisibility(0);
                TextView t = (TextView) view.findViewById(R.id.hname);
                Toast.makeText(processor.this.getApplicationContext(), t.getText().toString(), Toast.LENGTH_LONG).show();
                processor.this.CID = t.getText().toString();
                processor.this.OP = "searchcid";
                processor.this.server();
            }
        });
        this.submitidntm = (Button) findViewById(R.id.submiteid);
        this.searchbtnl = (Button) findViewById(R.id.searchbtn);
        // Each tab handler first hides the keyboard for all three edit texts, since any of them
        // may hold focus when the tab changes.
        this.searchbtnl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) processor.this.getSystemService("input_method")).hideSoftInputFromWindow(processor.this.eid.getWindowToken(), 0);
                ((InputMethodManager) processor.this.getSystemService("input_method")).hideSoftInputFromWindow(processor.this.enid.getWindowToken(), 0);
                ((InputMethodManager) processor.this.getSystemService("input_method")).hideSoftInputFromWindow(processor.this.esearch.getWindowToken(), 0);
                processor.this.searchbtnl.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                processor.this.managebtnl.setBackgroundColor(Color.parseColor("#C41A7CFA"));
                processor.this.othersbtnl.setBackgroundColor(Color.parseColor("#C41A7CFA"));
                processor.this.searshscreen.setVisibility(0);
                processor.this.manageidscreen.setVisibility(8);
                processor.this.otherscreeen.setVisibility(8);
            }
        });
        this.managebtnl = (Button) findViewById(R.id.manageidbtn);
        this.managebtnl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) processor.this.getSystemService("input_method")).hideSoftInputFromWindow(processor.this.eid.getWindowToken(), 0);
                ((InputMethodManager) processor.this.getSystemService("input_method")).hideSoftInputFromWindow(processor.this.enid.getWindowToken(), 0);
                ((InputMethodManager) processor.this.getSystemService("input_method")).hideSoftInputFromWindow(processor.this.esearch.getWindowToken(), 0);
                processor.this.searchbtnl.setBackgroundColor(Color.parseColor("#C41A7CFA"));
                processor.this.managebtnl.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                processor.this.othersbtnl.setBackgroundColor(Color.parseColor("#C41A7CFA"));
                processor.this.searshscreen.setVisibility(8);
                processor.this.manageidscreen.setVisibility(0);
                processor.this.otherscreeen.setVisibility(8);
                // Opening the manage tab reloads the user's entries every time, with the overlay
                // up until the reply.
                processor.this.loadingscreen.setVisibility(0);
                processor.this.OP = "retrivepost";
                processor.this.server();
            }
        });
        this.othersbtnl = (Button) findViewById(R.id.othersbtn);
        this.othersbtnl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) processor.this.getSystemService("input_method")).hideSoftInputFromWindow(processor.this.eid.getWindowToken(), 0);
                ((InputMethodManager) processor.this.getSystemService("input_method")).hideSoftInputFromWindow(processor.this.enid.getWindowToken(), 0);
                ((InputMethodManager) processor.this.getSystemService("input_method")).hideSoftInputFromWindow(processor.this.esearch.getWindowToken(), 0);
                processor.this.searchbtnl.setBackgroundColor(Color.parseColor("#C41A7CFA"));
                processor.this.managebtnl.setBackgroundColor(Color.parseColor("#C41A7CFA"));
                processor.this.othersbtnl.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                // The others tab only switches layouts and sends no request.
                processor.this.searshscreen.setVisibility(8);
                processor.this.manageidscreen.setVisibility(8);
                processor.this.otherscreeen.setVisibility(0);
            }
        });
        // Startup chain: the history reply fills the history list and then requests getinfop for
        // the profile header.
        this.OP = "history";
        server();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so queued requests are not processed after the activity is
        // destroyed.
        this.queue.stop();
    }

    /**
     * Looks up the id typed in the search box; it must have at least 5 characters, so "abcd" only
     * sets an error on the field while "abcde" sends searchcid. This path does not show the
     * loading overlay.
     */
    public void search(View view) {
        this.CID = this.esearch.getText().toString();
        if (this.CID.length() >= 5) {
            ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(this.esearch.getWindowToken(), 0);
            this.OP = "searchcid";
            server();
            return;
        }
        this.esearch.setError("CHARACTER LENGTH MUST BE AT LEAST 5 ");
    }

    /**
     * Both fields need at least 4 characters, and the name is checked first, so if both are short
     * only the name field shows an error. For example, name "abc" blocks the request whatever the
     * id holds, while name "abcd" with id "wxyz" hides the keyboard, shows the overlay and sends
     * postid.
     */
    public void submitid(View view) {
        this.snid = this.enid.getText().toString();
        this.seid = this.eid.getText().toString();
        if (this.snid.length() < 4) {
            this.enid.setError("ID NAME AT LEAST MORE THAN 5 CHARACTER");
        } else if (this.seid.length() >= 4) {
            ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(this.enid.getWindowToken(), 0);
            ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(this.eid.getWindowToken(), 0);
            this.loadingscreen.setVisibility(0);
            this.OP = "postid";
            server();
        } else {
            this.eid.setError("ID AT LEAST MORE THAN 5 CHARACTER");
        }
    }

    /**
     * Builds and queues one POST for the current OP. The reply listener updates the screens for
     * that action and, for chained actions, sets OP and calls server() again, so a chain's
     * requests run one after another, each sent only when the previous reply has arrived.
     */
    public void server() {
        // the request and its reply keep the action and values of this call, whatever is tapped meanwhile
        final String op = this.OP, uid = this.UId, friend = this.CID, visibility = this.v, idn = this.snid, id = this.seid;
        try {
            // The endpoint comes from the ididentity.server system property, falling back to the
            // built-in address.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, System.getProperty("ididentity.server", "https://backend.example/ididentity/index.php"), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Hidden on every reply, so a chained follow-up runs without the overlay.
                    processor.this.loadingscreen.setVisibility(8);
                    // A reply is either a status word such as "fail", "success", "invite", "noid"
                    // or "1", or a JSON array of objects; each branch tests the copied op, not the
                    // OP field, which a chained call may already have changed.
                    if (op.compareTo("getinfop") == 0) {
                        if (response.compareTo("fail") != 0) {
                            try {
                                JSONArray jArray = new JSONArray(response);
                                // Only the first object in the array is used for the profile
                                // header.
                                JSONObject json_data = jArray.getJSONObject(0);
                                Picasso.get().load(json_data.getString("img")).into(processor.this.profileimg);
                                processor.this.cpn.setText("PN: " + json_data.getString("phone"));
                                processor.this.cmail.setText("MAIL: " + json_data.getString("mail"));
                            } catch (Exception exception) {

                            }
                        }
                    } else if (op.compareTo("postid") == 0) {
                        // Only the exact reply "success" counts; any other reply text is shown as
                        // the message itself, and the list is not reloaded.
                        if (response.compareTo("success") == 0) {
                            Snackbar snackbar = Snackbar.make(processor.this.findViewById(android.R.id.content), "ID ADDED TO YOUR PRODUCTION", 0);
                            snackbar.setDuration(5100);
                            snackbar.show();
                            // Success reloads the entry list so the new entry appears.
                            processor.this.OP = "retrivepost";
                            processor.this.server();
                        } else {
                            Snackbar snackbar2 = Snackbar.make(processor.this.findViewById(android.R.id.content), response, 0);
                            snackbar2.setDuration(5100);
                            snackbar2.show();
                        }
                    } else if (op.compareTo("retrivepost") == 0) {
                        // Any reply other than "fail" is parsed as a JSON array; the five lists
                        // are cleared first so a reload replaces the rows instead of adding to
                        // them.
                        if (response.compareTo("fail") != 0) {
                            processor.this.mvid.clear();
                            processor.this.muid.clear();
                            processor.this.mnid.clear();
                            processor.this.mdate.clear();
                            processor.this.visible.clear();
                            // The adapter is detached while the lists change and a new one is set
                            // after parsing.
                            processor.this.simpleList.setAdapter(null);
                            processor.this.simpleList.setVisibility(0);
                            try {
                                JSONArray jArray2 = new JSONArray(response);
                                // b is the last index, so a runs from 0 to length-1; for a
                                // 3-element array a takes 0, 1 and 2. Each element's eid, uid,
                                // enid, date and visible go to the same index of the five lists,
                                // with display prefixes added to enid and date.
                                int b = jArray2.length() - 1;
                                for (int a = 0; a <= b; a++) {
                                    JSONObject json_data2 = jArray2.getJSONObject(a);
                                    processor.this.mvid.add(json_data2.getString("eid"));
                                    processor.this.muid.add(json_data2.getString("uid"));
                                    processor.this.mnid.add("ID TYPE : " + json_data2.getString("enid"));
                                    processor.this.mdate.add("DATE : " + json_data2.getString("date"));
                                    processor.this.visible.add(json_data2.getString("visible"));
                                }
                            } catch (Exception exception2) {

                            }
                        } else if (response.compareTo("fail") == 0) {
                            processor.this.simpleList.setAdapter(null);
                            processor.this.simpleList.setVisibility(8);
                        }
                        if (processor.this.mvid == null) {
                            processor.this.simpleList.setVisibility(8);
                        }
                        // A fresh adapter after every reply makes the ListView read the lists
                        // again.
                        processor.this.simpleList.setAdapter(processor.this.new CustomAdapter(processor.this.getApplicationContext(), processor.this.mvid));
                    } else if (op.compareTo("deletepost") == 0) {
                        // For delete, any reply other than "fail" counts as success and triggers a
                        // reload.
                        if (response.compareTo("fail") != 0) {
                            Snackbar snackbar3 = Snackbar.make(processor.this.findViewById(android.R.id.content), "POST DELETED SUCCESSFULLY :)", 0);
                            snackbar3.setDuration(5100);
                            snackbar3.show();
                            processor.this.OP = "retrivepost";
                            processor.this.server();
                        } else {
                            Snackbar snackbar4 = Snackbar.make(processor.this.findViewById(android.R.id.content), "POST NOT DELETED SUCCESSFULLY TRY AGAIN LATER", 0);
                            snackbar4.setDuration(5100);
                            snackbar4.show();
                        }
                    } else if (op.compareTo("searchcid") == 0) {
                        if (response.compareTo("fail") != 0) {
                            // "invite" and "noid" show the animation screen instead of the entry
                            // list.
                            if (response.compareTo("invite") == 0) {
                                processor.this.cidscreen.setVisibility(0);
                                processor.this.presentedscreeen.setVisibility(8);
                                processor.this.mojoscreen.setVisibility(0);
                                Glide.with(processor.this).load(R.drawable.invitaion).into(processor.this.mojoimg);
                                // invite() compares this text verbatim to decide whether a tap on
                                // the animation shares the invitation, so the two strings must
                                // stay identical.
                                processor.this.mojotext.setText("TAP THE ANIMATION TO INVITE YOUR FRIENDS");
                            } else if (response.compareTo("noid") == 0) {
                                processor.this.cidscreen.setVisibility(0);
                                processor.this.presentedscreeen.setVisibility(8);
                                processor.this.mojoscreen.setVisibility(0);
                                Glide.with(processor.this).load(R.drawable.empty).into(processor.this.mojoimg);
                                processor.this.mojotext.setText("YOUR FRIEND DOES NOT HAVE ANY ID TO SHOW ");
                            } else {
                                processor.this.mojoscreen.setVisibility(8);
                                processor.this.cidscreen.setVisibility(0);
                                processor.this.cid.clear();
                                processor.this.cnid.clear();
                                processor.this.cdate.clear();
                                processor.this.simpleListcid.setAdapter(null);
                                processor.this.simpleListcid.setVisibility(0);
                                try {
                                    JSONArray jArray3 = new JSONArray(response);
                                    int b2 = jArray3.length() - 1;
                                    // Same loop as for the user's own entries: each element's eid,
                                    // enid with the "ID NAME : " prefix, and raw date go to one
                                    // index of cid, cnid and cdate.
                                    for (int a2 = 0; a2 <= b2; a2++) {
                                        JSONObject json_data3 = jArray3.getJSONObject(a2);
                                        processor.this.cid.add(json_data3.getString("eid"));
                                        processor.this.cnid.add("ID NAME : " + json_data3.getString("enid"));
                                        processor.this.cdate.add(json_data3.getString("date"));
                                    }
                                } catch (Exception exception3) {

                                }
                                // The list screen is shown once the loop ends, even if parsing
                                // stopped partway.
                                processor.this.presentedscreeen.setVisibility(0);
                            }
                        }
                        if (processor.this.mvid == null) {
                            processor.this.simpleListcid.setVisibility(8);
                            processor.this.presentedscreeen.setVisibility(8);
                        }
                        // The adapter is reset and getinfoc is requested after every searchcid
                        // reply, including "fail", "invite" and "noid"; the follow-up sends the
                        // CID field as it stands when server() copies it.
                        processor.this.simpleListcid.setAdapter(processor.this.new CustomAdaptercid(processor.this.getApplicationContext(), processor.this.cid));
                        processor.this.OP = "getinfoc";
                        processor.this.server();
                    } else if (op.compareTo("history") == 0) {
                        // Each history element gives a cid, a name shown with the "NAME : " prefix
                        // and a date shown with "DATE : ".
                        if (response.compareTo("fail") != 0) {
                            processor.this.hcid.clear();
                            processor.this.hcnid.clear();
                            processor.this.hcdate.clear();
                            processor.this.simpleListh.setAdapter(null);
                            processor.this.simpleListh.setVisibility(0);
                            try {
                                JSONArray jArray4 = new JSONArray(response);
                                int b3 = jArray4.length() - 1;
                                for (int a3 = 0; a3 <= b3; a3++) {
                                    JSONObject json_data4 = jArray4.getJSONObject(a3);
                                    processor.this.hcid.add(json_data4.getString("cid"));
                                    processor.this.hcnid.add("NAME : " + json_data4.getString("name"));
                                    processor.this.hcdate.add("DATE : " + json_data4.getString("date"));
                                }
                            } catch (Exception exception4) {

                            }
                        } else if (response.compareTo("fail") == 0) {
                            processor.this.simpleListh.setAdapter(null);
                            processor.this.simpleListh.setVisibility(8);
                        }
                        if (processor.this.hcid == null) {
                            processor.this.simpleListh.setVisibility(8);
                        }
                        processor.this.simpleListh.setAdapter(processor.this.new CustomAdapterh(processor.this.getApplicationContext(), processor.this.hcid));
                        // getinfop is requested after every history reply, "fail" included, so
                        // each history load also refreshes the profile header.
                        processor.this.OP = "getinfop";
                        processor.this.server();
                    } else if (op.compareTo("getinfoc") == 0) {
                        // Fills the looked-up user's header from the first object; only a non-fail
                        // reply goes on to reload history, so after a failed header lookup history
                        // stays as it was.
                        if (response.compareTo("fail") != 0) {
                            try {
                                JSONArray jArray5 = new JSONArray(response);
                                JSONObject json_data5 = jArray5.getJSONObject(0);
                                Picasso.get().load(json_data5.getString("img")).into(processor.this.cidimg);
                                processor.this.ciname.setText("NAME: " + json_data5.getString("name"));
                                processor.this.cidpn.setText("PHNO: " + json_data5.getString("phone"));
                            } catch (Exception exception5) {

                            }
                            // Reloading history lets the lookup just made appear in the list.
                            processor.this.OP = "history";
                            processor.this.server();
                        }
                    } else if (op.compareTo("updatev") == 0) {
                        // A reply of "1" shows the first message and any other non-fail reply the
                        // second; on "fail" the word itself is shown. All three cases then reload
                        // the list, so the eye icons show the visibility the server now holds.
                        if (response.compareTo("fail") != 0) {
                            if (response.compareTo("1") == 0) {
                                Snackbar snackbar5 = Snackbar.make(processor.this.findViewById(android.R.id.content), "POST CHANGED  PUBLIC TO PRIVATE ", 0);
                                snackbar5.setDuration(5100);
                                snackbar5.show();
                            } else {
                                Snackbar snackbar6 = Snackbar.make(processor.this.findViewById(android.R.id.content), "POST CHANGED  PRIVATE TO PUBLIC ", 0);
                                snackbar6.setDuration(5100);
                                snackbar6.show();
                            }
                        } else {
                            Snackbar snackbar7 = Snackbar.make(processor.this.findViewById(android.R.id.content), response, 0);
                            snackbar7.setDuration(5100);
                            snackbar7.show();
                        }
                        processor.this.OP = "retrivepost";
                        processor.this.server();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors, timeouts and non-2xx statuses land here; no follow-up is
                    // sent, so a chain stops at the failed step.
                    processor.this.loadingscreen.setVisibility(8);
                    Snackbar snackbar = Snackbar.make(processor.this.findViewById(android.R.id.content), "CONNECTION FAILED TRY AGAIN LATER", 0);
                    snackbar.setDuration(5100);
                    snackbar.show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> parameters = new HashMap<>();
                    if (op.compareTo("getinfop") == 0) {
                        parameters.put("number", processor.this.PN);
                        parameters.put("op", op);
                    }
                    if (op.compareTo("postid") == 0) {
                        parameters.put("number", processor.this.PN);
                        parameters.put("op", op);
                        parameters.put("idn", idn);
                        parameters.put("id", id);
                    }
                    if (op.compareTo("retrivepost") == 0) {
                        parameters.put("number", processor.this.PN);
                        parameters.put("op", op);
                    }
                    if (op.compareTo("deletepost") == 0) {
                        parameters.put("number", processor.this.PN);
                        parameters.put("op", op);
                        parameters.put("uid", uid);
                    }
                    if (op.compareTo("searchcid") == 0) {
                        parameters.put("number", processor.this.PN);
                        parameters.put("op", op);
                        parameters.put("cid", friend);
                    }
                    if (op.compareTo("history") == 0) {
                        parameters.put("number", processor.this.PN);
                        parameters.put("op", op);
                    }
                    if (op.compareTo("getinfoc") == 0) {
                        parameters.put("cid", friend);
                        parameters.put("op", op);
                    }
                    if (op.compareTo("updatev") == 0) {
                        parameters.put("cid", uid);
                        parameters.put("visible", visibility);
                        parameters.put("op", op);
                    }
                    // An OP matched by none of the branches sends an empty form.
                    return parameters;
                }
            };
            // Each attempt waits up to 30000 ms, with Volley's default retry count and backoff
            // multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            this.queue.add(stringRequest);
        } catch (Exception exception) {
        }
    }

    /**
     * Closes the lookup result and reloads history, which then reloads the profile header; like
     * every public method here taking a View, it has the form the android:onClick layout attribute
     * needs.
     */
    public void backtosearch(View view) {
        this.cidscreen.setVisibility(8);
        this.OP = "history";
        server();
    }

    /**
     * Only closes the lookup result; no request is sent.
     */
    public void backtoserach(View view) {
        this.cidscreen.setVisibility(8);
    }

    /**
     * Writes "0" back under key "0" and commits synchronously, so the cleared value is stored
     * before the return to MainActivity. The sign-out callback only shows a second snackbar; the
     * switch is made after a fixed 3000 ms through a Handler on the calling thread's looper,
     * whether or not sign-out has finished by then.
     */
    public void out(View view) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Sign outed....", 0);
        snackbar.setDuration(5100);
        snackbar.show();
        SharedPreferences.Editor ff = getSharedPreferences("myloginapp", Context.MODE_PRIVATE).edit();
        ff.putString("0", "0");
        ff.commit();
        mGoogleSignInClient.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                Snackbar snackbar = Snackbar.make(processor.this.findViewById(android.R.id.content), "Sign outed....", 0);
                snackbar.setDuration(5100);
                snackbar.show();
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                processor.this.next();
            }
        }, 3000);

    }

    /**
     * finish() only marks this activity to close, so the startActivity call after it still runs
     * and MainActivity opens in its place.
     */
    public void next() {
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Sends the fixed share text as plain text through the system chooser.
     */
    public void share(View view) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "ID IDENTITY find and manage your and your friends id using your gmail or phone number https://play.google.com/store/apps/details?id=com.ralrovan");
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, null));
    }

    /**
     * Builds the rows for the user's own entries; getCount uses mvid's size and getView reads the
     * other four lists at the same index, so they must be at least as long as mvid.
     */
    public class CustomAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflter;

        public CustomAdapter(Context applicationContext, ArrayList<String> countryFlags) {
            this.context = this.context;
            this.inflter = LayoutInflater.from(applicationContext);
        }

        @Override
        public int getCount() {
            return processor.this.mvid.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new row is inflated from the layout on each call and bound to position i.
            view = this.inflter.inflate(R.layout.productslist, null);
            final ImageView imgd;
            try {
                final TextView vidView = (TextView) view.findViewById(R.id.vid);
                TextView nidView = (TextView) view.findViewById(R.id.nid);
                TextView vdate = (TextView) view.findViewById(R.id.vdate);
                final Button delete = (Button) view.findViewById(R.id.delete);
                Button copy = (Button) view.findViewById(R.id.copy);
                imgd = (ImageView) view.findViewById(R.id.imgd);
                // The tag carries the row's current visibility string to the eye click handler;
                // "0" shows ic_eye_2 and any other value ic_eye_r.
                imgd.setTag(processor.this.visible.get(i));
                if (processor.this.visible.get(i).compareTo("0") == 0) {
                    imgd.setImageResource(R.drawable.ic_eye_2);
                } else {
                    imgd.setImageResource(R.drawable.ic_eye_r);
                }
                // The delete button's tag holds the entry's uid, which both the delete and eye
                // handlers send as UId.
                delete.setTag(processor.this.muid.get(i));
                vidView.setText(processor.this.mvid.get(i));
                nidView.setText(processor.this.mnid.get(i));
                vdate.setText(processor.this.mdate.get(i));
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delete request is sent at once without the overlay; its reply
                        // reloads the list when it is not "fail".
                        processor.this.OP = "deletepost";
                        processor.this.UId = delete.getTag().toString();
                        processor.this.server();
                    }
                });
                vidView.setText(processor.this.mvid.get(i));
                // Copies the entry value shown in the row to the clipboard under the label "ID
                // IDENTITY".
                copy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager clipboard = (ClipboardManager) processor.this.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setPrimaryClip(ClipData.newPlainText("ID IDENTITY", vidView.getText().toString()));
                        Snackbar snackbar = Snackbar.make(processor.this.findViewById(android.R.id.content), "ID COPIED TO YOUR CLIP BOARD SUCCESSFULLY ✔", 0);
                        snackbar.setDuration(5100);
                        snackbar.show();
                    }
                });
                imgd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the current visibility, not a new one; the server's reply, "1" or
                        // another value, picks the message shown.
                        processor.this.UId = delete.getTag().toString();
                        processor.this.v = imgd.getTag().toString();
                        processor.this.OP = "updatev";
                        processor.this.server();
                    }
                });
            } catch (Exception exception) {
            }
            return view;
        }
    }

    /**
     * Builds the rows for a looked-up user's entries from cid, cnid and cdate by index; getCount
     * uses cid's size.
     */
    public class CustomAdaptercid extends BaseAdapter {
        Context context;
        LayoutInflater inflter;

        public CustomAdaptercid(Context applicationContext, ArrayList<String> countryFlags) {
            this.context = this.context;
            this.inflter = LayoutInflater.from(applicationContext);
        }

        @Override
        public int getCount() {
            return processor.this.cid.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            view = this.inflter.inflate(R.layout.cidlist, null);
            try {
                final TextView cid = (TextView) view.findViewById(R.id.cid);
                TextView cnid = (TextView) view.findViewById(R.id.cnid);
                TextView cdate = (TextView) view.findViewById(R.id.cdate);
                cid.setText(processor.this.cid.get(i));
                cnid.setText(processor.this.cnid.get(i));
                cdate.setText(processor.this.cdate.get(i));
                ((Button) view.findViewById(R.id.copy)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager clipboard = (ClipboardManager) processor.this.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setPrimaryClip(ClipData.newPlainText("ID IDENTITY", cid.getText().toString()));
                        Snackbar snackbar = Snackbar.make(processor.this.findViewById(android.R.id.content), "ID COPIED TO YOUR CLIP BOARD SUCCESSFULLY ✔", 0);
                        snackbar.setDuration(5100);
                        snackbar.show();
                    }
                });
            } catch (Exception exception) {
            }
            return view;
        }
    }

    /**
     * Builds history rows from hcid, hcnid and hcdate by index; getCount uses hcid's size.
     */
    public class CustomAdapterh extends BaseAdapter {
        Context context;
        LayoutInflater inflter;

        public CustomAdapterh(Context applicationContext, ArrayList<String> countryFlags) {
            this.context = this.context;
            this.inflter = LayoutInflater.from(applicationContext);
        }

        @Override
        public int getCount() {
            return processor.this.hcid.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View view2 = this.inflter.inflate(R.layout.historlist, null);
            TextView hname = (TextView) view2.findViewById(R.id.hname);
            TextView hphone = (TextView) view2.findViewById(R.id.hphone);
            TextView hdate = (TextView) view2.findViewById(R.id.hdate);
            ImageView hid = (ImageView) view2.findViewById(R.id.idimg);
            try {
                hid.setImageResource(R.drawable.ic_contact);
                // hname shows the history entry's cid, which the history list's click listener
                // reads back as CID for a new lookup.
                hname.setText(processor.this.hcid.get(i));
                hphone.setText(processor.this.hcnid.get(i));
                hdate.setText(processor.this.hcdate.get(i));
            } catch (Exception e) {
            }
            return view2;
        }
    }

    /**
     * Shares the invitation only while the animation screen shows the exact invite prompt, so
     * tapping the animation after a "noid" reply does nothing.
     */
    public void invite(View view) {
        if (mojotext.getText().toString().compareTo("TAP THE ANIMATION TO INVITE YOUR FRIENDS") == 0) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT,
                    "ID IDENTITY find and manage your and your friends id using your gmail or phone number " +
                            "https://play.google.com/store/apps/details?id=com.ralrovan");
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, null));
        }
    }

    /**
     * Opens the app's store page with ACTION_VIEW.
     */
    public void rateapp(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ralrovan")));
    }

    /**
     * Opens the same store page as rateapp, building the intent and setting its data in separate
     * steps.
     */
    public void moreapp(View view) {
        String url = "https://play.google.com/store/apps/details?id=com.ralrovan";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }
}
