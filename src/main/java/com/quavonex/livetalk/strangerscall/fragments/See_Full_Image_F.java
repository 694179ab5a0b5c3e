/*
 * Inflates the full-image layout and loads the URL from the "image_url" argument into its
 * ImageView, showing a square profile placeholder until the image arrives. Arguments holding that
 * key must be set before the view is created. The back button defers to the activity's own back
 * handling.
 */
package com.quavonex.livetalk.strangerscall.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavonex.livetalk.strangerscall.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.quavonex.livetalk.strangerscall.R;
import com.squareup.picasso.Picasso;

/**
 * Shows the picture at the argument image_url in full size.
 */
public class See_Full_Image_F extends RootFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_full_image, container, false);
        String image_url = getArguments().getString("image_url");
        Picasso.get().load(image_url).placeholder(R.drawable.profilesquare).into((ImageView) view.findViewById(R.id.imageView));

        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity's back path, so this screen closes the same way as with the
                // system back key.
                getActivity().onBackPressed();
            }
        });
        return view;
    }
}
