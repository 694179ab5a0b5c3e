/*
 * Runs a one-to-one chat screen with another user whose details arrive as Intent extras. The
 * message history is fetched from the server's getMessages endpoint on create, then fetched again
 * every 5 seconds while the screen is resumed. Each fetch clears and rebuilds the shared chatlist,
 * so messages added locally after a send are replaced by the server's copy on the next refresh.
 * Text, emoji and sticker sends all go through Call_Api_For_Message. The emoji and sticker pickers
 * load bitmaps from asset folders and swap places with the send bar. A video call needs at least
 * 40 diamonds, an online partner and a logged-in chat session before startCall builds the session
 * and opens CallActivity.
 */
package com.quavonex.livetalk.strangerscall.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quickblox.chat.QBChatService;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes;
import com.quavonex.livetalk.strangerscall.R;
import com.quavonex.livetalk.strangerscall.adapters.ChatAdapter;
import com.quavonex.livetalk.strangerscall.custom.ApiRequest;
import com.quavonex.livetalk.strangerscall.custom.Callback;
import com.quavonex.livetalk.strangerscall.custom.Constant;
import com.quavonex.livetalk.strangerscall.custom.EditTextCustom;
import com.quavonex.livetalk.strangerscall.custom.TextViewCustom;
import com.quavonex.livetalk.strangerscall.models.ChatMessage;
import com.quavonex.livetalk.strangerscall.services.LoginService;
import com.quavonex.livetalk.strangerscall.utils.SharedPrefsHelper;
import com.quavonex.livetalk.strangerscall.utils.ToastUtils;
import com.quavonex.livetalk.strangerscall.utils.WebRtcSessionManager;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends Activity {
    ImageView imageView;
    TextViewCustom name,info;
    EditTextCustom messagetxt;
    ImageView arrow_send;
    ListView list_chat_messages;
    ChatAdapter chatAdapter;
    /**
     * The adapter is built over this list in onCreate, and Parse_messages clears and refills the
     * same list, so a refresh becomes visible after notifyDataSetChanged.
     */
    ArrayList<ChatMessage> chatlist=new ArrayList<>();
    Handler handler=new Handler();
    /**
     * Polling task that fetches the conversation and then reposts itself every 5000 ms. It is
     * posted in onResume and removed in onPause, so it only runs while the screen is in front.
     */
    Runnable runable;
    /**
     * Filled once from Intent extras in onCreate. user_status "1" is shown as Online. user_session
     * is parsed as an int and used as the opponent id when a call is started.
     */
    String user_id,user_name,user_age,user_gender,user_profile,user_latitude,user_longitude,user_info,user_status,user_session;
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    ProgressBar pbar;
    ImageView emojiclick,stickerclick;
    RelativeLayout hiddenPanel,hiddenPanelSecond,hiddenPanelThird;
    /**
     * Asset file names listed from the Emoji and Sticker folders. A grid position indexes both
     * this array and the matching bitmap array, so the two must stay the same length and order.
     */
    String[] files,files_sticker;
    ImageView close,close1;
    Bitmap[] mBitArray,mBitArray_sticker;
    protected SharedPrefsHelper sharedPrefsHelper;
    RelativeLayout clikable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);  //will hide the status bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        pref = getSharedPreferences("VideoCall", MODE_PRIVATE);
        edit = pref.edit();
        sharedPrefsHelper = SharedPrefsHelper.getInstance();
        // The boolean result is ignored here. The call is made for its side effect: when chat is
        // not logged in, it starts the login service early so a later call attempt can succeed.
        checkIsLoggedInChat();
        Intent intent=getIntent();
        user_profile=intent.getStringExtra("user_profile");
        user_id=intent.getStringExtra("user_id");
        user_name=intent.getStringExtra("user_name");
        user_age=intent.getStringExtra("user_age");
        user_gender=intent.getStringExtra("user_gender");
        user_latitude=intent.getStringExtra("user_latitude");
        user_longitude=intent.getStringExtra("user_longitude");
        user_info=intent.getStringExtra("user_info");
        user_status=intent.getStringExtra("user_status");
        user_session=intent.getStringExtra("user_session");
        // Resets the shared static Constant.VideoType to "Normal" each time this screen is
        // created, before any call can be started from it.
        Constant.VideoType="Normal";
        name=findViewById(R.id.name);
        info=findViewById(R.id.info);
        pbar=findViewById(R.id.pbar);
        name.setText(user_name);
        // The header status comes from the user_status extra, so that extra must be present. Any
        // value other than "1" shows Offline. Parse_messages later overwrites this text from each
        // server row.
        if(user_status.equals("1"))
        {
            info.setText(" Online");
            info.setCompoundDrawablesWithIntrinsicBounds(R.drawable.useronline, 0, 0, 0);
        }else {
            info.setText(" Offline");
            info.setCompoundDrawablesWithIntrinsicBounds(R.drawable.useroffline, 0, 0, 0);
        }
        imageView=findViewById(R.id.imageView);
        // A null or empty URL skips Picasso and sets the static profile drawable as the view's
        // background. Otherwise the image is loaded into the view, resized to 200x200 and
        // centre-cropped, with the same drawable shown while it loads.
        if(user_profile!=null&&!user_profile.equals(""))
        {
            Picasso.get()
                    .load(user_profile)
                    .placeholder(getResources().getDrawable(R.drawable.profile))
                    .resize(200, 200)
                    .centerCrop()
                    .into(imageView);
        }else {
            imageView.setBackgroundResource(R.drawable.profile);
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Called right after finish() so the closing transition slides in from the left
                // instead of using the default animation.
                overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
            }
        });

        findViewById(R.id.block).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the stored current user id as your ID, the chat partner as the opponent,
                // and "1" as the flag that Call_Api_For_Block_User sends to the server.
                showDialog("Are you sure? you want to block this user",pref.getString("user_id",""),user_id,"1");
            }
        });

        list_chat_messages=findViewById(R.id.list_chat_messages);
        // TRANSCRIPT_MODE_ALWAYS_SCROLL together with stackFromBottom keeps the newest messages at
        // the bottom and in view whenever the data changes.
        list_chat_messages.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        list_chat_messages.setStackFromBottom(true);
        chatAdapter=new ChatAdapter(ChatActivity.this,chatlist);
        list_chat_messages.setAdapter(chatAdapter);
        // First load happens straight away. Polling only begins 5 seconds after onResume posts the
        // runnable.
        Call_Api_For_Messages(pref.getString("user_id",""),user_id);

        runable=new Runnable() {
            @Override
            public void run() {
                Call_Api_For_Messages(pref.getString("user_id",""),user_id);
                // Reposting "this" after each fetch makes the interval fixed at 5 seconds from the
                // end of one scheduling to the next.
                handler.postDelayed(this,5000);
            }
        };

        messagetxt=findViewById(R.id.messagetxt);
        arrow_send=findViewById(R.id.arrow_send);
        arrow_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only input counts as empty and only shows a toast. Nothing is sent or
                // added.
                if(!messagetxt.getText().toString().trim().equals(""))
                {
                    InputMethodManager imm = (InputMethodManager) ChatActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // Uses the window token of the currently focused view to hide the keyboard, so
                    // some view in the window must hold focus when send is tapped.
                    imm.hideSoftInputFromWindow(ChatActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

                    // Shown immediately with fixed chat id "123" and the true flag. That is the
                    // same flag Parse_messages gives to rows whose sender_id matches the current
                    // user, so the bubble appears on the user's own side until the next refresh
                    // replaces it.
                    ChatMessage chat=new ChatMessage("123",messagetxt.getText().toString().trim(),true);
                    chatAdapter.add(chat);
                    chatAdapter.notifyDataSetChanged();


                    // The text is read and trimmed again here, before the field is cleared on the
                    // next line. Reversing these two steps would send an empty message.
                    Call_Api_For_Message(pref.getString("user_id",""), user_id,messagetxt.getText().toString().trim(),getDateTime());
                    messagetxt.setText("");

                }
                else
                {
                    Toast.makeText(ChatActivity.this,"Please Enter Message",Toast.LENGTH_SHORT).show();
                }
            }
        });


        /***************Sticker And Emoji Show************************/
        /************************************************/
        hiddenPanel = findViewById(R.id.layout_chat_send_container);
        // The send bar, emoji area and sticker area share one slot. Opening a picker hides the
        // send bar, and closing it shows the bar again.
        hiddenPanelSecond = findViewById(R.id.emoji_area);
        hiddenPanelThird = findViewById(R.id.sticker_area);

        emojiclick=findViewById(R.id.emojiclick);
        emojiclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Hides the send bar first, so only the emoji panel occupies the bottom area while
                // it slides up.
                hiddenPanel.setVisibility(View.GONE);

                Animation bottomUp = AnimationUtils.loadAnimation(ChatActivity.this, R.anim.bottom_up);
                hiddenPanelSecond.startAnimation(bottomUp);
                hiddenPanelSecond.setVisibility(View.VISIBLE);

                final GridView gridview = findViewById(R.id.srListView);

                AssetManager assetManager = getAssets();
                try {
                    // The asset list is read again and every bitmap decoded again on each tap of
                    // the emoji button. Nothing is cached between openings.
                    files = assetManager.list("Emoji");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // One bitmap slot per listed file. An IOException while decoding stops the loop,
                // so every later slot stays null and shows no image in the grid.
                mBitArray = new Bitmap[files.length];
                try {
                    for (int i=0; i<files.length; i++)
                        mBitArray[i] = getBitmapFromAsset(files[i]);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The "Emoji" tag makes GalleryAdapter inflate the emoji cell layout.
                gridview.setAdapter(new GalleryAdapter(ChatActivity.this, mBitArray,"Emoji"));


                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Service.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(messagetxt.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

                        Animation bottomDown = AnimationUtils.loadAnimation(ChatActivity.this, R.anim.bottom_down);
                        hiddenPanelSecond.startAnimation(bottomDown);
                        hiddenPanelSecond.setVisibility(View.GONE);
                        hiddenPanel.setVisibility(View.VISIBLE);


                        // The message body is the asset file name plus ".emoji". For example, a
                        // file "a.png" is sent as "a.png.emoji", and that suffix is what separates
                        // it from plain text in the stored message.
                        ChatMessage chat=new ChatMessage("123",files[position]+".emoji",true);
                        chatAdapter.add(chat);
                        chatAdapter.notifyDataSetChanged();


                        // Posts the same suffixed string that was just added locally, so the
                        // server copy matches the optimistic bubble.
                        Call_Api_For_Message(pref.getString("user_id",""), user_id,files[position]+".emoji",getDateTime());


                    }
                });

            }
        });
        stickerclick=findViewById(R.id.stickerclick);
        stickerclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                hiddenPanel.setVisibility(View.GONE);

                Animation bottomUp = AnimationUtils.loadAnimation(ChatActivity.this, R.anim.bottom_up);
                // Looks up the same sticker area view already found in onCreate, so the field
                // keeps pointing at that view.
                hiddenPanelThird=findViewById(R.id.sticker_area);
                hiddenPanelThird.startAnimation(bottomUp);
                hiddenPanelThird.setVisibility(View.VISIBLE);

                final GridView gridview = findViewById(R.id.strGridView);

                AssetManager assetManager = getAssets();
                try {
                    files_sticker = assetManager.list("Sticker");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Same scheme as the emoji picker: one decoded bitmap per file in the Sticker
                // asset folder, rebuilt on every opening.
                mBitArray_sticker = new Bitmap[files_sticker.length];
                try {
                    for (int i=0; i<files_sticker.length; i++)
                        mBitArray_sticker[i] = getBitmapFromAssetSticker(files_sticker[i]);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                gridview.setAdapter(new GalleryAdapter(ChatActivity.this, mBitArray_sticker,"Sticker"));


                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Service.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(messagetxt.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

                        Animation bottomDown = AnimationUtils.loadAnimation(ChatActivity.this, R.anim.bottom_down);
                        hiddenPanelThird.startAnimation(bottomDown);
                        hiddenPanelThird.setVisibility(View.GONE);
                        hiddenPanel.setVisibility(View.VISIBLE);


                        // Sticker messages carry the file name plus ".sticker", mirroring the
                        // ".emoji" suffix used for emoji.
                        ChatMessage chat=new ChatMessage("123",files_sticker[position]+".sticker",true);
                        chatAdapter.add(chat);
                        chatAdapter.notifyDataSetChanged();


                        Call_Api_For_Message(pref.getString("user_id",""), user_id,files_sticker[position]+".sticker",getDateTime());


                    }
                });

            }
        });
        // Tapping any message hides the keyboard and closes whichever picker is open with the
        // slide-down animation, bringing the send bar back.
        list_chat_messages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Service.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(messagetxt.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                if(hiddenPanel.getVisibility()==View.VISIBLE)
                {
                    hiddenPanel.setVisibility(View.VISIBLE);
                }
                if(hiddenPanelSecond.getVisibility()==View.VISIBLE)
                {
                    hiddenPanel.setVisibility(View.VISIBLE);
                    Animation bottomDown = AnimationUtils.loadAnimation(ChatActivity.this, R.anim.bottom_down);
                    hiddenPanelSecond.startAnimation(bottomDown);
                    hiddenPanelSecond.setVisibility(View.GONE);
                }
                if(hiddenPanelThird.getVisibility()==View.VISIBLE)
                {
                    hiddenPanel.setVisibility(View.VISIBLE);
                    Animation bottomDown = AnimationUtils.loadAnimation(ChatActivity.this, R.anim.bottom_down);
                    hiddenPanelThird.startAnimation(bottomDown);
                    hiddenPanelThird.setVisibility(View.GONE);
                }
            }
        });
        // Same closing behaviour as tapping a list item, but for taps on this container.
        clikable=findViewById(R.id.clikable);
        clikable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Service.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(messagetxt.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                if(hiddenPanel.getVisibility()==View.VISIBLE)
                {
                    hiddenPanel.setVisibility(View.VISIBLE);
                }
                if(hiddenPanelSecond.getVisibility()==View.VISIBLE)
                {
                    hiddenPanel.setVisibility(View.VISIBLE);
                    Animation bottomDown = AnimationUtils.loadAnimation(ChatActivity.this, R.anim.bottom_down);
                    hiddenPanelSecond.startAnimation(bottomDown);
                    hiddenPanelSecond.setVisibility(View.GONE);
                }
                if(hiddenPanelThird.getVisibility()==View.VISIBLE)
                {
                    hiddenPanel.setVisibility(View.VISIBLE);
                    Animation bottomDown = AnimationUtils.loadAnimation(ChatActivity.this, R.anim.bottom_down);
                    hiddenPanelThird.startAnimation(bottomDown);
                    hiddenPanelThird.setVisibility(View.GONE);
                }
            }
        });
        // Closes only the emoji panel. The sticker panel has its own close1 button.
        close=findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Service.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(messagetxt.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                if(hiddenPanel.getVisibility()==View.VISIBLE)
                {
                    hiddenPanel.setVisibility(View.VISIBLE);
                }
                if(hiddenPanelSecond.getVisibility()==View.VISIBLE)
                {
                    hiddenPanel.setVisibility(View.VISIBLE);
                    Animation bottomDown = AnimationUtils.loadAnimation(ChatActivity.this, R.anim.bottom_down);
                    hiddenPanelSecond.startAnimation(bottomDown);
                    hiddenPanelSecond.setVisibility(View.GONE);
                }

            }
        });
        // Closes only the sticker panel and restores the send bar.
        close1=findViewById(R.id.close1);
        close1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Service.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(messagetxt.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                if(hiddenPanel.getVisibility()==View.VISIBLE)
                {
                    hiddenPanel.setVisibility(View.VISIBLE);
                }
                if(hiddenPanelThird.getVisibility()==View.VISIBLE)
                {
                    hiddenPanel.setVisibility(View.VISIBLE);
                    Animation bottomDown = AnimationUtils.loadAnimation(ChatActivity.this, R.anim.bottom_down);
                    hiddenPanelThird.startAnimation(bottomDown);
                    hiddenPanelThird.setVisibility(View.GONE);
                }
            }
        });
        findViewById(R.id.videocall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The diamond balance is stored as a string preference, defaulting to "0", and
                // parsed as an int. A stored "35" fails the 40 check and only shows the toast.
                if(Integer.parseInt( pref.getString("diamond","0"))>=40)
                {
                    if(user_status.equals("1"))
                    {
                        // When chat is not logged in, this starts the login service, shows a wait
                        // message and returns false. No call is started, and the user has to tap
                        // again once login has finished.
                        if (checkIsLoggedInChat()) {
                            // Copies the partner's details into static Constant fields before the
                            // call starts, so the values stay available beyond this activity
                            // instance.
                            Constant.strother_userid=user_id;
                            Constant.strother_sessionid=user_session;
                            Constant.strother_username=user_name;
                            Constant.strother_gender=user_gender;
                            Constant.strother_age=user_age;
                            Constant.strother_profile=user_profile;
                            Constant.strother_latitude=user_latitude;
                            Constant.strother_longitude=user_longitude;
                            Constant.strother_userinfo=user_info;
                            // The user_session extra must parse as an int. It becomes the single
                            // opponent id of the new RTC session.
                            startCall(true,Integer.parseInt(user_session));
                        }
                    }else {
                        Toast.makeText(ChatActivity.this,user_name+" is Not Active Now",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(ChatActivity.this,"40 Diamonds Required For Video Call",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts polling on every resume. The first poll runs after 5 seconds, since onCreate
        // already made the initial fetch.
        handler.postDelayed(runable,5000);
        // Sends action "4" for the current user on resume. onPause sends "2". The server defines
        // what these codes mean.
        Call_Api_For_Update_Status(pref.getString("user_id",""),"4");
    }

    @Override
    protected void onPause() {
        // Removes pending polls before pausing, so no fetch runs while the screen is hidden. A
        // fresh post on resume would otherwise stack a second polling chain.
        handler.removeCallbacks(runable);
        Call_Api_For_Update_Status(pref.getString("user_id",""),"2");
        super.onPause();

    }

    /**
     * Caches the cell's ImageView in the view's tag, so recycled grid cells skip findViewById.
     */
    static class ViewHolder {
        ImageView image;
    }
    /**
     * Grid adapter over a bitmap array for either picker. Data "Emoji" selects the emoji cell
     * layout, and any other value selects the sticker layout.
     */
    public class GalleryAdapter extends BaseAdapter {
        private Context mContext;
        private Bitmap[] mImageArray;
        String Data;
        public GalleryAdapter(Context c, Bitmap[] mImageArray,String Data) {
            mContext = c;
            this.mImageArray = mImageArray;
            this.Data=Data;
        }

        @Override
        public int getCount() {
            return mImageArray.length;
        }
        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the bitmap. The click handlers index the
            // file name arrays by position instead.
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView,ViewGroup parent) {

            ViewHolder holder = null;

            // Inflates only when there is no recycled view. Data is fixed for each adapter, so a
            // recycled cell always has the right layout for its grid.
            if (convertView == null) {

                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if(Data.equals("Emoji"))
                {
                    convertView = inflater.inflate(R.layout.car_display, null);
                }else {
                    convertView = inflater.inflate(R.layout.sticker_display, null);

                }


                holder = new ViewHolder();

                holder.image = convertView.findViewById(R.id.image);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A null slot from a failed decode clears the cell's image.
            holder.image.setImageBitmap(mImageArray[position]);
            return convertView;
        }


    }

    /**
     * Returns true only when the chat service reports a logged-in session. Otherwise it kicks off
     * login in the background and returns false without waiting for it.
     */
    private boolean checkIsLoggedInChat() {
        if (!QBChatService.getInstance().isLoggedIn()) {
            startLoginService();
            ToastUtils.shortToast(R.string.dlg_relogin_wait);
            return false;
        }
        return true;
    }

    private void startLoginService() {

        // Login is only attempted when a user was saved in SharedPrefsHelper. With none saved,
        // nothing starts, yet the caller still sees false and the toast.
        if (sharedPrefsHelper.hasQbUser()) {

            QBUser qbUser = sharedPrefsHelper.getQbUser();
            LoginService.start(this, qbUser);
        }
    }


    /**
     * Both branches build the same one-element opponent list and differ only in conference type.
     * This screen always passes true, so video is the type used from here.
     */
    private void startCall(boolean isVideoCall,int opponent_id) {
        ArrayList<Integer> opponentsList = new ArrayList<>();
        QBRTCTypes.QBConferenceType conferenceType = null;
        if (isVideoCall) {
            conferenceType = QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO;
            opponentsList.clear();
            opponentsList.add(opponent_id);

        } else {
            conferenceType = QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO;
            opponentsList.clear();
            opponentsList.add(opponent_id);
        }
        // The new session is registered with the WebRtcSessionManager singleton before
        // CallActivity starts, so the session must be set first.
        QBRTCSession newQbRtcSession = QBRTCClient.getInstance(getApplicationContext()).createNewSessionWithOpponents(opponentsList, conferenceType);

        WebRtcSessionManager.getInstance(this).setCurrentSession(newQbRtcSession);

        CallActivity.start(ChatActivity.this, false);
    }

    /***********************Api calling***************************/
    /************************************************************/
    private void Call_Api_For_Messages(String sender_id, String receiver_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sender_id",sender_id);
            jsonObject.put("receiver_id",receiver_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The raw response string is handed to Parse_messages, which rebuilds the whole list
        // rather than merging.
        ApiRequest.Call_Api(ChatActivity.this, Constant.Server_URL+"getMessages", jsonObject, new Callback() {
            @Override
            public void Responce(String resp) {
                Parse_messages(resp);
            }
        });

    }

    /**
     * Clears chatlist before parsing. A non-200 code or invalid JSON therefore leaves the backing
     * list empty without calling notifyDataSetChanged.
     */
    public void Parse_messages(String responce)
    {
        try {
            chatlist.clear();
            JSONObject jsonObject=new JSONObject(responce);
            // Only code "200" rebuilds the list. Any other code shows the server's "msg" value as
            // a toast.
            if(jsonObject.optString("code").equals("200"))
            {
                JSONArray jsonArray=jsonObject.getJSONArray("msg");
                for(int i=0;i<jsonArray.length();i++)
                {
                    JSONObject object = jsonArray.optJSONObject(i);
                    // Every row rewrites the header status, so the live_status of the last row
                    // wins. With an empty array the header keeps its previous value.
                    if(object.optString("live_status").equals("1"))
                    {
                        info.setText(" Online");
                        info.setCompoundDrawablesWithIntrinsicBounds(R.drawable.useronline, 0, 0, 0);
                    }else {
                        info.setText(" Offline");
                        info.setCompoundDrawablesWithIntrinsicBounds(R.drawable.useroffline, 0, 0, 0);
                    }
                    String chatId=object.optString("chat_id");
                    String senderid=object.optString("sender_id");
                    String message=object.optString("message");
                    // Rows whose sender_id matches the stored current user id are marked true as
                    // the user's own messages. All others are marked false as the partner's.
                    if(senderid.equals(pref.getString("user_id","")))
                    {
                        ChatMessage chat=new ChatMessage(chatId,message,true);
                        chatlist.add(chat);
                    }else {
                        ChatMessage chat=new ChatMessage(chatId,message,false);
                        chatlist.add(chat);
                    }

                }
                // The progress bar is hidden only after a successful 200 response, even when that
                // response has zero messages.
                pbar.setVisibility(View.GONE);
                chatAdapter.notifyDataSetChanged();

            }else {
                Toast.makeText(ChatActivity.this,""+jsonObject.optString("msg"),Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Sends the status action with no response handling. The empty callback ignores the result.
     */
    private void Call_Api_For_Update_Status(String user_id, String action) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id",user_id);
            jsonObject.put("action",action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.Call_Api(ChatActivity.this, Constant.Server_URL+"updateStatus", jsonObject, new Callback() {
            @Override
            public void Responce(String resp) {

            }
        });
    }
    /**
     * Reads from the Emoji asset folder by file name and closes the stream after decoding.
     * BitmapFactory returns null when the data cannot be decoded.
     */
    private Bitmap getBitmapFromAsset(String strName) throws IOException {
        AssetManager assetManager = getAssets();

        InputStream istr = assetManager.open("Emoji/" +strName);
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        istr.close();

        return bitmap;
    }
    /**
     * Same as getBitmapFromAsset but under the Sticker asset folder.
     */
    private Bitmap getBitmapFromAssetSticker(String strName) throws IOException {
        AssetManager assetManager = getAssets();

        InputStream istr = assetManager.open("Sticker/" +strName);
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        istr.close();

        return bitmap;
    }
    public String getDateTime() {
        // get date time in custom format
        Calendar c = Calendar.getInstance();
        // Formats as day/month/four-digit-year followed by 24-hour time with seconds, in the
        // device's default time zone. The English locale keeps the digits ASCII whatever the
        // device language.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
        return df.format(c.getTime());
    }

    /**
     * Posts one message with the current user as sender and the chat partner as receiver. The
     * timestamp goes under the key "dtttimedate", and the server response is ignored.
     */
    private void Call_Api_For_Message(String pref_user_id, String user_id, String message, String dateTime) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sender_id",pref_user_id);
            jsonObject.put("receiver_id",user_id);
            jsonObject.put("message",message);
            jsonObject.put("dtttimedate",dateTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.Call_Api(ChatActivity.this, Constant.Server_URL+"sendMessage", jsonObject, new Callback() {
            @Override
            public void Responce(String resp) {

            }
        });
    }

    /**
     * OK sends the block request with the given IDs and flag, then dismisses. Cancel, back or an
     * outside tap just dismisses without any request.
     */
    public  void showDialog(String message, final String yourID, final String OppId, final String str_status){
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.warningbox, null);
        final AlertDialog deleteDialog = new AlertDialog.Builder(this).create();
        deleteDialog.setView(dialogView);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.setCancelable(true);
        TextViewCustom name=dialogView.findViewById(R.id.username);
        name.setText(message);
        dialogView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Call_Api_For_Block_User(yourID,OppId,str_status);
                deleteDialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });



        deleteDialog.show();
        // Set after show(), so the full-width, wrap-height size applies to the window that is
        // actually shown.
        deleteDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Sends the two user ids as "yourid" and "oppid" along with the flag. The reply goes to
     * Parse_data.
     */
    private void Call_Api_For_Block_User(String you, String Opp, String str_status) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("yourid",you);
            jsonObject.put("oppid",Opp);
            jsonObject.put("flag",str_status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.Call_Api(ChatActivity.this, Constant.Server_URL+"blockUser", jsonObject, new Callback() {
            @Override
            public void Responce(String resp) {
                Parse_data(resp);
            }
        });
    }
    /**
     * A 200 code only shows a "User Blocked" toast. The chat stays open and polling continues.
     * Other codes and unparsable replies show nothing.
     */
    public void Parse_data(String responce)
    {
        try {

            JSONObject jsonObject = new JSONObject(responce);
            if(jsonObject.optString("code").equals("200"))
            {

                Toast.makeText(ChatActivity.this,"User Blocked",Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
