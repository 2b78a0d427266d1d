/*
 * Pages over a list of image URLs, one ImageDetailFragment per URL. Each fragment keeps its URL in
 * its arguments bundle. When its view is created, it builds a PhotoView and hands the URL to
 * ImageLoaderHelper to load into it.
 */
package com.pelviren.kshow.mobile.app.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelviren.kshow.mobile.util.ImageLoaderHelper;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * One zoomable picture a page. The URLs may be web addresses, local files or "drawable://<id>".
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    private List<String> urls;

    public ImagePagerAdapter(FragmentManager fm, List<String> urls) {
        super(fm);
        this.urls = urls;
    }

    @Override
    public int getCount() {
        // A null URL list gives zero pages.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is made on each call. FragmentStatePagerAdapter saves the state of pages
        // that move away and drops their fragments.
        return ImageDetailFragment.newInstance(urls.get(position));
    }

    /**
     * 单张图片, 可缩放
     */
    public static class ImageDetailFragment extends Fragment {

        private static final String URL = "url";

        public static ImageDetailFragment newInstance(String url) {
            ImageDetailFragment fragment = new ImageDetailFragment();
            // The URL goes in the arguments so it is still there when the system recreates the
            // fragment from saved state.
            Bundle args = new Bundle();
            args.putString(URL, url);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            // The PhotoView is built in code, with no layout and no use of container, and it
            // becomes the fragment's whole view.
            PhotoView photoView = new PhotoView(getActivity());
            ImageLoaderHelper.getInstance().displayImageTotarget(getArguments().getString(URL), photoView);
            return photoView;
        }
    }
}
