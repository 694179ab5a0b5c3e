/*
 * Feeds a RecyclerView list of user rows from a shared list of Home_Get_Set items, with an
 * optional trailing placeholder that renders as a loading row. addLoading and removeLoading add
 * and drop that placeholder, while the isLoaderVisible flag tells getItemViewType to treat the
 * last position as the loading type; addItems, clear and updateList change the list and refresh
 * the view. Each user row shows online state, name, gender, age and a Picasso-loaded picture.
 * Tapping a row shows a loader, runs an interstitial ad first when the shared Constant flags allow
 * it, and then opens a UserDetail_F fragment carrying that user's fields.
 */
package com.quavonex.livetalk.strangerscall.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.quavonex.livetalk.strangerscall.R;
import com.quavonex.livetalk.strangerscall.custom.Constant;
import com.quavonex.livetalk.strangerscall.custom.EarnCode;
import com.quavonex.livetalk.strangerscall.custom.Functions;
import com.quavonex.livetalk.strangerscall.fragments.UserDetail_F;
import com.quavonex.livetalk.strangerscall.models.Home_Get_Set;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PostRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int VIEW_TYPE_LOADING = 0;
    private static final int VIEW_TYPE_NORMAL = 1;
    private Context context;
    /**
     * Fallback Google Mobile Ads interstitial, created only when the com.facebook.ads interstitial
     * reports an error.
     */
    InterstitialAd fullScreenAds;
    /**
     * The adapter appends to and removes from this list in place, so the list the caller passed to
     * the constructor changes too.
     */
    private ArrayList<Home_Get_Set> mPostItems;
    /**
     * True while the last list entry is the empty placeholder added by addLoading.
     */
    private boolean isLoaderVisible = false;
    /**
     * Replaced by a new instance on every row click; its listener shows whatever instance the
     * field holds when a load finishes.
     */
    private com.facebook.ads.InterstitialAd interstitialAd;
    EarnCode earnCode;

    /**
     * Stores the list reference as given; a null list yields a count of zero, but the add, remove
     * and clear methods need it non-null.
     */
    public PostRecyclerAdapter(Context context, ArrayList<Home_Get_Set> postItems) {
        this.context = context;
        this.mPostItems = postItems;
        earnCode = new EarnCode();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns null for any type other than the two codes, and getItemViewType only produces
        // those two.
        switch (viewType) {
            case VIEW_TYPE_NORMAL:
                return new ViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.home_data, parent, false));
            case VIEW_TYPE_LOADING:
                return new ProgressHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Binding is handed to the holder, so each holder type fills itself from mPostItems.
        holder.onBind(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (isLoaderVisible) {
            // Only the last position counts as loading, and only while the flag is set: with four
            // users plus the placeholder the size is 5, so position 4 gets VIEW_TYPE_LOADING and
            // positions 0 to 3 get VIEW_TYPE_NORMAL.
            return position == mPostItems.size() - 1 ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
        } else {
            return VIEW_TYPE_NORMAL;
        }
    }

    @Override
    public int getItemCount() {
        return mPostItems == null ? 0 : mPostItems.size();
    }

    public void addItems(List<Home_Get_Set> postItems) {
        // Appends after whatever is last in the list, then refreshes every row rather than
        // notifying only the inserted range.
        mPostItems.addAll(postItems);
        notifyDataSetChanged();
    }

    public void addLoading() {
        // The flag is set before the insert notification, so getItemViewType already reports the
        // new last position as loading when its row is created.
        isLoaderVisible = true;
        mPostItems.add(new Home_Get_Set());
        notifyItemInserted(mPostItems.size() - 1);
    }

    public void removeLoading() {
        isLoaderVisible = false;
        // Takes the last entry to be the placeholder; on an empty list this index is -1 and get
        // throws.
        int position = mPostItems.size() - 1;
        Home_Get_Set item = getItem(position);
        if (item != null) {
            mPostItems.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // Resets the flag too, so no later row is taken for the loading row after the list
        // empties.
        isLoaderVisible = false;
        mPostItems.clear();
        notifyDataSetChanged();
    }

    Home_Get_Set getItem(int position) {
        return mPostItems.get(position);
    }

    public void updateList(ArrayList<Home_Get_Set> values) {

        // Swaps in the caller's list by reference and keeps isLoaderVisible as it was, so while
        // the flag is set the new list's last entry renders as the loading row.
        this.mPostItems = values;

        notifyDataSetChanged();

    }

    /**
     * Holder for a user row; its views are filled by the ButterKnife-generated binding when the
     * constructor calls bind.
     */
    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.info)
        TextView info;
        @BindView(R.id.imageView)
        ImageView imageView;
        @BindView(R.id.status)
        ImageView status;
        @BindView(R.id.main)
        LinearLayout main;

        ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        @Override
        public void onBind(int position) {
            super.onBind(position);
            // The item is captured as final, so the click and ad callbacks below keep the user
            // this row showed when it was bound.
            final Home_Get_Set item = mPostItems.get(position);
            // A status of exactly "1" shows the online icon left of the name; any other value,
            // including an empty string, shows the offline icon.
            if (item.status.equals("1")) {
                name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.useronline, 0, 0, 0);
            } else {
                name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.useroffline, 0, 0, 0);
            }
            // The leading space separates the name from the icon set above.
            name.setText(" " + item.username);

            // For example, gender "Male" and age "24" give "Male • 24 year old".
            info.setText(item.gender + (" \u2022 ") + item.age + " year old");

            // The status image is hidden on every bind, so it never shows in this list.
            status.setVisibility(View.GONE);

            // Only the exact string "Male" picks the man placeholder; every other gender value
            // goes to the woman placeholder in the else branch.
            if (item.gender.equals("Male")) {
                if (!item.profile_pic.equals("")) {
                    // Scales the picture to 150 by 150 pixels with a center crop; a failed load
                    // shows the square profile image instead.
                    Picasso.get().load(item.profile_pic).error(R.drawable.profilesquare).resize(150, 150)
                            .centerCrop().placeholder(R.drawable.ic_man_profile_icon).into(imageView);
                } else {
                    // A recycled row drops the last user's picture and any load still coming for it.
                    Picasso.get().cancelRequest(imageView);
                    imageView.setImageDrawable(null);
                    // With no picture URL the row shows only the square profile background.
                    imageView.setBackgroundResource(R.drawable.profilesquare);
                }

            } else {
                if (!item.profile_pic.equals("")) {

                    Picasso.get().load(item.profile_pic).error(R.drawable.profilesquare)
                            .resize(150, 150).centerCrop().placeholder(R.drawable.ic_women_profile_icon).into(imageView);
                } else {
                    Picasso.get().cancelRequest(imageView);
                    imageView.setImageDrawable(null);
                    imageView.setBackgroundResource(R.drawable.profilesquare);
                }
            }

            // A new listener replaces the old one on each bind, so a recycled row opens the user
            // it now shows.
            main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The loader stays up until one of the branches below cancels it.
                    Functions.Show_loader(context, false, false);
                    // The ad object is created on every click, even when the flag check below
                    // skips loading it.
                    interstitialAd = new com.facebook.ads.InterstitialAd(context, Constant.FB_INTERSTITIAL_ADS);
                    InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            // Interstitial ad displayed callback
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            Functions.cancel_loader();

                            // Setting the flag to "offWork" makes later clicks skip the ad until
                            // the flag is "onWork" again; the detail screen then opens.
                            Constant.IS_FULL_ADS_RUNNABLE = "offWork";
                            earnCode.FullScreenAdsTimer();
                            UserDetail_F userDetail = new UserDetail_F();

                            Bundle mBundle = new Bundle();

                            // These keys are the argument names UserDetail_F receives, and every
                            // branch that opens it puts the same ten values.
                            mBundle.putString("user_profile", item.profile_pic);
                            mBundle.putString("user_id", item.user_id);
                            mBundle.putString("user_name", item.username);
                            mBundle.putString("user_age", item.age);
                            mBundle.putString("user_gender", item.gender);
                            mBundle.putString("user_latitude", item.latitude);
                            mBundle.putString("user_longitude", item.longitude);
                            mBundle.putString("user_info", item.user_info);
                            mBundle.putString("user_status", item.status);
                            mBundle.putString("user_session", item.session_id);
                            userDetail.setArguments(mBundle);
                            // The cast requires the adapter's context to be an AppCompatActivity;
                            // the fragment replaces the one in MainMenuFragment and is added to
                            // the back stack, so Back returns to the list.
                            FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                            // Enter, exit, pop-enter and pop-exit animations, in that order.
                            fragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.replace(R.id.MainMenuFragment, userDetail).commit();

                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // On a com.facebook.ads error the click falls back to a Google Mobile
                            // Ads interstitial, which is shown as soon as it loads.
                            fullScreenAds = new InterstitialAd(context);
                            fullScreenAds.setAdUnitId(Constant.INTERSTITIAL_ADS);
                            fullScreenAds.loadAd(new AdRequest.Builder().build());
                            fullScreenAds.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    fullScreenAds.show();
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    // If the fallback ad also fails, the detail screen opens
                                    // directly and the ad flag is left as it was.
                                    Functions.cancel_loader();

                                    UserDetail_F userDetail = new UserDetail_F();

                                    Bundle mBundle = new Bundle();

                                    mBundle.putString("user_profile", item.profile_pic);
                                    mBundle.putString("user_id", item.user_id);
                                    mBundle.putString("user_name", item.username);
                                    mBundle.putString("user_age", item.age);
                                    mBundle.putString("user_gender", item.gender);
                                    mBundle.putString("user_latitude", item.latitude);
                                    mBundle.putString("user_longitude", item.longitude);
                                    mBundle.putString("user_info", item.user_info);
                                    mBundle.putString("user_status", item.status);
                                    mBundle.putString("user_session", item.session_id);
                                    userDetail.setArguments(mBundle);
                                    FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                                    fragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.replace(R.id.MainMenuFragment, userDetail).commit();
                                }

                                @Override
                                public void onAdOpened() {
                                }

                                @Override
                                public void onAdClicked() {
                                }

                                @Override
                                public void onAdLeftApplication() {
                                }

                                @Override
                                public void onAdClosed() {
                                    // Closing the fallback ad takes the same path as dismissing
                                    // the first one: flag off, timer call, then the detail screen.
                                    Functions.cancel_loader();

                                    Constant.IS_FULL_ADS_RUNNABLE = "offWork";
                                    earnCode.FullScreenAdsTimer();
                                    UserDetail_F userDetail = new UserDetail_F();

                                    Bundle mBundle = new Bundle();

                                    mBundle.putString("user_profile", item.profile_pic);
                                    mBundle.putString("user_id", item.user_id);
                                    mBundle.putString("user_name", item.username);
                                    mBundle.putString("user_age", item.age);
                                    mBundle.putString("user_gender", item.gender);
                                    mBundle.putString("user_latitude", item.latitude);
                                    mBundle.putString("user_longitude", item.longitude);
                                    mBundle.putString("user_info", item.user_info);
                                    mBundle.putString("user_status", item.status);
                                    mBundle.putString("user_session", item.session_id);
                                    userDetail.setArguments(mBundle);
                                    FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                                    fragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.replace(R.id.MainMenuFragment, userDetail).commit();
                                }
                            });
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Shows the instance the field holds at this moment, which a later
                            // click may have replaced.
                            interstitialAd.show();
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // Ad clicked callback
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            // Ad impression logged callback
                        }
                    };

                    // An ad is tried only when ADDDATA is "Yes" and the flag is "onWork";
                    // otherwise the detail screen opens straight away.
                    if (Constant.ADDDATA.equals("Yes") && Constant.IS_FULL_ADS_RUNNABLE.equals("onWork")) {
                        // load the interstitial with custom config and an ad listener.
                        interstitialAd.loadAd(
                                interstitialAd.buildLoadAdConfig()
                                        .withAdListener(interstitialAdListener)
                                        .build());
                    } else {

                        // Without an ad, the loader shown at the start of onClick is cancelled
                        // here before navigating.
                        Functions.cancel_loader();

                        UserDetail_F userDetail = new UserDetail_F();

                        Bundle mBundle = new Bundle();

                        mBundle.putString("user_profile", item.profile_pic);
                        mBundle.putString("user_id", item.user_id);
                        mBundle.putString("user_name", item.username);
                        mBundle.putString("user_age", item.age);
                        mBundle.putString("user_gender", item.gender);
                        mBundle.putString("user_latitude", item.latitude);
                        mBundle.putString("user_longitude", item.longitude);
                        mBundle.putString("user_info", item.user_info);
                        mBundle.putString("user_status", item.status);
                        mBundle.putString("user_session", item.session_id);
                        userDetail.setArguments(mBundle);
                        FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.replace(R.id.MainMenuFragment, userDetail).commit();
                    }
                }
            });
        }

        /**
         * Left empty; each onBind sets the text, icons, picture and click listener afresh.
         */
        @Override
        protected void clear() {

        }

    }

    /**
     * Holder for the trailing loading row; it declares no fields of its own, and clear has nothing
     * to reset.
     */
    public class ProgressHolder extends BaseViewHolder {
        ProgressHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void clear() {
        }
    }
}
