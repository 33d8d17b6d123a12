/*
 * Makes one pager page per image. newInstance puts the asset name in the fragment arguments, and
 * onCreateView opens that asset and decodes it into an ImageView that keeps its aspect ratio. The
 * name is kept in arguments because the framework restores arguments when it recreates a fragment.
 * layoutHolder is a plain field and is not restored that way.
 */
package com.gallavik.wallpapers;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 * One page of the details pager: shows the asset image named in its "imageName" argument.
 */
public class PageFragment extends Fragment {

    private static final String IMAGE_NAME = "imageName";

    RelativeLayout layoutHolder;

    public static PageFragment newInstance(String imageName, RelativeLayout layoutHolder) {
        PageFragment fragment = new PageFragment();
        Bundle arguments = new Bundle();
        arguments.putString(IMAGE_NAME, imageName);
        fragment.setArguments(arguments);
        fragment.layoutHolder = layoutHolder;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setAdjustViewBounds(true);
        try {
            // If the asset cannot be opened, the IOException is logged and the ImageView is
            // returned without an image.
            InputStream inputStream = getActivity().getAssets().open(getArguments().getString(IMAGE_NAME));
            imageView.setImageBitmap(BitmapFactory.decodeStream(inputStream));
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageView;
    }
}
