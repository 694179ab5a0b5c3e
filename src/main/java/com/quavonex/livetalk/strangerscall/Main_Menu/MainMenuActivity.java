/*
 * Starts the app: sets the server address shared through Constant, wires five tab buttons to swap
 * the fragment in R.id.MainMenuFragment, and chooses between sign-up and login. On a first run,
 * with no user_id in the VideoCall preferences, it posts a sign-up request. On a 200 reply it
 * stores the user's ids and diamonds, saves session_id as the chat user's id, then logs in and
 * opens Home. Later runs log in and open Home, except after recreation from saved state, where the
 * restored fragment stays. Activity results go to the shop fragment when it is showing.
 */
package com.quavonex.livetalk.strangerscall.Main_Menu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.quavonex.livetalk.strangerscall.R;
import com.quavonex.livetalk.strangerscall.custom.ApiRequest;
import com.quavonex.livetalk.strangerscall.custom.Callback;
import com.quavonex.livetalk.strangerscall.custom.Constant;
import com.quavonex.livetalk.strangerscall.fragments.BlockedUser_F;
import com.quavonex.livetalk.strangerscall.fragments.Chat_F;
import com.quavonex.livetalk.strangerscall.fragments.DiamondsHistory_F;
import com.quavonex.livetalk.strangerscall.fragments.Diamonds_Shop_F;
import com.quavonex.livetalk.strangerscall.fragments.Home_F;
import com.quavonex.livetalk.strangerscall.fragments.Users_F;
import com.quavonex.livetalk.strangerscall.services.LoginService;
import com.quavonex.livetalk.strangerscall.utils.SharedPrefsHelper;
import com.quickblox.users.model.QBUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: a bar of five tabs under the container that every screen replaces. With no
 * user_id stored it signs up first, then opens Home.
 */
public class MainMenuActivity extends AppCompatActivity {
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        // Set before any request, so each URL built from Constant.Server_URL, here and in
        // SearchingActivity, gets the base address.
        Constant.Server_URL = getString(R.string.server_url);
        pref = getSharedPreferences("VideoCall", MODE_PRIVATE);

        // One listener serves all five tabs; the clicked view's id picks the fragment.
        View.OnClickListener tabClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Open_Tab(v.getId());
            }
        };
        for (int tab : new int[]{R.id.tab_home, R.id.tab_users, R.id.tab_chat, R.id.tab_blocked, R.id.tab_history}) {
            findViewById(tab).setOnClickListener(tabClick);
        }

        // Sign-up runs even on recreation while no user_id is saved. When one is saved, a non-null
        // saved state means the fragment manager already restored the screen, so Home isn't opened
        // over it.
        if (pref.getString("user_id", "").equals("")) {
            Call_Api_For_Signup();
        } else if (savedInstanceState == null) {
            Login_And_Open_Home();
        }
    }

    /**
     * Any id other than the four named tabs, tab_home included, opens Home.
     */
    void Open_Tab(int tab) {
        Fragment fragment;
        if (tab == R.id.tab_users) {
            fragment = new Users_F();
        } else if (tab == R.id.tab_chat) {
            fragment = new Chat_F();
        } else if (tab == R.id.tab_blocked) {
            fragment = new BlockedUser_F();
        } else if (tab == R.id.tab_history) {
            fragment = new DiamondsHistory_F();
        } else {
            fragment = new Home_F();
        }
        // Emptying the back stack first means a tab switch leaves no earlier screens to go back
        // to.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager().beginTransaction().replace(R.id.MainMenuFragment, fragment).commit();
    }

    private void Call_Api_For_Signup() {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("username", Constant.USERNAME);
            parameters.put("phone", Constant.PHONE_NUMBER);
            parameters.put("signup_type", Constant.SIGNUP_TYPE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply arrives in Parse_signup_data. A failed sign-up leaves user_id empty, so the
        // next launch tries again.
        ApiRequest.Call_Api(this, Constant.Server_URL + Constant.SignUp, parameters, new Callback() {
            @Override
            public void Responce(String resp) {
                Parse_signup_data(resp);
            }
        });
    }

    public void Parse_signup_data(String resp) {
        try {
            JSONObject jsonObject = new JSONObject(resp);
            // optString matches code 200 whether the JSON holds it as a number or a string.
            if (jsonObject.optString("code").equals("200")) {
                JSONObject user = jsonObject.getJSONArray("msg").getJSONObject(0);
                // commit writes synchronously, so user_id is stored before login starts.
                pref.edit().putString("user_id", user.optString("user_id"))
                        .putString("diamond", user.optString("diamond"))
                        .putString("selected_gender", user.optString("selected_gender"))
                        .commit();

                // The chat user's id is the session_id that the other users call.
                QBUser qbUser = new QBUser();
                qbUser.setId(Integer.parseInt(user.optString("session_id")));
                SharedPrefsHelper.getInstance().saveQbUser(qbUser);
                Login_And_Open_Home();
            } else {
                // A non-200 reply shows the server's msg and leaves the user signed out.
                Toast.makeText(this, "" + jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void Login_And_Open_Home() {
        // Login uses the QBUser saved at sign-up, and Home opens right after the login service is
        // started.
        LoginService.start(this, SharedPrefsHelper.getInstance().getQbUser());
        Open_Tab(R.id.tab_home);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The shop's purchase flow is started from this activity, so its answer comes here.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.MainMenuFragment);
        // Other fragments don't receive the result.
        if (fragment instanceof Diamonds_Shop_F) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
